package com.priravik.priravik

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.priravik.priravik.di.modules.FragmentModule
import com.priravik.priravik.feature.injection.BaseViewFragment
import com.priravik.priravik.feature.services.PushService
import com.priravik.priravik.model.User
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import taxi.standin.TaxiServer
import java.util.concurrent.TimeUnit

/**
 * What the screen and Api tests share: the Api and a fragment's members as the graph hands them out, a login as the
 * login screen makes it (a code by SMS, then AuthPresenter.login with the code and its key), and a screen run a while
 * on the main looper.
 */
object Screens {

    /** The push service as the system makes it, its members injected. */
    fun push() = PushService().also { PriravikApplication.getAppComponent().inject(it) }

    /**
     * Each read builds and injects a new PushService, so two reads need not return the same Api
     * object.
     */
    val api get() = push().api

    /**
     * EventBus.getDefault() outlives a test's application, with its screens still subscribed, and stops delivering
     * on the main thread for good once a test ends with a delivery still queued there. Each application gets its
     * own, as each process does.
     */
    fun newEventBus() = EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)

    /**
     * The fragment is never attached to a screen; only its injected members are used.
     */
    fun fragment() = BaseViewFragment().also { PriravikApplication.getAppComponent().plus(FragmentModule(it)).inject(it) }

    fun login(server: TaxiServer, phone: String, city: Int = 1): User {
        val sent = runBlocking { api.sendCode(phone, "1", true) }!!
        val user = User(phone = phone, code = server.lastCode(phone), key = sent.authKey, activeOrderInfo = User.ActiveOrderInfo(cityId = city))
        val session = fragment()
        session.authPresenter.login(user, "manual")
        val loggedIn = { session.authPresenter.isAuthorized() && session.authPresenter.user.phone == phone }
        // Idles only while not yet logged in: at most 100 rounds, at least 3 s of real sleep in
        // all.
        repeat(100) { if (!loggedIn()) idle() }
        assertTrue(loggedIn())
        return session.authPresenter.user
    }

    /** Runs the main looper for a tenth of a second while the other threads get on. */
    fun idle() {
        // Moves the main looper's clock 100 ms on and runs what falls due; this time is simulated.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
        Thread.sleep(30)
    }

    fun <T : Activity> open(screen: Class<T>, intent: Intent = Intent()): T {
        intent.setClass(RuntimeEnvironment.getApplication(), screen)
        val activity = Robolectric.buildActivity(screen, intent).setup().get()
        // Twenty rounds: 2 s of looper time and 600 ms of real sleep before the screen is checked.
        repeat(20) { idle() }
        return activity
    }

    /** The texts the screen shows, in order. */
    fun texts(view: View): String = when {
        // Hidden and empty views are skipped; the separator keeps one view's text from running
        // into the next.
        view is TextView && view.isShown && view.text.isNotEmpty() -> " | " + view.text
        view is ViewGroup -> (0 until view.childCount).joinToString("") { texts(view.getChildAt(it)) }
        else -> ""
    }

    fun texts(activity: Activity) = texts(activity.window.decorView)
}
