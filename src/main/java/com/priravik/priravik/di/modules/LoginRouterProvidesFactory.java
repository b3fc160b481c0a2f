/*
 * get() delegates through provideInstance to proxyProvideRouter, which calls
 * LoginActivityModule.provideLoginView on each call with no caching.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.login.LoginView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Binds the module's login view as the LoginView for the login presenter.
 */
public final class LoginRouterProvidesFactory implements Factory<LoginView> {
    private final LoginActivityModule module;

    /**
     * The module is stored unchecked; if it is null the failure appears only when get() runs.
     */
    public LoginRouterProvidesFactory(LoginActivityModule module) {
        this.module = module;
    }

    public static LoginRouterProvidesFactory create(LoginActivityModule module) {
        return new LoginRouterProvidesFactory(module);
    }

    public static LoginView provideInstance(LoginActivityModule module) {
        return proxyProvideRouter(module);
    }

    /**
     * A null from provideLoginView throws NullPointerException with the message below, so this
     * never returns null.
     */
    public static LoginView proxyProvideRouter(LoginActivityModule module) {
        return Preconditions.checkNotNull(module.provideLoginView(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public LoginView get() {
        return provideInstance(this.module);
    }
}
