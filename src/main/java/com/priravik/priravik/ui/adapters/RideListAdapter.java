/*
 * Shows a list of orders as RecyclerView rows in two layouts, chosen by each order's closed flag:
 * open orders get a current row with status, date, route and payments, and closed orders get a
 * history row with status, date, review icon, route and a popup menu. Click handlers are attached
 * once per holder in onCreateViewHolder and look up the order by the holder's adapter position at
 * click time. onBindViewHolder fills the row, and the shared helpers rebuild the route and payment
 * views. setRides and setMode both run DiffUtil over the old and new list and mode, store the new
 * value, then dispatch the diff. The injected picture cache and session supply the status image
 * and the city id used to format addresses.
 */
package com.priravik.priravik.ui.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.cache.PictureCache;
import com.priravik.priravik.domain.interactor.AuthInteractor;
import com.priravik.priravik.feature.main.trips.RidesDiffCallback;
import com.priravik.priravik.model.Address;
import com.priravik.priravik.model.PriceInfo;
import com.priravik.priravik.domain.ride.Order;
import com.priravik.priravik.util.PriravikUtils;
import com.priravik.priravik.typeface.FontManager;
import com.xantaxi.android.R;
import ru.priravik.tools.ViewUtils;

import java.util.List;

import javax.inject.Inject;

public class RideListAdapter extends RecyclerView.Adapter<RideListAdapter.RideViewHolder> implements android.view.View.OnCreateContextMenuListener {

    /**
     * Supplies the picture passed into a current row's status text, keyed by the plate's picture
     * URL.
     */
    @Inject protected PictureCache formatter;
    /**
     * bindRoutePoints reads the active order's city id from this session's user for every address
     * it formats.
     */
    @Inject protected AuthInteractor session;

    /**
     * Backing list that every position indexes into. The constructor stores the caller's list as
     * given, and setRides replaces it.
     */
    private List<Order> rides;
    private RideActionListener listener;
    private Context context;

    /**
     * Only passed to RidesDiffCallback as the old and new mode; binding in this class does not
     * read it.
     */
    private int mode;

    public interface RideActionListener {
        void onRideClick(Order ride);
        void onMenuRequest(Order ride);
        /**
         * Receives the order id, with true for the repeat menu item and false for back_route.
         */
        void onRouteAction(Long route, Boolean repeat);
        void onDeleteRide(Order ride);
    }

    public RideListAdapter(Context context, RideActionListener listener, List<Order> rides, int mode) {
        this.context = context;
        this.listener = listener;

        // Fills formatter and session, which binding needs, so it runs before any row can be
        // bound.
        PriravikApplication.getAppComponent().inject(this);

        this.rides = rides;
        this.mode = mode;

        // getItemId returns the order id, so stable ids rely on order ids being unique within the
        // list.
        setHasStableIds(true);
    }

    /**
     * A no-op when the mode is unchanged; otherwise the diff compares the same list under two
     * modes, so only mode-dependent differences reported by the callback cause row updates.
     */
    public void setMode(int newMode) {
        if(mode != newMode) {
            // The list stays the same, only the display mode changes
            final List<Order> oldList = rides;
            final List<Order> newList = rides;
            final int oldMode = mode;
            final int finalNewMode = newMode;
            DiffUtil.DiffResult diff = DiffUtil.calculateDiff(
                    new RidesDiffCallback(oldList, newList, oldMode, finalNewMode), false);
            // Stored before dispatch, because the dispatched notifications can trigger rebinds
            // straight away.
            mode = newMode;
            diff.dispatchUpdatesTo(this);
        }
    }

    /**
     * The mode passes through unchanged as both old and new, so the diff reflects only list
     * changes.
     */
    public void setRides(List<Order> newList){
        final List<Order> oldList = rides;
        final int oldMode = mode;
        final int finalNewMode = mode;
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(
                new RidesDiffCallback(oldList, newList, oldMode, finalNewMode), false);
        // Swapped in before dispatchUpdatesTo, since the notifications make RecyclerView read
        // getItemCount and bind against the new list.
        rides = newList;
        diff.dispatchUpdatesTo(this);
    }

    @Override
    public long getItemId(int position) {
        // Called for every position because stable ids are on.
        return rides.get(position).orderId;
    }

    @Override
    public RideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Always assigned below, since getItemViewType only returns 0 or 1.
        RideViewHolder holder = null;

        if(viewType == 0) {
            // Current Ride
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ride_current, parent, false);
            // Current rows, and only those, register this adapter as their context-menu listener.
            view.setOnCreateContextMenuListener(this);
            final CurrentRideViewHolder currentHolder = new CurrentRideViewHolder(view);
            holder = currentHolder;

            currentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than captured here, because
                    // holders are recycled and positions shift after diff updates. NO_POSITION,
                    // for example while the row is being removed, is ignored.
                    int position = currentHolder.getAdapterPosition();
                    if(position != RecyclerView.NO_POSITION)
                        listener.onRideClick(rides.get(position));
                }
            });

        } else if(viewType == 1) {
            // History Ride
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ride_history, parent, false);
            final HistoryRideViewHolder historyHolder = new HistoryRideViewHolder(view);
            holder = historyHolder;

            historyHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = historyHolder.getAdapterPosition();
                    if(position != RecyclerView.NO_POSITION)
                        listener.onRideClick(rides.get(position));
                }
            });

            historyHolder.dotsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A fresh popup is built on each tap and anchored to the dots icon.
                    PopupMenu menu = new PopupMenu(context, historyHolder.dotsButton);
                    menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Read again when an item is chosen, because the list may have changed
                            // while the menu was open.
                            final int position = historyHolder.getAdapterPosition();
                            if(position == RecyclerView.NO_POSITION) return false;

                            switch (item.getItemId()) {
                                case R.id.repeat: {
                                    listener.onRouteAction(rides.get(position).orderId, true);
                                    break;
                                }
                                case R.id.back_route: {
                                    listener.onRouteAction(rides.get(position).orderId, false);
                                    break;
                                }
                                case R.id.delete: {
                                    final Order target = rides.get(position);
                                    AlertDialog.Builder dialog = new AlertDialog.Builder(context, R.style.PriravikDialogTheme);
                                    // Not cancelable, so back or an outside touch cannot close it;
                                    // only Yes or No can.
                                    dialog
                                            .setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    // The order was captured when the menu item was
                                                    // chosen, so a list refresh while the confirmation
                                                    // is open does not change which order is deleted.
                                                    listener.onDeleteRide(target);
                                                }
                                            })
                                            .setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.dismiss();
                                                }
                                            })
                                            .setMessage(R.string.delete_ride_warning)
                                            .setCancelable(false)
                                            .show();
                                    break;}
                                default:
                                    // Unknown item ids return false so the click is not consumed.
                                    return false;
                            }

                            return true;
                        }
                    });
                    menu.inflate(R.menu.dots_menu_ridetab);
                    // Applied after inflate so the menu items exist when their font is set.
                    FontManager.applyMenuFont(menu.getMenu());
                    menu.show();

                    // Reported as soon as the menu is shown, whether or not an item is then
                    // chosen.
                    int position = historyHolder.getAdapterPosition();
                    if(position != RecyclerView.NO_POSITION)
                        listener.onMenuRequest(rides.get(position));
                }
            });
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RideViewHolder holder, int position) {
        // 1 is a history (closed) row and 0 is a current row, matching getItemViewType and the
        // holder class created for it.
        switch (getItemViewType(position)){
            case 1:
                HistoryRideViewHolder historyHolder = (HistoryRideViewHolder) holder;
                Order ride = rides.get(position);

                // Visibility depends on getStatus, but the text shown is getStatusShort.
                if (TextUtils.isEmpty(ride.getStatus())) {
                    historyHolder.statusText.setText("");
                    ViewUtils.setVisibility(historyHolder.statusText, View.GONE);
                } else {
                    historyHolder.statusText.setText(ride.getStatusShort());
                    ViewUtils.setVisibility(historyHolder.statusText, View.VISIBLE);
                }

                if (TextUtils.isEmpty(ride.date)){
                    historyHolder.dateTime.setText("");
                    ViewUtils.setVisibility(historyHolder.dateTime, View.GONE);
                } else {
                    historyHolder.dateTime.setText(ride.date);
                    ViewUtils.setVisibility(historyHolder.dateTime, View.VISIBLE);
                }

                // A positive review takes precedence over a negative one. With neither, the icon
                // is cleared so a recycled row does not keep the previous order's thumb.
                if (!TextUtils.isEmpty(ride.positiveReview)) {
                    historyHolder.voteIcon.setImageResource(R.drawable.ic_thumb_up_grey600_18dp);
                } else if (!TextUtils.isEmpty(ride.negativeReview)) {
                    historyHolder.voteIcon.setImageResource(R.drawable.ic_thumb_down_grey600_18dp);
                } else {
                    historyHolder.voteIcon.setImageDrawable(null);
                }

                bindRoutePoints(historyHolder, ride);
                break;
            case 0:
                CurrentRideViewHolder currentHolder = (CurrentRideViewHolder) holder;
                ride = rides.get(position);

                if (TextUtils.isEmpty(ride.getStatus())){
                    currentHolder.statusText.setText("");
                    ViewUtils.setVisibility(currentHolder.statusText, View.GONE);
                } else {
                    // An order without a plate uses an empty key for the picture lookup.
                    String pattern = ride.plate != null ? ride.plate.pictureUrl : "";
                    currentHolder.statusText.setText(ride.getStatusText(context, formatter.getPicture(pattern, true)), TextView.BufferType.SPANNABLE);
                    // The same status text built with null instead of the picture gives a plain
                    // description for accessibility.
                    currentHolder.statusText.setContentDescription(ride.getStatusText(context, null));
                    ViewUtils.setVisibility(currentHolder.statusText, View.VISIBLE);
                }

                // Both dateEx and date must be non-empty for the date to show, although only date
                // is displayed.
                if (TextUtils.isEmpty(ride.dateEx) || TextUtils.isEmpty(ride.date)){
                    currentHolder.dateText.setText("");
                    ViewUtils.setVisibility(currentHolder.dateText, View.GONE);
                } else {
                    currentHolder.dateText.setText(ride.date);
                    ViewUtils.setVisibility(currentHolder.dateText, View.VISIBLE);
                }

                bindRoutePoints(currentHolder, ride);
                bindPayments(currentHolder, ride);

                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return rides.size();
    }

    @Override
    public int getItemViewType(int position) {
        Order ride = rides.get(position);
        // A null entry gets type 0, the current-row layout.
        return ride != null && ride.closed ? 1 : 0;
    }

    /**
     * Base holder for the views both layouts share, looked up by id. The subclasses add the views
     * specific to each layout.
     */
    class RideViewHolder extends RecyclerView.ViewHolder {

        protected TextView dateText;
        protected TextView statusText;
        protected LinearLayout routeInfoContainer;

        public RideViewHolder(View view) {
            super(view);

            this.dateText = (TextView) view.findViewById(R.id.date);
            this.statusText = (TextView) view.findViewById(R.id.status);
            this.routeInfoContainer = (LinearLayout) view.findViewById(R.id.route_info_container);
        }
    }

    class HistoryRideViewHolder extends RideViewHolder {

        private TextView dateTime;
        private ImageView voteIcon;
        private ImageView dotsButton;

        public HistoryRideViewHolder(View view) {
            super(view);

            this.dateTime = (TextView) view.findViewById(R.id.date_time);
            this.dotsButton = (ImageView) view.findViewById(R.id.dots);
            this.voteIcon = (ImageView) view.findViewById(R.id.vote);

            // Only history rows use the medium font for date_time and status.
            FontManager.applyMedium(dateTime, statusText);
        }
    }

    class CurrentRideViewHolder extends RideViewHolder {

        private ViewGroup paymentContainer;

        private TextView priceText;
        private TextView descriptionText;
        private View paymentDivider;
        private LinearLayout paymentsContainer;

        public CurrentRideViewHolder(View view) {
            super(view);

            // The four payment views are looked up inside this group, so item_ride_current must
            // contain order_payment with those children.
            this.paymentContainer = (ViewGroup) view.findViewById(R.id.order_payment);

            this.priceText = (TextView) this.paymentContainer.findViewById(R.id.order_payment_price);
            this.descriptionText = (TextView) this.paymentContainer.findViewById(R.id.order_payment_description);
            this.paymentDivider = (View) this.paymentContainer.findViewById(R.id.order_payment_divider);
            this.paymentsContainer = (LinearLayout) this.paymentContainer.findViewById(R.id.order_payments);

            // The fonts are set once per holder here, not on each bind.
            FontManager.applyFontRecursive(priceText, descriptionText);
            FontManager.applyRegularViews(statusText);
            FontManager.applyBoldViews(dateText);
        }
    }

    /**
     * Clears the container and rebuilds one inflated view per address on every bind, picking the
     * layout by index. With 3 addresses the rows are start, mid, end; with 2, start and end; with
     * 1, start only; with none the container stays empty.
     */
    private void bindRoutePoints(RideViewHolder holder, Order ride) {
        holder.routeInfoContainer.removeAllViews();

        int layoutId;
        View view;
        for (int i = 0, size = ride.routeEx.size(); i < size; i++) {
            if (i == 0) {
                layoutId = R.layout.test_start_route_point_layout;
            } else if (i == ride.routeEx.size() - 1) {
                layoutId = R.layout.test_end_route_point_layout;
            } else {
                layoutId = R.layout.test_mid_route_point_layout;
            }

            view = View.inflate(context, layoutId, null);
            Address address = ride.routeEx.get(i);

            // With a single point there is no next point, so the start layout's bottom connector
            // is hidden.
            if(i == 0 && ride.routeEx.size() == 1)
                view.findViewById(R.id.line_bottom).setVisibility(View.GONE);

            // Only the first string of the formatted pair is shown. The city id comes through the
            // session's user and active order info on every point.
            Pair<String, String> fmtAddress = PriravikUtils.formatAddressPair(address, session.getUser().getActiveOrderInfo().getCityId(), "", i, false, true);

            ImageView icon = ((ImageView)view.findViewById(R.id.point_icon));
            // The icon depends on open versus closed order and on the first point versus any later
            // one.
            if (!ride.closed) {
                if (i == 0) {
                    icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.primary_point_current));
                } else {
                    icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.secondary_point_current));
                }
            } else {
                if (i == 0) {
                    icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.primary_point_history));
                } else {
                    icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.secondary_point_history));
                }
            }

            ((TextView)view.findViewById(R.id.point_text)).setText(fmtAddress.first);

            FontManager.applyRegularViews((TextView)view.findViewById(R.id.point_text));

            holder.routeInfoContainer.addView(view);
        }
    }

    /**
     * More than one payment shows the itemised list and hides the description. Exactly one payment
     * shows its description instead. With zero or null payments, the price and description are
     * cleared and hidden.
     */
    private void bindPayments(CurrentRideViewHolder holder, Order ride) {
        PriceInfo[] payments = ride.payments;
        if(payments != null && payments.length > 1) {
            holder.priceText.setText(ride.priceString);
            ViewUtils.setVisibility(holder.priceText, !TextUtils.isEmpty(ride.priceString) ? View.VISIBLE : View.GONE);
            ViewUtils.setVisibility(holder.paymentDivider, !TextUtils.isEmpty(ride.priceString) ? View.VISIBLE : View.GONE);
            ViewUtils.setVisibility(holder.descriptionText, View.GONE);

            // Used only as a view factory. paymentsContainer's children are reused by index as
            // convertView, so views survive across binds. For example, 3 payments after a bind of
            // 5 hides children 3 and 4 and rebinds 0 to 2.
            OrderPaymentAdapter adapter = new OrderPaymentAdapter(context, payments);

            int count = adapter.getCount();
            int childCount = holder.paymentsContainer.getChildCount();

            // Hide leftover payment views from a previous bind
            for(int i = count; i < childCount; i++) {
                ViewUtils.setVisibility(holder.paymentsContainer.getChildAt(i), View.GONE);
            }

            ViewUtils.setVisibility(holder.paymentsContainer, View.VISIBLE);

            for(int i = 0; i < count; i++) {
                View convertView = holder.paymentsContainer.getChildAt(i);
                // Null is passed as the parent.
                convertView = adapter.getView(i, convertView, null);
                ViewUtils.setVisibility(convertView, View.VISIBLE);

                // A view is appended only when slot i was empty; an existing child at i stays in
                // place.
                if(holder.paymentsContainer.getChildAt(i) == null) {
                    holder.paymentsContainer.addView(convertView);
                }
            }
        } else {
            // One or no payments: the itemised list and divider are hidden and only price and
            // description are considered.
            ViewUtils.setVisibility(holder.paymentsContainer, View.GONE);
            ViewUtils.setVisibility(holder.paymentDivider, View.GONE);

            if(payments != null && payments.length > 0) {
                holder.priceText.setText(ride.priceString);
                ViewUtils.setVisibility(holder.priceText, !TextUtils.isEmpty(ride.priceString) ? View.VISIBLE : View.GONE);
                ViewUtils.setVisibility(holder.descriptionText, View.VISIBLE);
                holder.descriptionText.setText(payments[0].description);
            } else {
                holder.priceText.setText("");
                ViewUtils.setVisibility(holder.priceText, View.GONE);
                holder.descriptionText.setText("");
                ViewUtils.setVisibility(holder.descriptionText, View.GONE);
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {

    }
}
