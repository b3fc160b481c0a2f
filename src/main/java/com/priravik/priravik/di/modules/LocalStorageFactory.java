/*
 * Yields a ProfileRepository that the ProfileModule builds from an AuthDataRepository. get() runs
 * provide(), whose static form resolves the AuthDataRepository provider and passes the value to
 * provideInstance. That method calls provideProfileRepository and turns a null return into a
 * NullPointerException. No result is held, so every get() resolves the provider and calls the
 * module again.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.auth.ProfileRepository;
import com.priravik.priravik.auth.AuthDataRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class LocalStorageFactory implements Factory<ProfileRepository> {
    private final ProfileModule module;
    /**
     * Held as a Provider so the AuthDataRepository is fetched at get() time rather than when this
     * factory is built.
     */
    private final Provider<AuthDataRepository> storageSourceProvider;

    public LocalStorageFactory(ProfileModule module, Provider<AuthDataRepository> storageSourceProvider){
        this.module = module;
        this.storageSourceProvider = storageSourceProvider;
    }

    @Override
    public ProfileRepository get() {
        return provide();
    }

    public ProfileRepository provide(){
        return provide(module, storageSourceProvider);
    }

    public static ProfileRepository provide(ProfileModule module, Provider<AuthDataRepository> storageSourceProvider) {
        return provideInstance(module, storageSourceProvider.get());
    }
    public static LocalStorageFactory create(ProfileModule module, Provider<AuthDataRepository> storageSourceProvider) {
        return new LocalStorageFactory(module, storageSourceProvider);
    }

    public static ProfileRepository provideInstance(final ProfileModule module, final AuthDataRepository authDataRepository){
        return Preconditions.checkNotNull(module.provideProfileRepository(authDataRepository),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
