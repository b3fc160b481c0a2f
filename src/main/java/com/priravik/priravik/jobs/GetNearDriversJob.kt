package com.priravik.priravik.jobs

import android.content.Context
import com.priravik.priravik.events.GetNearDriversErrorEvent
import com.priravik.priravik.events.GetNearDriversEvent
import com.priravik.priravik.util.AppState
import org.osmdroid.api.IGeoPoint
import ru.priravik.tools.MobileCellHelper

class GetNearDriversJob(
    private val mContext: Context,
    private val point: IGeoPoint,
    id: String,
    tag: String) : NetworkJob(id, tag) {

    override fun run() {
        val params = ApiClient.defaultParams()
        val tmp = MobileCellHelper.mobileCellsParamMap(mContext)
        params += tmp

        val selectedTariff = AppState.getSelectedTariff()
        // The tariff filter is sent only when a tariff is selected; otherwise drivers of every
        // class are requested.
        if (null != selectedTariff) {
            params.put("tariffType", selectedTariff.classId.toString())
        }

        val drivers = ServerApi.getNearDrivers(point, params)
        eventBus.postSticky(GetNearDriversEvent(point, drivers, id, tag))
    }

    override fun onError(e: Exception) {
        // The error is posted with d while success uses e, carrying the same id and tag for
        // matching.
        eventBus.post(GetNearDriversErrorEvent(id, tag))
    }
}
