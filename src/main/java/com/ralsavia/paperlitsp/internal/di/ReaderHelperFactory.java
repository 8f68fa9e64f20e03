/*
 * Supplies a ReaderHelper from AppModule.provideReaderHelper. get and the static method take one
 * path, and the factory keeps only the module.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.reader.util.ReaderHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ReaderHelperFactory implements Factory<ReaderHelper> {
  private final AppModule module;

  public ReaderHelperFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ReaderHelper get() {
    return provideReaderHelper(module);
  }

  public static ReaderHelperFactory create(AppModule module) {
    return new ReaderHelperFactory(module);
  }

  public static ReaderHelper provideReaderHelper(AppModule instance) {
    // A null helper from the module throws NullPointerException here rather than later, when the
    // helper is used.
    return Preconditions.checkNotNull(instance.provideReaderHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
