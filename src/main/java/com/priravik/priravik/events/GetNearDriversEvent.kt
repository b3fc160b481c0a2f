package com.priravik.priravik.events

import com.priravik.priravik.struct.DriverPosition
import org.osmdroid.api.IGeoPoint

/**
 * Driver positions may be null, separately from an empty list.
 */
class GetNearDriversEvent( // Событие подгрузки водителей
    var point: IGeoPoint,
    var driversPositions: List<DriverPosition>?,
    id: String,
    tag: String
) : BaseEvent(id, tag)
