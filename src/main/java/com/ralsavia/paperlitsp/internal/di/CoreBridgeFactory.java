/*
 * Supplies a CoreBridge from AppModule.provideCoreBridge. The factory keeps only the module, and
 * every get or static call reaches the module and null-checks its answer.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitcore.bridge.CoreBridge;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CoreBridgeFactory implements Factory<CoreBridge> {
  private final AppModule module;

  public CoreBridgeFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public CoreBridge get() {
    // A null result surfaces here as a NullPointerException, at the point of injection.
    return provideCoreBridge(module);
  }

  public static CoreBridgeFactory create(AppModule module) {
    return new CoreBridgeFactory(module);
  }

  public static CoreBridge provideCoreBridge(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideCoreBridge(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
