/*
 * Supplies a ReaderStore from AppModule.provideReaderStore. create wraps the module, get forwards
 * to the static method, and a null store throws NullPointerException.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.reader.data.store.ReaderStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ReaderStoreFactory implements Factory<ReaderStore> {
  private final AppModule module;

  public ReaderStoreFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ReaderStore get() {
    // Nothing is cached, so each call reaches the module.
    return provideReaderStore(module);
  }

  public static ReaderStoreFactory create(AppModule module) {
    return new ReaderStoreFactory(module);
  }

  public static ReaderStore provideReaderStore(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideReaderStore(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
