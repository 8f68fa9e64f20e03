/*
 * Supplies ReaderData from AppModule.provideReaderData. Preconditions.checkNotNull turns a null
 * result into a NullPointerException.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.readers.data.ReaderData;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for ReaderData. The constructor assigns module.
 */
public final class ReaderDataFactory implements Factory<ReaderData> {
  private AppModule module;

  public ReaderDataFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ReaderData get() {
    // Each call asks the module, and no ReaderData is cached.
    return provideReaderData(module);
  }

  public static ReaderData provideReaderData(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideReaderData(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
