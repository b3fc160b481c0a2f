/*
 * Supplies the PriravikApplication held behind the ApplicationModule, taking no dependencies.
 * get(), provideApplication and proxyProvideApplication form a straight chain to
 * providePriravikApplication, so the module is consulted on every call.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.PriravikApplication;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * 提供 {@link PriravikApplication} 的工厂
 */
public final class ApplicationFactory implements Factory<PriravikApplication> {
  /**
   * Not null-checked in the constructor; a null module surfaces as a NullPointerException on the
   * first get().
   */
  private final ApplicationModule module;

  public ApplicationFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public PriravikApplication get() {
    return provideApplication(module);
  }

  public static PriravikApplication provideApplication(ApplicationModule module) {
    return proxyProvideApplication(module);
  }

  public static ApplicationFactory create(ApplicationModule module) {
    return new ApplicationFactory(module);
  }

  public static PriravikApplication proxyProvideApplication(ApplicationModule instance) {
    // Uses providePriravikApplication; if the module holds null, this throws a NullPointerException.
    return Preconditions.checkNotNull(instance.providePriravikApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
