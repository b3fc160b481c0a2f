/*
 * Supplies a VoipCallController by calling the held ApplicationModule's provideVoIpInteractor,
 * with no dependencies of its own. get() routes through provideVoip to proxyProvideVoip, so the
 * module is consulted on every call and nothing is cached here.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.voip.VoipCallController;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Voip提供工厂
 */
public final class VoipFactory implements Factory<VoipCallController> {
  /**
   * Not null-checked when stored; a null module surfaces as a NullPointerException on the first
   * get().
   */
  private final ApplicationModule module;

  public VoipFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public VoipCallController get() {
    return provideVoip(module);
  }

  public static VoipCallController provideVoip(ApplicationModule module) {
    return proxyProvideVoip(module);
  }

  public static VoipFactory create(ApplicationModule module) {
    return new VoipFactory(module);
  }

  public static VoipCallController proxyProvideVoip(ApplicationModule instance) {
    // Calls provideVoIpInteractor, whose VoIpInteractor is VoipCallController; null throws a
    // NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.provideVoIpInteractor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
