/*
 * Builds a SuccessMessageResponseAdapter on demand by passing a NotificationCenter to the
 * ApiModule's adapter method. A call to get() goes through provide() and then the static
 * provide(), which resolves the provider only at that point. It ends in provideInstance, where a
 * null result from the module becomes an exception.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.api.GsonTypeAdapter.SuccessMessageResponseAdapter;
import com.priravik.priravik.util.NotificationCenter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ApiServiceFactory3 implements Factory<SuccessMessageResponseAdapter> {
    private final ApiModule module;
    /**
     * Named preferencesProvider, it yields a NotificationCenter. It is held unresolved, so nothing
     * is fetched until get() runs.
     */
    private final Provider<NotificationCenter> preferencesProvider;

    public ApiServiceFactory3(ApiModule module, Provider<NotificationCenter> preferencesProvider){
        this.module = module;
        this.preferencesProvider = preferencesProvider;
    }

    @Override
    public SuccessMessageResponseAdapter get() {
        return provide();
    }

    public SuccessMessageResponseAdapter provide(){
        return provide(module, preferencesProvider);
    }

    public static SuccessMessageResponseAdapter provide(ApiModule module, Provider<NotificationCenter> preferencesProvider) {
        return provideInstance(module, preferencesProvider.get());
    }
    public static ApiServiceFactory3 create(ApiModule module, Provider<NotificationCenter> preferencesProvider) {
        return new ApiServiceFactory3(module, preferencesProvider);
    }

    public static SuccessMessageResponseAdapter provideInstance(final ApiModule module, final NotificationCenter notificationCenter) {
        // Dagger's checkNotNull throws NullPointerException with this message when the module
        // returns null, so a null adapter never reaches the caller.
        return Preconditions.checkNotNull(module.provideSuccessMessageResponseAdapter(notificationCenter),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
