/*
 * Supplies a Receiver from AppModule.provideReceiver on each get and throws NullPointerException
 * if the module returns null.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.reader.receiver.Receiver;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for Receiver. The constructor assigns module.
 */
public final class ReceiverFactory implements Factory<Receiver> {
  private AppModule module;

  public ReceiverFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Receiver get() {
    return provideReceiver(module);
  }

  public static Receiver provideReceiver(AppModule instance) {
    // Being static, the same checked call works without a factory instance.
    return Preconditions.checkNotNull(instance.provideReceiver(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
