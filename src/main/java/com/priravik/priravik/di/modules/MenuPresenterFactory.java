/*
 * Supplies the MenuPresenter that MenuFragmentModule.provideMenuPresenter builds from an
 * AuthInteractor, a MemoryCache and a MenuView. get() calls provide(), which passes the three
 * stored providers to provideWithDeps. That method resolves them in order and forwards the values
 * to provideMenuPresenter, which throws a NullPointerException with the fixed message if the
 * module returns null. The MenuView comes through a provider of the type MenuViewFactory supplies.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.cache.memory.MemoryCache;
import com.priravik.priravik.domain.interactor.AuthInteractor;
import com.priravik.priravik.feature.main.menu.MenuPresenter;
import com.priravik.priravik.feature.main.menu.MenuView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class MenuPresenterFactory implements Factory<MenuPresenter> {
  private final MenuFragmentModule module;

  /**
   * Yields the AuthInteractor that is passed first to provideMenuPresenter.
   */
  private final Provider<AuthInteractor> preferenceStoreProvider;

  /**
   * Yields the MemoryCache that is passed second.
   */
  private final Provider<MemoryCache> analyticsTrackerProvider;

  /**
   * Yields the MenuView that is passed last, the type MenuViewFactory supplies.
   */
  private final Provider<MenuView> menuViewProvider;

  @Override
  public MenuPresenter get() {
    return provide();
  }

  public MenuPresenterFactory(MenuFragmentModule module,
      Provider<AuthInteractor> preferenceStoreProvider,
      Provider<MemoryCache> analyticsTrackerProvider,
      Provider<MenuView> menuViewProvider) {
    this.module = module;
    this.preferenceStoreProvider = preferenceStoreProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
    this.menuViewProvider = menuViewProvider;
  }

  public MenuPresenter provide() {
    return provideWithDeps(this.module, this.preferenceStoreProvider, this.analyticsTrackerProvider, this.menuViewProvider);
  }

  public static MenuPresenter provideWithDeps(MenuFragmentModule instance,
      Provider<AuthInteractor> preferenceStoreProvider,
      Provider<MemoryCache> analyticsTrackerProvider,
      Provider<MenuView> menuViewProvider) {
    // Providers resolve left to right: interactor, then cache, then view, and all three again on
    // every get().
    return provideMenuPresenter(instance, preferenceStoreProvider.get(), analyticsTrackerProvider.get(), menuViewProvider.get());
  }

  public static MenuPresenterFactory create(MenuFragmentModule module,
      Provider<AuthInteractor> preferenceStoreProvider,
      Provider<MemoryCache> analyticsTrackerProvider,
      Provider<MenuView> menuViewProvider) {
    return new MenuPresenterFactory(module, preferenceStoreProvider, analyticsTrackerProvider, menuViewProvider);
  }

  public static MenuPresenter provideMenuPresenter(MenuFragmentModule instance,
      AuthInteractor preferenceStore, MemoryCache analyticsTracker, MenuView menuView) {
    return Preconditions.checkNotNull(instance.provideMenuPresenter(preferenceStore, analyticsTracker, menuView), "Cannot return null from a non-@Nullable @Provides method");
  }
}
