package com.priravik.priravik.feature.services.tracking

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.text.Html
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.cache.util.OrderListUtils
import com.priravik.priravik.di.modules.TrackingServiceModule
import com.priravik.priravik.feature.analytics.TrackingServiceAnalytics
import com.priravik.priravik.feature.injection.BaseService
import com.priravik.priravik.feature.receivers.NetworkManager
import com.priravik.priravik.feature.services.tracking.other.NotificationAction
import com.priravik.priravik.feature.services.tracking.other.NotificationDataset
import com.priravik.priravik.model.KeyValue
import com.priravik.priravik.model.ConfigResponse
import com.priravik.priravik.domain.ride.PictureInfo
import com.priravik.priravik.domain.ride.Order
import com.priravik.priravik.ui.activities.ConfirmDriverActivity
import com.priravik.priravik.ui.utils.BitmapUtils
import com.priravik.priravik.util.AppState
import com.priravik.priravik.util.LanguageHandler
import com.priravik.priravik.util.NetworkUtils
import com.priravik.priravik.util.SilentModeChecker
import com.priravik.priravik.util.doNotDisturbMode
import com.priravik.priravik.util.SoundManager
import com.priravik.priravik.util.SoundManager.NotificationSound
import com.xantaxi.android.R
import kotlinx.coroutines.launch
import ru.priravik.tools.LocaleContextWrapper
import ru.priravik.tools.StringUtils
import ru.priravik.tools.location.ILocationListener
import ru.priravik.tools.location.LocationTracker
import ru.priravik.tools.location.status.LocationError
import java.util.ArrayList
import java.util.Collections
import java.util.HashSet
import java.util.Vector
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject

/**
 * Сервис который работает в фоновом режиме.
 * Основная задача:
 * 1. Получить все активные заказы у клиента и показать их в нотификации.
 * 2. Если заказ в статусе "ENTERED", "DRIVER_SET", "DRIVER_WAIT" или "WAIT_CLIENT" вывести
 * специальное уведомление в системном окне.
 */
class TrackingService : BaseService(), NetworkManager.NetworkCallback,
    TrackingServiceView, ILocationListener {

    /**
     * Values held in STATE: startService sets STARTING before asking the system to start the
     * service, onCreate sets STARTED, and the companion stopService and onDestroy set STOPPED.
     * Only STARTED lets isRunning return true, and isValidView treats any value other than STOPPED
     * as live.
     */
    enum class ServiceState(val value: Int) { STARTING(0), STARTED(1), STOPPED(2) }

    companion object {

        /**
         * Extra keys and action codes carried by the intents that notification buttons send back
         * to this service. Each button's action code is also its PendingIntent request code, so
         * every kind of button keeps its own PendingIntent, and FLAG_UPDATE_CURRENT only replaces
         * the extras, such as the order id, of a button of the same kind. The notification-click
         * intent uses request code 0 instead.
         */
        private const val extraAction = "extraAction"
        private const val extraOrderId = "extraOrderId"
        private const val extraActionNotificationClick = 1
        private const val extraActionCancelOrder = 2
        private const val extraActionEditOrder = 3
        private const val extraActionAmOut = 4
        private const val extraActionCallToDriver = 5
        private const val extraActionShareRide = 6
        private const val extraActionNoConnectionOk = 7
        private const val extraActionNoConnectionCall = 8
        private const val extraActionAddWaitTime = 9
        /**
         * Every startForeground call passes this id, so each update replaces the single ongoing
         * notification instead of adding another one.
         */
        private const val foregroundNotificationId = 42
        /**
         * onTripsFailed stops the service only once the failure counter exceeds this value, so
         * with 3 the stop happens on the fourth failed fetch in a row while the device is online.
         */
        private const val maxNetworkAttempts = 3

        /**
         * Vibration pattern in milliseconds as Android reads it: no initial delay, then vibrate
         * 300, pause 300, vibrate 300, pause 300. It is skipped whenever SilentModeChecker reports
         * silent mode.
         */
        private val defaultVibratePattern = longArrayOf(0, 300, 300, 300, 300)

        /**
         * Lives in the companion, so it outlasts any one service object and is shared by the
         * static start, stop and isRunning calls and the running instance. It starts as STOPPED in
         * a fresh process.
         */
        private var STATE = ServiceState.STOPPED

        /**
         * Starts the service only when isRunning is false. While STATE is still STARTING,
         * isRunning stays false, so a second call before onCreate finishes sends another start
         * intent, which reaches the same service as a further onStartCommand.
         * startForegroundService requires the service to call startForeground soon after, which
         * onCreate does with the startup notification.
         */
        fun startService(context: Context?) = synchronized(this) {
            if (context != null && !isRunning(context)) {
                STATE = ServiceState.STARTING
                ContextCompat.startForegroundService(context, Intent(context, TrackingService::class.java))
            }
        }

        /**
         * Acts only when isRunning reports true, so calling it for a service that never reached
         * STARTED does nothing. The instance-level stopService calls this at its end, so STATE is
         * set to STOPPED there while the service is still reported running.
         */
        fun stopService(context: Context?) = synchronized(this) {
            if (context != null && isRunning(context)) {
                STATE = ServiceState.STOPPED
                context.stopService(Intent(context, TrackingService::class.java))
            }
        }

        /**
         * A true result needs both the STARTED flag and a running service as reported by
         * AppState. A stale flag left behind by a killed process cannot make this true by
         * itself.
         */
        fun isRunning(context: Context?) = synchronized(this) {
            context != null && STATE == ServiceState.STARTED && AppState.isServiceRunning(context, TrackingService::class.java)
        }
    }

    /**
     * Both are filled by the injection in onCreate; everything after that line, including the
     * startup notification, reads the presenter, so the injection must stay first.
     */
    @Inject lateinit var trackingServicePresenter: TrackingServicePresenter
    @Inject lateinit var trackingServiceAnalytics: TrackingServiceAnalytics

    /**
     * Created on the first onStartCommand, not in onCreate. Until then both are null, every
     * handler?.post call is a no-op and isValidView returns false, so trip updates are ignored.
     */
    private var handlerThread: HandlerThread? = null
    private var handler: Handler? = null
    /**
     * Counts consecutive failed trip fetches made while online. A successful onTrips while online
     * resets it, as does a failure that arrives while offline.
     */
    private var unsuccessfulNetworkAttempt = 0
    /**
     * Per-instance flag, separate from the companion's isRunning: it makes the thread and network
     * setup in onStartCommand run once per start and lets the teardown block in stopService run
     * only once.
     */
    private var isRunning = false
    /**
     * Delay last used to post noConnectionAlarmRunnable. processOrders reposts only when the
     * freshly computed delay differs, so repeated updates with the same rides do not restart the
     * countdown. alarmDelayMillis never returns less than 60000 ms, so resetting this to 0 always
     * forces the next processOrders to reschedule.
     */
    private var lastAlarmDelayMillis = 0L
    /**
     * Number of times noConnectionAlarmRunnable has run since the last reconnect or start. Once it
     * is above zero, the default 600 s delay in alarmDelayMillis shrinks to 60 s.
     */
    private var alarmStartCount = 0
    /**
     * Wall-clock time in milliseconds when the connection was lost, or 0 while connected.
     * noConnectionAlarmRunnable uses it to keep at least 60 s between the loss and the alert.
     */
    private var lostConnectionTimestamp = 0L
    /**
     * Dataset behind the current foreground notification. updateForegroundNotification compares
     * against it to skip identical rebuilds and to detect status changes, the call-state listener
     * re-applies it, and onConnectionChanged reuses its status when going offline.
     */
    private var lastNotificationDataset: NotificationDataset? = null
    /**
     * Holds the doNotDisturbMode() result seen at the previous updateForegroundNotification call;
     * if the value has changed since, the notification is rebuilt even for an equal dataset.
     */
    private var lastActiveCall = false
    /**
     * Action codes whose request is in progress; the matching buttons are left out of
     * notifications until the code is removed. Codes are added on the calling thread and removed
     * inside launch blocks, and Vector synchronizes each single call.
     */
    private var unavailableActionList: MutableList<Int> = Vector()
    /**
     * Sound runnables that are queued on the handler. processOrders checks this set so it never
     * posts the same runnable twice. Each runnable removes itself when it runs, so the next
     * processOrders that still sees the same condition posts it again and the sound repeats with
     * each order update.
     */
    private var activeRunnableList: MutableSet<Runnable> = Collections.synchronizedSet(HashSet<Runnable>())
    /**
     * Maps an order id, as a string, to whether a balance refresh has already been requested for
     * it; updateUserBalance reads and updates it.
     */
    private var balanceTracker: MutableMap<String, Boolean> = ConcurrentHashMap()
    private var tasks: MutableMap<String, Runnable> = ConcurrentHashMap()

    /**
     * Removes itself from activeRunnableList before playing, which lets processOrders queue it
     * again on a later update. Under do-not-disturb it stops the current sound instead of playing.
     */
    private val driverWaitSoundRunnable = object : Runnable {
        override fun run() {
            activeRunnableList.remove(this)
            if (!applicationContext.doNotDisturbMode()) {
                SoundManager.getInstance(applicationContext).play(NotificationSound.DRIVER_WAIT)
            } else {
                SoundManager.getInstance(applicationContext).stop()
            }
        }
    }

    /**
     * Same pattern as driverWaitSoundRunnable, playing the sound that asks the client to extend
     * the search wait.
     */
    private val continueSearchSoundRunnable = object : Runnable {
        override fun run() {
            activeRunnableList.remove(this)
            if (!applicationContext.doNotDisturbMode()) {
                SoundManager.getInstance(applicationContext).play(NotificationSound.NEED_EXTEND_WAITING)
            } else {
                SoundManager.getInstance(applicationContext).stop()
            }
        }
    }

    /**
     * Runs on the handler thread after the delay chosen in processOrders. While the device is
     * still offline it shows the no-connection alert, but only once at least 60 s have passed
     * since the loss; when connected it only updates the counters at the end. It does not repost
     * itself after the alert, so the next run depends on processOrders scheduling it again.
     */
    private val noConnectionAlarmRunnable = object : Runnable {
        override fun run() {
            if (!networkManager().isConnected()) {
                if (lostConnectionTimestamp > 0) {
                    // Whole seconds since the loss, by integer division. Example: lost 20.7 s ago
                    // gives 20, so the runnable is reposted after 40 s and runs again at roughly
                    // the 60 s mark.
                    val startTimer = (System.currentTimeMillis() - lostConnectionTimestamp) / 1000
                    if (startTimer < 60) {
                        val pause = 60 - startTimer
                        handler?.postDelayed(this, pause * 1000)
                        return
                    }
                }

                // Clears the previous alert and timed notification before deciding, so a stale
                // alert goes away even when no new one is shown.
                notificationCenter().cancelAlert()
                notificationCenter().cancelTimedNotification()

                val actions: MutableList<NotificationAction> = arrayListOf()

                actions.add(noConnectionConfirmAction)
                actions.add(noConnectionCallAction)

                val activeRides = OrderListUtils.copyVisible(trackingServicePresenter.getCachedTrips())

                // hasEntered marks an order still being searched for; hasDriver marks an order
                // with a driver on the way (not client-waiting, not in progress, with an arrival
                // value). The else-if means one order counts for at most one of them, with ENTERED
                // taking precedence.
                var hasEntered = false
                var hasDriver = false
                for (activeRide in activeRides) {
                    if (activeRide.isEntered) hasEntered = true
                    else if (!activeRide.isClientWaiting && !activeRide.isDoing && activeRide.arrive?.isNotEmpty() == true) hasDriver = true
                }

                // Nothing is shown when no visible ride is either searching or has a driver on the
                // way.
                if (activeRides.isEmpty() || (!hasEntered && !hasDriver)) {
                    notificationCenter().cancelAlert()
                    notificationCenter().cancelTimedNotification()
                } else {
                    // Analytics fire only when no alert is up yet, so a repeated run is not
                    // counted twice.
                    if (!notificationCenter().isAlertActive) trackingServiceAnalytics.trackNoConnectionAlert()
                    // Shown on channel "2" with the message sound, category "call", ongoing and
                    // vibrating; both the content and full-screen intents are the default click
                    // intent. When both flags are set, the driver-awaits text wins.
                    notificationCenter().showNotification(
                        buildNotification(getString(R.string.no_network_connection),
                            getString(if (hasDriver) R.string.possible_driver_awaits else R.string.possible_driver_found),
                            null, null, defaultContentIntent,
                            defaultContentIntent, actions, "2",
                            SoundManager.getSound(applicationContext, NotificationSound.MESSAGE),
                            false, "call", true, defaultVibratePattern
                        ), true, NotificationSound.STATUS_CHANGE
                    )
                }
            }

            // Reached whether or not the device is offline. Setting the last delay to 0 lets the
            // next processOrders repost the runnable, and the incremented count makes the default
            // delay 60 s from then on.
            lastAlarmDelayMillis = 0
            alarmStartCount++
        }
    }

    /**
     * При изменении состояния звонка заново показываем уведомление для текущего заказа.
     */
    private val callStateListener = object : PhoneStateListener() {
        // Re-applies the last dataset. As it equals lastNotificationDataset,
        // updateForegroundNotification rebuilds only if doNotDisturbMode() now returns a different
        // value than at the last update.
        override fun onCallStateChanged(state: Int, phoneNumber: String?) {
            val dataset = lastNotificationDataset
            if (dataset != null) updateForegroundNotification(dataset)
        }
    }

    /**
     * Когда приложение видно пользователю мы показываем данные из кэша.
     */
    private val appVisibleListener = object : LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onEnterForeground() {
            // Update UI when app is opened. The replay that addObserver in onCreate sends while the app is
            // in front is skipped: onStartCommand, which makes the handler, processes the trips then.
            if (isValidView()) processOrders(trackingServicePresenter.getCachedTrips())
        }
    }

    /**
     * Each access builds a fresh PendingIntent under the action's own request code; tapping it
     * delivers extraActionNoConnectionOk to processIntent, which stops the service.
     */
    private val noConnectionConfirmAction: NotificationAction
        get() {
            val intent = Intent(this, TrackingService::class.java)
            intent.putExtra(extraAction, extraActionNoConnectionOk)
            val pendingIntent = PendingIntent.getService(
                this, extraActionNoConnectionOk, intent, PendingIntent.FLAG_UPDATE_CURRENT
            )

            return NotificationAction(R.drawable.ic_chevron_right_white_24dp,
                getString(R.string.Ok), pendingIntent)
        }

    /**
     * Like noConnectionConfirmAction; the tap reaches processIntent, which opens the dialer with
     * the presenter's call phone and then stops the service.
     */
    private val noConnectionCallAction: NotificationAction
        get() {
            val intent = Intent(this, TrackingService::class.java)
            intent.putExtra(extraAction, extraActionNoConnectionCall)
            val pendingIntent = PendingIntent.getService(
                this, extraActionNoConnectionCall, intent, PendingIntent.FLAG_UPDATE_CURRENT
            )

            return NotificationAction(R.drawable.ic_chevron_right_white_24dp,
                getString(R.string.Call), pendingIntent)
        }

    // Nearest driver arrival time (at most 600 s) plus a minute; 600 s when there is none
    private val alarmDelayMillis: Long
        get() {
            // Worked cases: arrive "5" gives 300 s, plus 60, so 360000 ms; arrive "12" gives 720
            // s, which is over 600 and ignored, so the default applies; with no usable ride the
            // result is 600000 ms on the first run and 60000 ms after the alarm has run once.
            val defaultDuration = 600L
            var delay = defaultDuration
            val activeRides = OrderListUtils.copyVisible(trackingServicePresenter.getCachedTrips())
            for (ride in activeRides) {
                if (ride != null && !ride.isClientWaiting && !ride.isDoing && ride.arrive?.isNotEmpty() == true) {
                    var seconds = 0
                    try {
                        // arrive holds minutes as text. A value that fails to parse keeps 0 s,
                        // which counts as an immediate arrival and gives a 60 s delay.
                        seconds = Integer.valueOf(ride.arrive) * 60
                    } catch (e: Throwable) {
                        // keep zero
                    }
                    // Because the comparison is strict against the starting 600, an arrival of
                    // exactly 10 minutes leaves the default in place and is treated like no
                    // arrival.
                    if (seconds <= 600 && seconds < delay) delay = seconds.toLong()
                }
            }
            // A negative arrival such as "-3" gives -180 s, is clamped to 0 here and ends as 60 s.
            if (delay < 0) delay = 0
            // Any delay taken from a ride gets one extra minute; the untouched default shrinks to
            // 60 s once the alarm has already run.
            if (delay != defaultDuration) {
                delay += 60
            } else if (alarmStartCount > 0) {
                delay = 60
            }
            return delay * 1000
        }

    /**
     * Click intent for the main notification, always under request code 0. The order id is added
     * only when exactly one visible ride exists; otherwise processIntent reads -1 and opens the
     * orders screen without a chosen order.
     */
    private val defaultContentIntent: PendingIntent
        get() {
            val intent = Intent(this, TrackingService::class.java)
            intent.putExtra(extraAction, extraActionNotificationClick)
            val activeRides = OrderListUtils.copyVisible(trackingServicePresenter.getCachedTrips())
            if (activeRides.size == 1) {
                intent.putExtra(extraOrderId, activeRides[0].orderId)
            }
            return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }

    override fun onCreate() {
        super.onCreate()

        // Injection has to come first: the startup notification below already reads the presenter
        // through defaultContentIntent and buildNotification.
        component()?.plus(TrackingServiceModule(this))?.inject(this)

        // start foreground notification
        val startupMsg = getString(R.string.preparation_elps)
        // Startup notification with an indeterminate progress bar on channel "0". It has to be
        // posted with startForeground here because the service is started through
        // startForegroundService.
        val startupNotification = buildNotification(
            startupMsg, "", null, null, defaultContentIntent,
            null, ArrayList(), "0", null, true, null, null, null
        )

        startForeground(foregroundNotificationId, startupNotification)

        // Fresh counters for this instance; isRunning false makes the first onStartCommand do the
        // thread and network setup.
        unsuccessfulNetworkAttempt = 0

        isRunning = false
        trackingServicePresenter.init()
        lastAlarmDelayMillis = 0
        // Seeds the do-not-disturb state so the first notification update compares against the
        // current value.
        lastActiveCall = applicationContext.doNotDisturbMode()
        alarmStartCount = 0
        lostConnectionTimestamp = 0

        // The listener lets call-state changes refresh the notification. Any exception while
        // registering is ignored, so the service still starts without it.
        try {
            val telephonyManager = applicationContext.getSystemService(Context.TELEPHONY_SERVICE)
            if (telephonyManager is TelephonyManager) {
                telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE)
            }
        } catch (e: Throwable) {
            // Do nothing
        }

        // The observer is removed again in stopService.
        ProcessLifecycleOwner.get().lifecycle.addObserver(appVisibleListener)

        // Only now can isRunning return true; startService calls made before this point still see
        // the service as not running.
        STATE = ServiceState.STARTED
    }

    /**
     * Besides the base check, requires the handler thread built by onStartCommand to exist and be
     * alive and STATE not to be STOPPED. onTrips and the foreground listener use it, so trip
     * updates do nothing before the first onStartCommand or after teardown.
     */
    override fun isValidView() =
        super.isValidView() && handler != null && STATE != ServiceState.STOPPED && handlerThread?.isAlive == true

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        if (!isRunning) {
            isRunning = true

            // All delayed sound and alarm runnables run on this thread, away from the main thread.
            handlerThread = HandlerThread("TrackingService_HT")
            handlerThread?.start()

            handler = Handler(handlerThread?.looper)

            // The callback is registered inside launch, so the current state is also reported
            // directly on the next line instead of waiting for a callback.
            launch {
                networkManager().addCallback(this@TrackingService)
            }

            // Offline at start shows the no-connection notification and stamps the loss time;
            // online reconnects the web socket.
            onConnectionChanged(networkManager().isConnected())
        }

        // processIntent returns true for any recognised button action; a plain start falls through
        // here and renders the cached trips.
        if (!processIntent(intent)) {
            // продолжаем работу
            if (hasNetworkConnection()) {
                // обработка заказов
                onTrips(trackingServicePresenter.getCachedTrips())
            } else {
                // Offline: re-shows the no-connection notification, which also moves
                // lostConnectionTimestamp to now.
                onConnectionChanged(hasNetworkConnection())
            }
        }

        // With START_NOT_STICKY the system does not recreate the service after its process is
        // killed; it runs again only when startService is called.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        // Usually reached after the instance stopService has already run; its teardown block is
        // then skipped because isRunning is false, while the listener and callback removals are
        // repeated.
        stopService(false)

        STATE = ServiceState.STOPPED

        super.onDestroy()
    }

    override fun attachBaseContext(newBase: Context) {
        // Wraps the context in the selected locale so getString returns text in the app's chosen
        // language; on any failure the plain context is used.
        val context = try {
            LocaleContextWrapper.wrap(newBase, LanguageHandler.getInstance().currentLocale)
        } catch (e: Throwable) {
            newBase
        }
        super.attachBaseContext(context)
    }

    override fun onBind(intent: Intent?): IBinder? {
        // Started service only; binding is not supported.
        return null
    }

    override fun onConnectionChanged(isConnected: Boolean) {
        // Any change first removes the alert and the timed notification.
        notificationCenter().cancelAlert()
        notificationCenter().cancelTimedNotification()
        if (isConnected) {

            // Reconnects the web socket with the phone of the session's user.
            webSocketManager().connect(null, authPresenter.user.phone, true)

            // Back online: counters are reset and the pending alarm removed; lastAlarmDelayMillis
            // at 0 makes the next processOrders schedule a fresh one.
            lostConnectionTimestamp = 0
            lastAlarmDelayMillis = 0
            alarmStartCount = 0
            handler?.removeCallbacks(noConnectionAlarmRunnable)
        } else {
            // The alarm queued while online stays pending; when it fires, it measures the 60 s
            // minimum from this timestamp.
            lostConnectionTimestamp = System.currentTimeMillis()

            val title = getString(R.string.no_network_connection)
            val body = getString(R.string.error_connection_message)
            val contentIntent = defaultContentIntent
            val fullScreenIntent = defaultContentIntent
            val carNumber: String? = null
            val plate: PictureInfo? = null
            // Keeps the previous dataset's status so that updateForegroundNotification sees no
            // status change and shows no timed notification; "no_connection" is used when nothing
            // was shown before. No buttons are offered while offline.
            updateForegroundNotification(NotificationDataset(
                title, body, carNumber, plate, contentIntent,
                fullScreenIntent, lastNotificationDataset?.status ?: "no_connection",
                arrayListOf()
            ))
        }
    }

    override fun onLocationUpdated(location: Location) {
        // Only stores the location application-wide; location errors are ignored.
        PriravikApplication.setLastLocation(location)
    }

    override fun onLocationError(error: LocationError) {}

    override fun onTrips(trips: List<Order>?) {
        // Ignores trips before the handler exists or after teardown. While offline, trips are
        // dropped so the no-connection notification stays in place.
        if (!isValidView()) return

        if (hasNetworkConnection()) {
            unsuccessfulNetworkAttempt = 0
            processOrders(trips)
        }
    }

    override fun onTripsFailed(e: Throwable?) {
        if (hasNetworkConnection()) {
            // Counted only while online. The subtitle string is formatted with the current attempt
            // number.
            unsuccessfulNetworkAttempt++

            val title = getString(R.string.tos_get_orders_error_title)
            val body = getString(R.string.tos_get_orders_error_subtitle)
            val bodyLocalized = String.format(body, unsuccessfulNetworkAttempt)
            val pendingIntent = defaultContentIntent

            updateForegroundNotification(NotificationDataset(
                title, bodyLocalized, null, null, pendingIntent, null, "",
                arrayListOf()
            ))

        } else {
            // Offline failures reset the count, so only consecutive online failures lead to a
            // stop.
            unsuccessfulNetworkAttempt = 0
        }

        // do not try more than 3 times
        if (unsuccessfulNetworkAttempt > maxNetworkAttempts) {
            stopService(false)
        }
    }

    override fun onAuth() {
        // Re-renders from cache when the session is active, otherwise stops and clears the
        // notifications. onAuthData ignores its response and does the same.
        if (trackingServicePresenter.isActive) {
            onTrips(trackingServicePresenter.getCachedTrips())
        } else {
            // Stop service
            stopService(true)
        }
    }

    override fun onAuthData(loginResponse: ConfigResponse?) {
        onAuth()
    }

    override fun onError(e: Exception?) {
        // Errors are only printed; the notification does not change.
        e?.printStackTrace()
    }

    private fun processIntent(intent: Intent?): Boolean {
        if (intent != null) {

            // -1 is the default for both extras: no action means a plain start, and no order id
            // makes the guarded actions below do nothing.
            val action = intent.getIntExtra(extraAction, -1)

            val orderId = intent.getLongExtra(extraOrderId, -1)

            if (action != -1) {
                when (action) {

                    // Opens the orders screen on the single visible ride whose id was attached by
                    // defaultContentIntent, or on none.
                    extraActionNotificationClick -> {
                        trackingServiceAnalytics.trackNotificationClick()
                        showOrdersActivity(orderId)
                        return true
                    }

                    extraActionCancelOrder -> {
                        trackingServiceAnalytics.trackCancelOrder()
                        // Ignores repeated taps while a cancel is in progress and taps without an
                        // order id. Both the cancel and add-time codes are blocked, and the
                        // immediate re-render drops both buttons from the notification.
                        if (!unavailableActionList.contains(extraActionCancelOrder) && orderId != -1L) {
                            unavailableActionList.add(extraActionCancelOrder)
                            unavailableActionList.add(extraActionAddWaitTime)
                            onTrips(trackingServicePresenter.getCachedTrips())

                            launch {
                                // Sends a fixed reason value with the cancel request.
                                val reason = KeyValue("80", "")
                                val result = trackingServicePresenter.cancelOrder(orderId, reason)
                                // Both outcomes unblock the two buttons and re-render. On success
                                // the cached order is marked CLOSED_CANCEL and saved first, so the
                                // re-render reads the new status from the cache.
                                if (result) {
                                    unavailableActionList.remove(extraActionCancelOrder)
                                    unavailableActionList.remove(extraActionAddWaitTime)
                                    val order = trackingServicePresenter.getOrder(orderId)
                                    if (order != null) {
                                        order.setStatusCode("CLOSED_CANCEL")
                                        trackingServicePresenter.saveOrders(listOf(order))
                                    }
                                    onTrips(trackingServicePresenter.getCachedTrips())
                                } else {
                                    unavailableActionList.remove(extraActionCancelOrder)
                                    unavailableActionList.remove(extraActionAddWaitTime)
                                    onTrips(trackingServicePresenter.getCachedTrips())
                                }
                            }
                        }

                        return true
                    }

                    extraActionEditOrder -> {
                        trackingServiceAnalytics.trackEditOrder()
                        // showEditOrderActivity removes the code again and re-renders before this
                        // branch returns.
                        if (!unavailableActionList.contains(extraActionEditOrder) && orderId != -1L) {
                            unavailableActionList.add(extraActionEditOrder)
                            showEditOrderActivity(OrderListUtils.findById(
                                OrderListUtils.copyVisible(
                                    trackingServicePresenter.getCachedTrips()), orderId)
                            )
                        }
                        return true
                    }

                    extraActionAmOut -> {
                        trackingServiceAnalytics.trackAmOut()
                        if (!unavailableActionList.contains(extraActionAmOut) && orderId != -1L) {
                            // Cancels any queued driver-wait sound and clears its entry; the AmOut
                            // button then disappears in the immediate re-render.
                            handler?.removeCallbacks(driverWaitSoundRunnable)
                            activeRunnableList.remove(driverWaitSoundRunnable)
                            unavailableActionList.add(extraActionAmOut)

                            onTrips(trackingServicePresenter.getCachedTrips())

                            launch {
                                val result = trackingServicePresenter.isOrderWaiting(orderId)
                                // On success the cached order becomes WAIT_CLIENT and is saved,
                                // but no re-render happens here; the new status shows at the next
                                // trip update. On failure the button comes back through a
                                // re-render.
                                if (result) {
                                    unavailableActionList.remove(extraActionAmOut)
                                    val order = trackingServicePresenter.getOrder(orderId)
                                    if (order != null) {
                                        order.statusCode = "WAIT_CLIENT"
                                        trackingServicePresenter.saveOrders(listOf(order))
                                    }
                                } else {
                                    unavailableActionList.remove(extraActionAmOut)
                                    onTrips(trackingServicePresenter.getCachedTrips())
                                }
                            }
                            // Stops whatever sound is playing, independent of the request's
                            // result.
                            SoundManager.getInstance(applicationContext).stop()
                        }
                        return true
                    }

                    extraActionCallToDriver -> {
                        trackingServiceAnalytics.trackCallToDriver()
                        // Opens the orders screen with the call-to-driver dialog for this order.
                        showCallToDriverDialog(orderId)
                        return true
                    }

                    extraActionShareRide -> {
                        trackingServiceAnalytics.trackShareRide()
                        // Collapses the notification shade first so the share chooser is visible.
                        closeNotificationPanel()
                        showShareRideActivity(orderId)
                        return true
                    }

                    extraActionNoConnectionOk -> {
                        trackingServiceAnalytics.trackNoConnectionOk()
                        // The OK button on the no-connection alert ends the service.
                        stopService(true)
                        return true
                    }

                    extraActionNoConnectionCall -> {
                        trackingServiceAnalytics.trackNoConnectionCall()
                        try {
                            val phone = trackingServicePresenter.getCallPhone()
                            if (null != phone) {
                                val dial = String.format("tel:%s", phone)
                                val uri = Uri.parse(dial)
                                // ACTION_DIAL opens the dialer with the number filled in, without
                                // placing the call; NEW_TASK is needed to start an activity from a
                                // service context. Any failure is ignored and the service stops
                                // either way.
                                val intent = Intent(Intent.ACTION_DIAL, uri)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                applicationContext.startActivity(intent)
                            }
                        } catch (e: Throwable) {
                            // Do nothing
                        }

                        stopService(true)
                        return true
                    }

                    extraActionAddWaitTime -> {
                        trackingServiceAnalytics.trackAddWaitTime()
                        // Mirrors the cancel flow: both buttons are blocked during the request and
                        // restored afterwards.
                        if (!unavailableActionList.contains(extraActionAddWaitTime) && orderId != -1L) {
                            unavailableActionList.add(extraActionCancelOrder)
                            unavailableActionList.add(extraActionAddWaitTime)

                            onTrips(trackingServicePresenter.getCachedTrips())

                            launch {
                                val result = trackingServicePresenter.continueWait(orderId)
                                if (result) {
                                    unavailableActionList.remove(extraActionCancelOrder)
                                    unavailableActionList.remove(extraActionAddWaitTime)
                                    val order = trackingServicePresenter.getOrder(orderId)
                                    if (order != null) {
                                        // On success the extend-wait value is reset and the marker
                                        // that processOrders sets when showing the expired-search
                                        // notification is cleared, so the prompt can be shown
                                        // again later.
                                        order.extendWaitTimeEx = 0L
                                        trackingServicePresenter
                                            .resetExtendWaitShown(order.orderId, "ExtendWaitTime_dialog_showed")
                                        trackingServicePresenter.saveOrders(listOf(order))
                                    }
                                    onTrips(trackingServicePresenter.getCachedTrips())
                                } else {
                                    unavailableActionList.remove(extraActionCancelOrder)
                                    unavailableActionList.remove(extraActionAddWaitTime)
                                    onTrips(trackingServicePresenter.getCachedTrips())
                                }
                            }
                        }
                        return true
                    }

                }
            }
        }

        return false
    }

    /**
     * Обязательно нужно запустить закрытие сервиса.
     * 1. Сбросить все значения.
     * 2. Почистить ресурсы.
     * 3. Очистить кэш.
     */
    private fun stopService(clearNotifications: Boolean) {
        // The presenter is cleared first, on every call, even when the teardown block below is
        // skipped.
        trackingServicePresenter.clear()

        launch {
            // Network callback removal runs inside launch, like the registration in
            // onStartCommand.
            networkManager().removeCallback(this@TrackingService)
        }

        try {
            // а этот метод отключает слушателя, когда сервис закрывается
            val telephonyManager = applicationContext.getSystemService(Context.TELEPHONY_SERVICE)
            if (telephonyManager is TelephonyManager) {
                // LISTEN_NONE detaches the call-state listener registered in onCreate.
                telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE)
            }
        } catch (e: Throwable) {
            // Do nothing
        }

        ProcessLifecycleOwner.get().lifecycle.removeObserver(appVisibleListener)

        // Teardown runs once per start: isRunning is cleared first, so a later call such as the
        // one from onDestroy skips this block.
        if (isRunning) {
            isRunning = false
            handler?.removeCallbacks(driverWaitSoundRunnable)
            handler?.removeCallbacks(continueSearchSoundRunnable)
            handler?.removeCallbacks(noConnectionAlarmRunnable)
            // After the named runnables, removeCallbacksAndMessages(null) drops anything else
            // still queued on the handler.
            handler?.removeCallbacksAndMessages(null)
            // Only a DRIVER_WAIT sound is stopped here; any other sound is left alone.
            if (SoundManager.getInstance(applicationContext).currentSound == NotificationSound.DRIVER_WAIT)
                SoundManager.getInstance(applicationContext).stop()
            activeRunnableList.clear()
            lastAlarmDelayMillis = 0
            alarmStartCount = 0
            lostConnectionTimestamp = 0
            LocationTracker.getInstance(applicationContext).removeObserver(this)
            notificationCenter().cancelAlert()
            notificationCenter().cancelTimedNotification()
            // quit ends the looper, so pending messages are discarded rather than run.
            handlerThread?.interrupt()
            handlerThread?.quit()
            // Removes the foreground notification and asks the system to destroy the service.
            stopForeground(true)
            stopSelf()
        }

        // Sets STATE to STOPPED and calls Context.stopService, but only if the service is still
        // reported running.
        Companion.stopService(applicationContext)
    }

    private fun processOrders(orderList: List<Order>?) {

        // Everything below works on the visible copy of the list, not on the list passed in.
        val activeRides = OrderListUtils.copyVisible(orderList)

        // Runs before the empty check, so an empty list still drops all tracked orders and
        // requests a balance refresh.
        updateUserBalance(activeRides)

        if (activeRides.isNotEmpty()) {
            // Найти нужно ли поднять экран
            val driverWaitList = OrderListUtils.filterByStatus(activeRides, arrayOf("DRIVER_WAIT", "DRIVER_WAIT_ARE"), false)

            if (driverWaitList.isNotEmpty()) {
                // Запустить прозвон
                if (!activeRunnableList.contains(driverWaitSoundRunnable)) {
                    handler?.removeCallbacks(driverWaitSoundRunnable)

                    activeRunnableList.add(driverWaitSoundRunnable)
                    // play one call
                    handler?.post(driverWaitSoundRunnable)
                }

                // Поднять и показать кнопку Я ЗДЕСЬ.
                val firstOrder = driverWaitList[0]

                // The order is re-read from the presenter so isDriverWaiting reflects its latest
                // stored state.
                val orderId = firstOrder?.orderId
                if (orderId != null) {
                    val order = trackingServicePresenter.getOrder(orderId)
                    if (order != null && order.isDriverWaiting) {

                        // On API levels above 28 the confirmation screen opens only with overlay
                        // permission. On older levels it opens directly on a locked screen and
                        // needs overlay permission only when unlocked. The single-ride branch
                        // below covers the case of no overlay permission on an unlocked screen
                        // with a full-screen intent.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                            if (NetworkUtils.canShowOverlay(applicationContext)) {
                                ConfirmDriverActivity.show(applicationContext, orderId.toString())
                            }
                        } else {
                            if (!AppState.isKeyguardLocked(applicationContext)) {
                                if (NetworkUtils.canShowOverlay(applicationContext)) {
                                    ConfirmDriverActivity.show(applicationContext, orderId.toString())
                                }
                            } else {
                                ConfirmDriverActivity.show(applicationContext, orderId.toString())
                            }
                        }
                    }
                }

            } else {
                // Остановить звук
                handler?.removeCallbacks(driverWaitSoundRunnable)
                activeRunnableList.remove(driverWaitSoundRunnable)
                if (SoundManager.getInstance(applicationContext).currentSound ==
                    NotificationSound.DRIVER_WAIT)
                    SoundManager.getInstance(applicationContext).stop()
            }

            // Проверить завершилось ли время ожидание и нужно ли напомнить клиенту.
            var isSearching = false
            // True when any ENTERED order has an expired wait, meaning the search needs the client
            // to extend it.
            for (activeOrder in activeRides) {
                if (activeOrder.statusCode == "ENTERED" && activeOrder.isWaitTimeExpired) {
                    isSearching = true
                    break
                }
            }
            if (isSearching) {
                // Posted after 1.5 s only when neither sound runnable is queued, so a queued
                // driver-wait sound blocks it; like the other runnable, it replays on later
                // updates while the condition holds.
                if (!activeRunnableList.contains(driverWaitSoundRunnable) &&
                        !activeRunnableList.contains(continueSearchSoundRunnable)) {
                    handler?.removeCallbacks(continueSearchSoundRunnable)
                    activeRunnableList.add(continueSearchSoundRunnable)
                    handler?.postDelayed(continueSearchSoundRunnable, 1500)
                }
            } else {
                handler?.removeCallbacks(continueSearchSoundRunnable)
                activeRunnableList.remove(continueSearchSoundRunnable)
            }

            // Scheduled only while online. Example: a first update with a ride arriving in 5
            // minutes computes 360000 ms against a stored 0, so the alarm is posted for 6 minutes;
            // the next update with the same ride computes 360000 again and leaves the countdown
            // running. The getter is evaluated once for the comparison and again for the stored
            // value.
            if (hasNetworkConnection() && lastAlarmDelayMillis != alarmDelayMillis) {
                lastAlarmDelayMillis = alarmDelayMillis
                handler?.removeCallbacks(noConnectionAlarmRunnable)
                handler?.postDelayed(noConnectionAlarmRunnable, lastAlarmDelayMillis)
            }

            // A single ride gets a status-specific notification; with several, a waiting driver is
            // featured, and otherwise a count summary is shown.
            if (activeRides.size == 1) {
                // сам заказ
                val activeOrder = activeRides[0]
                if (activeOrder.statusCode == "ENTERED") {
                    // показать заказ
                    val actions: MutableList<NotificationAction> = arrayListOf()

                    val isSearchingDrivers = activeOrder.isWaitTimeExpired
                    if (isSearchingDrivers) {
                        // Marks the extend-wait prompt as shown for this order; the add-time
                        // action clears the same marker.
                        trackingServicePresenter.setExtendWaitShown(activeOrder.orderId, "ExtendWaitTime_dialog_showed")

                        // An expired search offers cancel and continue buttons, otherwise the edit
                        // button. Each button is left out while its request is in progress.
                        if (!unavailableActionList.contains(extraActionCancelOrder))
                            actions.add(getCancelOrderAction(activeOrder.orderId))

                        if (!unavailableActionList.contains(extraActionAddWaitTime))
                            actions.add(getAddTimeAction(activeOrder.orderId))
                    } else {
                        if (!unavailableActionList.contains(extraActionEditOrder))
                            actions.add(getEditOrderAction(activeOrder.orderId))
                    }

                    val title = activeOrder.status
                    // The car number replaces #plate# in the status only when no plate image
                    // exists; with a plate image, or with no number at all, the placeholder
                    // becomes empty text. Example: plate null, carNumber "A123" and status "Car
                    // #plate#" give "Car A123".
                    val carNumber = if (activeOrder.plate == null && activeOrder.carNumber != null) activeOrder.carNumber else ""
                    // Alert text and the full-screen intent are passed only when the search has
                    // expired.
                    updateForegroundNotification(NotificationDataset(stripHtml(title.replace("#plate#", carNumber!!)),
                        getString(R.string.tos_active_default_subtitle),
                        activeOrder.carNumber, activeOrder.plate,
                        defaultContentIntent,
                        if (isSearchingDrivers) defaultContentIntent else null,
                        activeOrder.statusCode, actions,
                        if (isSearchingDrivers) Pair.create(stripHtml(activeOrder.status),
                            getString(R.string.driver_not_found)) else null))
                    return
                } else if (activeOrder.statusCode == "DRIVER_SET") {
                    // Show call to driver
                    val actions: MutableList<NotificationAction> = arrayListOf()
                    if (!unavailableActionList.contains(extraActionCallToDriver))
                        actions.add(getCallToDriverAction(activeOrder.orderId))

                    val title = activeOrder.getStatus()
                    val body = activeOrder.servicesText
                    updateForegroundNotification(NotificationDataset(
                        title, body, activeOrder.carNumber, activeOrder.plate,
                        defaultContentIntent, null, activeOrder.statusCode, actions
                    ))

                    return
                } else if (activeOrder.isDriverWaiting) {
                    val actions: MutableList<NotificationAction> = arrayListOf()
                    if (!unavailableActionList.contains(extraActionAmOut))
                        actions.add(getAmOutAction(activeOrder.orderId))

                    val title = activeOrder.getStatus()
                    val body = activeOrder.servicesText

                    val showDialog: Boolean =
                        !NetworkUtils.canShowOverlay(applicationContext) && !AppState.isKeyguardLocked(applicationContext)

                    updateForegroundNotification(NotificationDataset(title, body, activeOrder.carNumber, activeOrder.plate,
                        defaultContentIntent, if (showDialog) ConfirmDriverActivity.createPendingIntent(applicationContext,
                            activeOrder.orderId.toString()) else null, activeOrder.statusCode,
                        actions, if (showDialog) Pair.create(activeOrder.getStatus(), activeOrder.servicesText) else null))

                    return
                } else if (activeOrder.statusCode == "WAIT_CLIENT" ||
                    activeOrder.statusCode == "WAIT_CLIENT_A" ||
                    activeOrder.statusCode == "WAIT_CLIENT_RE") {

                    val title = activeOrder.getStatus()
                    val body = activeOrder.servicesText

                    updateForegroundNotification(NotificationDataset(
                        title, body, activeOrder.carNumber, activeOrder.plate,
                        defaultContentIntent, null, activeOrder.statusCode,
                        arrayListOf()
                    ))

                    return
                } else if (activeOrder.statusCode == "DOING") {
                    // order is active

                    val title = activeOrder.getStatus()
                    // In progress: the body shows the route and the share button is always
                    // offered, without a blocking check.
                    val body = activeOrder.route
                    val actions: MutableList<NotificationAction> = mutableListOf(getShareAction(activeOrder.orderId))

                    updateForegroundNotification(NotificationDataset(
                        title, body, activeOrder.carNumber, activeOrder.plate,
                        defaultContentIntent, null, activeOrder.statusCode,
                        actions
                    ))

                    return
                } else {
                    // Any other status falls back to a generic title and subtitle while keeping
                    // the car details.
                    val title = getString(R.string.tos_active_default_order_title)
                    val body = getString(R.string.tos_active_default_subtitle)

                    updateForegroundNotification(NotificationDataset(
                        title, body, activeOrder.carNumber, activeOrder.plate,
                        defaultContentIntent, null, activeOrder.statusCode,
                        arrayListOf()
                    ))

                    return
                }
            } else {
                // Several rides: the first driver-waiting order, if any, is re-read to confirm it
                // still waits.
                val order = driverWaitList.takeIf { it.isNotEmpty() }?.first()?.let {
                    trackingServicePresenter.getOrder(it.orderId)
                }

                if (order != null && order.isDriverWaiting) {
                    val actions: MutableList<NotificationAction> = arrayListOf()
                    if (!unavailableActionList.contains(extraActionAmOut))
                        actions.add(getAmOutAction(order.orderId))

                    val title = getString(R.string.tos_active_orders_title)
                    val titleLocalized = String.format(title, activeRides.size)
                    val body = getString(R.string.tos_active_default_subtitle)

                    val contentIntent = defaultContentIntent
                    // Unlike the single-ride case, the full-screen intent and alert text are
                    // always set here.
                    val fullScreenIntent: PendingIntent? = ConfirmDriverActivity.createPendingIntent(
                        applicationContext, order.orderId.toString())

                    updateForegroundNotification(NotificationDataset(
                        titleLocalized, body, null, null, contentIntent,
                        fullScreenIntent, order.statusCode, actions,
                        Pair.create(order.getStatus(), order.servicesText)
                    ))

                    return
                }
            }

            // Several rides and no waiting driver: a count summary whose empty status never counts
            // as important for the timed notification.
            val title = getString(R.string.tos_active_orders_title)
            val titleLocalized = String.format(title, activeRides.size)
            val body = getString(R.string.tos_active_default_subtitle)
            val pendingIntent = defaultContentIntent

            updateForegroundNotification(NotificationDataset(
                titleLocalized, body, null, null, pendingIntent, null,
                "", arrayListOf()
            ))

        } else {
            // No visible rides: the service stops and removes its notification.
            stopService(true)
        }
    }

    private fun buildDefaultNotification(
        title: String, content: String,
        contentIntent: PendingIntent?,
        fullScreenIntent: PendingIntent?,
        actions: List<NotificationAction>, channelId: String,
        soundUri: Uri?, indeterminateProgress: Boolean?,
        notificationCategory: String?, ongoing: Boolean?,
        vibratePattern: LongArray?
    ) : Notification {
        // Standard system layout, used when the presenter reports the app in the foreground.
        val builder = NotificationCompat.Builder(this, channelId)

        builder.setContentTitle(title)
        builder.setContentText(content)
        builder.setStyle(NotificationCompat.BigTextStyle().bigText(content))

        val alertColor = ContextCompat.getColor(applicationContext, R.color.Accent)
        builder.color = alertColor
        builder.setSmallIcon(R.drawable.icon_white)
        builder.setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.icon))

        builder.setContentIntent(contentIntent)

        // Each optional argument is applied only when given; null leaves the builder's default.
        if (indeterminateProgress != null && indeterminateProgress)
            builder.setProgress(0, 0, true)
        if (notificationCategory != null && notificationCategory.isNotEmpty())
            builder.setCategory(notificationCategory)
        if (ongoing != null)
            builder.setOngoing(ongoing)
        // Sound and vibration set on the builder are used on systems before Android 8; from
        // Android 8 on, the channel's settings decide.
        if (vibratePattern != null && !SilentModeChecker.isSilent(this))
            builder.setVibrate(vibratePattern)
        if (fullScreenIntent != null) {
            builder.setFullScreenIntent(fullScreenIntent, true)
        }
        if (soundUri != null) builder.setSound(soundUri)
        // Maximum priority together with public visibility shows the full content on the lock
        // screen.
        builder.priority = NotificationCompat.PRIORITY_MAX
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

        for (action in actions) {
            builder.addAction(action.icon, action.text, action.intent)
        }

        return builder.build()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun buildCustomNotification(
        title: String, content: String,
        carNumber: String?, carLicensePlate: PictureInfo?,
        contentIntent: PendingIntent?,
        fullScreenIntent: PendingIntent?,
        actions: List<NotificationAction>, channelId: String,
        soundUri: Uri?, indeterminateProgress: Boolean?,
        notificationCategory: String?, ongoing: Boolean?,
        vibratePattern: LongArray?
    ) : Notification {
        // Custom layout, used when the app is not in the foreground; it can show the car's plate
        // image.
        val builder = NotificationCompat.Builder(this, channelId)

        builder.setSmallIcon(R.drawable.icon_white)

        val alertColor = ContextCompat.getColor(applicationContext, R.color.Accent)
        builder.color = alertColor

        builder.setContentIntent(contentIntent)

        // The branch below decides the final value: before API 24 the timestamp is hidden and the
        // large icon set, from API 24 on the timestamp is shown.
        builder.setShowWhen(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            builder.setShowWhen(false)
            builder.setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.icon))
        } else {
            builder.setShowWhen(true)
        }

        if (notificationCategory != null && notificationCategory.isNotEmpty())
            builder.setCategory(notificationCategory)
        if (ongoing != null)
            builder.setOngoing(ongoing)
        if (vibratePattern != null && !SilentModeChecker.isSilent(this))
            builder.setVibrate(vibratePattern)
        if (fullScreenIntent != null) {
            builder.setFullScreenIntent(fullScreenIntent, true)
        }
        if (soundUri != null) builder.setSound(soundUri)
        builder.priority = NotificationCompat.PRIORITY_MAX
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

        // The same title, content and plate go into the collapsed, expanded and heads-up layouts.
        val collapsedView = setupRemoteViews(
            RemoteViews(packageName, R.layout.noti_default_collapsed),
            title,
            content,
            carNumber,
            carLicensePlate
        )

        val expandedView = setupRemoteViews(
            RemoteViews(packageName, R.layout.noti_default_expanded),
            title,
            content,
            carNumber,
            carLicensePlate
        )

        val headsupView = setupRemoteViews(
            RemoteViews(packageName, R.layout.noti_default_headsup),
            title,
            content,
            carNumber,
            carLicensePlate
        )

        // DecoratedCustomViewStyle keeps the system header and action buttons around the custom
        // views.
        builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())

        for (action in actions) {
            builder.addAction(action.icon, action.text, action.intent)
        }

        builder.setCustomContentView(collapsedView)
        builder.setCustomBigContentView(expandedView)
        builder.setCustomHeadsUpContentView(headsupView)

        return builder.build()
    }

    private fun buildNotification(
        title: String,
        content: String,
        carNumber: String?,
        carLicensePlate: PictureInfo?,
        contentIntent: PendingIntent?,
        fullScreenIntent: PendingIntent?,
        actions: List<NotificationAction>,
        channelId: String,
        soundUri: Uri?,
        indeterminateProgress: Boolean?,
        notificationCategory: String?,
        ongoing: Boolean?,
        vibratePattern: LongArray?
    ) : Notification {
        // The custom layout is chosen when the app is not in the foreground and the standard one
        // when it is.
        return if (!trackingServicePresenter.isRunningInForeground()) {
            buildCustomNotification(title, content, carNumber, carLicensePlate, contentIntent,
                fullScreenIntent, actions, channelId, soundUri, indeterminateProgress, notificationCategory,
                ongoing, vibratePattern)
        } else {
            buildDefaultNotification(title, content, contentIntent,
                fullScreenIntent, actions, channelId, soundUri, indeterminateProgress, notificationCategory, ongoing,
                vibratePattern)
        }
    }

    private fun setupRemoteViews(remoteViews: RemoteViews, title: String, content: String, carNumber: String?, carLicensePlate: PictureInfo?) : RemoteViews {
        // Title and content are read as HTML; an empty value hides its view instead of showing a
        // blank line.
        if (title.isNotEmpty()) {
            remoteViews.setTextViewText(R.id.title, StringUtils.fromHtml(title))
            remoteViews.setViewVisibility(R.id.title, View.VISIBLE)
        } else {
            remoteViews.setViewVisibility(R.id.title, View.GONE)
        }

        if (content.isNotEmpty()) {
            remoteViews.setTextViewText(R.id.content, StringUtils.fromHtml(content))
            remoteViews.setViewVisibility(R.id.content, View.VISIBLE)
        } else {
            remoteViews.setViewVisibility(R.id.content, View.GONE)
        }

        if (carLicensePlate != null) {
            try {
                // The plate image comes from the picture cache; a missing bitmap or any exception
                // hides the view, so a bad image does not stop the notification from being built.
                // The car number becomes the image's content description.
                val bmp = pictureCache().getPicture(carLicensePlate.pictureUrl, true)
                if (bmp != null) {
                    val bmpScaled = BitmapUtils.addLabelsWithScale(
                        applicationContext, bmp, 0, carLicensePlate)

                    remoteViews.setImageViewBitmap(R.id.car_number, bmpScaled)
                    remoteViews.setContentDescription(R.id.car_number, carNumber)
                    remoteViews.setViewVisibility(R.id.car_number, View.VISIBLE)
                } else {
                    remoteViews.setViewVisibility(R.id.car_number, View.GONE)
                }
            } catch (er: Throwable) {
                remoteViews.setViewVisibility(R.id.car_number, View.GONE)
            }
        } else {
            remoteViews.setViewVisibility(R.id.car_number, View.GONE)
        }

        return remoteViews
    }

    private fun updateForegroundNotification(dataset: NotificationDataset) {
        val isDoNotDisturbMode = applicationContext.doNotDisturbMode()
        // Rebuilds only when the dataset differs by its equals or the do-not-disturb state
        // changed.
        if (dataset != lastNotificationDataset || lastActiveCall != isDoNotDisturbMode) {

            // Both flags are false for the very first dataset, since there is nothing to compare
            // with.
            val orderStatusChanged = lastNotificationDataset != null &&
                    lastNotificationDataset?.status != dataset.status

            // Example: a previous status of DRIVER_SET or DRIVER_SET_PRE followed by ENTERED makes
            // this true.
            val showOrderStatusAsFullscreenNotification = lastNotificationDataset != null &&
                    isImportantOrderStatus(lastNotificationDataset?.status) && "ENTERED" == dataset.status

            // A copy is stored, taken before markAsShown is called on the dataset below.
            lastNotificationDataset = dataset.copy()

            // The foreground notification always uses channel "0" with no sound and no full-screen
            // intent; when an alert will be shown, its buttons move to the alert notification.
            val notification = buildNotification(dataset.title ?: "",
                dataset.content ?: "", dataset.carNumber, dataset.plate, dataset.contentIntent, null,
                if (dataset.isAlert && !isDoNotDisturbMode) arrayListOf() else dataset.actions,
                "0", null, null, null, null, null)
            // FLAG_NO_CLEAR and FLAG_FOREGROUND_SERVICE keep the notification from being swiped
            // away.
            notification.flags = notification.flags or Notification.FLAG_NO_CLEAR or Notification.FLAG_FOREGROUND_SERVICE
            startForeground(foregroundNotificationId, notification)

            if (dataset.isAlert && !isDoNotDisturbMode) {
                val alertContent = dataset.alertContent
                // The alert uses channel "2", category "call", ongoing and vibrating, with the
                // alert text, full-screen intent and buttons.
                notificationCenter().showAlertNotification(
                    buildNotification(alertContent?.first ?: "",
                        alertContent?.second ?: "", dataset.carNumber,
                        dataset.plate, dataset.contentIntent, dataset.fullScreenIntent,
                        dataset.actions, "2", null, null, "call", true, defaultVibratePattern)
                )
            } else {
                notificationCenter().cancelAlert()

                // Decides the timed notification. Examples: ENTERED to DRIVER_SET is a change into
                // an important status, so it is shown; DRIVER_SET to ENTERED sets the full-screen
                // flag, so it is shown; DRIVER_SET to DRIVER_WAIT is a change into an unimportant
                // status, so any timed notification is cancelled; an unchanged status also cancels
                // it.
                if (!showOrderStatusAsFullscreenNotification &&
                        (!orderStatusChanged || !isImportantOrderStatus(dataset.status))) {
                    notificationCenter().cancelTimedNotification()
                } else {
                    dataset.markAsShown()

                    // Channel "1", category "alarm", not ongoing, with the message sound and
                    // vibration.
                    notificationCenter().showTimedNotification(
                        buildNotification(
                            dataset.title ?: "",
                            dataset.content ?: "",
                            dataset.carNumber,
                            dataset.plate,
                            dataset.contentIntent,
                            dataset.fullScreenIntent,
                            dataset.actions,
                            "1",
                            SoundManager.getSound(
                                applicationContext,
                                NotificationSound.MESSAGE
                            ),
                            null,
                            "alarm",
                            false,
                            defaultVibratePattern
                        )
                    )
                }
            }

        }
        // Stored on every call, including when nothing was rebuilt.
        lastActiveCall = isDoNotDisturbMode
    }

    /**
     * Statuses whose arrival triggers the timed notification.
     */
    private fun isImportantOrderStatus(status: String?) =
        "DRIVER_SET" == status || "DRIVER_SET_PRE" == status

    /**
     * Each button builder follows the same pattern: an intent back to this service with its action
     * code and order id, wrapped under the action code as request code. With FLAG_UPDATE_CURRENT,
     * a newer button of the same kind overwrites the order id in the earlier PendingIntent.
     */
    private fun getCancelOrderAction(orderId: Long): NotificationAction {
        val intent = Intent(this, TrackingService::class.java)
        intent.putExtra(extraAction, extraActionCancelOrder)
        intent.putExtra(extraOrderId, orderId)
        val pendingIntent = PendingIntent.getService(
            this, extraActionCancelOrder, intent, PendingIntent.FLAG_UPDATE_CURRENT
        )

        return NotificationAction(R.drawable.ic_chevron_right_white_24dp,
            getString(R.string.cancel_order), pendingIntent)
    }

    private fun getAddTimeAction(orderId: Long): NotificationAction {
        val intent = Intent(this, TrackingService::class.java)
        intent.putExtra(extraAction, extraActionAddWaitTime)
        intent.putExtra(extraOrderId, orderId)
        val pendingIntent = PendingIntent.getService(
            this, extraActionAddWaitTime, intent, PendingIntent.FLAG_UPDATE_CURRENT
        )

        return NotificationAction(R.drawable.ic_chevron_right_white_24dp,
            getString(R.string.continue_btn), pendingIntent)
    }

    private fun getEditOrderAction(orderId: Long): NotificationAction {
        val intent = Intent(this, TrackingService::class.java)
        intent.putExtra(extraAction, extraActionEditOrder)
        intent.putExtra(extraOrderId, orderId)
        val pendingIntent = PendingIntent.getService(
            this, extraActionEditOrder, intent, PendingIntent.FLAG_UPDATE_CURRENT
        )

        return NotificationAction(R.drawable.ic_chevron_right_white_24dp,
            getString(R.string.EditOrder), pendingIntent)
    }

    /**
     * The button that confirms the client is coming out; its label uses the Ok string.
     */
    private fun getAmOutAction(orderId: Long): NotificationAction {
        val intent = Intent(this, TrackingService::class.java)
        intent.putExtra(extraAction, extraActionAmOut)
        intent.putExtra(extraOrderId, orderId)
        val pendingIntent = PendingIntent.getService(
            this, extraActionAmOut, intent, PendingIntent.FLAG_UPDATE_CURRENT
        )

        return NotificationAction(R.drawable.ic_chevron_right_white_24dp,
            getString(R.string.Ok), pendingIntent)
    }

    private fun getCallToDriverAction(orderId: Long): NotificationAction {
        val intent = Intent(this, TrackingService::class.java)
        intent.putExtra(extraAction, extraActionCallToDriver)
        intent.putExtra(extraOrderId, orderId)
        val pendingIntent = PendingIntent.getService(
            this, extraActionCallToDriver, intent, PendingIntent.FLAG_UPDATE_CURRENT
        )

        return NotificationAction(R.drawable.ic_chevron_right_white_24dp,
            getString(R.string.Call), pendingIntent)
    }

    private fun getShareAction(orderId: Long): NotificationAction {
        val intent = Intent(this, TrackingService::class.java)
        intent.putExtra(extraAction, extraActionShareRide)
        intent.putExtra(extraOrderId, orderId)
        val pendingIntent = PendingIntent.getService(
            this, extraActionShareRide, intent, PendingIntent.FLAG_UPDATE_CURRENT
        )

        return NotificationAction(R.drawable.ic_chevron_right_white_24dp,
            getString(R.string.Share), pendingIntent)
    }

    private fun showEditOrderActivity(order: Order?) {
        // A missing order skips the opening, but the code is removed and the notification
        // re-rendered in every case, which brings the edit button back.
        order?.let {
            closeNotificationPanel()
            trackingServicePresenter.openOrders(it.orderId, "open_edit_order_extra")
        }
        unavailableActionList.remove(extraActionEditOrder)
        onTrips(trackingServicePresenter.getCachedTrips())
    }

    private fun showCallToDriverDialog(orderId: Long) {
        closeNotificationPanel()
        val activeRides = OrderListUtils.copyVisible(trackingServicePresenter.getCachedTrips())
        val callSelectedOrder = OrderListUtils.findById(activeRides, orderId)
        // When the id is not among the visible rides, the orders screen opens with no order and no
        // dialog extra.
        trackingServicePresenter.openOrders(callSelectedOrder?.orderId,
            if (callSelectedOrder != null) "open_call_to_driver_dialog_extra" else null)
    }

    private fun showShareRideActivity(orderId: Long) {
        val activeRides = OrderListUtils.copyVisible(trackingServicePresenter.getCachedTrips())
        val shareSelectedOrder = OrderListUtils.findById(activeRides, orderId)
        // Shares only when the ride has a non-empty tracking link; otherwise the tap does nothing
        // beyond closing the panel.
        if (shareSelectedOrder != null && shareSelectedOrder.trackUrl?.isNotEmpty() == true) {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name_long))
            val shareString = getString(R.string.share_track)
            val body = String.format(shareString, shareSelectedOrder.trackUrl)
            intent.putExtra(Intent.EXTRA_TEXT, body)
            // Chooser with no title; NEW_TASK is needed to start it from a service.
            val chooserIntent = Intent.createChooser(intent, null)
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            startActivity(chooserIntent)
        }
    }

    private fun showOrdersActivity(orderId: Long) {
        val activeRides = OrderListUtils.copyVisible(trackingServicePresenter.getCachedTrips())
        val firstOrder = OrderListUtils.findById(activeRides, orderId)
        // Opens the orders screen on the matching visible ride, or with no order when none
        // matches.
        trackingServicePresenter.openOrders(firstOrder?.orderId, null)
    }

    private fun closeNotificationPanel() {
        // Broadcasts ACTION_CLOSE_SYSTEM_DIALOGS to collapse the notification shade.
        val intent = Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        sendBroadcast(intent)
    }

    /**
     * Asks the presenter for a balance refresh when an order past ENTERED appears, when a tracked
     * order disappears, or whenever AppState.isOrderRequested() is true. Example: a first update
     * with order A in DRIVER_SET adds A as false, which triggers a refresh and marks A true; the
     * next update with A alone does nothing; once A is gone, step 3 removes it and triggers
     * another refresh.
     */
    private fun updateUserBalance(activeOrders: List<Order>) {
        var updateBalance = false

        // 1. Track new orders
        for (order in activeOrders) {
            // ENTERED orders are not tracked; an order starts counting only after it leaves
            // ENTERED.
            if (order.statusCode != "ENTERED" && !balanceTracker.containsKey(order.orderId.toString())) {
                // если есть заказ который не обновлен
                // обновляем его
                balanceTracker[order.orderId.toString()] = false
            }
        }

        // 2. Check for orders that are not updated yet
        run {
            // Any entry still false means a new order was added.
            for ((_, value) in balanceTracker) {
                if (!value) {
                    updateBalance = true
                    break
                }
            }
        }

        // 3. Filter orders that are not active (removed)
        if (!updateBalance) {
            // Removal is checked only when no new order was found; if both happen in one update,
            // the stale entry is removed, with another refresh, on the next update.
            val iterator = balanceTracker.entries.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                var found = false
                for (order in activeOrders) {
                    if (entry.key == order.orderId.toString()) {
                        found = true
                        break
                    }
                }

                if (!found) {
                    iterator.remove()
                    updateBalance = true
                }
            }
        }

        // 4. Mark all orders as updated
        if (updateBalance || AppState.isOrderRequested()) {
            // Marking every entry true means each order triggers at most one refresh by being
            // added; ConcurrentHashMap entries write setValue through to the map.
            for (entry in balanceTracker.entries) {
                entry.setValue(true)
            }

            // 5. Запрашиваем баланс если есть новый, удаленный или обновленный заказ.
            trackingServicePresenter.updateBalance()
        }
    }

    private fun hasNetworkConnection(): Boolean {
        return networkManager().isConnected()
    }

    private fun stripHtml(html: String): String {
        // FROM_HTML_MODE_LEGACY on API 24 and above, the one-argument form before that; only the
        // plain text is kept.
        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString()
        } else {
            Html.fromHtml(html).toString()
        }
    }

}
