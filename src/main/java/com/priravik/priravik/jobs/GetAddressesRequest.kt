package com.priravik.priravik.jobs

import android.content.Context
import com.priravik.priravik.events.RouteRequestFailed
import com.priravik.priravik.events.RouteRequest
import ru.priravik.tools.MobileCellInfo

/**
 * Searches addresses by text (typed or recognised from voice) and posts them with the query as the
 * label; there is no map point.
 */
class GetAddressesRequest(
    private val context: Context,
    id: String,
    tag: String,
    private val point: Int,
    private val query: String?,
    private val needShowResult: Boolean,
    private val placeId: Int?,
    private val isVoice: Boolean) : BaseJob(id, tag) {

    override fun execute() {
        val params = apiClient.provideParams()
        // The mobile cell info is added to the account's params for every search.
        params += MobileCellInfo.getMobileCellInfo(context)

        val addressList = serverApi.searchAddresses(point, query, placeId, isVoice, params)
        // Posted sticky, so a screen that subscribes later still gets it. The query serves as the
        // label, and null stands where a map point would go.
        eventBus.postSticky(RouteRequest(addressList, null, needShowResult, query, requestId, tag))
    }

    override fun onError(e: Exception?) {
        // The failure is sticky too and carries the same requestId and tag.
        eventBus.postSticky(RouteRequestFailed(requestId, tag))
    }
}
