/*
 * Supplies an OrderRepository by calling the held ApplicationModule's provideOrderRepository, with
 * no dependencies. get() passes through provideModel to proxyProvideModel, so the module is called
 * again on every request.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.auth.OrderRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * 提供 {@link OrderRepository} 的工厂
 */
public final class ModelFactory implements Factory<OrderRepository> {
  private final ApplicationModule module;

  public ModelFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public OrderRepository get() {
    return provideModel(module);
  }

  public static OrderRepository provideModel(ApplicationModule module) {
    return proxyProvideModel(module);
  }

  public static ModelFactory create(ApplicationModule module) {
    return new ModelFactory(module);
  }

  public static OrderRepository proxyProvideModel(ApplicationModule instance) {
    // A null OrderRepository from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideOrderRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
