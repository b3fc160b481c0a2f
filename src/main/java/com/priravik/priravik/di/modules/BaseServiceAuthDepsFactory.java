package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.auth.AuthView;

/**
 * Supplies the AuthView from BaseServiceModule. This is the view that BaseServiceAuthFactory's
 * provider resolves.
 */
public final class BaseServiceAuthDepsFactory implements dagger.internal.Factory<AuthView>
{


    private final BaseServiceModule module;

    public BaseServiceAuthDepsFactory(BaseServiceModule module)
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

    public static AuthView createFromModule(BaseServiceModule module)
    {

        return provideInstance(module);
    }


    public static BaseServiceAuthDepsFactory newFactory(BaseServiceModule module)
    {

        return new BaseServiceAuthDepsFactory(module);
    }

    /**
     * The module must return a non-null view. A null return throws a NullPointerException here.
     */
    public static AuthView provideInstance(BaseServiceModule module)
    {
        return dagger.internal.Preconditions.checkNotNull(module.provideBaseView(), "Cannot return null from a non-@Nullable @Provides method");
    }


}
