/*
 * Looks up addresses near a map point on the server and reports them as a sticky RouteRequest
 * event. The request parameters are the API client's defaults plus the device's mobile cell info.
 * On an exception, onError posts a RouteRequestFailed instead.
 */
package com.priravik.priravik.jobs

import android.content.Context
import com.priravik.priravik.events.RouteRequestFailed
import com.priravik.priravik.events.RouteRequest
import org.osmdroid.api.IGeoPoint
import ru.priravik.tools.MobileCellInfo

class GetMapAddressesJob(
    private val context: Context,
    id: String,
    tag: String,
    private val point: Int,
    private val needShowResult: Boolean,
    private val geoPoint: IGeoPoint) : BaseJob(id, tag) {

    override fun execute() {
        val params = apiClient.provideParams()
        val tmp = MobileCellInfo.getMobileCellInfo(context)
        params += tmp

        val addressList = serverApi.getAddressesByPoint(geoPoint, point, params)
        eventBus.postSticky(RouteRequest(addressList, geoPoint, needShowResult, "", requestId, tag))
    }

    override fun onError(e: Exception?) {
        // The failure is also posted sticky, and carries the same requestId and tag as the success
        // event so subscribers can pair the two.
        eventBus.postSticky(RouteRequestFailed(requestId, tag))
    }
}
