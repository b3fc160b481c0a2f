/*
 * Shows the user's saved favorites in a reorderable list with pull-to-refresh, a speed-dial add
 * button and a separate view for signed-out users, and mirrors the first favorites as launcher
 * shortcuts. Dependencies are injected through a subcomponent. onViewCreated then builds the
 * views, wires listeners and shows the presenter's cached favorites before any network refresh.
 * The presenter reports back through the FavoritesView methods: new lists, errors, drag locking
 * and cancelled moves. Adapter events come in through FavoritesListener and go either to the
 * presenter or to the hosting activity, cast to FavoritesCallbacks or MainCallbacks. Dragging and
 * pull-to-refresh are kept apart: refresh is disabled during a drag and while a reorder is being
 * sent.
 */
package com.priravik.priravik.feature.main.favorites

import android.annotation.TargetApi
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager
import com.google.android.material.snackbar.Snackbar
import com.leinardi.android.speeddial.SpeedDialActionItem
import com.leinardi.android.speeddial.SpeedDialView
import com.xantaxi.android.R.id as ViewIds
import com.priravik.priravik.di.components.FavoritesFragmentComponent
import com.priravik.priravik.di.modules.FavoritesFragmentModule
import com.priravik.priravik.feature.analytics.FavoritesAnalytics
import com.priravik.priravik.feature.main.FragmentCallbacks
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.main.MainCallbacks
import com.priravik.priravik.model.ConfigResponse
import com.priravik.priravik.model.SuccessMessageResponse
import com.priravik.priravik.model.OrderRequest
import com.priravik.priravik.ui.adapters.FavoritesAdapter
import com.priravik.priravik.ui.fragments.BaseLocationFragment
import com.priravik.priravik.ui.utils.BitmapUtils
import com.priravik.priravik.ui.widgets.RecyclerViewEmptySupport
import com.priravik.priravik.util.getColorFromAttr
import com.priravik.priravik.typeface.FontManager
import com.xantaxi.android.R
import java.util.ArrayList
import javax.inject.Inject

class FavoritesFragment : BaseLocationFragment(), FragmentCallbacks, FavoritesView, FavoritesAdapter.FavoritesListener {

    /**
     * Held only so it can be dropped in onDestroy; it is rebuilt on each injectDependencies call.
     */
    protected var favoritesFragmentComponent: FavoritesFragmentComponent? = null
    @Inject
    protected lateinit var favoritesPresenter: FavoritesPresenter
    private var favoritesAdapter: FavoritesAdapter? = null
    /**
     * Updated by the speed-dial toggle listener and outlives the view, so initViews can skip the
     * pop-in animation when the view is rebuilt while the menu was open.
     */
    private var isFabButtonExpanded: Boolean = false
    @Inject
    protected lateinit var favoritesAnalytics: FavoritesAnalytics
    private var contentView: View? = null

    /**
     * Creates the subcomponent from appComponent with a module bound to this fragment, then
     * injects the fields. If appComponent is null, both safe calls are skipped and the lateinit
     * fields stay unset, so their first use throws.
     */
    override fun injectDependencies() {
        super.injectDependencies()
        favoritesFragmentComponent = appComponent?.plus(FavoritesFragmentModule(this))
        favoritesFragmentComponent?.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        contentView = inflater.inflate(R.layout.fragment_favorites, container, false)
        return contentView
    }

    /**
     * initViews must run before onFavorites, because onFavorites updates only an adapter that
     * initViews has created. The cached list is shown at once, and fresh data arrives later
     * through onAuthData or a refresh.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setViewListeners()
        onFavorites(favoritesPresenter.getCachedFavorites())
    }

    /**
     * When the speed dial is open, closes it with animation and returns false. It returns true
     * only if the menu was already closed.
     */
    override fun onBackPressed(): Boolean {
        val addButton = requireView().findViewById<SpeedDialView>(ViewIds.add_button)
        if (addButton.isOpen) {
            requireView().findViewById<SpeedDialView>(ViewIds.add_button).close(true)
            return false
        } else {
            return true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        favoritesFragmentComponent = null
    }

    override fun initViews() {
        super.initViews()
        (activity as MainActivityV2).updateToolbarShadow(true, true)
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.favorite_refresh).setColorSchemeResources(R.color.Accent)

        requireView().findViewById<RecyclerViewEmptySupport>(ViewIds.favorites).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerViewEmptySupport>(ViewIds.favorites).itemAnimator = DraggableItemAnimator()
        requireView().findViewById<RecyclerViewEmptySupport>(ViewIds.favorites).setEmptyView(requireView().findViewById<LinearLayout>(ViewIds.empty_layout))

        // The adapter is created once per fragment instance and reused when the view is rebuilt,
        // so its items survive. The RecyclerView and drag manager are created anew each time.
        if (favoritesAdapter == null) {
            favoritesAdapter = FavoritesAdapter(context!!, mutableListOf<OrderRequest>(), this)
        }
        // Drags start only on long press, not on plain movement, so ordinary scrolling does not
        // pick up items.
        val dragHelper = RecyclerViewDragDropManager()
        dragHelper.setInitiateOnLongPress(true)
        dragHelper.setInitiateOnMove(false)
        // Pull-to-refresh is disabled while an item is being dragged
        dragHelper.setOnItemDragEventListener(object : RecyclerViewDragDropManager.OnItemDragEventListener {
            override fun onItemDragStarted(i: Int) {
                requireView().findViewById<SwipeRefreshLayout>(ViewIds.favorite_refresh).isEnabled = false
            }

            override fun onItemDragFinished(i: Int, i1: Int, b: Boolean) {
                requireView().findViewById<SwipeRefreshLayout>(ViewIds.favorite_refresh).isEnabled = true
            }

            override fun onItemDragPositionChanged(i: Int, i1: Int) {}
            override fun onItemDragMoveDistanceUpdated(i: Int, i1: Int) {}
        })
        // The RecyclerView gets the drag manager's wrapped adapter, not FavoritesAdapter itself.
        // The wrapped adapter must be set before attachRecyclerView.
        requireView().findViewById<RecyclerViewEmptySupport>(ViewIds.favorites).adapter = dragHelper.createWrappedAdapter(favoritesAdapter!!)
        dragHelper.attachRecyclerView(requireView().findViewById<RecyclerViewEmptySupport>(ViewIds.favorites))

        val addButton = requireView().findViewById<SpeedDialView>(ViewIds.add_button)
        // Action ids fab_add_trip and fab_add_address are what the selection listener later passes
        // to the activity. All colours come from theme attributes.
        addButton.addActionItem(SpeedDialActionItem.Builder(R.id.fab_add_trip, R.drawable.ic_template)
            .setFabBackgroundColor(activity!!.getColorFromAttr(R.attr.SecondaryFloatingActionButtonColor))
            .setLabel(R.string.Ride)
            .setLabelColor(activity!!.getColorFromAttr(R.attr.DarkPrimaryTextColor))
            .setLabelBackgroundColor(activity!!.getColorFromAttr(R.attr.BackgroundColor)).create())
        requireView().findViewById<SpeedDialView>(ViewIds.add_button).addActionItem(SpeedDialActionItem.Builder(R.id.fab_add_address, R.drawable.ic_address)
            .setFabBackgroundColor(activity!!.getColorFromAttr(R.attr.SecondaryFloatingActionButtonColor))
            .setLabel(R.string.Address)
            .setLabelColor(activity!!.getColorFromAttr(R.attr.DarkPrimaryTextColor))
            .setLabelBackgroundColor(activity!!.getColorFromAttr(R.attr.BackgroundColor)).create())

        // Pops the button in from zero scale over 250 ms, unless the menu was recorded as
        // expanded.
        if (!isFabButtonExpanded) {
            addButton.scaleX = 0f
            addButton.scaleY = 0f
            addButton.animate().scaleX(1f).scaleY(1f).setDuration(250).start()
        }

        // The empty-list message and the signed-out message use the same string resource.
        requireView().findViewById<LinearLayout>(ViewIds.empty_layout).findViewById<TextView>(ViewIds.text).setText(R.string.my_favorites_auth_text)

        requireView().findViewById<View>(ViewIds.unauthorized).findViewById<TextView>(ViewIds.auth_text).setText(R.string.my_favorites_auth_text)
        FontManager.applyFontRecursive(
            requireView().findViewById<LinearLayout>(ViewIds.empty_layout).findViewById<TextView>(ViewIds.text),
            requireView().findViewById<View>(ViewIds.unauthorized).findViewById<TextView>(ViewIds.auth_text),
            requireView().findViewById<View>(ViewIds.unauthorized).findViewById<Button>(ViewIds.auth_button)
        )
    }

    override fun setViewListeners() {
        super.setViewListeners()

        // Records each open or close. Analytics fire only on opening.
        requireView().findViewById<SpeedDialView>(ViewIds.add_button).setOnChangeListener(object : SpeedDialView.OnChangeListener {
            override fun onToggleChanged(opening: Boolean) {
                if (opening) {
                    favoritesAnalytics.onAddButtonOpened()
                }
                isFabButtonExpanded = opening
            }

            override fun onMainActionSelected(): Boolean {
                return false
            }
        })

        // A manual pull asks the presenter for fresh data. onFavorites or onError turns the
        // spinner off again.
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.favorite_refresh).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                favoritesPresenter.updateFavorites()
            }
        })
        requireView().findViewById<SpeedDialView>(ViewIds.add_button).setOnActionSelectedListener(object : SpeedDialView.OnActionSelectedListener {
            override fun onActionSelected(actionItem: SpeedDialActionItem): Boolean {
                // The analytics flag is true only for the address action. Any other action,
                // including the trip one, reports false.
                favoritesAnalytics.onAddActionSelected(actionItem.id == R.id.fab_add_address)
                (activity as FavoritesCallbacks).onAddClick(actionItem.id)
                return false
            }
        })
        requireView().findViewById<View>(ViewIds.unauthorized).findViewById<Button>(ViewIds.auth_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                (activity as MainCallbacks).authClick("templates")
            }
        })
    }

    /**
     * Analytics are logged first. The activity is told only when the job returned by
     * selectFavorite completes, and a coroutine completion handler also runs when that job fails
     * or is cancelled.
     */
    override fun onItemClick(favoriteId: Int, favoriteType: Int) {
        favoritesAnalytics.onFavoriteClick(favoriteType)
        favoritesPresenter.selectFavorite(favoriteId)
            .invokeOnCompletion {
                (activity as FavoritesCallbacks).selectFavorite(favoriteId)
            }
    }

    /**
     * Locks refresh and reordering before sending the new order, so a second drag or a reload
     * cannot overlap the request. The presenter is expected to call unlockDragAndDrop or
     * cancelLastDrag afterwards.
     */
    override fun onItemMoved(templateId: Int, targetTemplateId: Int) {
        lockDragAndDrop()
        val items = favoritesAdapter?.items
        favoritesPresenter.favoriteSetOrder(templateId, targetTemplateId, items!!)
    }

    /**
     * Editing is handled by the activity, with the same id and type the adapter supplied.
     */
    override fun onEditItem(favoriteId: Int, favoriteType: Int) {
        favoritesAnalytics.onFavoriteEdit(favoriteType)
        (activity as FavoritesCallbacks).editFavorite(favoriteId, favoriteType)
    }

    override fun onShortcutAdded() {
        favoritesAnalytics.onShortcutCreated()
    }

    /**
     * Opens a confirmation dialog that cannot be cancelled, so only Yes or No closes it. Only Yes
     * logs the confirmation and asks the presenter to clear the address history.
     */
    override fun onClearHistoryClick() {
        favoritesAnalytics.onClearHistoryClick()
        AlertDialog.Builder(context!!, R.style.PriravikDialogTheme)
            .setPositiveButton(R.string.Yes, object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface?, i: Int) {
                    favoritesAnalytics.onClearHistoryConfirmed()
                    favoritesPresenter.clearHistoryAddresses()
                    di!!.dismiss()
                }
            })
            .setNegativeButton(R.string.No, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
            .setMessage(R.string.clear_history_addresses)
            .setCancelable(false)
            .show()
    }

    /**
     * For signed-in users, shows the list and the add button, hides the signed-out view and
     * requests favorites with 400. Signed-out users see only the signed-out view, and no request
     * is made.
     */
    override fun onAuthData(loginResponse: ConfigResponse?) {
        super.onAuthData(loginResponse)
        if (authPresenter.isAuthorized()) {
            requireView().findViewById<SwipeRefreshLayout>(ViewIds.favorite_refresh).visibility = View.VISIBLE
            requireView().findViewById<View>(ViewIds.unauthorized).visibility = View.GONE
            requireView().findViewById<SpeedDialView>(ViewIds.add_button).visibility = View.VISIBLE
            favoritesPresenter.updateFavorites(400)
        } else {
            requireView().findViewById<SwipeRefreshLayout>(ViewIds.favorite_refresh).visibility = View.GONE
            requireView().findViewById<View>(ViewIds.unauthorized).visibility = View.VISIBLE
            requireView().findViewById<SpeedDialView>(ViewIds.add_button).visibility = View.GONE
        }
    }

    /**
     * Always stops the refresh spinner, even when there is no adapter.
     */
    override fun onFavorites(favorites: List<OrderRequest>) {
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.favorite_refresh).isRefreshing = false
        if (favoritesAdapter != null) {
            // A full notify happens only when the list goes from empty to non-empty or back. For
            // example, 0 items then 3 gives true, but 3 items then 5 gives false.
            val notify = (favoritesAdapter!!.itemCount == 0 && !favorites.isEmpty()) || (favoritesAdapter!!.itemCount != 0 && favorites.isEmpty())
            favoritesAdapter!!.setItems(favorites)
            if (notify) {
                favoritesAdapter!!.notifyDataSetChanged()
            }
            // Shortcuts are built from the adapter's own items after setItems, not from the
            // argument.
            val items = favoritesAdapter!!.items
            createOrUpdateShortCuts(items)
        }
    }

    /**
     * Shows the server's message, then reloads so the cleared history entries leave the list.
     */
    override fun onClearedHistoryAddresses(response: SuccessMessageResponse) {
        showSnackbar(requireView().findViewById<SwipeRefreshLayout>(ViewIds.favorite_refresh), response.message, Snackbar.LENGTH_LONG)
        favoritesPresenter.updateFavorites()
    }

    /**
     * Uses the nullable view, since an error can arrive after the view is gone. In that case both
     * the snackbar and the spinner update get a null view.
     */
    override fun onError(e: Exception?) {
        super.onError(e)
        showSnackbar(view?.findViewById<SwipeRefreshLayout>(ViewIds.favorite_refresh), getString(R.string.ProgramErrorMsg), Snackbar.LENGTH_LONG)
        view?.findViewById<SwipeRefreshLayout>(ViewIds.favorite_refresh)?.isRefreshing = false
    }

    /**
     * Turns off both pull-to-refresh and reordering in the adapter. unlockDragAndDrop restores
     * both.
     */
    override fun lockDragAndDrop() {
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.favorite_refresh).isEnabled = false
        if (favoritesAdapter != null) {
            favoritesAdapter!!.setReorderEnabled(false)
        }
    }

    override fun unlockDragAndDrop() {
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.favorite_refresh).isEnabled = true
        if (favoritesAdapter != null) {
            favoritesAdapter!!.setReorderEnabled(true)
        }
    }

    /**
     * Delegates to the adapter's commitPendingMove.
     */
    override fun cancelLastDrag() {
        if (favoritesAdapter != null) {
            favoritesAdapter!!.commitPendingMove()
        }
    }

    /**
     * Rebuilds the app's dynamic launcher shortcuts from the favorites list. Below API 25, or when
     * there is no context or ShortcutManager, it does nothing.
     */
    @TargetApi(Build.VERSION_CODES.N_MR1)
    public fun createOrUpdateShortCuts(items: List<OrderRequest>) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return
        }
        val shortcutManager = if (context != null) context!!.getSystemService(ShortcutManager::class.java) else null
        if (shortcutManager == null) {
            return
        }

        if (items.size > 0) {
            val shortCuts: MutableList<ShortcutInfo> = ArrayList<ShortcutInfo>()
            // Uses at most the first four favorites. For example, 6 items give 4 shortcuts and 2
            // items give 2.
            val minAmountOfShortCuts = Math.min(4, items.size)
            for (i in 0 until minAmountOfShortCuts) {
                val favorite = items[i]
                // Favorites of type 2 are labelled by their first route point, formatted against
                // the active order's placeId with the empty-address string as fallback. All other
                // types use their name. A type-2 favorite with no route keeps the fallback string.
                var label = getString(R.string.emptyAddressStr)
                if (favorite.type == 2) {
                    val route = favorite.route
                    if (route != null && route.size > 0) {
                        label = route[0].formatAddress(label, authPresenter.user.activeOrderInfo.placeId)
                    }
                } else {
                    label = favorite.name
                }
                if (context != null) {
                    val pm = context!!.packageManager
                    val activity = pm?.getLaunchIntentForPackage(context!!.packageName)
                    // The launch intent starts the app in a fresh task and carries the favorite id
                    // as template_id. The shortcut id is the same id as a string, so ids stay
                    // stable across rebuilds.
                    activity!!.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    activity.putExtra("template_id", favorite.id)
                    var shortcutInfoBuilder = ShortcutInfo.Builder(context, favorite.id!!.toString())
                        .setShortLabel(label)
                        .setIntent(activity)
                    // The icon is a coloured marker showing the label's first character in upper
                    // case. If no bitmap is produced, the shortcut has no icon.
                    val bitmap = BitmapUtils.createColorMarker(context, favorite.markerColor, label[0].toString().toUpperCase(), false)
                    if (bitmap != null) {
                        shortcutInfoBuilder = shortcutInfoBuilder.setIcon(Icon.createWithBitmap(bitmap))
                    }
                    shortCuts.add(shortcutInfoBuilder.build())
                }
            }

            // Any current dynamic shortcut whose id is missing from the new list is disabled
            // first. For example, existing ids 1, 2 and 5 with new ids 1 and 2 disable 5. The
            // remaining dynamic shortcuts are then replaced with the new list. An
            // IllegalStateException from the manager is swallowed, so a failed update does not
            // crash the fragment.
            try {
                // Shortcuts that are no longer among the favorites get disabled
                val dynamicShortcuts = shortcutManager.dynamicShortcuts
                if (dynamicShortcuts.size > 0) {
                    val disabledShortcutIds = ArrayList<String>()
                    for (shortCutItem in dynamicShortcuts) {
                        var found = false
                        for (dynamicShortcutItem in shortCuts) {
                            if (dynamicShortcutItem.id == shortCutItem.id) {
                                found = true
                            }
                        }
                        if (!found) {
                            disabledShortcutIds.add(shortCutItem.id)
                        }
                    }
                    shortcutManager.disableShortcuts(disabledShortcutIds)
                }
                if (shortCuts.size > 0) {
                    shortcutManager.removeAllDynamicShortcuts()
                    shortcutManager.addDynamicShortcuts(shortCuts)
                }
            } catch (ex: IllegalStateException) {
            }

        } else {
            // With no favorites, every dynamic shortcut is removed, and none are disabled first.
            shortcutManager.removeAllDynamicShortcuts()
        }
    }
}
