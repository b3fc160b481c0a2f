/*
 * Supplies the OkHttpClient that ApiModule.provideOkHttpClient builds from the application alone.
 * get() goes through provide() to provideWithDeps, which resolves the application and passes it to
 * provideOkHttpClient. A null from the module becomes a NullPointerException with the fixed
 * message. This is the OkHttpClient type that ServerApiFactory takes, separate from the Ktor
 * client built by KtorClientFactory.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.PriravikApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

public final class OkHttpClientFactory implements Factory<OkHttpClient> {
  private final ApiModule module;

  private final Provider<PriravikApplication> applicationProvider;

  @Override
  public OkHttpClient get() {
    return provide();
  }

  public OkHttpClientFactory(ApiModule module,
      Provider<PriravikApplication> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  public OkHttpClient provide() {
    return provideWithDeps(this.module, this.applicationProvider);
  }

  public static OkHttpClient provideWithDeps(ApiModule instance,
      Provider<PriravikApplication> applicationProvider) {
    return provideOkHttpClient(instance, applicationProvider.get());
  }

  public static OkHttpClientFactory create(ApiModule module,
      Provider<PriravikApplication> applicationProvider) {
    return new OkHttpClientFactory(module, applicationProvider);
  }

  public static OkHttpClient provideOkHttpClient(ApiModule instance, PriravikApplication application) {
    return Preconditions.checkNotNull(instance.provideOkHttpClient(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
