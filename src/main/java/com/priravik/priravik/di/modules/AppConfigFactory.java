/*
 * Supplies a UserPreferencesCache built by the ApiModule from the PriravikApplication. get()
 * delegates to provide(), whose static form fetches the application from its provider and hands it
 * to provideInstance. Each get() asks the module again, because no result is kept in this factory.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.cache.UserPreferencesCache;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppConfigFactory implements Factory<UserPreferencesCache> {
    private final ApiModule module;
    /**
     * Resolved on every get(), not at construction, so the application is looked up only when a
     * cache is requested.
     */
    private final Provider<PriravikApplication> applicationProvider;

    public AppConfigFactory(ApiModule module, Provider<PriravikApplication> applicationProvider){
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public UserPreferencesCache get() {
        return provide();
    }

    public UserPreferencesCache provide(){
        return provide(module, applicationProvider);
    }

    public static UserPreferencesCache provide(ApiModule module, Provider<PriravikApplication> applicationProvider) {
        return provideInstance(module, applicationProvider.get());
    }
    public static AppConfigFactory create(ApiModule module, Provider<PriravikApplication> applicationProvider) {
        return new AppConfigFactory(module, applicationProvider);
    }

    public static UserPreferencesCache provideInstance(final ApiModule module, final PriravikApplication application){
        // A null from provideUserPreferencesCache throws NullPointerException carrying this
        // message, so it does not pass on to the caller.
        return Preconditions.checkNotNull(module.provideUserPreferencesCache(application),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
