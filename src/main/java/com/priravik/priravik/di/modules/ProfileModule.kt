/*
 * Wires the profile screen: the activity stands in as ProfileModel, and ProfileRepositoryImpl
 * wraps AuthDataRepository. ProfileInteractorImpl combines that repository with Api, and
 * ProfilePresenterImpl drives the model through the profile and auth interactors. Nothing here is
 * scoped, so each injection builds fresh objects along the chain.
 */
package com.priravik.priravik.di.modules

import com.priravik.priravik.api.Api
import com.priravik.priravik.auth.AuthDataRepository
import com.priravik.priravik.auth.ProfileRepository
import com.priravik.priravik.auth.ProfileRepositoryImpl
import com.priravik.priravik.domain.interactor.AuthInteractor
import com.priravik.priravik.domain.interactor.OrderInteractor
import com.priravik.priravik.domain.interactor.ProfileInteractor
import com.priravik.priravik.domain.interactor.ProfileInteractorImpl
import com.priravik.priravik.feature.profile.ProfileActivity
import com.priravik.priravik.feature.profile.ProfileModel
import com.priravik.priravik.feature.profile.ProfilePresenter
import com.priravik.priravik.feature.profile.ProfilePresenterImpl
import dagger.Module
import dagger.Provides

/**
 * One instance per ProfileActivity, which is the ProfileModel the presenter drives. The profile
 * repository and interactor are unscoped too, so each screen edits its own copy of the profile.
 */
@Module
class ProfileModule(private val profileView: ProfileActivity) {

    /**
     * Returns the activity passed to the constructor, so the presenter talks to that screen
     * directly.
     */
    @Provides
    fun provideProfileModel(): ProfileModel = profileView

    @Provides
    fun provideProfileRepository(authDataRepository: AuthDataRepository): ProfileRepository =
        ProfileRepositoryImpl(authDataRepository)

    /**
     * The Api here is the singleton that ApiModule binds, shared with the rest of the application.
     */
    @Provides
    fun provideProfileInteractor(profileRepository: ProfileRepository, api: Api): ProfileInteractor =
        ProfileInteractorImpl(profileRepository, api)

    @Provides
    fun provideProfilePresenter(
        profileInteractor: ProfileInteractor,
        authInteractor: AuthInteractor,
        orderInteractor: OrderInteractor,
        profileView: ProfileModel
    ): ProfilePresenter = ProfilePresenterImpl(profileInteractor, authInteractor, profileView)
}
