/*
 * Exposes CitiesActivityModule.provideCitiesView as a Factory of CitiesView, the type
 * CitiesInteractorProvidesFactory takes through routerProvider; get(), provideInstance and
 * proxyProvideRouter form a straight delegation chain.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.cities.CitiesView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CitiesRouterProvidesFactory implements Factory<CitiesView> {
    private final CitiesActivityModule module;

    /**
     * Stores the module without checking it; a null module fails with NullPointerException only
     * when get() first calls provideCitiesView.
     */
    public CitiesRouterProvidesFactory(CitiesActivityModule module) {
        this.module = module;
    }

    public static CitiesRouterProvidesFactory create(CitiesActivityModule module) {
        return new CitiesRouterProvidesFactory(module);
    }

    public static CitiesView provideInstance(CitiesActivityModule module) {
        return proxyProvideRouter(module);
    }

    public static CitiesView proxyProvideRouter(CitiesActivityModule module) {
        // provideCitiesView must return non-null; a null here throws immediately with this message.
        return Preconditions.checkNotNull(module.provideCitiesView(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public CitiesView get() {
        return provideInstance(this.module);
    }
}
