/*
 * Drives the trip screens under Robolectric. Each test signs in and orders a trip from Lenina 5 to
 * Mira 7 through the Api, then polls the trips cache until the trip reaches the state the test
 * needs. It then opens a screen with the trip id and compares what the screen shows with the trip
 * the Api returns. The companion starts one TaxiServer and calls Screens.newEventBus before the
 * first test; tearDown calls it again after every test. Some tests synchronize on the server
 * object while a screen opens. Others feed push messages, sound and tracking services by hand and
 * read notifications and SoundManager back.
 */
package com.priravik.priravik

import android.Manifest
import android.app.Activity
import android.app.KeyguardManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.messaging.RemoteMessage
import com.priravik.priravik.domain.ride.Order
import com.priravik.priravik.events.RouteRequest
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.services.PlaySoundService
import com.priravik.priravik.feature.services.tracking.TrackingService
import com.priravik.priravik.jobs.GetAddressesRequest
import com.priravik.priravik.model.Address
import com.priravik.priravik.model.OrderDraft
import com.priravik.priravik.ui.activities.BaseMapActivity
import com.priravik.priravik.ui.activities.BindRideActivity
import com.priravik.priravik.ui.activities.ChatActivity
import com.priravik.priravik.ui.activities.ConfirmDriverActivity
import com.priravik.priravik.ui.activities.EditRideActivity
import com.priravik.priravik.ui.activities.FullScreenMapActivity
import com.priravik.priravik.ui.activities.ReviewRideActivity
import com.priravik.priravik.ui.activities.ViewRideActivity
import com.priravik.priravik.util.AppState
import com.priravik.priravik.util.LanguageHandler
import com.priravik.priravik.util.OrderParamsCreator
import com.priravik.priravik.util.SoundManager
import com.xantaxi.android.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.views.overlay.Marker
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import taxi.standin.TaxiServer
import java.util.concurrent.TimeUnit

/**
 * The trip screens, each opened as its caller opens it, on a trip ordered through the Api after a login; the stand-in
 * moves the trip on every 300 ms (a car, its wait, the trip, closed), and the screens show what it computed.
 */
@RunWith(RobolectricTestRunner::class)
class TripScreensTest {

    companion object {
        private lateinit var server: TaxiServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            Screens.newEventBus()
            server = TaxiServer(8095, 300)
            server.start()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
        }
    }

    @After
    fun tearDown() = Screens.newEventBus()

    /**
     * Mira 7 as trip found it, kept so the map test can compare the car's position with the
     * destination.
     */
    private lateinit var to: Address

    /** The first address the stand-in finds, searched as the address screen searches. */
    private fun address(query: String): Address {
        val session = Screens.fragment()
        val bus = session.eventBus
        // Searched through the session's job manager; the answer arrives as a sticky RouteRequest
        // on the session's bus.
        session.jobManager.enqueue(GetAddressesRequest(RuntimeEnvironment.getApplication(), query, query, 0, query, true, null, false))
        // Up to 300 polls of 10 ms, about three seconds, while the sticky event is missing or its
        // second is a different query; an answer left from an earlier search is skipped this way.
        repeat(300) { if (bus.getStickyEvent(RouteRequest::class.java)?.second != query) Thread.sleep(10) }
        // Removing the sticky event keeps it from answering the next search; items[0] fails the
        // test if no address came back.
        return bus.removeStickyEvent(RouteRequest::class.java).items[0]
    }

    /** Logs in and orders Lenina, 5 to Mira, 7 with the [services] named; returns the trip's id once the trips cache holds it as [ready]. */
    private fun trip(phone: String, ready: (Order) -> Boolean = { true }, services: List<String> = emptyList()): Long {
        Screens.login(server, phone)
        // The destination is searched first and kept in to; Lenina 5 is searched while the points
        // are built.
        to = address("Mira 7")
        val draft = OrderDraft().apply {
            serviceInfo = AppState.getCurrentConfig().tariffs[0].firstTariff
            // From the first tariff's services, only those named in services are chosen, each a
            // copy with value 1 so the tariff's own entries stay unchanged; an empty list chooses
            // none.
            selectedOptions = serviceInfo.services.filter { it.name in services }.map { it.copy().apply { value = "1" } }
            points = arrayListOf(address("Lenina 5"), to)
        }
        // The serverId of the returned order is the id that the cache, the Api and the screens'
        // ride_id extra use.
        val id = runBlocking { Screens.api.makeOrder(OrderParamsCreator.getParams(draft)) }!!.serverId
        val cache = Screens.fragment().cacheStorage
        // Up to 500 polls of 10 ms, about five seconds, until ready holds for the cached trip; the
        // assert after fails the test if it never did.
        repeat(500) { if (cache.getRideById(id)?.let(ready) != true) Thread.sleep(10) }
        assertTrue(cache.getRideById(id)?.let(ready) == true)
        return id
    }

    /**
     * The trip as the Api returns it at the time of the call; the !! fails the test if the Api
     * gives none.
     */
    private fun served(id: Long) = runBlocking { Screens.api.getTrip(id) }!!

    private fun closed(order: Order) = order.closed

    /** Runs the main looper until [done], six seconds at most. */
    private fun waitFor(done: () -> Boolean) = repeat(200) { if (!done()) Screens.idle() }

    /**
     * Collects the screen's texts once, and names the missing part and the whole text in the
     * failure message.
     */
    private fun assertShows(screen: Activity, vararg parts: String) {
        val texts = Screens.texts(screen)
        for (part in parts) assertTrue("\"$part\" not in$texts", texts.contains(part))
    }

    @Test
    fun viewRideShowsTheStatusRouteAndPrice() {
        val id = trip("+79002220001")
        val screen = Screens.open(ViewRideActivity::class.java, Intent().putExtra("ride_id", id))
        // Waits for the closing status, so the screen and the server's copy describe the same
        // finished trip.
        waitFor { Screens.texts(screen).contains("Trip done") }
        val trip = served(id)
        // The route joins pickup and destination with an arrow.
        assertEquals("Lenina, 5 → Mira, 7", trip.route)
        assertShows(screen, trip.status, trip.date, trip.route, trip.priceString)
    }

    @Test
    fun fullScreenMapShowsTheCarWhereItDroveTo() {
        // ::closed waits until the trip is over, so the car has reached the destination.
        val id = trip("+79002220002", ::closed)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val screen = Screens.open(FullScreenMapActivity::class.java, Intent().putExtra("ride_id", id))
        // nearCarMarker is private to BaseMapActivity, so it is read by reflection from the opened
        // screen.
        val car = BaseMapActivity::class.java.getDeclaredField("nearCarMarker").apply { isAccessible = true }.get(screen) as Marker
        waitFor { car.isEnabled }
        assertTrue(car.isEnabled)
        // Matched to within 1e-9 degrees against the destination kept in to.
        assertEquals(to.latitude, car.position.latitude, 1e-9)
        assertEquals(to.longitude, car.position.longitude, 1e-9)
    }

    @Test
    fun confirmDriverShowsTheWaitingCar() {
        val id = trip("+79002220003", { it.isDriverWaiting })
        val app = RuntimeEnvironment.getApplication()
        // The stand-in's clock is held while the screen opens (no Api call meanwhile), so the car still waits.
        synchronized(server) {
            // Read from the cache inside the lock, so it is the status the screen receives.
            val status = Screens.fragment().cacheStorage.getRideById(id)!!.status
            ConfirmDriverActivity.show(app, id.toString())
            val screen = Screens.open(ConfirmDriverActivity::class.java, shadowOf(app).nextStartedActivity)
            // The screen stays open because the car is still waiting.
            assertFalse(screen.isFinishing)
            assertTrue(status.endsWith(" is waiting"))
            assertShows(screen, status)
        }
    }

    @Test
    fun servicesChosenWhileTheCarWaitsJoinTheOnesOrdered() {
        // Two services are ordered up front; the dialog's checkbox adds a third.
        val id = trip("+79002220009", { it.isDriverWaiting }, listOf("Child seat", "Big luggage"))
        // The stand-in's clock is held while the screen shows the services dialog that came with the car's wait.
        synchronized(server) {
            val screen = Screens.open(ViewRideActivity::class.java, Intent().putExtra("ride_id", id))
            // The dialog lives in a DialogFragment tagged services_dialog, which is present as
            // soon as the screen opens on a waiting car.
            val dialog = (screen.supportFragmentManager.findFragmentByTag("services_dialog") as DialogFragment).dialog as AlertDialog
            dialog.findViewById<CheckBox>(R.id.option_check)!!.performClick()
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        }
        // Outside the lock, polls the Api until it lists more than the two ordered services.
        waitFor { served(id).servicesEx.size > 2 }
        // Sorted, so the server's listing order does not matter; Pet is the one the checkbox
        // added.
        assertEquals(listOf("Big luggage", "Child seat", "Pet"), served(id).servicesEx.map { it.name }.sorted())
    }

    @Test
    fun chatSendsAMessageAndShowsItBack() {
        // Waits until a driver is assigned, since the chat header names the driver.
        val id = trip("+79002220004", { it.driver != null })
        val screen = Screens.open(ChatActivity::class.java, Intent().putExtra("ride_id", id))
        val input = screen.findViewById<EditText>(R.id.chat_message)
        input.setText("At the entrance")
        screen.findViewById<View>(R.id.chat_send).performClick()
        // Done once the input is cleared and the sent message shows in the list.
        waitFor { input.text.isEmpty() && Screens.texts(screen).contains("At the entrance") }
        assertTrue(input.text.isEmpty())
        assertShows(screen, "Messages from ${served(id).driver}", "At the entrance")
    }

    @Test
    fun editRideShowsTheRouteAndPrice() {
        val id = trip("+79002220005")
        val screen = Screens.open(EditRideActivity::class.java, Intent().putExtra("ride_id", id))
        assertShows(screen, "Lenina, 5", "Mira, 7", served(id).priceString)
    }

    @Test
    fun reviewRideOffersTheReasonsAndSavesTheReview() {
        val id = trip("+79002220006", ::closed)
        // ride_like false opens the form for a trip the user did not like, which lists the
        // reasons.
        val screen = Screens.open(ReviewRideActivity::class.java, Intent().putExtra("ride_id", id).putExtra("ride_like", false))
        assertShows(screen, "Late", "Rough driving")
        screen.findViewById<View>(R.id.save_button).performClick()
        // Saving must clear allowReview on the server; the test polls the Api until it does.
        waitFor { !served(id).allowReview }
        assertFalse(served(id).allowReview)
    }

    @Test
    fun bindRideListsTheTripsAndReturnsTheOneTapped() {
        val id = trip("+79002220007", ::closed)
        val screen = Screens.open(BindRideActivity::class.java)
        val trip = served(id)
        assertShows(screen, trip.statusShort, trip.date, "Lenina, 5", "Mira, 7")
        // The first row is this user's only trip; its view holder exists only once the list is
        // laid out.
        screen.findViewById<RecyclerView>(R.id.rides).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // A missing extra gives -1, which fails the comparison with the id.
        assertEquals(id, shadowOf(screen).resultIntent.getLongExtra("bound_ride_id_extra", -1))
    }

    @Test
    fun pushMessagesAreReportedAndASwipeForgetsItsOwn() {
        Screens.login(server, "+79002220009")
        val app = RuntimeEnvironment.getApplication()
        // The handler outlives a test's application; on a fresh install no language is chosen.
        LanguageHandler::class.java.getDeclaredField("currentLanguage").apply { isAccessible = true }.set(LanguageHandler.getInstance(), null)
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
        val push = Screens.push()
        push.onMessageReceived(RemoteMessage.Builder("client").setData(mapOf("messageid" to "saldo-6", "messagetype" to "BALANCE",
            "message" to "500 on your account", "params" to "{\"report\": 1, \"key\": \"b6\"}")).build())
        push.onMessageReceived(RemoteMessage.Builder("client").setData(mapOf("messageid" to "chat-7", "orderid" to "77",
            "messagetype" to "CLI_CHAT", "message" to "At the entrance")).build())
        // Delivery is seen as a broadcast whose extra, named after the package plus
        // .EXTRA_RESULT_PUSH_MESSAGE, says Status saved.
        val delivered = { shadowOf(app).broadcastIntents.any { it.getStringExtra(app.packageName + ".EXTRA_RESULT_PUSH_MESSAGE") == "Status saved" } }
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java))
        waitFor { delivered() && shown.allNotifications.size == 2 }
        assertTrue(delivered())
        // The user swipes the ride's notification away.
        shown.allNotifications.single { it.extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith("At the entrance") }.deleteIntent.send()
        // The swipe removes the chat message from the stored push messages; only the balance one,
        // saldo-6, stays.
        waitFor { push.cacheStorage.pushMessages.size < 2 }
        assertEquals(listOf("saldo-6"), push.cacheStorage.pushMessages.map { it.messageId })
    }

    @Test
    fun aMessageInFrontBeepsOnceAndTheBeepIsNotCut() {
        Screens.login(server, "+79002220010")
        val app = RuntimeEnvironment.getApplication()
        // Every media source reports a 10000 ms duration and no preparation delay, so a sound
        // started here is still playing when checked.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(10000, 0) }
        // The player outlives a test's application.
        val sound = SoundManager.getInstance(app).apply { stop() }
        val push = Screens.push()
        push.onMessageReceived(RemoteMessage.Builder("client").setData(mapOf("messageid" to "chat-8", "orderid" to "78",
            "messagetype" to "CLI_CHAT", "message" to "I am here")).build())
        waitFor { sound.currentSound != null }
        assertEquals(SoundManager.NotificationSound.MESSAGE, sound.currentSound)
        // The system runs what the app asked of its sound service.
        generateSequence { shadowOf(app).nextStartedService }.filter { it.component!!.className == PlaySoundService::class.java.name }
            .forEach { Robolectric.buildService(PlaySoundService::class.java, it).create().startCommand(0, 1) }
        // Running the service's start command must leave the same sound current.
        assertEquals(SoundManager.NotificationSound.MESSAGE, sound.currentSound)
    }

    @Test
    fun eachRidesNotificationOpensItsOwnRide() {
        Screens.login(server, "+79002220011")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
        val push = Screens.push()
        // Two chat pushes, for rides 81 and 82, must give two separate notifications.
        for (ride in listOf("81", "82")) push.onMessageReceived(RemoteMessage.Builder("client").setData(mapOf("messageid" to "chat-$ride",
            "orderid" to ride, "messagetype" to "CLI_CHAT", "message" to "Car for $ride")).build())
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java))
        waitFor { shown.allNotifications.size == 2 }
        // The user taps the older ride's notification.
        val older = shown.allNotifications.single { it.extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith("Car for 81") }
        // The content intent carries the ride id as a string extra, 81 for the older ride.
        assertEquals("81", shadowOf(older.contentIntent).savedIntent.getStringExtra("ride_id_extra"))
    }

    @Test
    fun aSoundServiceTheSystemEndedRepeatsTheSameSoundWhenStartedAgain() {
        val app = RuntimeEnvironment.getApplication()
        // A duration of 1000 ms; the 10500 ms idle below runs well past it.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        val sound = SoundManager.getInstance(app).apply { stop() }
        // The system ends the service while the process lives on; a new message with a sound starts it again.
        repeat(2) {
            PlaySoundService.start(app, SoundManager.NotificationSound.MESSAGE)
            // Only the first instance is destroyed, as the system would; the second start runs in
            // a new instance.
            val service = Robolectric.buildService(PlaySoundService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
            if (it == 0) service.destroy()
        }
        // Advancing the main looper 10.5 s lets anything the sound scheduled run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(10500, TimeUnit.MILLISECONDS)
        assertEquals(SoundManager.NotificationSound.MESSAGE, sound.currentSound)
    }

    @Test
    fun trackingStartedWithTheAppInFrontRingsForTheWaitingCar() {
        trip("+79002220012", { it.isDriverWaiting })
        val app = RuntimeEnvironment.getApplication()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(10000, 0) }
        val sound = SoundManager.getInstance(app).apply { stop() }
        // The system makes the manifest's providers when the process starts; this one tells the app is in front.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        // A fully set-up activity is what the process lifecycle counts as the app being in front.
        val screen = Robolectric.buildActivity(Activity::class.java).setup()
        // The stand-in's clock is held, so the car still waits while the screen in front starts the tracking.
        val rang = synchronized(server) {
            TrackingService.startService(app)
            val service = Robolectric.buildService(TrackingService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
            // Up to 100 polls of 10 ms for a sound while holding the lock; the sound seen is kept,
            // and the service is destroyed before the lock is released.
            repeat(100) { if (sound.currentSound == null) Thread.sleep(10) }
            sound.currentSound.also { service.destroy() }
        }
        // The app goes to the background, as it was before.
        screen.pause().stop()
        // Idles the main looper for a second after the move to the background, before the assert.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        assertEquals(SoundManager.NotificationSound.DRIVER_WAIT, rang)
    }

    @Test
    fun tripsTabListsTheUsersTrips() {
        val id = trip("+79002220008", ::closed)
        val screen = Screens.open(MainActivityV2::class.java)
        // Setting selectedItemId selects the trips tab, as tapping it would.
        screen.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_trips
        waitFor { Screens.texts(screen).contains("Lenina, 5") }
        val trip = served(id)
        assertShows(screen, trip.statusShort, trip.date, "Lenina, 5", "Mira, 7")
    }
}
