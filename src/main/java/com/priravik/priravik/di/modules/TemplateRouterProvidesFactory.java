/*
 * Exposes FavoriteActivityModule.provideFavoriteView as a Factory of FavoriteView, the type
 * TemplatePresenterProvidesFactory takes through routerProvider; get() delegates via
 * provideInstance to proxyProvideRouter.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.template.FavoriteView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TemplateRouterProvidesFactory implements Factory<FavoriteView> {
    private final FavoriteActivityModule module;

    public TemplateRouterProvidesFactory(FavoriteActivityModule module) {
        this.module = module;
    }

    public static TemplateRouterProvidesFactory create(FavoriteActivityModule module) {
        return new TemplateRouterProvidesFactory(module);
    }

    public static FavoriteView provideInstance(FavoriteActivityModule module) {
        return proxyProvideRouter(module);
    }

    public static FavoriteView proxyProvideRouter(FavoriteActivityModule module) {
        // provideFavoriteView must not return null; a null throws here with the message below.
        return Preconditions.checkNotNull(module.provideFavoriteView(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public FavoriteView get() {
        // Each call reaches provideFavoriteView again, since the factory holds only the module and
        // no built view, so reuse of a single view is up to the module.
        return provideInstance(this.module);
    }
}
