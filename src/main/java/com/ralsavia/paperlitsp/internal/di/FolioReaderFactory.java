/*
 * Supplies a FolioReader from AppModule.provideFolioReader. Each get reaches the module, and a
 * null reader throws NullPointerException with the fixed message.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.folioreader.FolioReader;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for FolioReader. The constructor assigns module.
 */
public final class FolioReaderFactory implements Factory<FolioReader> {
  private AppModule module;

  public FolioReaderFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public FolioReader get() {
    return provideFolioReader(module);
  }

  public static FolioReader provideFolioReader(AppModule instance) {
    // On success, the module's reader is returned as it is.
    return Preconditions.checkNotNull(instance.provideFolioReader(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
