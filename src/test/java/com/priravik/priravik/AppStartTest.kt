package com.priravik.priravik

import android.app.Activity
import android.content.Intent
import com.priravik.priravik.receivers.NotificationCancelledBroadcastReceiver
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import taxi.standin.TaxiServer

/**
 * The program in its host: Robolectric creates PriravikApplication from the manifest, which builds and injects the
 * graph. startsFromTheLauncher is also the README's start command: it starts the server stand-in, launches the
 * launcher activity by its MAIN/LAUNCHER intent, runs the main looper a while and prints what shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    /**
     * Reads the application Robolectric built from the manifest, so the graph it checks is the one
     * the app itself made.
     */
    @Test
    fun applicationJoinsTheGraph() {
        val app = RuntimeEnvironment.getApplication() as PriravikApplication
        assertNotNull(app.featureComponent)
        // The cache storage is a singleton of ApplicationModule: every receiver gets the same one.
        val first = NotificationCancelledBroadcastReceiver()
        val second = NotificationCancelledBroadcastReceiver()
        PriravikApplication.getAppComponent().inject(first)
        PriravikApplication.getAppComponent().inject(second)
        // The field is private, so it is read by reflection; renaming it in the receiver breaks
        // this lookup.
        val store = NotificationCancelledBroadcastReceiver::class.java.getDeclaredField("messageStore").apply { isAccessible = true }
        assertNotNull(store.get(first))
        assertSame(store.get(first), store.get(second))
    }

    @Test
    fun startsFromTheLauncher() {
        val server = TaxiServer(8095, 300)
        server.start()
        try {
            val app = RuntimeEnvironment.getApplication()
            // The user grants what the launcher asks for.
            shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.ACCESS_FINE_LOCATION)
            // Limited to this package, so only the app's own launcher entry can match.
            val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
            // The first match is taken; with no launcher activity the index throws.
            val info = app.packageManager.queryIntentActivities(launch, 0)[0].activityInfo
            // An explicit class name is set because buildActivity needs the class from the
            // intent's component.
            launch.setClassName(app, info.name)
            var intent: Intent? = launch
            // Each screen runs a while; a screen it starts is shown next, as the launcher's task would.
            for (screen in 0 until 3) {
                // Stops early when the screen just shown started nothing.
                val started = intent ?: break
                val activity = Robolectric.buildActivity(Class.forName(started.component!!.className) as Class<Activity>, started).setup().get()
                repeat(100) { Screens.idle() }
                println("Shown: " + activity.javaClass.name + Screens.texts(activity))
                // Null when nothing was started, which ends the loop above.
                intent = shadowOf(app).nextStartedActivity
            }
        } finally {
            // Stopped even when a screen throws, so the port is free for the next test class.
            server.stop()
        }
    }
}
