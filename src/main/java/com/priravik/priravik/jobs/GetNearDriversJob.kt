/*
 * Fetches the drivers near a map point from the server and posts them as a sticky
 * GetNearDriversEvent. The request parameters are the API client's defaults plus the device's
 * mobile cell info, and also the tariff's classId when AppState has one selected.
 */
package com.priravik.priravik.jobs

import android.content.Context
import com.priravik.priravik.events.GetNearDriversErrorEvent
import com.priravik.priravik.events.GetNearDriversEvent
import com.priravik.priravik.util.AppState
import org.osmdroid.api.IGeoPoint
import ru.priravik.tools.MobileCellInfo

class GetNearDriversJob(
    private val mContext: Context,
    private val point: IGeoPoint,
    id: String,
    tag: String) : BaseJob(id, tag) {

    override fun execute() {
        val params = apiClient.provideParams()
        val tmp = MobileCellInfo.getMobileCellInfo(mContext)
        params += tmp

        val selectedTariff = AppState.getSelectedTariff()
        // With no tariff selected, the request goes out without a tariffType parameter.
        if (null != selectedTariff) {
            params.put("tariffType", selectedTariff.classId.toString())
        }

        val drivers = serverApi.getNearDrivers(point, params)
        eventBus.postSticky(GetNearDriversEvent(point, drivers, requestId, tag))
    }

    override fun onError(e: Exception?) {
        // Unlike the success event, the error event is posted as a plain event, not a sticky one.
        eventBus.post(GetNearDriversErrorEvent(requestId, tag))
    }
}
