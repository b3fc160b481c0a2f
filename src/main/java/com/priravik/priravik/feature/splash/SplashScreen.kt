/*
 * Runs the launch screen: it asks for the phone-state and fine-location permissions, optionally
 * waits for a location fix, then logs in and routes to the main, address-search or login screen
 * based on the returned config. Control flows from onStart through startAuth, then askLocation or
 * askHello, then the presenter login, and ends in onAuth or onError. Those two feed
 * processSplashAuth or processUnsuccessfulConnection, which retry with a delay or show a dialog.
 * The dialog's request code later picks the action taken in the click callbacks. A single Handler
 * carries every delayed step, and needFinish closes the screen once the next activity has started.
 */
package com.priravik.priravik.feature.splash

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.di.components.SplashActivityComponent
import com.priravik.priravik.di.modules.SplashActivityModule
import com.priravik.priravik.exceptions.AuthException
import com.priravik.priravik.exceptions.PingRedirectException
import com.priravik.priravik.feature.analytics.SplashScreenAnalytics
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.model.ConfigResponse
import com.priravik.priravik.ui.activities.AddressSearchActivity
import com.priravik.priravik.ui.activities.BaseActivity
import com.priravik.priravik.ui.activities.LoginActivity
import com.priravik.priravik.ui.fragments.AlertDialogFragment
import com.priravik.priravik.ui.utils.BitmapUtils
import com.priravik.priravik.util.AppState
import com.priravik.priravik.util.PriravikUtils
import com.priravik.priravik.typeface.FontManager
import com.xantaxi.android.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_splash.*
import ru.priravik.tools.DeviceIdProvider
import ru.priravik.tools.location.ILocationListener
import ru.priravik.tools.location.LocationTracker
import ru.priravik.tools.location.status.LocationError

open class SplashScreen : BaseActivity(),
    SplashView,
    AlertDialogFragment.Callbacks,
    ILocationListener {

    /**
     * Set right after the next screen (or an AuthException) is handled; onResume and onStop finish
     * the activity when it is true, so the splash does not remain in the back stack.
     */
    private var needFinish: Boolean = false

    /**
     * Bound to the looper of the thread that constructs the activity; it queues the login request
     * and the delayed show animations, and onDestroy clears all of them.
     */
    private val handler = Handler()
    /**
     * Pending show runnables; each one is non-null only while its post is queued, which stops a
     * second show request from scheduling a duplicate animation.
     */
    private var showStatusRunnable: Runnable? = null
    private var showStatusProgressRunnable: Runnable? = null

    private var askForHelloRunnable: Runnable? = null
    /**
     * Counts consecutive failed login attempts since the last reset; processUnsuccessfulConnection
     * gives up and resets it at 6.
     */
    private var connectCount: Int = 0

    /**
     * Set when connectivity drops, so only the next lost-to-connected change restarts the chain
     * and repeated connected events do not.
     */
    private var lostConnection: Boolean = false

    /**
     * Exists only from startConnection until the setup callback ends the connection and clears it.
     */
    private var installReferrerClient: InstallReferrerClient? = null

    override fun showNoNetworkSnackbar() {}

    override fun dismissSnackbars() {}

    protected var splashComponent: SplashActivityComponent? = null

    @Inject
    protected lateinit var splashPresenter: SplashPresenter

    @Inject
    protected lateinit var splashScreenAnalytics: SplashScreenAnalytics

    /**
     * Builds the splash subcomponent from appComponent and injects the two lateinit fields; if
     * appComponent is null they stay unset and onCreate throws on first use of
     * splashScreenAnalytics.
     */
    override fun injectDependencies() {
        super.injectDependencies()
        appComponent?.let {
            splashComponent = it.plus(SplashActivityModule(this))
            splashComponent?.inject(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        setToolbarStyled(false)
        setLoadingEnabled(false)
        setSoundEnabled(false)

        splashScreenAnalytics.trackOpened()

        loadCustomSplash()

        FontManager.applyRegularViews(status_text)

        ViewCompat.setBackground(
            findViewById(R.id.splash_main_layout),
            ColorDrawable(Color.TRANSPARENT)
        )

        // Counters start fresh for each created instance before any login attempt is made.
        connectCount = 0
        lostConnection = false

        getInstallReferrer()
    }

    override fun onStart() {
        super.onStart()

        eventBus.register(this)

        // Only sets the initial text when the view is empty, so text already on screen is kept.
        if (connectionStatus.isEmpty()) {
            val message = getString(R.string.Connecting)
            showConnectionStatus(message)
        }

        // The spinner and text fade in only after 5.5 s and 5 s, so a quick login never shows
        // them; a pending action dialog suppresses them.
        if (!hasActionDialog()) {
            animateShowStatusProgress(5500)
            animateShowStatusText(5000)
        }

        // After the negation below, this flag is true when no phone request is needed: either
        // below Android P or the permission is already granted. Below P the phone permission is
        // never requested here.
        var needRequestPhone = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
            && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
        needRequestPhone = !needRequestPhone

        var needRequestLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
        // Negated the same way: true means fine location is already granted.
        needRequestLocation = !needRequestLocation

        // With both already satisfied, the device id is stored and auth starts at once; otherwise
        // auth starts from onRequestPermissionsResult.
        if (needRequestLocation && needRequestPhone) {
            val deviceId = DeviceIdProvider.getDeviceId(applicationContext)
            if (deviceId != null && deviceId.isNotEmpty()) {
                val application = application
                if (application is PriravikApplication) {
                    application.appDeviceId = deviceId
                }
            }
            startAuth()
        } else {
            // Permissions that are already granted are passed as empty strings
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    if (needRequestPhone) "" else Manifest.permission.READ_PHONE_STATE,
                    if (needRequestLocation) "" else Manifest.permission.ACCESS_FINE_LOCATION
                ), 0
            )
        }
    }

    override fun cancelBackgroundTasks() {
        super.cancelBackgroundTasks()
        // Paired with the register call in onStart.
        eventBus.unregister(this)
    }

    override fun onResume() {
        super.onResume()
        if (needFinish) {
            finish()
        }
    }

    override fun onStop() {
        super.onStop()
        if (needFinish) {
            finish()
        }
    }

    override fun onDestroy() {
        LocationTracker.getInstance(applicationContext).removeObserver(this)
        // A null token removes every queued runnable, so a pending login or animation cannot run
        // against a destroyed activity.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onBackPressed() {
        splashScreenAnalytics.trackBack()
        super.onBackPressed()
    }

    override fun onPositiveClicked(listenerId: Int) {
        super.onPositiveClicked(listenerId)
        // Codes come from the dialogs: -17 no-internet prompt, 30 generic error, 40/50/60 server
        // message dialogs chosen in showConnectionDialog; -14 is only matched, never created in
        // this class.
        when (listenerId) {
            -17, -14, 30 -> restartConnectionChain()
            40 -> {
                val config = AppState.getCurrentConfig()
                // A missing config means no search screen; goToMainScreen can still route to main.
                goToMainScreen(config != null && config.openSearchSourcePoint)
            }
            50, 60 -> goToLoginScreen()
        }
    }

    override fun onNeutralClicked(listenerId: Int) {
        super.onNeutralClicked(listenerId)
        when (listenerId) {
            30, 40, 50 -> restartConnectionChain()
            60 -> {
                val config = AppState.getCurrentConfig()
                if (config != null) {
                    val updateUrl = config.updateUrl
                    // Only when an update URL exists and tryOpenPackage returns false does the
                    // user go to login; a null config, empty URL or true result restarts the
                    // chain.
                    if (updateUrl != null && updateUrl.isNotEmpty() && !tryOpenPackage(config.updateUrl)) {
                        goToLoginScreen()
                        return
                    }
                }
                restartConnectionChain()
            }
        }
    }

    override fun onNegativeClicked(listenerId: Int) {
        super.onNegativeClicked(listenerId)
        // Only the no-internet dialog (-17) closes the app on its negative button.
        if (listenerId == -17) {
            finish()
        }
    }

    override fun onCancelled(listenerId: Int) {
        super.onCancelled(listenerId)
        // Dismissing dialog -14 retries, the same as its positive button.
        if (listenerId == -14) {
            restartConnectionChain()
        }
    }

    override fun onConnectionChanged(isConnected: Boolean) {
        super.onConnectionChanged(isConnected)
        if (isConnected) {
            if (lostConnection) {
                lostConnection = false
                restartConnectionChain()
            }
        } else {
            lostConnection = true
        }
    }

    private fun showConnectionDialog(message: String?, updateLink: String?, allowGoToMainScreen: Boolean) {
        // An empty or null message falls through to the generic retry dialog with code 30.
        if (message != null && message.isNotEmpty()) {
            val hasUpdateUrl = updateLink != null && updateLink.isNotEmpty()
            // Example: allowGoToMainScreen true gives 40 (Ok opens main); false without a URL
            // gives 50 (Ok opens login); false with a URL gives 60, where the neutral update-link
            // button is added too.
            val requestCode: Int =
                if (allowGoToMainScreen || !hasUpdateUrl) if (allowGoToMainScreen) 40 else 50 else 60
            showDialog(
                null, message, false, getString(R.string.Ok), null,
                if (hasUpdateUrl) getString(R.string.open_update_link) else null, requestCode
            )
        } else {
            showDialogByResIds(
                0,
                R.string.LoginConnectionErrorMsg,
                false,
                R.string.try_again,
                0,
                0,
                30
            )
        }
    }

    private fun goToLoginScreen() {
        val intent = Intent(this, LoginActivity::class.java)
        // Both flags are passed as extras for LoginActivity to read; the splash finishes via
        // needFinish.
        intent.putExtra("tried_login", true)
        intent.putExtra("new_task", true)
        startActivity(intent)
        needFinish = true
    }

    private fun goToMainScreen(openSearchSourcePoint: Boolean) {
        val intent = Intent()

        // Main screen is forced when a ride id, a template id or open orders exist; otherwise the
        // address search may open first.
        var goToMain = false
        if (rideId != null && rideId!!.isNotEmpty()) {
            intent.putExtra("ride_id_extra", rideId)
            goToMain = true
        }
        if (templateId != null) {
            intent.putExtra("template_id", templateId)
            goToMain = true
        }
        val config = AppState.getCurrentConfig()
        if (config != null && config.hasOpenOrders()) {
            goToMain = true
        }

        if (!goToMain && openSearchSourcePoint) {
            // Opens the search for point 0, pre-filled with the config's suggested location when
            // present.
            intent.setClass(this@SplashScreen, AddressSearchActivity::class.java)
            intent.putExtra("address_search_open_first", true)
            intent.putExtra("point", 0)
            intent.putExtra("need_show_near_drivers", true)
            val suggestedLocation = AppState.getCurrentConfig()?.suggestedLocation
            if (suggestedLocation != null) {
                // The cast selects the Parcelable overload of putExtra.
                intent.putExtra("previous_address", suggestedLocation as Parcelable)
            }
            this@SplashScreen.startActivity(intent)
            this@SplashScreen.needFinish = true
            return
        }

        intent.setClass(this@SplashScreen, MainActivityV2::class.java)
        if (this@SplashScreen.intent != null && this@SplashScreen.intent.data != null) {
            intent.data = this@SplashScreen.intent.data
        }
        if (this@SplashScreen.intent != null && this@SplashScreen.intent.action != null
            && this@SplashScreen.intent.action!!.isNotEmpty()) {
            intent.action = this@SplashScreen.intent.action
        }

        // Copies every extra of the launching intent; the override-animation flag is added after
        // it, so it wins on a clash.
        intent.putExtras(this@SplashScreen.intent)

        intent.putExtra("EXTRA_OVERRIDE_ANIMATION", true)
        this@SplashScreen.startActivity(intent)

        this@SplashScreen.needFinish = true
    }

    private fun askLocation() {
        // Checking first keeps this activity from being registered twice with the shared tracker.
        if (!LocationTracker.getInstance(applicationContext).hasObserver(this as ILocationListener)) {
            LocationTracker.getInstance(applicationContext)
                .addObserver(this as ILocationListener, true)
        }
    }

    override fun onLocationUpdated(location: Location?) {
        PriravikApplication.setLastLocation(location)
        if (!hasActionDialog()) {
            // With a fix the login runs at once; a null location waits 4 s, and a later update
            // reschedules it because askHello replaces the pending post.
            askHello(if (location != null) 0L else 4000L)
        }
    }

    override fun onLocationError(error: LocationError) {
        // On error the location wait is dropped and the login runs immediately.
        LocationTracker.getInstance(applicationContext).removeObserver(this)

        if (!hasActionDialog()) {
            askHello(0)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // An empty result means the request was interrupted; auth is not started in that case.
        if (grantResults.isEmpty()) return
        for (i in permissions.indices) {
            splashScreenAnalytics.trackPermissionResult(
                permissions[i],
                grantResults[i],
                javaClass.simpleName
            )
            // The device id is stored only on Android O and above when phone-state was granted;
            // other results still fall through to startAuth.
            if (permissions[i] == Manifest.permission.READ_PHONE_STATE) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        val deviceId = DeviceIdProvider.getDeviceId(applicationContext)
                        if (deviceId != null && deviceId.isNotEmpty()) {
                            val application = application
                            if (application is PriravikApplication) {
                                application.appDeviceId = deviceId
                            }
                        }
                    }
                }
            }
        }

        // Auth starts whether or not permissions were granted; startAuth re-checks location
        // itself.
        startAuth()
    }

    private fun askHello(delayMillis: Long) {
        // One runnable is reused so that removeCallbacks below can cancel the earlier post; each
        // call restarts the delay instead of queuing a second login.
        if (askForHelloRunnable == null) {
            askForHelloRunnable = Runnable {
                // Stops location updates before logging in, since the login consumes the last
                // location saved in onLocationUpdated.
                LocationTracker.getInstance(applicationContext)
                    .removeObserver(this@SplashScreen)
                val needRestart = this@SplashScreen.intent.hasExtra("restart_application")
                // An intent carrying "restart_application" logs in again with the reason "locale",
                // so the session is rebuilt after a language change.
                authPresenter.login(authPresenter.user, if (needRestart) "locale" else null)
            }
        }

        handler.removeCallbacks(askForHelloRunnable)
        handler.postDelayed(askForHelloRunnable, delayMillis)
    }

    override fun onAuth() {
        super.onAuth()
        processSplashAuth(AppState.getCurrentConfig())
    }

    override fun onError(e: Exception?) {
        // The explicit supertype is needed because onError is inherited from more than one
        // supertype.
        super<BaseActivity>.onError(e)
        when (e) {
            is AuthException -> {
                // AuthException always ends the splash; its response, null or not, goes to
                // processSplashAuth, which turns null into a retry.
                needFinish = true
                val authConfigResponse = e.loginResponse
                if (authConfigResponse != null) {
                    processSplashAuth(authConfigResponse)
                } else {
                    processSplashAuth(null)
                }
            }
            is PingRedirectException -> {
                val redirectUrl = e.redirectUrl
                if (redirectUrl != null && redirectUrl.isNotEmpty()) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl))
                    // The redirect opens only when some activity can handle the URL; the dialog
                    // (-17) appears either way, Yes retrying and No finishing.
                    if (intent.resolveActivity(packageManager) != null) {
                        startActivity(intent)
                    }
                }

                showDialogByResIds(
                    0, R.string.no_internet_access, false, R.string.Yes,
                        R.string.No, 0, -17
                )
            }
            else -> processUnsuccessfulConnection()
        }
    }

    /**
     * Routing rules: null response retries; a message with an update URL and success goes to main;
     * any other message shows a dialog; with no message, success goes to main and failure to
     * login.
     */
    private fun processSplashAuth(response: ConfigResponse?) {
        if (response != null) {
            hideConnectionStatus()
            // A response of any kind ends the retry streak.
            resetConnection()
            if (response.message != null && response.message.isNotEmpty()) {
                if (response.updateUrl != null && response.updateUrl.isNotEmpty() && response.success) {
                    goToMainScreen(response.openSearchSourcePoint)
                } else {
                    showConnectionDialog(response.message, response.updateUrl, response.success)
                }
            } else if (response.success) {
                goToMainScreen(response.openSearchSourcePoint)
            } else {
                goToLoginScreen()
            }
        } else {
            processUnsuccessfulConnection()
        }
    }

    private fun resetConnection() {
        connectCount = 0
    }

    /**
     * Resets the counter, shows spinner and text at once, and asks for login with no delay.
     */
    private fun restartConnectionChain() {
        resetConnection()
        animateShowStatusProgress(0)
        animateShowStatusText(0)
        val message = getString(R.string.Connecting)
        showConnectionStatus(message)
        askHello(0)
    }

    private fun processUnsuccessfulConnection() {
        // Example: failures 1 to 5 retry after 2 s (Connecting first, then Reconnecting); failure
        // 6 resets the count and shows the error dialog, or marks the connection lost when there
        // is no network.
        connectCount++
        if (connectCount == 1) {
            val message = getString(R.string.Connecting)
            showConnectionStatus(message)
        } else {
            val message = getString(R.string.Reconnecting)
            showConnectionStatus(message)
        }

        if (connectCount < 6) {
            animateShowStatusProgress(0)
            animateShowStatusText(0)
            askHello(2_000)
        } else {
            connectCount = 0
            hideConnectionStatus()

            if (notificationReceiver.isNetworkAvailable) {
                showConnectionDialog("", null, false)
            } else {
                // Marks lostConnection so the next connected event restarts the chain.
                onConnectionChanged(false)
            }
        }
    }

    private fun showConnectionStatus(text: String) {
        status_text?.text = text
    }

    private fun hideConnectionStatus() {
        animateHideStatusProgress()
        animateHideStatusText()
    }

    /**
     * These codes are the dialogs that wait for a user choice; while one is showing, no login or
     * status animation is scheduled beneath it.
     */
    private fun hasActionDialog(): Boolean {
        return isDialogWithCode(30)
            || isDialogWithCode(40)
            || isDialogWithCode(50)
            || isDialogWithCode(60)
            || isDialogWithCode(-17)
            || isDialogWithCode(-14)
    }

    /**
     * Empty when the view is absent or has no text, which onStart treats as needing the initial
     * message.
     */
    private val connectionStatus: String
        get() = status_text?.text?.toString() ?: ""

    private fun animateShowStatusText(delayMillis: Long) {
        // Skipped when already visible or when a show is already queued.
        val shouldAnimate = status_text?.visibility != View.VISIBLE
        if (shouldAnimate && showStatusRunnable == null) {
            showStatusRunnable = Runnable {
                status_text?.visibility = View.VISIBLE
                status_text?.alpha = 0f
                // A delayed show grows from 0.8 scale; an immediate one only fades in.
                status_text?.scaleX = if (delayMillis > 0) 0.8f else 1.0f
                status_text?.scaleY = if (delayMillis > 0) 0.8f else 1.0f

                status_text?.animate()?.alpha(1f)?.scaleX(1.0f)?.scaleY(1.0f)
                    ?.setInterpolator(LinearInterpolator())
                    ?.setDuration(
                        resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
                    )
                    ?.setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            status_text?.visibility = View.VISIBLE
                        }
                    })
                    ?.start()
                // Cleared when it runs, so a later hide and show can schedule again.
                showStatusRunnable = null
            }
            handler.postDelayed(showStatusRunnable, delayMillis)
        }
    }

    private fun animateHideStatusText() {
        // Cancels any queued show first, so the text cannot reappear after being hidden.
        handler.removeCallbacks(showStatusRunnable)
        showStatusRunnable = null
        val shouldAnimate = status_text?.visibility == View.VISIBLE
        if (shouldAnimate) {
            status_text?.alpha = 1.0f
            status_text?.scaleX = 1.0f
            status_text?.scaleY = 1.0f
            status_text?.animate()?.alpha(0f)?.scaleX(0.8f)?.scaleY(0.8f)
                ?.setInterpolator(LinearInterpolator())
                ?.setDuration(
                    resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
                )
                ?.setListener(object : AnimatorListenerAdapter() {

                    override fun onAnimationEnd(animation: Animator) {
                        // INVISIBLE keeps the layout space, so surrounding views do not shift.
                        status_text?.visibility = View.INVISIBLE
                    }
                })
                ?.start()
        }
    }

    private fun animateShowStatusProgress(delayMillis: Long) {
        // Same queued-run guard as the text; the spinner grows from zero scale over the medium
        // animation time.
        val shouldAnimate = status_circular_progress?.visibility != View.VISIBLE
        if (shouldAnimate && showStatusProgressRunnable == null) {
            showStatusProgressRunnable = Runnable {
                status_circular_progress?.visibility = View.VISIBLE
                status_circular_progress?.alpha = 0f
                status_circular_progress?.scaleX = 0f
                status_circular_progress?.scaleY = 0f

                status_circular_progress?.animate()?.alpha(1f)?.scaleX(1.0f)?.scaleY(1.0f)
                    ?.setInterpolator(LinearInterpolator())
                    ?.setDuration(
                        resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
                    )
                    ?.setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            status_circular_progress?.visibility = View.VISIBLE
                        }
                    })
                    ?.start()
                showStatusProgressRunnable = null
            }
            handler.postDelayed(showStatusProgressRunnable, delayMillis)
        }
    }

    private fun animateHideStatusProgress() {
        // Cancels a queued spinner show before fading out.
        handler.removeCallbacks(showStatusProgressRunnable)
        showStatusProgressRunnable = null
        val shouldAnimate = status_circular_progress?.visibility == View.VISIBLE
        if (shouldAnimate) {
            status_circular_progress?.alpha = 1.0f
            status_circular_progress?.scaleX = 1.0f
            status_circular_progress?.scaleY = 1.0f
            status_circular_progress?.animate()?.alpha(0f)?.scaleX(0.0f)?.scaleY(0.0f)
                ?.setInterpolator(LinearInterpolator())
                ?.setDuration(
                    resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
                )
                ?.setListener(object : AnimatorListenerAdapter() {

                    override fun onAnimationEnd(animation: Animator) {
                        status_circular_progress?.visibility = View.INVISIBLE
                    }
                })
                ?.start()
        }
    }

    private fun startAuth() {
        // Location is awaited only when it is enabled in the app state and permission is granted;
        // otherwise login is asked immediately unless a dialog is pending.
        if (AppState.isLocationEnabled() && ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED) {
            askLocation()
        } else if (!hasActionDialog()) {
            askHello(0)
        }
    }

    private fun loadCustomSplash() {
        // The window background is replaced before layout inflation shows anything over it.
        window.setBackgroundDrawable(BitmapUtils.createCustomSplash(this, pictureCache))
    }

    private fun getInstallReferrer() {
        // The presenter decides whether the referrer is still needed; when it is not, the client
        // is never created.
        if (!splashPresenter.isNeedToHandleReferrer()) {
            return
        }
        if (PriravikUtils.isGoogleServicesAvailable(applicationContext)) {
            // A new client is built only when none exists or the existing one is not ready.
            if (installReferrerClient == null || !installReferrerClient!!.isReady) {
                installReferrerClient = InstallReferrerClient.newBuilder(applicationContext).build()

                val referrerStateListener = object : InstallReferrerStateListener {
                    @SuppressLint("SwitchIntDef")
                    override fun onInstallReferrerSetupFinished(responseCode: Int) {
                        // Ignores a setup callback that arrives after the client was cleared.
                        if (installReferrerClient == null) return
                        var response: ReferrerDetails? = null
                        // The referrer is read only on OK; on other codes or a read failure it
                        // stays null, and the code still reaches the presenter.
                        if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                            try {
                                response = installReferrerClient?.installReferrer
                            } catch (ignored: Exception) {
                            }

                        }

                        splashPresenter.handleInstallReferrer(responseCode, response)

                        try {
                            // The connection is closed after a single read, and the client is
                            // cleared so a later call can build a fresh one.
                            installReferrerClient?.endConnection()
                            installReferrerClient = null
                        } catch (ignore: Throwable) {
                        }
                    }

                    override fun onInstallReferrerServiceDisconnected() {}
                }

                try {
                    installReferrerClient?.startConnection(referrerStateListener)
                } catch (ex: Throwable) {
                    // If the connection cannot start, the presenter gets the no-argument call, the
                    // same as when Google services are absent.
                    splashPresenter.handleInstallReferrer()
                }
            }
        } else {
            splashPresenter.handleInstallReferrer()
        }
    }

    companion object
}
