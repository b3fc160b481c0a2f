/*
 * Dagger module that publishes the MeetPointView given at construction. It builds
 * MeetPointPresenterImpl from that view and an AddressInteractor taken from the graph.
 */
package com.priravik.priravik.di.modules

import com.priravik.priravik.feature.main.address.AddressInteractor
import com.priravik.priravik.feature.other.meetpoint.MeetPointPresenter
import com.priravik.priravik.feature.other.meetpoint.MeetPointPresenterImpl
import com.priravik.priravik.feature.other.meetpoint.MeetPointView
import dagger.Module
import dagger.Provides

@Module
class MeetPointActivityModule(private val meetPointView: MeetPointView) {

    @Provides
    fun provideMeetPointView(): MeetPointView {
        return meetPointView
    }

    /**
     * The view parameter is filled by provideMeetPointView above, so the presenter receives the
     * same instance this module was created with.
     */
    @Provides
    fun provideMeetPointPresenter(addressInteractor: AddressInteractor, view: MeetPointView): MeetPointPresenter {
        return MeetPointPresenterImpl(addressInteractor, view)
    }
}
