/*
 * Supplies a ProfileModel from the ProfileModule's provideProfileModel without other dependencies.
 * The chain of get(), provide() and the static provide() ends in provideInstance. That method
 * calls the module on every request and throws NullPointerException if it returns null.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.profile.ProfileModel;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProfileModelFactory implements Factory<ProfileModel> {
    private final ProfileModule module;

    public ProfileModelFactory(ProfileModule module){
        this.module = module;
    }

    @Override
    public ProfileModel get() {
        return provide();
    }

    public ProfileModel provide(){
        return provide(module);
    }

    public static ProfileModel provide(ProfileModule module) {
        return provideInstance(module);
    }
    /**
     * Works the same as the constructor. The module is stored and not called until get().
     */
    public static ProfileModelFactory create(ProfileModule module) {
        return new ProfileModelFactory(module);
    }

    public static ProfileModel provideInstance(final ProfileModule module){
        return Preconditions.checkNotNull(module.provideProfileModel(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
