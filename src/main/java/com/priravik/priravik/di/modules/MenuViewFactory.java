/*
 * Supplies the MenuView from MenuFragmentModule.provideMenuView, with no further inputs; get(),
 * provide() and provideFromModule all end in provideMenuView, which throws a NullPointerException
 * with the fixed message if the module returns null.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.main.menu.MenuView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MenuViewFactory implements Factory<MenuView> {
  private final MenuFragmentModule module;

  @Override
  public MenuView get() {
    return provide();
  }

  public MenuViewFactory(MenuFragmentModule module) {
    this.module = module;
  }

  public MenuView provide() {
    return provideFromModule(this.module);
  }

  public static MenuView provideFromModule(MenuFragmentModule module) {
    return provideMenuView(module);
  }

  public static MenuViewFactory create(MenuFragmentModule module) {
    return new MenuViewFactory(module);
  }

  /**
   * Nothing is kept between calls, so every get() asks the module again.
   */
  public static MenuView provideMenuView(MenuFragmentModule instance) {
    return Preconditions.checkNotNull(instance.provideMenuView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
