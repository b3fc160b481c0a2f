/*
 * Exposes FavoritesFragmentModule.provideFavoritesView as a Factory of FavoritesView, the type
 * FavoritesPresenterProvidesFactory receives through routerProvider; get() delegates via
 * provideInstance to proxyProvideRouter.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.main.favorites.FavoritesView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FavoritesRouterProvidesFactory implements Factory<FavoritesView> {
    private final FavoritesFragmentModule module;

    public FavoritesRouterProvidesFactory(FavoritesFragmentModule module) {
        this.module = module;
    }

    public static FavoritesRouterProvidesFactory create(FavoritesFragmentModule module) {
        return new FavoritesRouterProvidesFactory(module);
    }

    public static FavoritesView provideInstance(FavoritesFragmentModule module) {
        return proxyProvideRouter(module);
    }

    public static FavoritesView proxyProvideRouter(FavoritesFragmentModule module) {
        // provideFavoritesView must not return null; a null fails fast here with this message.
        return Preconditions.checkNotNull(module.provideFavoritesView(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public FavoritesView get() {
        // The module method runs on every call because this factory keeps no instance, so any
        // reuse of one view has to come from the module itself.
        return provideInstance(this.module);
    }
}
