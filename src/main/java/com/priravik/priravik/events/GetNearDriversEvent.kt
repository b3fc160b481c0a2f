/*
 * Carries a map point, a possibly null car list, and an id and tag.
 */
package com.priravik.priravik.events

import com.priravik.priravik.model.CarInfo
import org.osmdroid.api.IGeoPoint

class GetNearDriversEvent( // Событие подгрузки водителей
    var point: IGeoPoint,
    var cars: List<CarInfo>?,
    id: String,
    tag: String
) : StringPair(id, tag)
