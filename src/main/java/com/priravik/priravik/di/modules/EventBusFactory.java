/*
 * Supplies the greenrobot EventBus returned by ApiModule.provideEventBus; get(), provide() and
 * provideFromModule all end in provideEventBus, which throws a NullPointerException with the fixed
 * message if the module returns null.
 */
package com.priravik.priravik.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import org.greenrobot.eventbus.EventBus;

public final class EventBusFactory implements Factory<EventBus> {
  private final ApiModule module;

  @Override
  public EventBus get() {
    return provide();
  }

  public EventBusFactory(ApiModule module) {
    this.module = module;
  }

  public EventBus provide() {
    return provideFromModule(this.module);
  }

  public static EventBus provideFromModule(ApiModule module) {
    return provideEventBus(module);
  }

  public static EventBusFactory create(ApiModule module) {
    return new EventBusFactory(module);
  }

  /**
   * The module is asked again on every get().
   */
  public static EventBus provideEventBus(ApiModule instance) {
    return Preconditions.checkNotNull(instance.provideEventBus(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
