/*
 * Supplies meet point suggestions for an address through the address interactor, either read
 * directly from its cache or fetched in a coroutine on the view's scope and then passed to the
 * view.
 */
package com.priravik.priravik.feature.other.meetpoint

import com.priravik.priravik.feature.injection.Presenter
import com.priravik.priravik.feature.main.address.AddressInteractor
import com.priravik.priravik.model.Address
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.anko.coroutines.ref.asReference

/**
 * The view must implement CoroutineScope because it is cast to one for launching, and construction
 * throws otherwise.
 */
class MeetPointPresenterImpl(val addressInteractor: AddressInteractor
                             , meetPointView: MeetPointView
                             ) : Presenter<MeetPointView>(meetPointView.asReference(), meetPointView as CoroutineScope), MeetPointPresenter {

    override fun getCachedMeetPoints(point: Address?): List<String> {
        if(point == null) return emptyList()
        return addressInteractor.getCachedMeetPoints(point.addressId, point.id, point.house) ?: emptyList()
    }

    override fun updateMeetPoints(point: Address?) {
        launch {
            if(point != null){
                // Waits half a second before fetching, and a null result reaches the view as an
                // empty list.
                delay(500)
                val meetpoints = addressInteractor.getMeetPoints(point.addressId, point.id, point.house)
                view().updateSuggestedMeetPoints(meetpoints ?: emptyList())
            } else {
                view().updateSuggestedMeetPoints(emptyList())
            }
        }
    }
}
