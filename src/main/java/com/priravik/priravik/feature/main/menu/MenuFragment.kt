/*
 * Renders the app's side menu: a header whose content depends on whether the user is signed in,
 * fixed rows whose clicks are forwarded to the host activity, rows shown or hidden from a
 * ConfigResponse, and a list of link rows built from that response. On start it renders the
 * presenter's cached config at once or else asks the presenter to refresh. updateView, the
 * MenuView entry point, needs headerBehavior already set by initViews. The header's collapse is
 * driven by a MenuHeaderBehavior that outlives the view and is reattached on each rebuild. The
 * host must be a MainActivityV2 that also implements MenuCallbacks, since both casts are
 * unchecked.
 */
package com.priravik.priravik.feature.main.menu

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.graphics.ColorUtils
import com.priravik.priravik.di.components.MenuFragmentComponent
import com.priravik.priravik.di.modules.MenuFragmentModule
import com.priravik.priravik.feature.analytics.MenuAnalytics
import com.priravik.priravik.feature.main.FragmentCallbacks
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.model.PromoBanner
import com.priravik.priravik.model.ConfigResponse
import com.priravik.priravik.ui.behavior.MenuHeaderBehavior
import com.priravik.priravik.ui.fragments.BaseLocationFragment
import com.priravik.priravik.util.PhoneCountry
import com.priravik.priravik.typeface.FontManager
import com.xantaxi.android.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_menu.*
import kotlinx.android.synthetic.main.fragment_menu.view.*
import kotlinx.android.synthetic.main.item_dynamic_menu.view.*

class MenuFragment : BaseLocationFragment(), FragmentCallbacks, MenuView {
    @Inject
    lateinit var menuPresenter: MenuPresenter
    @Inject
    lateinit var menuAnalytics: MenuAnalytics

    // Set in injectDependencies; if appComponent is null it stays null, nothing is injected, and
    // the first use of a lateinit field throws.
    var menuFragmentComponent: MenuFragmentComponent? = null
    // Kept as a fragment field so the header's measured and collapsed heights survive view
    // recreation.
    private var headerBehavior: MenuHeaderBehavior? = null
    // Last header mode drawn; updateView compares against it to detect sign-in or sign-out.
    // Starting at UNAUTHORIZED means a first unauthorized render counts as no change.
    private var state: ViewState = ViewState.UNAUTHORIZED

    enum class ViewState{ AUTHORIZED,UNAUTHORIZED}

    override fun injectDependencies() {
        super.injectDependencies()
        menuFragmentComponent = appComponent?.plus(MenuFragmentModule(this))
        menuFragmentComponent?.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_menu, container, false)
        return view
    }
    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        initViews()
        setViewListeners()
    }

    override fun onStart() {
        super.onStart()
       // The elvis branch runs only when no cached config exists, because the let block yields
       // Unit, which is non-null.
       menuPresenter.getUserInfo()?.let { config->
            updateView(config)
       } ?: menuPresenter.updateUserInfo()
    }

    override fun initViews() {
        super.initViews()
        (activity as MainActivityV2).updateToolbarShadow(false, false)
        // Must precede updateView, which dereferences headerBehavior with !! and would throw if it
        // were still null.
        setupHeaderBehavior()
        FontManager.applyRegularViews( header.name, header.fill_profile)
        FontManager.applyMedium( header.phone)
        FontManager.applyMedium( share, promocode, about, exit,
                call_center.rowText,
                preferences.rowText,
                feedback.rowText,
                non_cash.rowText)
    }

    override fun setViewListeners() {
        super.setViewListeners()
        // Each row sends only its view id, so the activity tells the rows apart by id.
        preferences.setOnClickListener { (activity as MenuCallbacks).menuItemClick(it.id) }
        feedback.setOnClickListener { (activity as MenuCallbacks).menuItemClick(it.id) }
        non_cash.setOnClickListener { (activity as MenuCallbacks).menuItemClick(it.id) }
        share.setOnClickListener { (activity as MenuCallbacks).menuItemClick(it.id) }
        promocode.setOnClickListener { (activity as MenuCallbacks).menuItemClick(it.id) }
        about.setOnClickListener { (activity as MenuCallbacks).menuItemClick(it.id) }
        exit.setOnClickListener { (activity as MenuCallbacks).menuItemClick(it.id) }
    }

    override fun updateView(loginResponse: ConfigResponse) {
        val isAuthorized = authPresenter.isAuthorized()
        val isStateChanged: Boolean
        if (!isAuthorized){
            isStateChanged = state!=ViewState.UNAUTHORIZED
            header.name.setText(R.string.auth_for_order)
            header.phone.setText(R.string.do_auth_caps)
            header.go_to_profile.visibility = View.GONE
            header.fill_profile.visibility = View.GONE
            state = ViewState.UNAUTHORIZED
        }else {
            isStateChanged = state!=ViewState.AUTHORIZED
            val user = authPresenter.user
            // The stored phone is formatted with a leading plus added here; !! throws if the user
            // has no phone.
            header.phone.text = PhoneCountry.formatPhone("+" + user.phone!!)
            // If hasFullName is true but fullName is null, the name view keeps its previous text
            // and visibility.
            if (loginResponse.hasFullName()){
                loginResponse.fullName?.let {
                    header.name.text = it
                    header.name.visibility = View.VISIBLE;
                    header.fill_profile.visibility = View.GONE
                }
            } else {
                header.name.visibility = View.GONE;
                header.fill_profile.visibility = View.VISIBLE;
                header.fill_profile.setText(R.string.fill_profile)
            }
            header.go_to_profile.visibility = View.VISIBLE
            state = ViewState.AUTHORIZED
        }
        // On a mode switch, once the behavior has a positive startHeight, the header is restored
        // to full height and scrolled to the top. For example, on sign-in isStateChanged is true,
        // so the height becomes startHeight.
        if (isStateChanged && headerBehavior!!.startHeight>0) {
            val layoutParams = header.layoutParams
            layoutParams.height = headerBehavior!!.startHeight
            header.requestLayout()
            scrollView2.scrollTo(0, 0)
        }
        // Authorization is checked again at click time, not taken from isAuthorized above, so a
        // sign-in after rendering routes to the profile.
        val onClickListener = View.OnClickListener {
            if (!authPresenter.isAuthorized()) {
                (activity as MenuCallbacks).authClick("menu")
            }else{
                (activity as MenuCallbacks).profileClick()
            }
        }
        header.setOnClickListener(onClickListener)

        val callCenterNumberText = loginResponse.callCenterNumberText
        // The display text is preferred, with the raw number as fallback; the row hides only when
        // both are blank.
        val callCenterText = if (!callCenterNumberText.isNullOrBlank()) callCenterNumberText else loginResponse.callCenterNumber
        call_center.visibility = if (!callCenterText.isNullOrBlank()) View.VISIBLE else View.GONE
        call_center.setOnClickListener {
            menuAnalytics.callCenterClick()
            try {
                // The dial intent always uses callCenterNumber, even when a separate display text
                // is shown. If no app can handle it, a snackbar appears instead of a crash.
                val uri = String.format("tel:%s", loginResponse.callCenterNumber)
                val i = Intent(Intent.ACTION_DIAL, Uri.parse(uri))
                startActivity(i)
            } catch (e: ActivityNotFoundException) {
                showSnackbar(call_center, getString(R.string.ProgramErrorMsg), -1)
            }
        }
        non_cash.visibility = if (loginResponse.activePaymentMethod != null) View.VISIBLE else View.GONE
        // Any positive enablePromo shows the promo row; zero or negative hides it.
        promocode.visibility = if (loginResponse.enablePromo >0) View.VISIBLE else View.GONE

        updateMenuItems(loginResponse.menuItems)
    }

    private fun updateMenuItems(items: List<PromoBanner>?) {
        // Null and empty lists both just hide the container; old children stay attached but are
        // not shown.
        if (items.isNullOrEmpty()){
            dynamic_items.visibility = View.GONE
        }else{
            dynamic_items.visibility = View.VISIBLE
            // Rows are rebuilt from scratch, so repeated updateView calls do not stack duplicates.
            dynamic_items.removeAllViews()
            val inflater = LayoutInflater.from(context)
            items.forEach {
               val view =  inflater.inflate(R.layout.item_dynamic_menu, dynamic_items, false) as ViewGroup
                view.custom_url_text.text = it.title
                FontManager.applyMedium(view.custom_url_text)
                // Links that do not open inside the app get an icon tinted with the text color at
                // alpha 77 of 255, about 30% opacity.
                if (!it.isInside){
                    val textColor = view.custom_url_text.currentTextColor
                    view.open_in_new_icon.visibility = View.VISIBLE
                    view.open_in_new_icon.setColorFilter(ColorUtils.setAlphaComponent(textColor, 77), PorterDuff.Mode.SRC_IN)
                }else {
                    view.open_in_new_icon.visibility = View.GONE
                }
                // The lambda captures this row's banner, so each row reports its own item to
                // customUrlClick.
                val linkItemClickListener = View.OnClickListener { _ -> (activity as MenuCallbacks).customUrlClick(it) }
                view.setOnClickListener(linkItemClickListener )
                dynamic_items.addView(view)

            }
        }
    }



    // The first call creates the behavior with the toolbar_height dimension. Later calls reattach
    // the same behavior to the new header view and restore its height: currentHeight if positive,
    // else startHeight, so a collapsed header keeps its size after recreation.
    private fun setupHeaderBehavior(){
        if (headerBehavior == null) {
            val context = requireContext()
            headerBehavior = MenuHeaderBehavior(context, context.resources.getDimensionPixelSize(R.dimen.toolbar_height));
            val layoutParams = header.layoutParams as CoordinatorLayout.LayoutParams
            layoutParams.behavior = headerBehavior
            header.requestLayout()
        } else {
            val layoutParams = header.layoutParams as CoordinatorLayout.LayoutParams
            layoutParams.behavior = headerBehavior
            header.layoutParams.height = if (headerBehavior!!.currentHeight > 0) headerBehavior!!.currentHeight else headerBehavior!!.startHeight
            header.requestLayout()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

     // Always returns true, whatever the menu state.
     override fun onBackPressed(): Boolean {
        return true
    }

}
