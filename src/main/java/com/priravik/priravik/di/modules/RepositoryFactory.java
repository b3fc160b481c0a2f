/*
 * Supplies a NavigateInteractor by calling the held ApplicationModule's provideNavigateInteractor,
 * with no dependencies. get() chains through provideRepository to proxyProvideRepository, so the
 * module is asked on every call and nothing is cached here.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.domain.interactor.NavigateInteractor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * 提供 {@link NavigateInteractor} 的工厂
 */
public final class RepositoryFactory implements Factory<NavigateInteractor> {
  /**
   * Set once in the constructor without a null check; a null module fails on the first get().
   */
  private final ApplicationModule module;

  public RepositoryFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public NavigateInteractor get() {
    return provideRepository(module);
  }

  public static NavigateInteractor provideRepository(ApplicationModule module) {
    return proxyProvideRepository(module);
  }

  public static RepositoryFactory create(ApplicationModule module) {
    return new RepositoryFactory(module);
  }

  public static NavigateInteractor proxyProvideRepository(ApplicationModule instance) {
    // The module method is provideNavigateInteractor; a null result throws a NullPointerException.
    return Preconditions.checkNotNull(instance.provideNavigateInteractor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
