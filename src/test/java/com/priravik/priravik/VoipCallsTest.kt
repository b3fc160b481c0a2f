package com.priravik.priravik

import android.app.Notification
import android.app.NotificationManager
import com.priravik.priravik.feature.voip.VoIpCallService
import com.priravik.priravik.model.Address
import com.priravik.priravik.model.OrderDraft
import com.priravik.priravik.util.AppState
import com.priravik.priravik.util.OrderParamsCreator
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.pjsip.pjsua2.Account
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.priravik.voip.CallState
import ru.priravik.voip.VoIpManager
import taxi.standin.TaxiServer

/**
 * VoIP calls with the driver: the stand-in sends the SIP account over the web socket when a car takes the trip, and
 * `sip remove` when the trip ends; the pjsua2 stand-in answers the registration and rings the account.
 */
@RunWith(RobolectricTestRunner::class)
class VoipCallsTest {

    /**
     * 100 rounds: at least 3 s of real sleep.
     */
    private fun waitFor(done: () -> Boolean) = repeat(100) { if (!done()) Screens.idle() }

    /** The call's notification as the status bar shows it. */
    private fun call() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java))
        .allNotifications.single { it.category == Notification.CATEGORY_CALL }

    /** Its title, text and buttons. */
    private fun texts(call: Notification) = listOf(call.extras.getCharSequence(Notification.EXTRA_TITLE).toString(),
        call.extras.getCharSequence(Notification.EXTRA_TEXT).toString()) + call.actions.map { it.title.toString() }

    @Test
    fun theDriverCallsTheCallIsAnsweredAndHungUp() {
        // The VoIP session outlives a test's application; a process starts without one.
        VoIpManager.shutdown(null)
        val server = TaxiServer(8095, 300)
        server.start()
        try {
            Screens.login(server, "+79003330001")
            // The SIP account comes once, over the socket that the login opens.
            val session = Screens.fragment()
            // Up to 5 s for the socket the login opens.
            repeat(500) { if (!session.webSocketManager.isConnected) Thread.sleep(10) }
            val draft = OrderDraft().apply {
                serviceInfo = AppState.getCurrentConfig().tariffs[0].firstTariff
                selectedOptions = emptyList()
                points = arrayListOf(Address().apply { latitude = 55.75; longitude = 37.61 }, Address().apply { latitude = 55.85; longitude = 37.72 })
            }
            val id = runBlocking { Screens.api.makeOrder(OrderParamsCreator.getParams(draft)) }!!.serverId
            // Up to 5 s for a driver; the SIP account arrives when the car takes the trip.
            repeat(500) { if (session.cacheStorage.getRideById(id)?.driver == null) Thread.sleep(10) }
            val app = RuntimeEnvironment.getApplication()
            // The stand-in's clock is held while the driver calls, so the trip does not end meanwhile.
            synchronized(server) {
                waitFor { VoIpManager.sessionState == CallState.READY }
                assertTrue(Account.incomingCall("\"Driver\" <sip:driver@127.0.0.1:5060>"))
                waitFor { shadowOf(app).peekNextStartedService() != null }
                // Robolectric only records the service start; here it is built and run with start
                // id 1.
                val service = Robolectric.buildService(VoIpCallService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1).get()
                val ringing = call()
                assertEquals(listOf("Driver", "Incoming call", "Answer", "Hang up"), texts(ringing))
                // On the ringing notification, actions[0] is "Answer".
                ringing.actions[0].actionIntent.send()
                // The answer reaches the service as its next start, id 2.
                service.onStartCommand(shadowOf(app).nextStartedService, 0, 2)
                waitFor { VoIpManager.sessionState == CallState.IN_CALL }
                val talking = call()
                assertEquals(listOf("Driver", "Call in progress", "Hang up"), texts(talking))
                // While talking, actions[0] is "Hang up".
                talking.actions[0].actionIntent.send()
                service.onStartCommand(shadowOf(app).nextStartedService, 0, 3)
                waitFor { VoIpManager.sessionState == CallState.READY }
                assertTrue(shadowOf(service).isStoppedBySelf)
            }
            // Once the lock is left the trip ends, and "sip remove" drops the account.
            waitFor { VoIpManager.sessionState == CallState.UNKNOWN }
            assertEquals(CallState.UNKNOWN, VoIpManager.sessionState)
        } finally {
            server.stop()
            // Screens of earlier tests may still listen (see Screens.newEventBus).
            Screens.newEventBus()
        }
    }
}
