/*
 * Drives the login, host-link, analytics, profile, language, promo-code, payment, support-ticket
 * and about screens under Robolectric. Each screen is opened through Screens against one
 * TaxiServer on port 8095, which the companion starts before the class and stops after it. Each
 * test signs in with its own phone number. Helpers call the server's HTTP endpoints directly to
 * check what a screen sent. They also run the billing web page round trip by hand. After a call
 * made with the server down, they put a new server on the same port so later tests still reach
 * one.
 */
package com.priravik.priravik

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.gson.JsonParser
import com.priravik.priravik.applinks.HostsActivity
import com.priravik.priravik.feature.about.AboutActivity
import com.priravik.priravik.feature.feedback.FeedBackActivity
import com.priravik.priravik.feature.payments.PaymentsActivity
import com.priravik.priravik.feature.profile.ProfileActivity
import com.priravik.priravik.feature.splash.SplashScreen
import com.priravik.priravik.feature.ticket.TicketActivity
import com.priravik.priravik.model.Address
import com.priravik.priravik.model.KeyValue
import com.priravik.priravik.model.MessageRequest
import com.priravik.priravik.model.OrderDraft
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.model.User
import com.priravik.priravik.prefs.Prefs
import com.priravik.priravik.ui.activities.AnalyticsActivity
import com.priravik.priravik.ui.activities.LoginActivity
import com.priravik.priravik.ui.activities.PaymentAccountActivity
import com.priravik.priravik.ui.activities.PreferencesActivity
import com.priravik.priravik.ui.activities.PromoCodeActivity
import com.priravik.priravik.ui.activities.WebViewActivity
import com.priravik.priravik.util.AppState
import com.priravik.priravik.util.LanguageHandler
import com.priravik.priravik.util.OrderParamsCreator
import com.xantaxi.android.R
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import taxi.standin.TaxiServer
import java.net.URL

/**
 * The login, account and support screens as the program opens them, against the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {

    companion object {
        /**
         * Shared by every test in the class; tapWithTheServiceDown assigns a new instance, so
         * stopServer stops whichever instance is current at the end.
         */
        private lateinit var server: TaxiServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Port 8095 is the one the URLs in serverLanguage and bill are built on; any
            // replacement server must take the same port.
            server = TaxiServer(8095, 300)
            server.start()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
        }
    }

    /**
     * A getter, so each use reads the application Robolectric set up for the running test rather
     * than one captured by an earlier test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Calls Screens.idle the given number of times, 20 by default; callers pass more, such as 50,
     * where a screen needs more turns, as after a code entry or a splash restart.
     */
    private fun run(times: Int = 20) = repeat(times) { Screens.idle() }

    /**
     * Reread on each call, so a dialog shown by the latest tap is the one returned; the cast fails
     * the test if the newest dialog is not an AlertDialog.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /** The restart a screen asked for, as the launcher's task runs it, the user having granted what it asks. */
    private fun restart() {
        // Granted on the shadow application before the splash opens, so the splash's permission
        // checks report both as held.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.ACCESS_FINE_LOCATION)
        // Takes the next intent the app asked to start from Robolectric's queue; if it does not
        // name SplashScreen, the assert stops the test before anything is opened.
        val restarted = shadowOf(app).nextStartedActivity
        assertEquals(SplashScreen::class.java.name, restarted.component!!.className)
        // The restarting screen's own intent is passed on, so its extras and flags reach
        // SplashScreen.
        Screens.open(SplashScreen::class.java, restarted)
        // Without a location fix the splash waits four seconds before its hello.
        run(50)
    }

    /** The language the stand-in keeps in the user's settings. */
    private fun serverLanguage(user: User) = JsonParser.parseString(URL("http://127.0.0.1:8095/Services/Public.svc/Settings?phone="
            + Uri.encode(user.phone) + "&key=" + user.authKey).readText()).asJsonObject["Items"].asJsonArray[1].asJsonObject["Value"].asString

    /** A top-up of the user's account: the billing service's page (Url) and what is posted to it (PostParams). */
    private fun bill(user: User, sum: Int) = JsonParser.parseString(URL("http://127.0.0.1:8095/Services/Public.svc/AcquiringAddPay?phone="
            + Uri.encode(user.phone) + "&key=" + user.authKey + "&sum=$sum").readText()).asJsonObject

    /** The billing page the account screen started for its result, opened, paid by the user and left; its result handed back. */
    private fun payOnThePage(account: Activity, user: User) {
        // nextStartedActivityForResult keeps the request with the intent; the same intent object
        // is handed to receiveResult later so the account screen gets its own request code back.
        val started = shadowOf(account).nextStartedActivityForResult.intent
        // Intent(started) copies the intent for WebViewActivity and leaves the started one for the
        // receiveResult lookup.
        val page = Screens.open(WebViewActivity::class.java, Intent(started))
        // Marked paid on the server before the page is left, so whatever the account screen reads
        // after the result already includes the payment.
        server.pay(user.phone)
        // The toolbar's home item is the way out of the page; the resultCode and resultIntent it
        // leaves are read off the page's shadow on the next line.
        shadowOf(page).clickMenuItem(android.R.id.home)
        shadowOf(account).receiveResult(started, shadowOf(page).resultCode, shadowOf(page).resultIntent)
        run()
    }

    /** Makes the [tap] after the service went away, as when it does not answer, and sees the [screen] say so; a new stand-in takes its place after. */
    private fun tapWithTheServiceDown(screen: Activity, tap: () -> Unit) {
        // Stopped before the tap, so the call the tap makes finds nothing listening on 8095.
        server.stop()
        try {
            tap()
            run()
            // After the idle turns, the screen must show the connection error text, or the assert
            // fails.
            assertTrue(Screens.texts(screen).contains("Connection error. Please try again."))
        } finally {
            // In finally, so a failed assert still leaves a running server on 8095 for later tests
            // and for stopServer; a new instance is started because the stopped one is not
            // restarted.
            server = TaxiServer(8095, 300).apply { start() }
        }
    }

    /** The login form as the menu's login opens it, a code asked for the phone. */
    private fun codeAsked(phone: String): Activity {
        val login = Screens.open(LoginActivity::class.java)
        login.findViewById<EditText>(R.id.phone).setText(phone)
        // The code button sends the typed number to the server to get a code; run lets that
        // request finish before the caller checks the screen.
        login.findViewById<View>(R.id.code_button).performClick()
        run()
        return login
    }

    @Test
    fun loginByPhoneAndSmsCode() {
        val login = codeAsked("+79004440001")
        assertTrue(Screens.texts(login).contains("The code is sent by SMS"))
        // The code the SMS brought: a full code logs in by itself.
        login.findViewById<EditText>(R.id.code).setText(server.lastCode("79004440001"))
        // Fifty turns leave room for the automatic submit and the login round trip before the test
        // checks that the form closed.
        run(50)
        assertTrue(login.isFinishing)
        // RESULT_OK is what the caller of the login form gets back on success.
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        // The code's snackbar is gone once the login starts.
        assertFalse(Screens.texts(login).contains("The code is sent by SMS"))
        // The session keeps the phone without its leading plus: the same digits that lastCode was
        // given.
        assertEquals("79004440001", Screens.fragment().authPresenter.user.phone)
    }

    @Test
    fun theLoginFormSignsInWithTheCodeReadFromTheSms() {
        // A phone number used nowhere else, so lastCode returns the code issued to this form.
        val login = codeAsked("+79004440014")
        // Play services hand the SMS on; the form submits the code twice, and the later answer is the one kept.
        app.sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
            .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Your code: " + server.lastCode("79004440014")))
        run(50)
        assertTrue(login.isFinishing)
        // Checked on the shared session's authPresenter, since the SMS path finishes the form and
        // signs in the same session.
        assertTrue(Screens.fragment().authPresenter.isAuthorized())
    }

    @Test
    fun aHostsLinkAsksThenKeepsTheHostsAndRestarts() {
        Screens.login(server, "+79004440002")
        // The host the link adds; it runs on 8097 until restart has reached it.
        val second = TaxiServer(8097, 300)
        second.start()
        // The hosts parameter holds one URL and one entry that is not a URL; the saved set
        // asserted below holds only the URL.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("maximzakaz://app?action=addhost&hosts=" + Uri.encode("http://127.0.0.1:8097/,not a host")))
        // The manifest leads the link to HostsActivity; a signed-in user is asked first.
        assertEquals(HostsActivity::class.java.name, app.packageManager.resolveActivity(link.setPackage(app.packageName), 0)!!.activityInfo.name)
        Screens.open(HostsActivity::class.java, link)
        assertTrue(Screens.texts(dialog().window!!.decorView).contains("Restart the app to apply the new settings."))
        // Confirming the dialog saves the hosts and signs the user out, as the next two asserts
        // check.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        run()
        assertEquals(setOf("http://127.0.0.1:8097/"), Prefs(app).getHosts())
        assertFalse(Screens.fragment().authPresenter.isAuthorized())
        // The restarted app goes to the new host.
        try {
            restart()
        } finally {
            second.stop()
        }
        // After the restart, the host in use must be the one the link brought.
        assertEquals("http://127.0.0.1:8097/", Prefs(app).getHost())
    }

    @Test
    fun analyticsShowsTheInstallReferrer() {
        val referrer = "utm_source=flyer&utm_campaign=autumn"
        // Sent to this package with the install-referrer action and a referrer extra; five idle
        // turns let the receiver store and send it.
        app.sendBroadcast(Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.packageName).putExtra("referrer", referrer))
        run(5)
        assertTrue(Screens.texts(Screens.open(AnalyticsActivity::class.java)).contains(referrer))
        // The server keeps the referrer under the application's device id, which shows the
        // receiver also sent it.
        assertEquals(referrer, server.referrer((app as PriravikApplication).appDeviceId))
    }

    @Test
    fun profileSavesTheEmail() {
        Screens.login(server, "+79004440004")
        val profile = Screens.open(ProfileActivity::class.java)
        // The profile shows the signed-in digits 79004440004 formatted as +7 (900) 444-00-04.
        assertTrue(Screens.texts(profile).contains("+7 (900) 444-00-04"))
        profile.findViewById<EditText>(R.id.email).setText("rider@mail.ru")
        profile.findViewById<View>(R.id.save_button).performClick()
        run()
        assertTrue(Screens.texts(dialog().window!!.decorView).contains("Profile saved"))
        // The saved email also reaches the config held by AppState, not only the screen.
        assertEquals("rider@mail.ru", AppState.getCurrentConfig().email)
    }

    @Test
    fun preferencesChangeTheLanguage() {
        // A login sends the settings in the device's language, a new one sends them again after the restart.
        val user = Screens.login(server, "+79004440003")
        // An extra idle turn lets the settings sent after login reach the server before the
        // settings are read back.
        run()
        // en comes from Robolectric's default English locale, which the login used.
        assertEquals("en", serverLanguage(user))
        val preferences = Screens.open(PreferencesActivity::class.java)
        assertTrue(Screens.texts(preferences).contains("Language | English"))
        preferences.findViewById<View>(R.id.language_layout).performClick()
        run(3)
        // Item 1 of the language list is picked; the next assert shows its server code is ru.
        shadowOf(dialog().listView).performItemClick(1)
        run(3)
        assertEquals("ru", LanguageHandler.getInstance().currentLanguage!!.serverCode)
        // The restart runs the splash again, which sends the settings in the new language.
        restart()
        assertEquals("ru", serverLanguage(user))
    }

    @Test
    fun promoCodeShowsTheOwnCodeAndTakesAFriends() {
        // Two users sign in in turn. The first user's code, PR440005, is then entered by the
        // second; in the test's data a code is PR followed by the phone's last six digits.
        Screens.login(server, "+79004440005")
        Screens.login(server, "+79004440006")
        val promo = Screens.open(PromoCodeActivity::class.java)
        assertTrue(Screens.texts(promo).contains("PR440006"))
        promo.findViewById<EditText>(R.id.promo_code).setText("PR440005")
        promo.findViewById<View>(R.id.activate_button).performClick()
        run()
        assertTrue(Screens.texts(dialog().window!!.decorView).contains("100 bonus to you and to your friend"))
    }

    @Test
    fun paymentsListTheMethodsAndReturnThePickedOne() {
        Screens.login(server, "+79004440007")
        val payments = Screens.open(PaymentsActivity::class.java)
        assertTrue(Screens.texts(payments).contains("Cash | Pay the driver | Balance 0 ₽ | Paid from the balance"))
        // Row 0 of the method list is cash; a tap finishes the screen at once, with no idle turns
        // needed.
        payments.findViewById<RecyclerView>(R.id.list_payment_methods).getChildAt(0).performClick()
        assertTrue(payments.isFinishing)
        // The picked method comes back as a Parcelable extra named method.
        assertEquals("Cash", shadowOf(payments).resultIntent.getParcelableExtra<PaymentMethod>("method")!!.name)
    }

    @Test
    fun paymentAccountShowsTheBalanceAndItsHistory() {
        val user = Screens.login(server, "+79004440008")
        // A top-up of 150 is registered and paid on the server before the screen opens, so both
        // the balance and the history start at 150.
        bill(user, 150)
        server.pay(user.phone)
        // Opened from the menu, without a method: the user's own account is loaded.
        val account = Screens.open(PaymentAccountActivity::class.java)
        assertTrue(Screens.texts(account).contains("Balance | 150 ₽ | Top up the account | Payment history"))
        // The history panel loads its entries on tap; run lets them arrive.
        account.findViewById<View>(R.id.history_panel).performClick()
        run()
        assertTrue(Screens.texts(account).contains("Top-up | 150 ₽"))
    }

    @Test
    fun aNewUserTopsUpAndSeesTheNewBalance() {
        val user = Screens.login(server, "+79004440009")
        val account = Screens.open(PaymentAccountActivity::class.java)
        assertTrue(Screens.texts(account).contains("Balance | 0 ₽ | Top up the account"))
        // The replenishment panel opens the sum field; the done button then starts the billing
        // page for a result.
        account.findViewById<View>(R.id.replenishment).performClick()
        run()
        account.findViewById<EditText>(R.id.replenish_sum).setText("350")
        account.findViewById<View>(R.id.replenish_done).performClick()
        run()
        payOnThePage(account, user)
        // After the result, the top-up view shows the new balance before the user goes back.
        assertTrue(Screens.texts(account).contains("Balance: 350 ₽"))
        // Back leaves the top-up view for the account overview, which must show the same 350.
        account.onBackPressed()
        run()
        assertTrue(Screens.texts(account).contains("Balance | 350 ₽"))
    }

    @Test
    fun aTopUpTheServiceDoesNotAnswerSaysSo() {
        Screens.login(server, "+79004440015")
        val account = Screens.open(PaymentAccountActivity::class.java)
        account.findViewById<View>(R.id.replenishment).performClick()
        run()
        account.findViewById<EditText>(R.id.replenish_sum).setText("350")
        tapWithTheServiceDown(account) { account.findViewById<View>(R.id.replenish_done).performClick() }
    }

    @Test
    fun aCardTheServiceDoesNotUnbindSaysSo() {
        val user = Screens.login(server, "+79004440016")
        val account = Screens.open(PaymentAccountActivity::class.java)
        val cards = account.findViewById<RecyclerView>(R.id.cards_list)
        // With no card bound, row 0 is the add row; a tap starts the billing page, and paying
        // there binds one card.
        cards.getChildAt(0).performClick()
        payOnThePage(account, user)
        // The bound card's delete button opens a confirmation; its positive button is tapped with
        // the server down.
        cards.getChildAt(0).findViewById<View>(R.id.card_delete).performClick()
        run()
        tapWithTheServiceDown(account) { dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick() }
    }

    @Test
    fun aNewUserBindsCardsAndSeesThemAll() {
        val user = Screens.login(server, "+79004440012")
        val account = Screens.open(PaymentAccountActivity::class.java)
        val cards = account.findViewById<RecyclerView>(R.id.cards_list)
        assertTrue(Screens.texts(account).contains("Bank cards | Add a card"))
        cards.getChildAt(0).performClick()
        payOnThePage(account, user)
        // One bound card is listed before the add row.
        assertTrue(Screens.texts(cards).contains("MasterCard | Add a card"))
        // Past the screen's height the page scrolls, and the list still lays out every card and the add row.
        repeat(2) {
            // The last child is always the add row, so each pass binds one more card.
            cards.getChildAt(cards.childCount - 1).performClick()
            payOnThePage(account, user)
        }
        val shown = Screens.texts(cards)
        // One card bound before the loop plus two in it gives three MasterCard rows.
        assertEquals(3, Regex("MasterCard").findAll(shown).count())
        assertTrue(shown.endsWith("MasterCard | Add a card"))
    }

    @Test
    fun feedbackListsTheTicketsAndOpensOne() {
        Screens.login(server, "+79004440010")
        // Note type 2 with a message is sent through the Api directly, so the list has a ticket
        // when it opens.
        runBlocking { Screens.api.sendMessage(MessageRequest().apply { noteTypeId = 2; message = "Charged twice" }) }
        val feedback = Screens.open(FeedBackActivity::class.java)
        // The ticket of the type the stand-in names, and its messages once opened.
        assertTrue(Screens.texts(feedback).contains("Payment"))
        feedback.findViewById<RecyclerView>(R.id.tickets_list).getChildAt(0).performClick()
        // The row tap starts TicketActivity; its intent is taken from the queue and opened.
        val ticket = Screens.open(TicketActivity::class.java, shadowOf(app).nextStartedActivity)
        assertTrue(Screens.texts(ticket).contains("Charged twice"))
    }

    @Test
    fun aFirstTicketFromTheEmptyListShowsOnReturn() {
        Screens.login(server, "+79004440013")
        // The ActivityController is kept, so the test can move the list through pause, stop,
        // restart and resume itself.
        val screen = Robolectric.buildActivity(FeedBackActivity::class.java, Intent(app, FeedBackActivity::class.java)).setup()
        run()
        val feedback = screen.get()
        assertTrue(Screens.texts(feedback).contains("No tickets yet. Tap + to write to support"))
        feedback.findViewById<View>(R.id.add_button).performClick()
        run()
        // Row 1 of the add dialog's panel picks the ticket type that shows as Payment on return.
        ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.panel_list).getChildAt(1).performClick()
        run()
        // The ticket's screen covers the list, which stops until the user comes back.
        screen.pause().stop()
        val ticket = Screens.open(TicketActivity::class.java, shadowOf(app).nextStartedActivity)
        ticket.findViewById<EditText>(R.id.chat_message).setText("Charged twice")
        ticket.findViewById<View>(R.id.chat_send).performClick()
        run()
        // Coming back restarts and resumes the list, which must then show the new ticket.
        screen.restart().resume()
        run()
        assertTrue(Screens.texts(feedback).contains("Payment"))
    }

    @Test
    fun aTicketAboutATripShowsTheTripAndTheMessageSent() {
        Screens.login(server, "+79004440011")
        val draft = OrderDraft().apply {
            serviceInfo = AppState.getCurrentConfig().tariffs[0].firstTariff
            selectedOptions = emptyList()
            // The pickup as the address search gives it (Lenina 5 of Moscow), then a point on the map.
            points = arrayListOf(Address().apply { id = 10105; addressId = 10105; name = "Lenina"; house = "5"; addressName = "Lenina, 5"; latitude = 55.75; longitude = 37.61 },
                Address().apply { latitude = 55.85; longitude = 37.72 })
        }
        // makeOrder returns the created trip; its serverId is the trip the ticket is about, and
        // the !! fails the test if no order comes back.
        val trip = runBlocking { Screens.api.makeOrder(OrderParamsCreator.getParams(draft)) }!!.serverId
        // As ViewRideActivity opens a new ticket about its trip.
        TicketActivity.start(Robolectric.buildActivity(Activity::class.java).get(), trip, KeyValue("1", "Driver"), true)
        val ticket = Screens.open(TicketActivity::class.java, shadowOf(app).nextStartedActivity)
        // The ticket screen shows the topic Driver with the trip's pickup address name.
        assertTrue(Screens.texts(ticket).contains("Driver | Lenina, 5"))
        ticket.findViewById<EditText>(R.id.chat_message).setText("The driver was late")
        ticket.findViewById<View>(R.id.chat_send).performClick()
        run()
        assertTrue(Screens.texts(ticket).contains("The driver was late"))
    }

    @Test
    fun aboutShowsTheVersionAndText() {
        val about = Screens.texts(Screens.open(AboutActivity::class.java))
        assertTrue(about.contains("Version 3.7.4") && about.contains("Priravik Taxi"))
    }
}
