/*
 * Feeds LoginActivityModule.provideLoginPresenter with instances taken from three providers and
 * rejects a null result. get() passes the stored module and providers to provideInstance, which
 * resolves them and calls proxyProvidePresenter; nothing is cached, so each get() yields whatever
 * the module returns for freshly resolved arguments.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.api.Api;
import com.priravik.priravik.domain.interactor.AuthInteractor;
import com.priravik.priravik.feature.login.LoginPresenter;
import com.priravik.priravik.feature.login.LoginView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds a LoginPresenter from the Api, an AuthInteractor and the LoginView, each resolved
 * through its provider.
 */
public final class LoginPresenterProvidesFactory implements Factory<LoginPresenter> {
    /**
     * apiProvider supplies the Api, sessionProvider the AuthInteractor and routerProvider the
     * LoginView.
     */
    private final Provider<Api> apiProvider;
    private final Provider<AuthInteractor> sessionProvider;
    private final Provider<LoginView> routerProvider;
    private final LoginActivityModule module;

    public LoginPresenterProvidesFactory(LoginActivityModule module, Provider<Api> apiProvider, Provider<AuthInteractor> sessionProvider, Provider<LoginView> routerProvider) {
        this.module = module;
        this.apiProvider = apiProvider;
        this.sessionProvider = sessionProvider;
        this.routerProvider = routerProvider;
    }

    public static LoginPresenterProvidesFactory create(LoginActivityModule module, Provider<Api> apiProvider, Provider<AuthInteractor> sessionProvider, Provider<LoginView> routerProvider) {
        return new LoginPresenterProvidesFactory(module, apiProvider, sessionProvider, routerProvider);
    }

    public static LoginPresenter provideInstance(LoginActivityModule module, Provider<Api> apiProvider, Provider<AuthInteractor> sessionProvider, Provider<LoginView> routerProvider) {
        // Resolution order is Api, then AuthInteractor, then LoginView; a throw from an earlier
        // provider leaves the later ones untouched and the module uncalled.
        return proxyProvidePresenter(module, apiProvider.get(), sessionProvider.get(), routerProvider.get());
    }

    /**
     * The view parameter is named loginRouter but typed LoginView; the three types differ, so
     * swapped arguments will not compile.
     */
    public static LoginPresenter proxyProvidePresenter(LoginActivityModule module, Api api, AuthInteractor authInteractor, LoginView loginRouter) {
        return Preconditions.checkNotNull(module.provideLoginPresenter(api, authInteractor, loginRouter), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public LoginPresenter get() {
        return provideInstance(this.module, this.apiProvider, this.sessionProvider, this.routerProvider);
    }
}
