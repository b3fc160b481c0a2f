/*
 * Each get() call runs get, create, createFromModule and provideInstance, and ends in one call to
 * ServiceModule.provideAuthView, with no caching anywhere on that path.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.auth.AuthView;

/**
 * Supplies the AuthView from ServiceModule. This is the view that BaseServiceAuthFactory's
 * provider resolves.
 */
public final class BaseServiceAuthDepsFactory implements dagger.internal.Factory<AuthView>
{


    /**
     * Held for the factory's life; if it is null, get() fails with a NullPointerException at the
     * provideAuthView call.
     */
    private final ServiceModule module;

    public BaseServiceAuthDepsFactory(ServiceModule module)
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

    public static AuthView createFromModule(ServiceModule module)
    {

        return provideInstance(module);
    }


    public static BaseServiceAuthDepsFactory newFactory(ServiceModule module)
    {

        return new BaseServiceAuthDepsFactory(module);
    }

    public static AuthView provideInstance(ServiceModule module)
    {
        // The module's result is checked before it leaves; a null yields a NullPointerException
        // with the message below.
        return dagger.internal.Preconditions.checkNotNull(module.provideAuthView(), "Cannot return null from a non-@Nullable @Provides method");
    }


}
