/*
 * Lets the user create or edit a saved ride template, an OrderRequest held as favorite on the
 * injected favoritePresenter, which every input callback updates in place. onCreate either
 * restores the template from saved state or takes it from the intent, and asks the presenter to
 * load it when an id is given. onFavorite then pads the route, builds the route adapter,
 * initialises and fills the views and requests marker colors. Route, tariff, payment, option,
 * comment and color callbacks each write straight into the template. The action button validates
 * and saves it, and the menu can delete it, each ending in a FavoriteView callback that sets the
 * result and finishes.
 */
package com.priravik.priravik.feature.template

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager
import com.priravik.priravik.di.components.FavoriteActivityComponent
import com.priravik.priravik.di.modules.FavoriteActivityModule
import com.priravik.priravik.feature.analytics.FavoritesAnalytics
import com.priravik.priravik.feature.other.meetpoint.MeetPointActivity
import com.priravik.priravik.model.ServiceOption
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.model.Address
import com.priravik.priravik.model.SuccessMessageResponse
import com.priravik.priravik.model.TariffClass
import com.priravik.priravik.model.OrderRequest
import com.priravik.priravik.typeface.FontManager
import com.priravik.priravik.ui.activities.AddressSearchActivity
import com.priravik.priravik.ui.activities.OrderActivity
import com.priravik.priravik.ui.adapters.CircleColorAdapter
import com.priravik.priravik.ui.adapters.RoutePointAdapter
import com.priravik.priravik.ui.fragments.ExtraOptionsPanel
import com.priravik.priravik.ui.interfaces.OnRecyclerViewDraggingListener
import com.priravik.priravik.ui.listeners.DebouncedClickListener
import com.priravik.priravik.ui.widgets.DialogInfo
import com.priravik.priravik.ui.widgets.MessageDialogFragment
import com.priravik.priravik.util.AppState
import com.priravik.priravik.util.PriravikUtils
import com.xantaxi.android.R
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_addoredit_template.*
import ru.priravik.tools.ui.ItemSpacingDecoration

/**
 * The FavoriteView overrides (onFavorite, showMarkers, onSaveFavorite, onDeleteFavorite) react to
 * template loads, marker colors, saves and deletes, while the other interfaces feed user edits
 * into the template.
 */
class AddOrEditTemplateActivity : OrderActivity(), ExtraOptionsPanel.Callbacks,
    OnRecyclerViewDraggingListener,
    CircleColorAdapter.OnColorSelectedListener,
    FavoriteView {
    /**
     * Holds the edited template and the isNew flag; it is injected only when appComponent is
     * non-null, so every use below assumes injectDependencies succeeded.
     */
    @Inject
    lateinit var favoritePresenter: FavoritePresenter

    /**
     * Assigned in initViews, so it stays null until onFavorite has run; onOpenPanel checks for
     * that.
     */
    private var vContent: ScrollView? = null

    @Inject
    lateinit var favoritesAnalytics: FavoritesAnalytics

    /**
     * Created in injectDependencies and dropped in onDestroy.
     */
    protected var favoriteActivityComponent: FavoriteActivityComponent? = null

    /**
     * Besides the 1000 ms debounce, the button is disabled while a save runs and is enabled again
     * only after a validation failure or in onSaveFavorite, so one tap produces at most one save
     * request.
     */
    private val actionButtonClickListener = object : DebouncedClickListener(1_000L) {
        override fun onViewClick(v: View) {
            if (!vActionButton.isEnabled) return
            vActionButton.isEnabled = false
            // The name field is not synced while typing, so it must be copied into the template
            // before validation reads it.
            fillFavoriteFromInputs()
            val incorrectInput = favoritePresenter.isFavoriteCorrect(this@AddOrEditTemplateActivity)
            // A null or blank result means the template passed; any other text is the error shown
            // to the user.
            if(incorrectInput.isNullOrBlank()) {
                saveFavorite()
            } else {
                showSnack(vActionButton, incorrectInput)
                vActionButton.isEnabled = true
            }
        }
    }

    private var circleAdapter: CircleColorAdapter? = null

    /**
     * Builds the feature subcomponent from the app component and injects this activity; with no
     * app component nothing is injected.
     */
    override fun injectDependencies() {
        super.injectDependencies()
        if(appComponent != null) {
            favoriteActivityComponent = appComponent!!.plus(FavoriteActivityModule(this))
            favoriteActivityComponent!!.inject(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_addoredit_template)
        showLoading(getString(R.string.loadingData))
        if (savedInstanceState != null) {
            val f: OrderRequest? = savedInstanceState.getParcelable("template")
            // A missing or unreadable saved template falls back to an empty OrderRequest, so later
            // code never sees a null favorite.
            favoritePresenter.favorite = f ?: OrderRequest()
            // The key must match the one written in onSaveInstanceState.
            favoritePresenter.isNew = savedInstanceState.getBoolean("is_tempalte_new")
            // A MessageDialogFragment restored under the "dialog" tag is told to hide its progress
            // state.
            val fragment = supportFragmentManager.findFragmentByTag("dialog")
            if (fragment is MessageDialogFragment) {
                fragment.hideProgress()
            }
        } else {
            if (intent.hasExtra("template_id")) {
                // The -1 default applies when the extra is not an int; the loaded template arrives
                // later through onFavorite.
                val id = intent.getIntExtra("template_id", -1)
                favoritePresenter.getFavorite(id)
            }

            // A template passed in the intent, or the current favorite when none is, is shown at
            // once through onFavorite.
            if (intent.hasExtra("is_tempalte_new")) {
                favoritePresenter.isNew = intent.getBooleanExtra("is_tempalte_new", false)
                if (intent.hasExtra("template")) {
                    val f: OrderRequest? = intent.getParcelableExtra("template")
                    favoritePresenter.favorite = f ?: OrderRequest()
                }
                onFavorite(favoritePresenter.favorite)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        favoriteActivityComponent = null
    }

    override fun onFavorite(favorite: OrderRequest) {
        // Templates from an intent or parcel may carry no route, and the padding below needs a
        // list.
        if (favoritePresenter.favorite.route == null) {
            favoritePresenter.favorite.route = ArrayList()
        }
        // A route always shows at least two points, empty ones included
        val emptyPoints = 2 - favoritePresenter.favorite.route.size
        // E.g. a one-point route gets one null added; a three-point route gives -1 and the loop
        // does not run.
        for (i in 0 until emptyPoints) {
            favoritePresenter.favorite.route.add(null)
        }

        val template = favoritePresenter.favorite
        val paymentMethod = favoritePresenter.getPaymentMethodById(favoritePresenter.favorite.getAccountId())
        favoritesAnalytics.onShow(template, paymentMethod)

        // The adapter wraps the same list object, so adds and removals on the route show up after
        // a notify.
        routeAdapter = RoutePointAdapter(this, favoritePresenter.favorite.route, mRouteAdapterCallbacks)
        // May append yet another empty point, e.g. two filled points become three with a trailing
        // null.
        updateRouteAdapter()
        // initViews must run before setViewListeners and display because both use views assigned
        // there.
        initViews()
        setViewListeners()
        display()
        // The colors come back through showMarkers.
        favoritePresenter.loadMarkerColors()
        hideLoading()
    }

    override fun initViews() {
        super.initViews()
        toolbar = tool_bar
        setSupportActionBar(toolbar)
        toolbarShadow = findViewById<View>(R.id.toolbar_shadow)

        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setHomeAsUpIndicator(R.drawable.back_button)
            setHomeActionContentDescription(R.string.back)
            setElevation(0f)
            setTitle(if (favoritePresenter.isNew) R.string.AddRide else R.string.EditRide)
        }

        vContent = findViewById(R.id.add_or_edit_content)
        loadingView = findViewById(R.id.loading_panel)

        // The toolbar stays flat only while the content is scrolled to the very top.
        vContent!!.viewTreeObserver.addOnScrollChangedListener {
            if (vContent!!.scrollY == 0) {
                onDragged(false)
            } else {
                onDragged(true)
            }
        }

        list_circle.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // Converts 8dp to pixels for the spacing between color circles.
        val marginOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics).toInt()
        list_circle.addItemDecoration(ItemSpacingDecoration(1, marginOffset, marginOffset))

        vListRoute = findViewById<View>(R.id.list_route) as RecyclerView
        // Vertical scrolling is turned off so the outer ScrollView does the scrolling for the
        // route list.
        vListRoute.layoutManager = object : LinearLayoutManager(applicationContext) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        vTimePanel = vContent!!.findViewById<View>(R.id.time_panel)
        orderTimeText = vContent!!.findViewById<View>(R.id.time_select) as TextView

        tariffView = vContent!!.findViewById<View>(R.id.tariff_panel)
        tariffView.setOnClickListener(TariffClickListener(null))
        tariffText = vContent!!.findViewById<View>(R.id.tariff_select) as TextView
        tariffNameText = vContent!!.findViewById<View>(R.id.sub_tariff_select) as TextView

        mapView = vContent!!.findViewById<View>(R.id.payment_panel)
        mapView.setOnClickListener(PaymentClickListener(null))

        paymentView = vContent!!.findViewById<View>(R.id.cash_layout)
        paymentText = vContent!!.findViewById<View>(R.id.payment_cash_select) as TextView
        balanceView = vContent!!.findViewById<View>(R.id.payment_account_select)
        balanceText = vContent!!.findViewById<View>(R.id.payment_sum) as TextView
        balanceLabelText = vContent!!.findViewById<View>(R.id.payment_account) as TextView

        vActionButton = findViewById(R.id.button)
        vActionButton.text = getString(if(favoritePresenter.isNew) R.string.AddToFavorites else R.string.Save).toUpperCase()

        // Time cannot be chosen for a template; getDate always returns null and onDate ignores
        // input.
        vTimePanel.isEnabled = false

        // Drag of route points starts on long press only; the adapter must be wrapped before
        // attachRecyclerView.
        mAnimator = RecyclerViewDragDropManager()
        mAnimator.setInitiateOnLongPress(true)
        mAnimator.setInitiateOnMove(false)
        vListRoute.itemAnimator = RefactoredDefaultItemAnimator()
        vListRoute.adapter = mAnimator.createWrappedAdapter(routeAdapter)
        mAnimator.attachRecyclerView(vListRoute)

        // Starts with an empty option list; displayTariff later fills it through setOptions.
        timeDialog = ExtraOptionsPanel(this, layoutInflater, vContent!!, this, ArrayList(), false, AtomicBoolean(false))
        timeDialog.init()

        FontManager.applyFontRecursive(name_ride,
                orderTimeText,
                tariffText,
                tariffNameText,
                paymentText,
                balanceText,
                balanceLabelText,
                loadingView.findViewById<View>(R.id.text_loading))
        FontManager.applyFontRecursive(vActionButton)
    }

    override fun display() {
        super.display()
        name_ride.setText(favoritePresenter.favorite.name)
    }

    override fun setViewListeners() {
        super.setViewListeners()
        vActionButton.setOnClickListener(actionButtonClickListener)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Only an existing template gets the delete menu; onPrepareOptionsMenu also hides the item
        // for new ones.
        if (!favoritePresenter.isNew) {
            menuInflater.inflate(R.menu.menu_ride, menu)
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        return when(id) {
            android.R.id.home -> {
                // Leaves without saving, so unsaved edits are lost.
                this.finish()
                true
            }
            R.id.delete -> {
                favoritesAnalytics.onDeleteClick()
                showDeleteDialog()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // With no menu, false is returned so nothing is shown.
        if (menu == null) return false

        super.onPrepareOptionsMenu(menu)
        val menuItem = menu.findItem(R.id.delete)
        menuItem?.isVisible = !favoritePresenter.isNew
        return true
    }

    private fun showDeleteDialog() {
        // The user's confirmation comes back in onPositiveClicked with DIALOG_REMOVE_RIDE.
        showConfirmDialog(R.string.delete_ride_from_favorites, DIALOG_REMOVE_RIDE)
    }

    override fun displayAddresses() {
        updateRouteAdapter()
    }

    override fun onAddress(point: Int, address: Address) {
        val route = favoritePresenter.favorite.route
        // Replaces the point at that index; updateRouteAdapter may then append an empty point
        // after it.
        route?.set(point, address)
        updateRouteAdapter()
    }

    override fun onSelectTariff(tariff: TariffClass?) {
        displayTariff(tariff)
    }

    override fun displayTariff(tariff: TariffClass?) {
        showTariff(tariff, if ("mainflavor" == "partnerflavor" && tariff != null) AppState.getCarrierForTariff(tariff) else null)
        // No tariff is stored as class 0.
        favoritePresenter.favorite.tariffClass = tariff?.classId ?: 0
        // The tariff's services are merged with the options already saved in the template, and the
        // result goes both into the template and into the options panel.
        favoritePresenter.favorite.servicesEx = getCurrentMergedOptions(tariff)
        timeDialog.setOptions(getCurrentMergedOptions(tariff))
        // Prefills the panel comment from the template; edits come back through
        // onOrderCommentChanged.
        timeDialog.comment = favoritePresenter.favorite.rem
    }

    private fun getCurrentMergedOptions(tariff: TariffClass?): List<ServiceOption> {
        val s = if ("mainflavor" == "partnerflavor" && tariff != null) AppState.getCarrierForTariff(tariff).services else tariff?.services
        return PriravikUtils.mergeOptionsPreferNew(s, favoritePresenter.favorite.servicesEx, true)
    }

    override fun onSelectPaymentMethod(paymentMethod: PaymentMethod?) {
        // No payment method is stored as account 0.
        favoritePresenter.favorite.setAccountId(paymentMethod?.paymentMethodId ?: 0)
        showPaymentMethod(getSelectedPaymentMethod())
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Copies the typed name into the template so it survives recreation.
        fillFavoriteFromInputs()

        outState.putParcelable("template", favoritePresenter.favorite)
        outState.putBoolean("is_tempalte_new", favoritePresenter.isNew)
    }

    override fun getSelectedTariff(): TariffClass? {
        return AppState.getTariffById(favoritePresenter.favorite.tariffClass)
    }

    override fun getSelectedPaymentMethod(): PaymentMethod? {
        return favoritePresenter.getPaymentMethodById(favoritePresenter.favorite.getAccountId())
    }

    override fun onGetContactClicked() {
        // empty
    }

    override fun onColorSelected(color: String) {
        hideKeyboard()
        favoritePresenter.favorite.markerColor = color
        favoritesAnalytics.onColorChange()
    }

    override fun onChangedOption(option: ServiceOption?) {
        option?.run {
            // Copies the value onto the template option with the same optionId; a null option, a
            // null list or no match changes nothing.
            favoritePresenter.favorite.servicesEx?.forEach {
                if (it.optionId == option.optionId) {
                    it.value = value
                }
            }
        }
    }

    override fun onOtherPhoneChanged(otherPhone: String?) {
        // empty
    }

    private val mRouteAdapterCallbacks = object : RoutePointAdapter.PointListener {
        override fun onPointSelected(i: Int, title: String) {
            hideKeyboard()

            val points = favoritePresenter.favorite.route
            val intent = Intent(this@AddOrEditTemplateActivity, AddressSearchActivity::class.java).apply {
                putExtra("point", i)
                val neighbours = ArrayList<Address?>()
                // Neighbours always include the previous point, even an empty one, but the next
                // point only if it is filled; e.g. for [A, B, null] and i = 0 they are [B], and
                // for i = 2 they are [B].
                putExtra("previous_address", points?.get(i))
                if (i - 1 >= 0) {
                    neighbours.add(points[i - 1])
                }
                if (i + 1 < points.size && points[i + 1] != null) {
                    neighbours.add(points[i + 1])
                }
                putParcelableArrayListExtra("neighbour_addresses", neighbours)
            }

            // The result for request code 1 is only passed to the superclass's onActivityResult.
            startActivityForResult(intent, 1)
            favoritesAnalytics.onAddressClick(points, i)
        }

        override fun onDeleteClicked(position: Int) {
            val dialogInfo = DialogInfo().apply {
                message = getString(R.string.ConfirmRemoveRoutePoint)
                positiveText = getString(R.string.Yes).toUpperCase()
            }

            // The point is removed only on the positive click, using the position captured when
            // the dialog was built.
            val dialog = MessageDialogFragment.newInstance(dialogInfo).apply {
                setPositiveClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        favoritesAnalytics.onPointRemove()
                        // E.g. removing the first point of [A, null] leaves [null], which
                        // updateRouteAdapter pads back to [null, null].
                        favoritePresenter.favorite.route.removeAt(position)
                        updateRouteAdapter()
                    }
                })
            }

            showDialogFragment(supportFragmentManager, dialog, "dialog")
        }

        override fun onPointsChanged(points: List<Address?>) {
            favoritesAnalytics.onPointsMove()
            // The reordered list from the adapter becomes the template's route.
            favoritePresenter.favorite.route = points as ArrayList<Address?>
        }

        override fun onPointClick(view: View) {
            MeetPointActivity.start(this@AddOrEditTemplateActivity, null, routeAdapter.getFirstPoint(), view)
        }

        override fun onSearchText(s: String?) {
            // Sets the comment of the first point; an empty first point is left alone and null
            // text becomes "".
            favoritePresenter.favorite.route[0]?.comment = s ?: ""
            routeAdapter.notifyDataSetChanged()
        }
    }

    override fun onDragged(top: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val scale = resources.displayMetrics.density
            // The elevation is 4dp plus 0.5 in pixels, e.g. 8.5 at density 2.0; older versions
            // show or hide a separate shadow view instead.
            toolbar?.elevation = if (top) (4 * scale + 0.5).toFloat() else 0f
        } else {
            toolbarShadow?.let {
                it.visibility = if (top) View.VISIBLE else View.GONE
            }
        }
    }

    override fun onOrderCommentChanged(comment: String?) {
        favoritePresenter.favorite.rem = comment
    }

    private fun fillFavoriteFromInputs() {
        val st = favoritePresenter.favorite
        // Only the name is copied here; every other field is written by its callback when it
        // changes.
        st.name = name_ride.text.toString()
    }

    // Keeps one empty point at the end of a route whose points are all filled
    private fun updateRouteAdapter() {
        // Fewer than two points gets one null added; otherwise a null is appended only when no
        // point is null, e.g. [A, B] becomes [A, B, null] while [A, null, C] stays as it is.
        val route = favoritePresenter.favorite.route
        if (route.size < 2) {
            route.add(null)
        } else {
            var full = true
            for (point in route) {
                if (point == null) full = false
            }
            if (full) {
                route.add(null)
            }
        }
        routeAdapter.notifyDataSetChanged()
    }

    override fun onDate(start: Calendar, date: Date?) {
        // empty
    }

    private fun saveFavorite() {
        showLoading(getString(R.string.SavingRide))
        if (timeDialog != null) {
            // The panel's current options replace servicesEx just before saving, so the saved
            // template has the options last shown in the panel.
            favoritePresenter.favorite.servicesEx = timeDialog.options
        }

        // The outcome arrives in onSaveFavorite.
        favoritePresenter.saveFavorite()
    }

    override fun onSaveFavorite(response: SuccessMessageResponse?) {
        hideLoading()
        // Re-enabled on every outcome so the user can retry.
        vActionButton.isEnabled = true
        if (response != null) {
            // On success the caller gets RESULT_OK and the screen closes; a failed response shows
            // its message, and no response shows a generic error.
            if (response.isSuccess()) {
                favoritesAnalytics.onSave()

                setResult(Activity.RESULT_OK)
                finish()
            } else {
                showSnack(vActionButton, response.getMessage())
            }
        } else {
            showSnack(vActionButton, getString(R.string.ride_saving_error))
        }
    }

    override fun onOpenPanel() {
        if (vContent != null) {
            val panel = vContent!!.findViewById<View>(R.id.extra_options_panel)
            // Asks the panel's parent to give the panel focus so that the scrolling container
            // above can bring it into view.
            panel.parent.requestChildFocus(panel,panel)
        }
    }

    override fun onPositiveClicked(listenerId: Int) {
        // Only DIALOG_REMOVE_RIDE starts a delete; its outcome arrives in onDeleteFavorite.
        super.onPositiveClicked(listenerId)
        if (listenerId == DIALOG_REMOVE_RIDE) {
            showLoading(getString(R.string.deleting_ride))
            favoritePresenter.deleteFavorite()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // An OK result for request code 17 puts its "extra_meet_point" text into the first
            // point's comment, or "" when the extra is missing.
            if (requestCode == 17) {
                mRouteAdapterCallbacks.onSearchText(data?.getStringExtra("extra_meet_point") ?: "")
            }
        }
    }

    override fun showMarkers(colors: List<String>) {
        val selectedColor = favoritePresenter.favorite.markerColor
        // The template's current color is shown as selected; new choices come back through
        // onColorSelected.
        circleAdapter = CircleColorAdapter(colors, selectedColor, this)
        list_circle.adapter = circleAdapter
    }

    override fun getDate(): Date? {
        // Templates carry no order time.
        return null
    }

    override fun onDeleteFavorite(response: SuccessMessageResponse?) {
        hideLoading()

        if (response != null) {
            if (response.isSuccess()) {
                favoritesAnalytics.onDelete("1")

                val data = Intent()
                // The caller receives the message under "text" along with RESULT_OK.
                data.putExtra("text", getString(R.string.deleted_ride_from_favorites))
                setResult(Activity.RESULT_OK, data)
                finish()
            } else {
                showSnack(vContent, response.getMessage())
            }
        } else {
            showSnack(vContent, getString(R.string.ProgramErrorMsg))
        }
    }

    companion object {
        /**
         * Id passed to showConfirmDialog and matched in onPositiveClicked to tell the delete
         * confirmation apart.
         */
        private const val DIALOG_REMOVE_RIDE = 3
    }
}
