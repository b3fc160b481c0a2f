/*
 * Checks plain data rules against the app's own classes, without any server: the cache database,
 * the trips-list filters, the status flags of Order, and the parameters built from a favourite. A
 * bare Application replaces the app's own application class, so nothing at startup logs in or
 * opens sockets. The trip helper builds each Order from only the fields these rules read.
 */
package com.priravik.priravik.cache

import android.app.Application
import com.priravik.priravik.cache.util.OrderListUtils
import com.priravik.priravik.cache2.CacheDatabase
import com.priravik.priravik.domain.ride.Order
import com.priravik.priravik.model.Address
import com.priravik.priravik.model.OrderRequest
import com.priravik.priravik.util.OrderParamsCreator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The rules the trips and favourites rest on: the cache database, the trips-list filters, a trip's status codes and
 * the request built from a favourite.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TripRulesTest {

    /**
     * Only the id, the status code, the closed flag, the planned date and the city are set, and
     * everything else keeps the Order defaults.
     */
    private fun trip(id: Long, code: String?, closed: Boolean = false, dateEx: String? = null, city: Int = 1) =
        Order().apply { orderId = id; statusCode = code; this.closed = closed; this.dateEx = dateEx; cityId = city }

    @Test
    fun cacheDatabaseKeepsRidesAndTemplates() {
        val db = CacheDatabase(RuntimeEnvironment.getApplication())
        db.saveRides(listOf(trip(1, "CLOSED", closed = true), trip(2, "DOING")))
        db.saveRide(trip(1, "CLOSED_CANCEL", closed = true))
        // Open trips come first; saving a known id again replaces it.
        assertEquals(listOf(2L, 1L), db.rides.map { it.orderId })
        assertEquals("CLOSED_CANCEL", db.rides[1].statusCode)
        // The trip passed in has a different status from the stored one, yet it is still removed,
        // so deletion goes by order id.
        db.deleteRide(trip(2, null))
        assertEquals(listOf(1L), db.rides.map { it.orderId })

        db.saveTemplates(listOf(OrderRequest().apply { id = 7; name = "Home" }))
        db.saveTemplates(listOf(OrderRequest().apply { id = 8; name = "Work" }))
        // Saving templates replaces the whole stored set instead of adding to it.
        assertEquals(listOf("Work"), db.templates.map { it.name })
        db.clearTemplates()
        assertTrue(db.templates.isEmpty())
    }

    @Test
    fun tripsListFilters() {
        val trips = listOf(trip(1, "DOING"), trip(2, "ENTERED", dateEx = "tomorrow"), trip(3, "ENTERED"),
            trip(4, "CLOSED", closed = true, city = 2))
        // Pre-orders with a date and closed trips are not shown; the rest are copies.
        val visible = OrderListUtils.copyVisible(trips)
        assertEquals(listOf(1L, 3L), visible.map { it.orderId })
        assertFalse(visible[0] === trips[0])
        // With false only the listed statuses are kept; with true they are dropped, which leaves
        // trips 1 and 4.
        assertEquals(listOf(2L, 3L), OrderListUtils.filterByStatus(trips, arrayOf("ENTERED"), false).map { it.orderId })
        assertEquals(listOf(1L, 4L), OrderListUtils.filterByStatus(trips, arrayOf("ENTERED"), true).map { it.orderId })
        assertEquals(3, OrderListUtils.countNotHidden(trips))
        // With true only the closed trip in city 2 comes back; with false nothing does.
        assertEquals(listOf(4L), OrderListUtils.filterByType(trips, 1, true).map { it.orderId })
        assertTrue(OrderListUtils.filterByType(trips, 1, false).isEmpty())
    }

    @Test
    fun statusCodes() {
        // MIS_DO_WAITING counts as waiting but not as the client waiting.
        assertTrue(trip(1, "MIS_DO_WAITING").isWaiting)
        assertFalse(trip(1, "MIS_DO_WAITING").isClientWaiting)
        assertTrue(trip(1, "WAIT_CLIENT_RE").isWaiting)
        assertTrue(trip(1, "DRIVER_WAIT_ARE").isDriverWaiting)
        assertTrue(trip(1, "CLOSED_CANCEL", closed = true).isClosedCancelled)
        // The cancel code alone does not make a trip a cancelled closed trip; the closed flag has
        // to be set as well.
        assertFalse(trip(1, "CLOSED_CANCEL").isClosedCancelled)
        assertFalse(trip(1, null).isEntered)
    }

    @Test
    fun favouriteRequest() {
        val favourite = OrderRequest().apply {
            name = "Home"
            tariffClass = 2
            route = arrayListOf(Address().apply { id = 10; name = "Lenina"; house = "5"; cityId = 1 })
        }
        val params = OrderParamsCreator.getParams(favourite).buildParams()
        // A new favourite has no id; its tariff goes as text.
        assertFalse(params.containsKey("id"))
        assertEquals("Home", params["name"])
        assertEquals("2", params["tariffClass"])
        // Once the favourite has an id, it goes out as text, like the tariff class.
        assertEquals("8", OrderParamsCreator.getParams(favourite.apply { id = 8 }).buildParams()["id"])
    }
}
