/*
 * Renders a list of ride orders in a RecyclerView using two row layouts. Open rides get a
 * "current" row with status text that embeds a plate picture, plus payment details. Closed rides
 * get a "history" row with a short status, a date and a review icon. getItemViewType picks 0 or 1
 * from the order's closed flag, createRideViewHolder inflates the matching holder, and bindRide
 * casts by the same type before filling it. Both row kinds share the route rendering, which
 * rebuilds one child view per route address. The rides list is kept by reference, and the injected
 * collaborators must be set before any bind.
 */
package com.priravik.priravik.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.cache.PictureCache;
import com.priravik.priravik.domain.interactor.AuthInteractor;
import com.priravik.priravik.domain.ride.Order;
import com.priravik.priravik.model.Address;
import com.priravik.priravik.model.PriceInfo;
import com.priravik.priravik.typeface.FontManager;
import com.priravik.priravik.util.PriravikUtils;
import com.xantaxi.android.R;

import java.util.List;
import ru.priravik.tools.ViewUtils;

public class RideListAdapter2 extends RecyclerView.Adapter {

    /**
     * Receives the adapter position of a tapped row, read at click time rather than at bind time.
     */
    public interface OnRideClickListener {
        public void onRideClick(int pos);

    }

    /**
     * Item count and view types are read straight from this list, so its size and closed flags
     * decide what each position shows.
     */
    private List<Order> rides;
    private OnRideClickListener listener;

    private Context context;

    /**
     * Filled by injection in the constructor and used to turn a plate picture url into a picture
     * for the status text.
     */
    protected PictureCache textFormatter;

    /**
     * Filled by injection and asked for the active order's city id when route addresses are
     * formatted.
     */
    protected AuthInteractor sessionStore;

    public RideListAdapter2(List<Order> rides, Context context, OnRideClickListener listener) {
        this.rides = rides;
        this.context = context;
        this.listener = listener;
        // Must run before any bind, since bindRide and addRoutePoints dereference both injected
        // fields.
        PriravikApplication.getAppComponent().inject(this);
    }

    @Override
    public int getItemCount() {
        return rides.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 means closed (history row) and 0 means current; createRideViewHolder and bindRide
        // both depend on these two values.
        if (rides.get(position).closed)
            return 1;
        else
            return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createRideViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        // The cast holds because every holder comes from createRideViewHolder, which builds only
        // RideViewHolder subclasses.
        bindRide((RideViewHolder)viewHolder, pos);
    }

    public RideViewHolder createRideViewHolder(ViewGroup parent, int viewType) {
        final RideViewHolder finalHolder;
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.simple_ride_current, parent, false);
            finalHolder = new CurrentViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.simple_ride_history, parent, false);
            finalHolder = new HistoryViewHolder(view);
        }

        // The listener is attached once per holder, so the position is looked up on each click;
        // NO_POSITION is skipped because a removed or not-yet-laid-out row has no valid index.
        finalHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalHolder.getAdapterPosition() != RecyclerView.NO_POSITION)
                    listener.onRideClick(finalHolder.getAdapterPosition());
            }
        });
        return finalHolder;
    }

    public void bindRide(RideViewHolder holder, int pos) {

        // Recomputed from the same ride, so the holder created for this type is the one cast
        // below.
        int itemType = getItemViewType(pos);
        Order ride = rides.get(pos);

        if (itemType == 1) {
            HistoryViewHolder history = (HistoryViewHolder) holder;
            // Each field is both set and shown or hidden in every branch, because recycled holders
            // would otherwise keep text and visibility from the previous ride.
            if (TextUtils.isEmpty(ride.getStatus())) {
                history.statusView.setText("");
                ViewUtils.setVisibility(history.statusView, View.GONE);
            } else {
                history.statusView.setText(ride.getStatusShort());
                ViewUtils.setVisibility(history.statusView, View.VISIBLE);
            }

            if (TextUtils.isEmpty(ride.date)) {
                history.dateTime.setText("");
                ViewUtils.setVisibility(history.dateTime, View.GONE);
            } else {
                history.dateTime.setText(ride.date);
                ViewUtils.setVisibility(history.dateTime, View.VISIBLE);
            }

            // A positive review wins when both are present; the null drawable clears an icon left
            // over from a recycled row.
            if (!TextUtils.isEmpty(ride.positiveReview))
                history.voteIcon.setImageResource(R.drawable.ic_thumb_up_grey600_18dp);
            else if (!TextUtils.isEmpty(ride.negativeReview))
                history.voteIcon.setImageResource(R.drawable.ic_thumb_down_grey600_18dp);
            else
                history.voteIcon.setImageDrawable(null);
        }

        if (itemType == 0) {
            CurrentViewHolder current = (CurrentViewHolder) holder;
            if (TextUtils.isEmpty(ride.getStatus())) {
                current.statusView.setText("");
                ViewUtils.setVisibility(current.statusView, View.GONE);
            } else {
                final String plate = ride.plate != null ? ride.plate.pictureUrl : "";
                // The plate picture url (or "" with no plate) is turned into a picture that the status
                // text embeds, hence the spannable buffer type. The content description is built
                // without the picture so screen readers get plain text.
                final CharSequence statusText = ride.getStatusText(context, textFormatter.getPicture(plate, true));
                current.statusView.setText(statusText, TextView.BufferType.SPANNABLE);
                current.statusView.setContentDescription(ride.getStatusText(context, null));
                ViewUtils.setVisibility(current.statusView, View.VISIBLE);
            }
            // Only current rows carry payment views, so payments are bound only for type 0.
            bindPayments(current, ride);
        }

        // Both row kinds show the route, and it is rebuilt on every bind.
        addRoutePoints(holder, ride);
    }

    private void addRoutePoints(RideViewHolder holder, Order order) {
        // A recycled holder still holds the previous ride's route rows, so they are cleared before
        // new ones are added.
        holder.routeInfoContainer.removeAllViews();
        int len = order.routeEx.size();
        Pair routeItemValue;
        for (int i = 0; i < len; i++) {

            final Address node = order.routeEx.get(i);
            final int routeViewId;

            // The index picks the layout: three points give start, mid, end; two give start, end;
            // a single point gets only the start layout, since i == 0 is tested first.
            if (i == 0)
                routeViewId = R.layout.test_start_route_point_layout;
            else if (i == order.routeEx.size() - 1)
                routeViewId = R.layout.test_end_route_point_layout;
            else
                routeViewId = R.layout.test_mid_route_point_layout;

            final View routeItemLayout = View.inflate(context, routeViewId, null);
            // hide line_bottom for the start node if the route has a single point
            if (i == 0) {
                if (order.routeEx.size() == 1) {
                    View lineBottom = routeItemLayout.findViewById(R.id.line_bottom);
                    lineBottom.setVisibility(View.GONE);
                }
            }

            // Only the first element of the formatted pair is displayed below.
            routeItemValue = PriravikUtils.formatAddressPair(node, sessionStore.getUser().getActiveOrderInfo().getCityId(), "", i, false, true);

            ImageView cImg = (ImageView) routeItemLayout.findViewById(R.id.point_icon);
            // The icon depends on two things: primary for the first point and secondary for the
            // rest, in a history or current variant chosen by the closed flag.
            if (order.closed) {
                if (i == 0) {
                    cImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.primary_point_history));
                } else {
                    cImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.secondary_point_history));
                }
            } else {
                if (i == 0) {
                    cImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.primary_point_current));
                } else {
                    cImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.secondary_point_current));
                }
            }

            TextView text = (TextView) routeItemLayout.findViewById(R.id.point_text);
            text.setText((CharSequence) routeItemValue.first);
            FontManager.applyMedium(text);

            holder.routeInfoContainer.addView(routeItemLayout);
        }
    }

    /**
     * Payment rows are reused across binds. With more than one payment, the list is shown and the
     * single description is hidden. With exactly one, the list is hidden and its description is
     * shown. With none or a null array, the list, price and description are all cleared and hidden.
     */
    private void bindPayments(CurrentViewHolder current, Order order) {

        final PriceInfo[] payments = order.payments;
        // Guards layouts whose payment block lacks the list view, which leaves the price and
        // description untouched.
        if (current.paymentsContainer == null)
            return;

        int count;
        if (payments != null && payments.length > 1) {

            current.priceText.setText(order.priceString);
            ViewUtils.setVisibility(current.priceText, !TextUtils.isEmpty(order.priceString) ? View.VISIBLE : View.GONE);
            ViewUtils.setVisibility(current.descriptionText, View.GONE);

            // The payment adapter serves only as a row factory; getView is given the existing
            // child so a recycled row is refilled instead of recreated.
            OrderPaymentAdapter adapter = new OrderPaymentAdapter(context, payments);
            count = adapter.getCount();

            // Rows are never removed. For example, if 5 children remain from an earlier bind and
            // count is 3, children 3 and 4 are hidden and 0–2 are rebound.
            int c = current.paymentsContainer.getChildCount();
            for (int i = count; i < c; i++)
                ViewUtils.setVisibility(current.paymentsContainer.getChildAt(i), View.GONE);

            ViewUtils.setVisibility(current.paymentsContainer, View.VISIBLE);
            for (int i = 0; i < count; i++) {
                View row = current.paymentsContainer.getChildAt(i);
                View cView = adapter.getView(i, row, null);
                ViewUtils.setVisibility(cView, View.VISIBLE);
                // A null row only occurs once i reaches the current child count, so appending puts
                // the new view at index i.
                if (row == null)
                    current.paymentsContainer.addView(cView);
            }
        } else {
            // With one payment, for example, the list is hidden, the price is shown if non-empty,
            // and payments[0].description fills the single description line.
            ViewUtils.setVisibility(current.paymentsContainer, View.GONE);
            if (payments != null && payments.length > 0) {
                current.priceText.setText(order.priceString);
                ViewUtils.setVisibility(current.priceText, !TextUtils.isEmpty(order.priceString) ? View.VISIBLE : View.GONE);
                ViewUtils.setVisibility(current.descriptionText, View.VISIBLE);
                current.descriptionText.setText(payments[0].description);
            } else {
                current.priceText.setText("");
                ViewUtils.setVisibility(current.priceText, View.GONE);
                current.descriptionText.setText("");
                ViewUtils.setVisibility(current.descriptionText, View.GONE);
            }
        }
    }

    /**
     * Holds the status and route views that both row layouts share; subclasses add their
     * type-specific views.
     */
    public static class RideViewHolder extends RecyclerView.ViewHolder {

        protected TextView statusView;
        protected LinearLayout routeInfoContainer;

        public RideViewHolder(View view) {
            super(view);
            statusView = (TextView) view.findViewById(R.id.status);
            routeInfoContainer = (LinearLayout) view.findViewById(R.id.route_info_container);
            FontManager.applyRegularViews(statusView);
        }


    }

    /**
     * Looks up the price, description and payment list inside the order_payment block rather than
     * the whole row, so those ids only need to be unique within that block.
     */
    public static class CurrentViewHolder extends RideViewHolder {
        private ViewGroup paymentContainer;
        private TextView priceText;
        private TextView descriptionText;
        private LinearLayout paymentsContainer;

        public CurrentViewHolder(View view) {
            super(view);

            paymentContainer = (ViewGroup) view.findViewById(R.id.order_payment);
            priceText = (TextView) paymentContainer.findViewById(R.id.order_payment_price);
            descriptionText = (TextView) paymentContainer.findViewById(R.id.order_payment_description);
            paymentsContainer = (LinearLayout) paymentContainer.findViewById(R.id.order_payments);
            FontManager.applyFontRecursive(priceText, descriptionText);
        }


    }

    /**
     * Adds the date and review icon found only in the history layout.
     */
    public static class HistoryViewHolder extends RideViewHolder {
        private TextView dateTime;
        private ImageView voteIcon;

        public HistoryViewHolder(View view) {
            super(view);

            dateTime = (TextView) view.findViewById(R.id.date_time);
            voteIcon = (ImageView) view.findViewById(R.id.vote);
            FontManager.applyMedium(dateTime);
        }

    }
}
