/*
 * Supplies an AboutPresenter to Dagger by asking the held AboutActivityModule to build one from an
 * AuthInteractor. Each get() runs through provideAbout, which pulls the interactor from its
 * Provider, and then proxyProvideAbout, which calls the module and rejects a null result.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.domain.interactor.AuthInteractor;
import com.priravik.priravik.feature.about.AboutPresenter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * 提供 {@link AboutPresenter} 的工厂
 */
public final class AboutFactory implements Factory<AboutPresenter> {
  /**
   * Uses AboutActivityModule rather than ApplicationModule, so this presenter comes from a separate module
   * instance.
   */
  private final AboutActivityModule module;

  /**
   * Queried on every get(), so the presenter receives whatever AuthInteractor this provider yields
   * at that moment; nothing is cached here.
   */
  private final Provider<AuthInteractor> optionsProvider;

  public AboutFactory(AboutActivityModule module, Provider<AuthInteractor> optionsProvider) {
    this.module = module;
    this.optionsProvider = optionsProvider;
  }

  @Override
  public AboutPresenter get() {
    return provideAbout(module, optionsProvider);
  }

  public static AboutPresenter provideAbout(AboutActivityModule module,
      Provider<AuthInteractor> optionsProvider) {
    return proxyProvideAbout(module, optionsProvider.get());
  }

  public static AboutFactory create(AboutActivityModule module,
      Provider<AuthInteractor> optionsProvider) {
    return new AboutFactory(module, optionsProvider);
  }

  public static AboutPresenter proxyProvideAbout(AboutActivityModule instance,
      AuthInteractor options) {
    // Null from provideAboutPresenter throws NullPointerException with this message instead of
    // reaching the caller.
    return Preconditions.checkNotNull(instance.provideAboutPresenter(options), "Cannot return null from a non-@Nullable @Provides method");
  }
}
