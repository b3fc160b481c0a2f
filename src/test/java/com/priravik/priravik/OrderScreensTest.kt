/*
 * Drives the real order and favourites screens under Robolectric against one local taxi server
 * that the companion object starts once for the whole class and stops after it. Each test first
 * logs in with its own phone number, so trips and favourites on the server never mix between
 * tests. The helpers then open screens through Screens, or build and step MainActivityV2 by hand,
 * and let the main looper and the server threads run between actions. Assertions read either the
 * concatenated visible texts from Screens.texts or what the server recorded through Screens.api.
 */
package com.priravik.priravik

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.priravik.priravik.domain.ride.Order
import com.priravik.priravik.feature.cities.CitiesActivity
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.main.order.OrderFragment
import com.priravik.priravik.feature.other.meetpoint.MeetPointActivity
import com.priravik.priravik.feature.template.AddAddressActivity
import com.priravik.priravik.feature.template.AddOrEditTemplateActivity
import com.priravik.priravik.model.Address
import com.priravik.priravik.model.OrderDraft
import com.priravik.priravik.model.OrderRequest
import com.priravik.priravik.model.TariffClass
import com.priravik.priravik.ui.activities.AddressEditActivity
import com.priravik.priravik.ui.activities.AddressSearchActivity
import com.priravik.priravik.ui.activities.BaseTariffsActivity
import com.priravik.priravik.ui.activities.TariffDescriptionActivity
import com.priravik.priravik.ui.activities.TariffsActivity
import com.priravik.priravik.util.AppState
import com.priravik.priravik.util.OrderParamsCreator
import com.xantaxi.android.R
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import taxi.standin.TaxiServer

/**
 * The ordering and favourites screens, opened as their callers open them, against the server stand-in: the main
 * screen with its order, favourites and menu tabs, address search and editing, the meet point, the tariffs with the
 * stand-in's prices and descriptions, the favourite editors and the cities.
 */
@RunWith(RobolectricTestRunner::class)
class OrderScreensTest {

    companion object {
        /**
         * Set in startServer before any test runs, and shared by every test in the class.
         */
        private lateinit var server: TaxiServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = TaxiServer(8095, 300)
            server.start()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
        }
    }

    /** A Kazan house as the stand-in's address search gives it (street index 1 is Lenina, 3 is Mira). */
    private fun house(street: Int, name: String, number: Int) = Address().apply {
        // Ids and coordinates follow from the street and house number alone, so two calls with the
        // same arguments give equal addresses. For example, house(1, "Lenina", 5) gets id 20105,
        // latitude 55.7913 and longitude 49.1163, while house(3, "Mira", 12) gets id 20312,
        // latitude 55.8113 and longitude 49.0998.
        id = 20000 + street * 100 + number
        addressId = id
        this.name = name
        house = number.toString()
        addressName = "$name, $number"
        // Only even street indexes shift the latitude by the house number, and the next line
        // shifts the longitude only for odd ones, so houses on one street line up along one axis.
        latitude = 55.7963 + (street - 1.5) * 0.01 + (if (street % 2 == 0) number * 0.0005 else 0.0)
        longitude = 49.1088 - (street - 1.5) * 0.01 + (if (street % 2 == 1) number * 0.0005 else 0.0)
        cityId = 2
        isAddress = 1
    }

    /**
     * A getter, so each use builds fresh Address objects; setting a comment or passing the list to
     * a screen never changes the route another use sees.
     */
    private val route get() = arrayListOf(house(1, "Lenina", 5).apply { comment = "Entrance 1" }, house(3, "Mira", 12))

    private fun draft(tariff: TariffClass) = OrderDraft().apply {
        serviceInfo = tariff
        selectedOptions = emptyList()
        points = route
    }

    /** Logs in in Kazan; the screens that took the login's answer get on a while, as before the user goes on. */
    private fun login(phone: String) {
        Screens.login(server, phone, 2)
        // The extra idling lets listeners that react to the login finish before the test opens a
        // screen.
        repeat(10) { Screens.idle() }
    }

    /** The view that shows the text. */
    private fun shown(root: View, text: String): View? = when {
        // Matches on a substring of visible text only, and the search is depth first, so the first
        // shown match in child order wins.
        root is TextView && root.isShown && root.text.contains(text) -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { shown(root.getChildAt(it), text) }
        else -> null
    }

    /** Taps the row that shows the text. */
    private fun tap(screen: Activity, text: String) {
        // Fails with a NullPointerException when no shown view holds the text.
        var row = shown(screen.window.decorView, text)!!
        // Climbs from the text to the nearest ancestor with a click listener, since rows usually
        // take the click on a container rather than on the label.
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
        repeat(20) { Screens.idle() }
    }

    /**
     * Switches the tab the way a tap on the bottom bar does, then returns the screen's texts once
     * the new tab has settled.
     */
    private fun tab(main: MainActivityV2, id: Int): String {
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = id
        repeat(20) { Screens.idle() }
        return Screens.texts(main)
    }

    /** Saves a favourite as the editors do (a colour, a meeting point) and opens the favourites tab. */
    private fun favorites(name: String, points: ArrayList<Address>, remark: String? = null): MainActivityV2 {
        runBlocking {
            val favorite = OrderRequest().apply { this.name = name; route = points; markerColor = "#3F51B5"; rem = remark; tariffClass = 1 }
            // The favourite is saved on the server before the main screen opens, so the favourites
            // tab loads it on its first fetch.
            assertTrue(Screens.api.saveFavorite(OrderParamsCreator.getParams(favorite))!!.isSuccess)
        }
        val main = Screens.open(MainActivityV2::class.java)
        tab(main, R.id.navigation_favorites)
        return main
    }

    /** Finds the favourite in the favourites tab and opens its editor. */
    private fun editFavorite(name: String, points: ArrayList<Address>): Activity {
        val main = favorites(name, points)
        var row = shown(main.window.decorView, name)!!
        // Climbs to the row that holds an edit button, so the button pressed belongs to the
        // favourite with this name.
        while (row.findViewById<View>(R.id.edit_button) == null) row = row.parent as View
        row.findViewById<View>(R.id.edit_button).performClick()
        // The click only records an intent; the test reads which editor class it named and opens
        // that editor itself with the same intent and extras.
        val intent = shadowOf(main).nextStartedActivity
        return Screens.open(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    /** Taps Order on the tab and gives back the trip the stand-in got. */
    private fun order(main: MainActivityV2): Order {
        main.findViewById<View>(R.id.order).performClick()
        repeat(30) { Screens.idle() }
        // single() fails unless the logged-in user has exactly one trip, which holds because each
        // test logs in with a number used nowhere else.
        return runBlocking { Screens.api.getTrips() }!!.single()
    }

    /**
     * Logs in and opens the main screen; the address search covers it and gives back the route, one point a result,
     * then the meet point screen gives back the meeting point.
     */
    private fun orderTab(phone: String, meetPoint: String? = null): MainActivityV2 {
        login(phone)
        // Built by hand instead of through Screens.open, because the lifecycle has to be paused
        // and restarted around the results below.
        val screen = Robolectric.buildActivity(MainActivityV2::class.java).setup()
        repeat(20) { Screens.idle() }
        val main = screen.get()
        // The order form is the first child fragment of whatever fragment sits in
        // fragment_container.
        val order = main.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.childFragmentManager.fragments[0] as OrderFragment
        // Stopping the screen first matches the real flow, where the search screen covers the main
        // screen and its results arrive before it restarts.
        screen.pause().stop()
        // One result per route point, indexed by the "point" extra, so the first point becomes the
        // pickup and the second the destination.
        route.forEachIndexed { i, point -> order.onActivityResult(1, Activity.RESULT_OK, Intent().putExtra("point", i).putExtra("address", point)) }
        repeat(5) { Screens.idle() }
        // Delivered only when a meeting point is given; the order trip then carries it as the
        // first point's comment in place of the route's "Entrance 1".
        meetPoint?.let { order.onActivityResult(17, Activity.RESULT_OK, Intent().putExtra("extra_meet_point", it)) }
        screen.restart().resume()
        repeat(30) { Screens.idle() }
        return main
    }

    @Test
    fun mainScreenShowsTheCityAndTheOrderTabPricesTheRoute() {
        val main = orderTab("+79003330001")
        val texts = Screens.texts(main)
        // The expected price is asked from the server with the same route and the city's first
        // tariff, so the test does not depend on how the server computes prices.
        val price = runBlocking { Screens.api.calculate(OrderParamsCreator.getParams(draft(AppState.getCurrentConfig().tariffs[0].firstTariff))) }!!
        assertTrue(texts, texts.contains("KAZAN") && texts.contains("ECONOMY") && texts.contains("Mira, 12"))
        assertTrue(texts, texts.contains(price.price()) && texts.contains(price.priceSubtitle()))
    }

    @Test
    fun orderTabSendsTheRemarkOtherPhoneTimeAndMeetingPoint() {
        val main = orderTab("+79003330013", "Entrance 3")
        main.findViewById<EditText>(R.id.extra_comment).setText("Blue gate, ring twice")
        main.findViewById<EditText>(R.id.other_phone).setText("+79001234567")
        main.findViewById<View>(R.id.time_panel).performClick()
        repeat(5) { Screens.idle() }
        // The time panel opens a dialog fragment tagged "fragment_dialog" inside the order
        // fragment's child manager, not inside the activity's manager.
        val picker = main.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.childFragmentManager.findFragmentByTag("fragment_dialog") as DialogFragment
        (picker.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        repeat(30) { Screens.idle() }
        val time = main.findViewById<TextView>(R.id.time_select).text.toString()
        assertNotEquals(main.getString(R.string.orderTimeNow), time)
        // Only the digits are compared, so a mask that the field applies while typing does not
        // break the check.
        assertEquals("79001234567", main.findViewById<EditText>(R.id.other_phone).text.filter(Char::isDigit).toString())
        val trip = order(main)
        // The remark, the second phone and the meeting point all have to reach the server's trip,
        // not just appear on screen.
        assertEquals(listOf("Blue gate, ring twice", "+79001234567", "Entrance 3"), listOf(trip.rem, trip.phone2, trip.routeEx[0].comment))
        assertNotNull(trip.dateEx)
    }

    @Test
    fun favouriteTapFillsTheOrderTabWhichOrdersItsMeetingPointAndRemark() {
        login("+79003330014")
        val main = favorites("Home to work", route, "Blue gate")
        tap(main, "Home to work")
        val texts = Screens.texts(main)
        // Tapping the favourite fills the order form, including the first point's comment that was
        // saved with the favourite's route.
        assertTrue(texts, texts.contains("Lenina, 5") && texts.contains("Mira, 12") && texts.contains("Entrance 1"))
        val trip = order(main)
        assertEquals(listOf("Blue gate", "Entrance 1"), listOf(trip.rem, trip.routeEx[0].comment))
    }

    @Test
    fun aRideLinkWithOnlyADropoffLeavesThePickupToChoose() {
        login("+79003330015")
        // No place of the device is known (an earlier test's outlives its application).
        PriravikApplication.setLastLocation(null)
        val link = Uri.parse("maximzakaz://gmm1").buildUpon().appendQueryParameter("dropoff[latitude]", "55.7863")
            .appendQueryParameter("dropoff[longitude]", "49.1188").appendQueryParameter("dropoff[nickname]", "Work").build()
        val main = Screens.open(MainActivityV2::class.java, Intent(Intent.ACTION_VIEW, link))
        // The pickup slot waits for the user, the link's place is the destination.
        val texts = Screens.texts(main)
        // Screens.texts joins texts with " | ", so this checks that the departure placeholder
        // comes directly before "Work" with nothing shown between them.
        assertTrue(texts, texts.contains(" | " + main.getString(R.string.PointOfDeparture) + " | Work | "))
    }

    @Test
    fun menuTabShowsTheUserAndWhatTheCityOffers() {
        login("+79003330003")
        val texts = tab(Screens.open(MainActivityV2::class.java), R.id.navigation_menu)
        // The phone used at login appears in its formatted form.
        assertTrue(texts, texts.contains("+7 (900) 333-00-03") && texts.contains("Call the operator") && texts.contains("Promo code"))
    }

    @Test
    fun addressSearchFindsTheTypedHouse() {
        login("+79003330004")
        val search = Screens.open(AddressSearchActivity::class.java, Intent().putExtra("point", 1))
        search.findViewById<EditText>(R.id.search_bar).setText("Sadovaya 17")
        repeat(30) { Screens.idle() }
        val texts = Screens.texts(search)
        assertTrue(texts, texts.contains("Sadovaya") && texts.contains("17"))
    }

    @Test
    fun addressEditReturnsTheHouseOnlyWhenTheStandInKnowsIt() {
        login("+79003330005")
        // Kazan's street 201 (Lenina) has houses 1 to 20.
        val street = Address().apply { id = 201; name = "Lenina"; cityId = 2 }
        val edit = Screens.open(AddressEditActivity::class.java, Intent().putExtra("point", 1).putExtra("address", street))
        assertTrue(Screens.texts(edit).contains("Lenina"))
        // "25" comes first so the screen is seen staying open on an unknown house; "7" would
        // finish the screen and end the check.
        for (number in listOf("25", "7")) {
            edit.findViewById<EditText>(R.id.HouseNumber).setText(number)
            edit.findViewById<View>(R.id.Select).performClick()
            repeat(20) { Screens.idle() }
            assertEquals(number == "7", edit.isFinishing)
        }
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)
        val edited = shadowOf(edit).resultIntent.getParcelableExtra<Address>("address")!!
        assertEquals("7", edited.house)
        // The stand-in places the house by its street and number, as the app sends it without coordinates.
        val tariff = AppState.getCurrentConfig().tariffs[0].firstTariff
        // Both addresses are priced on the same route to Mira, 12; equal prices show that the
        // edited address, which has no coordinates, is placed at the same spot as house(1,
        // "Lenina", 7).
        val prices = listOf(edited, house(1, "Lenina", 7)).map { from ->
            runBlocking { Screens.api.calculate(OrderParamsCreator.getParams(draft(tariff).apply { points = arrayListOf(from, house(3, "Mira", 12)) })) }!!.price()
        }
        assertEquals(prices[1], prices[0])
    }

    @Test
    fun meetPointOffersTheHousesEntrances() {
        login("+79003330006")
        val meet = Screens.open(MeetPointActivity::class.java, Intent().putExtra("extra_route_point", house(1, "Lenina", 7)))
        repeat(10) { Screens.idle() }
        // The chips wait, unseen, for the keyboard; the stand-in gives house 7 four entrances.
        val chips = meet.findViewById<ChipGroup>(R.id.chipGroup)
        // Reads the chips from the group directly, because they are not shown until the keyboard
        // opens.
        assertEquals(listOf("Entrance 1", "Entrance 2", "Entrance 3", "Entrance 4"), (0 until chips.childCount).map { (chips.getChildAt(it) as Chip).text.toString() })
    }

    @Test
    fun tariffsScreenPricesTheOrderInEachTariff() {
        login("+79003330007")
        val tariffs = AppState.getCurrentConfig().tariffs[0].tariffs
        // The screen gets the order, the tariff selected in it and a carrier of -1.
        val screen = Screens.open(TariffsActivity::class.java, Intent().putExtra("order", draft(tariffs[0]))
            .putExtra("tariff", tariffs[0].classId).putExtra("carrier", -1))
        val texts = Screens.texts(screen)
        for (tariff in tariffs) {
            val price = runBlocking { Screens.api.calculate(OrderParamsCreator.getParams(draft(tariff))) }!!.price()
            // Each tariff's name and its server price must both appear somewhere on the screen.
            assertTrue(texts, texts.contains(tariff.name) && texts.contains(price))
        }
    }

    @Test
    fun baseTariffsReturnsTheTappedTariff() {
        login("+79003330008")
        val screen = Screens.open(BaseTariffsActivity::class.java, Intent().putExtra("tariff", 1))
        tap(screen, "Comfort")
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // Tapping the "Comfort" row returns that tariff as the result, and it has class id 2.
        assertEquals(2, shadowOf(screen).resultIntent.getParcelableExtra<TariffClass>("tariff")!!.classId)
    }

    @Test
    fun tariffDescriptionShowsTheServersText() {
        login("+79003330009")
        // The second tariff of the city's first group, the one the next check expects to be
        // Comfort.
        val comfort = AppState.getCurrentConfig().tariffs[0].tariffs[1]
        val texts = Screens.texts(Screens.open(TariffDescriptionActivity::class.java, Intent().putExtra("tariff", comfort)))
        assertTrue(texts, texts.contains("Comfort: 149 to start, 22 per km"))
    }

    @Test
    fun favouritesTabOpensTheSavedTripInTheTemplateEditor() {
        login("+79003330010")
        val editor = editFavorite("Home to gym", route)
        val texts = Screens.texts(editor)
        // A favourite with two points opens the template editor, with its name and both addresses
        // filled in.
        assertTrue(texts, editor is AddOrEditTemplateActivity && texts.contains("Home to gym") && texts.contains("Lenina, 5") && texts.contains("Mira, 12"))
    }

    @Test
    fun favouritesTabOpensTheSavedAddressInTheAddressEditorWhichRenamesIt() {
        login("+79003330011")
        // A favourite with a single point opens the address editor instead of the template editor.
        val editor = editFavorite("Home", arrayListOf(house(1, "Lenina", 5).apply { comment = "Entrance 2" }))
        assertTrue(Screens.texts(editor), editor is AddAddressActivity && Screens.texts(editor).contains("Lenina, 5"))
        editor.findViewById<EditText>(R.id.address_name).setText("Parents")
        editor.findViewById<View>(R.id.button).performClick()
        repeat(20) { Screens.idle() }
        assertTrue(editor.isFinishing)
        // Renaming replaces the saved favourite on the server and does not add a second one.
        assertEquals(listOf("Parents"), runBlocking { Screens.api.getFavorites() }!!.map { it.name })
    }

    @Test
    fun citiesScreenChangesTheCityToTheOneChosen() {
        login("+79003330012")
        // The user's country is not known yet, so the screen asks for it first.
        val cities = Screens.open(CitiesActivity::class.java)
        tap(cities, "Kazakhstan")
        // After Kazakhstan is picked, only that country's cities are listed, so Kazan no longer
        // appears.
        assertFalse(Screens.texts(cities), Screens.texts(cities).contains("Kazan"))
        tap(cities, "Almaty")
        repeat(20) { Screens.idle() }
        assertTrue(cities.isFinishing)
        // Picking Almaty switches the current config to place 3.
        assertEquals(3, AppState.getCurrentConfig().placeId)
    }
}
