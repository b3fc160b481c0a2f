/*
 * Builds a ProfilePresenter through the ProfileModule from a ProfileInteractor, an AuthInteractor,
 * an OrderInteractor and a ProfileModel. get() and provide() hand the stored module and four
 * providers to the static provide(), which resolves them in argument order and passes the values
 * to provideInstance. There provideProfilePresenter is called, and a null result becomes a
 * NullPointerException. Each get() resolves all four providers again, since the factory stores no
 * result.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.domain.interactor.AuthInteractor;
import com.priravik.priravik.domain.interactor.OrderInteractor;
import com.priravik.priravik.domain.interactor.ProfileInteractor;
import com.priravik.priravik.feature.profile.ProfileModel;
import com.priravik.priravik.feature.profile.ProfilePresenter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProfileFactory implements Factory<ProfilePresenter>
{
    private final ProfileModule module;
    private final Provider<ProfileInteractor> repositoryProvider;
    private final Provider<AuthInteractor> sessionProvider;
    private final Provider<OrderInteractor> profileProvider;
    /**
     * Field names do not follow their types: repositoryProvider yields the ProfileInteractor and
     * profileProvider the OrderInteractor.
     */
    private final Provider<ProfileModel> modelProvider;

    public ProfileFactory(
            ProfileModule module,
            Provider<ProfileInteractor> repositoryProvider,
            Provider<AuthInteractor> sessionProvider,
            Provider<OrderInteractor> profileProvider,
            Provider<ProfileModel> modelProvider)
    {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
        this.sessionProvider = sessionProvider;
        this.profileProvider = profileProvider;
        this.modelProvider = modelProvider;
    }

    @Override
    public ProfilePresenter get()
    {
        return provide();
    }


    public ProfilePresenter provide()
    {
        return provide(module, repositoryProvider, sessionProvider, profileProvider, modelProvider);
    }

    public static ProfilePresenter provide(final ProfileModule module, final Provider<ProfileInteractor> repositoryProvider, final Provider<AuthInteractor> sessionProvider, final Provider<OrderInteractor> profileProvider, final Provider<ProfileModel> modelProvider
    )
    {
        // Resolution order is ProfileInteractor, AuthInteractor, OrderInteractor, ProfileModel. A
        // provider that throws stops the later ones from being asked.
        return provideInstance(module, repositoryProvider.get(), sessionProvider.get(), profileProvider.get(), modelProvider.get());
    }

    public static ProfileFactory create(
            final ProfileModule module,
            final Provider<ProfileInteractor> repositoryProvider,
            final Provider<AuthInteractor> sessionProvider,
            final Provider<OrderInteractor> profileProvider,
            final Provider<ProfileModel> modelProvider)
    {
        return new ProfileFactory(module, repositoryProvider, sessionProvider, profileProvider, modelProvider);
    }

    /**
     * The ProfileModel arrives under the parameter name profileView and goes to the module as the
     * fourth argument.
     */
    public static ProfilePresenter provideInstance(
            final ProfileModule module, final ProfileInteractor profileInteractor,
            final AuthInteractor authInteractor, final OrderInteractor orderInteractor,
            final ProfileModel profileView)
    {
        // Arguments keep parameter order. A null presenter throws NullPointerException with the
        // message below.
        return Preconditions.checkNotNull(module.provideProfilePresenter(
                profileInteractor, authInteractor, orderInteractor, profileView),
                "Cannot return null from a non-@Nullable @Provides method");
    }


}
