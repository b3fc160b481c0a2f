/*
 * Supplies an OkHttpClient by calling the ApiModule's provideOkHttpClient, and needs no
 * dependencies of its own. Each get() goes through provide() and provideInstance and calls the
 * module again. A null client throws NullPointerException.
 */
package com.priravik.priravik.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

public final class HttpClientFactory implements Factory<OkHttpClient> {
    private final ApiModule module;

    public HttpClientFactory(ApiModule module){
        this.module = module;
    }

    @Override
    public OkHttpClient get() {
        return provide();
    }

    public OkHttpClient provide(){
        return provide(module);
    }

    /**
     * There are no providers to resolve, so this only forwards the module to provideInstance.
     */
    public static OkHttpClient provide(ApiModule module) {
        return provideInstance(module);
    }
    public static HttpClientFactory create(ApiModule module) {
        return new HttpClientFactory(module);
    }

    public static OkHttpClient provideInstance(final ApiModule module){
        return Preconditions.checkNotNull(module.provideOkHttpClient(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
