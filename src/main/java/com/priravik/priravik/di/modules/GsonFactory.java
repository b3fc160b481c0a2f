/*
 * Supplies the Gson instance that ApiModule.provideGson builds around a
 * SuccessMessageResponseAdapter. get() goes through provide() to provideWithDeps, which resolves
 * the adapter and passes it to provideGson. That method throws a NullPointerException with the
 * fixed message if the module returns null.
 */
package com.priravik.priravik.di.modules;

import com.google.gson.Gson;
import com.priravik.priravik.api.GsonTypeAdapter.SuccessMessageResponseAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class GsonFactory implements Factory<Gson> {
  private final ApiModule module;

  /**
   * Yields the SuccessMessageResponseAdapter, which KtorClientFactory also passes to its module
   * method.
   */
  private final Provider<SuccessMessageResponseAdapter> serializerProvider;

  @Override
  public Gson get() {
    return provide();
  }

  public GsonFactory(ApiModule module,
      Provider<SuccessMessageResponseAdapter> serializerProvider) {
    this.module = module;
    this.serializerProvider = serializerProvider;
  }

  public Gson provide() {
    return provideWithDeps(this.module, this.serializerProvider);
  }

  public static Gson provideWithDeps(ApiModule instance,
      Provider<SuccessMessageResponseAdapter> serializerProvider) {
    return provideGson(instance, serializerProvider.get());
  }

  public static GsonFactory create(ApiModule module,
      Provider<SuccessMessageResponseAdapter> serializerProvider) {
    return new GsonFactory(module, serializerProvider);
  }

  public static Gson provideGson(ApiModule instance, SuccessMessageResponseAdapter serializer) {
    return Preconditions.checkNotNull(instance.provideGson(serializer), "Cannot return null from a non-@Nullable @Provides method");
  }
}
