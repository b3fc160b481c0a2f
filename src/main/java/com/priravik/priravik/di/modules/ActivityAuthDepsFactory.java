package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.auth.AuthView;

/**
 * Supplies an AuthView from ActivityModule through provideAuthView. This path is separate from
 * BaseServiceAuthDepsFactory.
 */
public final class ActivityAuthDepsFactory implements dagger.internal.Factory<AuthView>
{

    private final ActivityModule module;

    public ActivityAuthDepsFactory(ActivityModule module)
    {

        this.module = module;
    }


    @Override
    public AuthView get()
    {
        return create();
    }

    public AuthView create()
    {
        return createFromModule(this.module);
    }

    public static AuthView createFromModule(ActivityModule module)
    {

        return provideInstance(module);
    }


    public static ActivityAuthDepsFactory newFactory(ActivityModule module)
    {

        return new ActivityAuthDepsFactory(module);
    }

    /**
     * A null from provideAuthView throws a NullPointerException instead of being passed on.
     */
    public static AuthView provideInstance(ActivityModule module)
    {
        return dagger.internal.Preconditions.checkNotNull(module.provideAuthView(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
