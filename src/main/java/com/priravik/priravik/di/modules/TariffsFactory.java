/*
 * Builds a TariffsPresenter from one AuthDataRepository, fetched from its provider on every get()
 * and passed to TariffsActivityModule.provideTariffsPresenter; nothing is cached, and a null
 * presenter from the module raises a NullPointerException.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.auth.AuthDataRepository;
import com.priravik.priravik.feature.tariffs.TariffsPresenter;

public final class TariffsFactory implements dagger.internal.Factory<TariffsPresenter>
{
    private final TariffsActivityModule module;
    /**
     * Yields an AuthDataRepository; the static methods call the same provider
     * authInteractorProvider.
     */
    private final javax.inject.Provider<AuthDataRepository> provider;

    public TariffsFactory(TariffsActivityModule module,
                                 javax.inject.Provider<AuthDataRepository> provider)
    {

        this.module = module;
        this.provider = provider;
    }


    @Override
    public TariffsPresenter get()
    {
        return create();
    }

    public TariffsPresenter create()
    {
        return createFromProvider(this.module, this.provider);
    }

    public static TariffsPresenter createFromProvider(TariffsActivityModule module,
                                                          javax.inject.Provider<AuthDataRepository> authInteractorProvider)
    {

        // The repository is resolved here, at call time, so a provider failure surfaces from get()
        // and not from the constructor.
        return provideWithDeps(module, authInteractorProvider.get());
    }


    public static TariffsFactory newFactory(TariffsActivityModule module,
                                                   javax.inject.Provider<AuthDataRepository> authInteractorProvider)
    {

        return new TariffsFactory(module, authInteractorProvider);
    }

    /**
     * For callers that already have the repository, skipping the provider.
     */
    public static TariffsPresenter provideWithDeps(TariffsActivityModule module, AuthDataRepository deps)
    {
        return dagger.internal.Preconditions.checkNotNull(module.provideTariffsPresenter(deps), "Cannot return null from a non-@Nullable @Provides method");
    }
}
