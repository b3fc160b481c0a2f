/*
 * Hosts the main screen: a bottom navigation bar with order, trips, favorites and menu tabs over a
 * nav host. It acts as the view for MainPresenter and as the callback target for the tab
 * fragments, and it logs user actions through MainActivityAnalytics. Incoming intents, auth data
 * and AppsFlyer attribution all pass through handleDeepLink, which starts presenter order-creation
 * jobs and switches to the order tab when each job ends. Dialog buttons come back through listener
 * ids: -10 for the city suggestion and -13 for the exit confirmation. Trip change listening runs
 * only between onResume and onPause.
 */
package com.priravik.priravik.feature.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Process
import android.text.TextUtils
import android.view.View
import androidx.navigation.Navigation
import androidx.navigation.ui.NavigationUI
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.priravik.priravik.di.components.MainActivityV2Component
import com.priravik.priravik.di.modules.MainActivityV2Module
import com.priravik.priravik.feature.analytics.MainActivityAnalytics
import com.priravik.priravik.feature.about.AboutActivity
import com.priravik.priravik.feature.cities.CitiesActivity
import com.priravik.priravik.feature.feedback.FeedBackActivity
import com.priravik.priravik.feature.main.favorites.FavoritesCallbacks
import com.priravik.priravik.feature.main.menu.MenuCallbacks
import com.priravik.priravik.feature.main.order.OrderCallbacks
import com.priravik.priravik.feature.main.trips.TripsCallbacks
import com.priravik.priravik.feature.profile.ProfileActivity
import com.priravik.priravik.feature.services.tracking.TrackingService
import com.priravik.priravik.feature.template.AddAddressActivity
import com.priravik.priravik.feature.template.AddOrEditTemplateActivity
import com.priravik.priravik.model.Address
import com.priravik.priravik.model.City
import com.priravik.priravik.model.PromoBanner
import com.priravik.priravik.model.ConfigResponse
import com.priravik.priravik.util.PriravikUtils
import com.priravik.priravik.typeface.FontManager
import com.priravik.priravik.ui.activities.BaseActivity
import com.priravik.priravik.ui.activities.LoginActivity
import com.priravik.priravik.ui.activities.PaymentAccountActivity
import com.priravik.priravik.ui.activities.PreferencesActivity
import com.priravik.priravik.ui.activities.PromoCodeActivity
import com.priravik.priravik.ui.activities.ViewRideActivity
import com.xantaxi.android.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_main_v2.*
import kotlinx.android.synthetic.main.activity_main_v2.view.*
import kotlinx.coroutines.launch
import org.jetbrains.anko.share
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import ru.priravik.tools.SnackbarUtils.SnackbarAction
import ru.priravik.tools.ui.navigation.KeepStateFragmentNavigator

class MainActivityV2 : BaseActivity(),
        MainView,
        FavoritesCallbacks,
        MenuCallbacks,
        OrderCallbacks,
        TripsCallbacks {

    companion object {
        const val EXTRA_OVERRIDE_ANIMATION = "EXTRA_OVERRIDE_ANIMATION"
    }

    private var mainActivityComponent: MainActivityV2Component? = null

    override fun injectDependencies() {
        super.injectDependencies()
        // The subcomponent is built from appComponent with this activity passed for both module
        // arguments. If appComponent is null, no subcomponent is created and inject is skipped, so
        // the lateinit fields stay unset.
        mainActivityComponent = appComponent
                ?.plus(MainActivityV2Module(this, this))
        mainActivityComponent?.inject(this)

    }

    @Inject
    protected lateinit var mainPresenter: MainPresenter

    @Inject
    protected lateinit var mainActivityAnalytics: MainActivityAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_v2)

        setSupportActionBar(tool_bar)
        mainActivityAnalytics.init()
        mainActivityAnalytics.setUser(this, authPresenter.user)

        mainActivityAnalytics.onTab(ORDER_FRAGMENT)
        mainActivityAnalytics.onTabSelected(ORDER_FRAGMENT)

        setupBottomNavMenu()
        initViews()
        setViewListeners()
        registerAppsFlyer()

        // rideId is a string, so toLong throws on any non-numeric, non-empty value.
        if (!TextUtils.isEmpty(rideId)) {
            mainPresenter.openTripDetails(rideId.toLong())
        }

        // These two presenter checks run in order inside one coroutine. A true result from
        // hasActiveOrders(false) starts the tracking service, and a true result from
        // hasActiveOrders(true) then switches to the trips tab.
        launch {
            val needLogin = mainPresenter.hasActiveOrders(false)
            if (needLogin) {
                TrackingService.startService(applicationContext)
            }

            val hasOrders = mainPresenter.hasActiveOrders(true)
            if (hasOrders) {
                openTripsTab()
            }
        }
        // When the launching intent sets EXTRA_OVERRIDE_ANIMATION to true, the enter animation is
        // replaced with none and the fade_out animation is used for the exit.
        if (intent != null && intent.getBooleanExtra(EXTRA_OVERRIDE_ANIMATION, false)) {
            overridePendingTransition(0, android.R.anim.fade_out)
        }
    }

    override fun onResume() {
        super.onResume()
        // Listening starts here and stops in onPause, so trip changes are followed only while the
        // activity is in the foreground.
        mainPresenter.startListenTripsChanges()
    }

    override fun onPause() {
        super.onPause()
        mainPresenter.stopListenTripsChanges()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This mirrors registerAppsFlyer in onCreate, and both check the same Google services
        // condition.
        unregisterAppsFlyer()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent lets handleDeepLink and rideId read the new intent instead of the one that
        // started the activity.
        setIntent(intent)
        handleDeepLink()
        if (!TextUtils.isEmpty(rideId)) {
            mainPresenter.openTripDetails(rideId.toLong())
        }
        // Navigation is handled after the deep link and ride id, the same order that onAuthData
        // uses.
        mainPresenter.handleNavigation()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request code 8 is the one onTripClick uses to start ViewRideActivity. A result of 200 or
        // 201 with a ride_id extra creates an order from that trip, passing true only for 200. Any
        // other result code opens the trips tab.
        if (requestCode == 8) {
            if (resultCode == 200 || resultCode == 201) {
                data?.let {
                    val rideId = it.getLongExtra("ride_id", -1)
                    // The default of -1 means the extra was missing, and in that case nothing
                    // happens.
                    if (rideId != -1L) {
                        // invokeOnCompletion fires when the job ends in any way, including failure
                        // or cancellation, so the order tab opens even if order creation throws.
                        launch { mainPresenter.createOrderFromTrip(rideId, resultCode == 200) }
                                .invokeOnCompletion { openOrderTab() }
                    }
                }
            } else {
                openTripsTab()
            }
        }
    }

    /*========================================================================================
         * Deep links
         ======================================================================================== */

    private fun handleDeepLink() {

        // handleDeepLink is called from onNewIntent, from onAuthData and from the AppsFlyer
        // attribution callback. It reads whatever data the current intent holds at that moment.
        intent?.let { intent ->
            intent.data?.let { uri ->
                when (uri.host) {
                    "gmm1" -> {
                        mainPresenter.createOrderFromDeepLink(uri, true).invokeOnCompletion { openOrderTab() }
                    }
                    "order" -> {
                        // An intent with a null or blank action is treated as a plain link and
                        // built from the uri. Any other action hands the whole intent to the
                        // presenter. The AppsFlyer callback blanks the action for this reason, so
                        // its synthesized uri takes the first branch.
                        val job = when {
                            intent.action.isNullOrBlank() -> mainPresenter.createOrderFromDeepLink(uri)
                            else -> mainPresenter.createOrderFromIntent(intent)
                        }
                        job.invokeOnCompletion {
                            openOrderTab()
                        }
                    }
                    "app" -> {
                        val action = uri.getQueryParameter("action")
                        if (!action.isNullOrBlank()) {
                            // If the presenter does not consume the action, the uri is handed to
                            // the system as an ACTION_VIEW intent. A blank or missing action
                            // parameter is ignored.
                            if (!mainPresenter.handleDeepLinkAction(action, uri)) {
                                startActivity(Intent(Intent.ACTION_VIEW, uri))
                            }
                        }
                    }
                }
                // Clearing the data after any host, including an unknown one, makes a later call
                // from onAuthData or onNewIntent skip this link. It runs again only once new data
                // is set.
                this@MainActivityV2.intent.data = null
            }
        }
    }

    /*========================================================================================
     * ACTION BAR
     ======================================================================================== */

    fun updateToolbarShadow(visible: Boolean, visibleShadow: Boolean, alpha: Float = 1f) {
        // The alpha and the shadow visibility are applied only when the bar is shown. Hiding the
        // bar leaves the shadow view as it was.
        if (visible) {
            supportActionBar?.show()
            toolbar_shadow.alpha = alpha
            toolbar_shadow?.visibility = if (visibleShadow) View.VISIBLE else View.GONE
        } else {
            supportActionBar?.hide()
        }
    }

    /*========================================================================================
     * Bottom navigation menu setup
     ======================================================================================== */

    private val ORDER_FRAGMENT = R.id.navigation_order

    /**
     * These ids serve as both menu item ids and nav graph destination ids. The selection listener
     * navigates with itemId, and openOrderTab and openTripsTab compare them against
     * selectedItemId.
     */
    private val TRIPS_FRAGMENT = R.id.navigation_trips

    private val FAVORITES_FRAGMENT = R.id.navigation_favorites

    private val MENU_FRAGMENT = R.id.navigation_menu

    override fun showBadge(count: Int) {
        if (count > 0) {
            // A count above 9 shows the more_than_9 string, and smaller counts show the number.
            // For example, 12 shows that string while 3 shows "3". A count of zero or below
            // removes the badge.
            PriravikUtils.setBadge(this, bottom_navigation, TRIPS_FRAGMENT, if (count > 9) getString(R.string.more_than_9) else count.toString())
        } else {
            PriravikUtils.hideBadge(bottom_navigation, TRIPS_FRAGMENT)
        }
    }

    private fun setupBottomNavMenu() {
        // A null tint list makes the icons draw in their own colors instead of the tint.
        bottom_navigation.itemIconTintList = null
        val navController = Navigation.findNavController(this, R.id.fragment_container)
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        // The custom navigator is added before setGraph because the graph is inflated against the
        // navigators registered at that moment.
        val navigator = KeepStateFragmentNavigator(this, navHostFragment.childFragmentManager, R.id.fragment_container)
        navController.navigatorProvider.addNavigator(navigator)
        navController.setGraph(R.navigation.main_nav_graph)
        bottom_navigation?.let { NavigationUI.setupWithNavController(it, navController) }

        // The empty reselect listener makes a tap on the current tab do nothing.
        bottom_navigation?.setOnNavigationItemReselectedListener {
            // do nothing
        }
        // This replaces the selection listener that setupWithNavController installed. Each tap
        // logs the tab, navigates to the destination with the same id and returns true so the item
        // shows as selected.
        bottom_navigation?.setOnNavigationItemSelectedListener {
            mainActivityAnalytics.onTabSelected(it.itemId)
            navController.navigate(it.itemId)
            true
        }
    }

    /*========================================================================================
     V I E W S
     ======================================================================================== */

    override fun initViews() {
        super.initViews()
        // Assigning loadingView lets showLoading and hideLoading in this class drive the loading
        // panel.
        loadingView = loading_panel

        FontManager.applyFontRecursive(text_loading)
        FontManager.applyFontRecursive(tool_bar.city)
        FontManager.applyNavigationFont(bottom_navigation)
    }

    override fun setViewListeners() {
        super.setViewListeners()

        // The city label opens the city picker for a result with request code 66.
        tool_bar.city.setOnClickListener { startActivityForResult<CitiesActivity>(66) }
    }

    override fun onAuth() {
        super.onAuth()
        hideLoading()
        mainActivityAnalytics.setUser(this, authPresenter.user)
        // After auth, the loading panel is hidden, the analytics user is refreshed and the
        // presenter reloads the city shown in the toolbar.
        mainPresenter.updateCity()
    }

    override fun onAuthData(loginResponse: ConfigResponse?) {
        super.onAuthData(loginResponse)
        hideLoading()
        mainActivityAnalytics.onAuthData(loginResponse)
        mainPresenter.updateCity()
        val intent = intent
        // The address extra is copied into authPresenter before deep link and navigation handling,
        // so those steps can see it.
        if (intent != null && intent.hasExtra("address")) {
            authPresenter.address = intent.getParcelableExtra<Address>("address")
        }
        handleDeepLink()
        mainPresenter.handleNavigation()
    }

    override fun onBackPressed() {

        // This takes the visible child of the nav host as the current screen. It throws if the
        // nav host is missing.
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        val fragmentCallbacks = fragment.childFragmentManager.fragments.lastOrNull { it.isVisible } as? FragmentCallbacks
        // A visible child that returns false from onBackPressed ends the handling here. When there
        // is no such child, or it returns true, the chain continues: from another tab it goes back
        // to the order tab, then it closes the app if the presenter allows it, and otherwise it
        // asks for confirmation.
        if (fragmentCallbacks?.onBackPressed() == false) {
            return
        } else if (bottom_navigation.selectedItemId != ORDER_FRAGMENT) {
            openOrderTab()
        } else if (mainPresenter.canCloseApp()) {
            mainActivityAnalytics.onExit()
            super.onBackPressed()
        } else {
            mainActivityAnalytics.onExitConfirm()
            // Listener id -13 routes the Yes answer to onPositiveClicked, which logs it and
            // finishes the activity.
            showDialogByResIds(0, R.string.filled_addresses_dialog_message, true, R.string.Yes, R.string.No, 0, -13)
        }
    }

    /*========================================================================================
         O R D E R   C R E A T I N G
         ======================================================================================== */

    override fun onOrderCreating() {
        // A null message shows the loading panel without text. The created and cancelled callbacks
        // both hide it again.
        showLoading(null)
    }

    override fun onOrderCreated() {
        hideLoading()
    }

    override fun onOrderCreatingCancelled() {
        hideLoading()
    }

    /*========================================================================================
         T R I P S   C A L L B A C K S
         ======================================================================================== */

    override fun onSelectTripForOrder(tripId: Long, repeat: Boolean) {
        openOrderTab()
    }

    /*========================================================================================
         M A I N    V I E W

    ======================================================================================== */

    override fun showUpdateMessage(message: String, link: String): Boolean {
        // The snackbar is anchored to the bottom navigation, and its action hands the link to
        // tryOpenPackage. The method returns true on every call.
        showSnackWithAction(bottom_navigation, message,
                SnackbarAction(getString(R.string.open_update_link), View.OnClickListener { tryOpenPackage(link) }))
        return true
    }

    override fun updateCity(city: City) {
        tool_bar.city.text = city.name.toUpperCase()
    }

    override fun openCitiesActivity() {
        mainActivityAnalytics.onCitiesOpen()
        // Unlike the toolbar click, this opens the picker without a result and sets the
        // deny_close_select_city_activity extra to true.
        startActivity<CitiesActivity>("deny_close_select_city_activity" to true)
    }

    override fun openOrderTab() {
        if (bottom_navigation.selectedItemId != ORDER_FRAGMENT) {
            mainActivityAnalytics.onTab(ORDER_FRAGMENT)
            bottom_navigation.selectedItemId = ORDER_FRAGMENT
        }
    }

    override fun openTripsTab() {
        if (bottom_navigation.selectedItemId != TRIPS_FRAGMENT) {
            mainActivityAnalytics.onTab(TRIPS_FRAGMENT)
            bottom_navigation.selectedItemId = TRIPS_FRAGMENT
        }
    }

    override fun openTrip(bundle: Bundle?) {
        mainPresenter.openTrip(this, bundle)
    }

    override fun suggestCity(city: City, fromPoint: Boolean) {
        mainActivityAnalytics.onTripClick(authPresenter.user, city, fromPoint)
        // With fromPoint true, the city changes right away behind a loading message. Otherwise a
        // three-button dialog with id -10 asks first: positive changes the city, negative calls
        // cancelCity, and neutral calls cancelCity and then opens the city list.
        if (fromPoint) {
            showLoading(getString(R.string.SelectingCity))

            mainPresenter.changeCityFromDialog()
        } else {
            showDialog(null,
                    String.format(getString(R.string.your_location), city.name),
                    false,
                    getString(R.string.Ok),
                    getString(R.string.Cancel),
                    getString(R.string.other_city),
                    -10)
        }

    }

    override fun onTripClick(tripId: Long) {
        val intent = Intent(this, ViewRideActivity::class.java)
        // REORDER_TO_FRONT brings an existing ViewRideActivity to the front instead of stacking a
        // new one. Request code 8 sends its result to onActivityResult.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        intent.putExtra("ride_id", tripId)
        startActivityForResult(intent, 8)
    }

    /*========================================================================================
     F A V O R I T E S   C A L L B A C K S
     ======================================================================================== */

    override fun selectFavorite(id: Int) {
        openOrderTab()
    }

    override fun editFavorite(favoriteId: Int, favoriteType: Int) {
        val intent = Intent()
        // Type 0 opens the template editor, and types 1 and 2 both open the address editor. Any
        // other type leaves the intent without a target class. All types receive the id under
        // template_id.
        when (favoriteType) {
            0 -> intent.setClass(this, AddOrEditTemplateActivity::class.java)
            1 -> intent.setClass(this, AddAddressActivity::class.java)
            2 -> intent.setClass(this, AddAddressActivity::class.java)
        }
        intent.putExtra("template_id", favoriteId)
        startActivity(intent)
    }

    override fun onAddClick(idRes: Int) {
        val intent = Intent()
        when (idRes) {
            R.id.fab_add_trip -> intent.setClass(this, AddOrEditTemplateActivity::class.java)
            R.id.fab_add_address -> intent.setClass(this, AddAddressActivity::class.java)
        }
        // Each add button opens its editor with is_tempalte_new set to true, and any other id
        // leaves the intent without a target class.
        intent.putExtra("is_tempalte_new", true)
        startActivity(intent)
    }

    /*========================================================================================
     M E N U   C A L L B A C K S
     ======================================================================================== */

    override fun profileClick() {
        mainActivityAnalytics.onProfileClick()
        startActivity<ProfileActivity>()
    }

    override fun menuItemClick(id: Int) {
        mainActivityAnalytics.onMenuItemClick(id)
        when (id) {
            R.id.about -> startActivity<AboutActivity>()
            R.id.exit -> {
                // Exiting stops the tracking service first, then finishes the activity and kills
                // the app process.
                TrackingService.stopService(applicationContext)
                finish()
                Process.killProcess(Process.myPid())
            }

            R.id.feedback -> startActivity<FeedBackActivity>()
            R.id.non_cash -> startActivity(PaymentAccountActivity.createIntent(this))
            R.id.preferences -> startActivityForResult<PreferencesActivity>(12)
            R.id.promocode -> startActivity<PromoCodeActivity>()
            R.id.share -> {

                val shareText: String
                if ("" == "cafebazaar") {
                    shareText = getString(R.string.share_string)
                            .replace("https://app-links.example/l/app", "https://app-links-ir.example/fa/android")
                } else {
                    shareText = getString(R.string.share_string)
                }

                // The long app name goes to Anko's share as the subject, with the share string as
                // the text.
                val shareName = getString(R.string.app_name_long)
                share(shareText, shareName)
            }
        }
    }


    override fun customUrlClick(item: PromoBanner) {
        mainActivityAnalytics.onPromoBanner(item)
        openLink(item)
    }

    override fun authClick(screen: String) {
        mainActivityAnalytics.onLogin(screen)
        startActivity<LoginActivity>()
    }

    /*========================================================================================
     E V E N T S
     ======================================================================================== */

    override fun onPositiveClicked(listenerId: Int) {
        // The base handling runs before analytics logs the user and listener id. Only -13 (exit
        // confirmation) and -10 (city suggestion) get extra handling here.
        super.onPositiveClicked(listenerId)
        mainActivityAnalytics.onPositive(authPresenter.user, listenerId)
        when (listenerId) {
            -13 -> {
                mainActivityAnalytics.onExitDialog()
                finish()
            }
            -10 -> {
                showLoading(getString(R.string.SelectingCity))
                mainPresenter.changeCityFromDialog()
            }
        }
    }

    override fun onNegativeClicked(listenerId: Int) {
        super.onNegativeClicked(listenerId)
        mainActivityAnalytics.onNegative(authPresenter.user, listenerId)
        // Rejecting the suggested city only cancels the city in authPresenter.
        when (listenerId) {
            -10 -> authPresenter.cancelCity()
        }
    }

    override fun onNeutralClicked(listenerId: Int) {
        super.onNeutralClicked(listenerId)
        mainActivityAnalytics.onNeutral(authPresenter.user, listenerId)
        when (listenerId) {
            -10 -> {
                authPresenter.cancelCity()
                startActivity<CitiesActivity>()
            }
        }
    }

    override fun onCancelled(listenerId: Int) {
        super.onCancelled(listenerId)
        mainActivityAnalytics.onCancel(authPresenter.user, listenerId)
    }

    /*========================================================================================
     A P P S   F L Y E R
     ======================================================================================== */

    private fun registerAppsFlyer() {
        // The listener is registered only when Google services are available, and
        // unregisterAppsFlyer uses the same check.
        if (PriravikUtils.isGoogleServicesAvailable(this)) {
            AppsFlyerLib.getInstance().sendDeepLinkData(this)
            AppsFlyerLib.getInstance().registerConversionListener(this, object : AppsFlyerConversionListener {
                override fun onConversionDataSuccess(conversionData: Map<String, Any>) {

                }

                override fun onConversionDataFail(errorMessage: String) {

                }

                override fun onAppOpenAttribution(conversionData: Map<String, String>) {
                    try {
                        val intent = intent
                        if (intent != null) {
                            val uri = StringBuilder()
                            uri.append("taxiapp://")
                            uri.append("order")
                            uri.append("?")
                            for ((key, value) in conversionData) {
                                uri.append("$key=$value&")
                            }
                            uri.deleteCharAt(uri.length - 1)
                            intent.data = Uri.parse(uri.toString())
                        }
                        // Setting the action to an empty string sends the synthesized uri through
                        // createOrderFromDeepLink rather than createOrderFromIntent.
                        getIntent()?.action = ""
                        handleDeepLink()
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }

                override fun onAttributionFailure(errorMessage: String) {

                }
            })
        }
    }

    private fun unregisterAppsFlyer() {
        if (PriravikUtils.isGoogleServicesAvailable(this)) {
            AppsFlyerLib.getInstance().unregisterConversionListener()
        }
    }
}
