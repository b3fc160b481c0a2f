/*
 * Supplies a SplashView by calling SplashActivityModule.provideSplashView on every get(), passing
 * through create, createFromModule and provideInstance without caching, and rejects a null result
 * with a NullPointerException.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.splash.SplashView;

public final class SplashDepsFactory implements dagger.internal.Factory<SplashView>
{


    private final SplashActivityModule module;

    public SplashDepsFactory(SplashActivityModule module)
    {

        this.module = module;
    }


    @Override
    public SplashView get()
    {
        return create();
    }

    public SplashView create()
    {
        return createFromModule(this.module);
    }

    public static SplashView createFromModule(SplashActivityModule module)
    {

        return provideInstance(module);
    }


    /**
     * Equivalent to calling the constructor.
     */
    public static SplashDepsFactory newFactory(SplashActivityModule module)
    {

        return new SplashDepsFactory(module);
    }

    public static SplashView provideInstance(SplashActivityModule module)
    {
        // The null check sits here, so the static createFromModule path and the instance path
        // share it.
        return dagger.internal.Preconditions.checkNotNull(module.provideSplashView(), "Cannot return null from a non-@Nullable @Provides method");
    }


}
