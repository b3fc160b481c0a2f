/*
 * Exposes FragmentModule.provideAuthView as a Factory of AuthView, the same type
 * AuthPresenterProvidesFactory consumes through its routerProvider; get() delegates through
 * provideInstance to proxyProvideRouter.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.auth.AuthView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AuthRouterProvidesFactory implements Factory<AuthView> {
    private final FragmentModule module;

    public AuthRouterProvidesFactory(FragmentModule module) {
        this.module = module;
    }

    public static AuthRouterProvidesFactory create(FragmentModule module) {
        return new AuthRouterProvidesFactory(module);
    }

    public static AuthView provideInstance(FragmentModule module) {
        return proxyProvideRouter(module);
    }

    public static AuthView proxyProvideRouter(FragmentModule module) {
        // provideAuthView must not return null; a null throws here with this message.
        return Preconditions.checkNotNull(module.provideAuthView(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public AuthView get() {
        // Nothing is cached, so each call invokes provideAuthView again; whether that yields a new
        // view depends on the module.
        return provideInstance(this.module);
    }
}
