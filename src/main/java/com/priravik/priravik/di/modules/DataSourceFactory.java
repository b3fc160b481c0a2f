/*
 * Produces a ProfileInteractor from the ProfileModule, combining a ProfileRepository and an Api.
 * The call chain runs get(), provide(), and the static provide(), which resolves the repository
 * before the Api. It ends in provideInstance, which calls provideProfileInteractor and throws if
 * that returns null. The providers are stored, not resolved, at construction, so their values are
 * fetched again on each get().
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.auth.ProfileRepository;
import com.priravik.priravik.api.Api;
import com.priravik.priravik.domain.interactor.ProfileInteractor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DataSourceFactory implements Factory<ProfileInteractor>
{
    private final ProfileModule module;
    /**
     * Yields the ProfileRepository that is passed as the first argument to the module.
     */
    private final Provider<ProfileRepository> localStorageProvider;
    private final Provider<Api> apiSourceProvider;

    public DataSourceFactory(
            ProfileModule module,
            Provider<ProfileRepository> localStorageProvider,
            Provider<Api> apiSourceProvider)
    {
        this.module = module;
        this.localStorageProvider = localStorageProvider;
        this.apiSourceProvider = apiSourceProvider;
    }

    @Override
    public ProfileInteractor get()
    {
        return provide();
    }


    public ProfileInteractor provide()
    {
        return provide(module, localStorageProvider, apiSourceProvider);
    }

    public static ProfileInteractor provide(ProfileModule module, Provider<ProfileRepository> localStorageProvider, Provider<Api> apiSourceProvider
    )
    {
        // localStorageProvider.get() runs before apiSourceProvider.get(), following Java's
        // left-to-right argument order, so a failing repository provider means the Api is never
        // requested.
        return provideInstance(
                module, localStorageProvider.get(), apiSourceProvider.get());
    }

    public static DataSourceFactory create(
            ProfileModule module,
            Provider<ProfileRepository> localStorageProvider,
            Provider<Api> apiSourceProvider)
    {
        return new DataSourceFactory(module, localStorageProvider, apiSourceProvider);
    }

    public static ProfileInteractor provideInstance(
            ProfileModule module, ProfileRepository profileRepository, Api api)
    {
        // checkNotNull throws NullPointerException with this message if provideProfileInteractor
        // returns null.
        return Preconditions.checkNotNull(module.provideProfileInteractor(
                profileRepository, api),
                "Cannot return null from a non-@Nullable @Provides method");
    }


}
