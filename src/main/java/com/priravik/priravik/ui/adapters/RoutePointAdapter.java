/*
 * Shows an ordered route of Address entries as start, middle and end rows whose view type comes
 * only from position, and treats null entries as empty slots shown as departure, destination or
 * add-point rows. Drag and drop from the advrecyclerview library reorders the same list object the
 * caller passed in, and each move is reported through PointListener.onPointsChanged. When
 * routeState is set, its flags limit which rows can be dragged, dropped on, deleted or have their
 * comment edited; when it is null, every such action is allowed. The RecyclerView reference is
 * kept only while attached, so clickStartPoint can reach the bound start row.
 */
package com.priravik.priravik.ui.adapters;

import android.content.Context;
import android.os.Build;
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

import com.google.android.material.chip.Chip;
import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.domain.interactor.AuthInteractor;
import com.priravik.priravik.domain.ride.OrderOptions;
import com.priravik.priravik.feature.analytics.RouteAdapterAnalytics;
import com.priravik.priravik.model.Address;
import com.priravik.priravik.typeface.FontManager;
import com.priravik.priravik.ui.listeners.DebouncedClickListener;
import com.priravik.priravik.util.PriravikUtils;
import com.xantaxi.android.R;

import java.util.List;

import javax.inject.Inject;

import ru.priravik.tools.SimpleTextWatcher;
import ru.priravik.tools.ViewUtils;

public class RoutePointAdapter extends RecyclerView.Adapter<RoutePointAdapter.PointHolder>
        implements com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter<RoutePointAdapter.PointHolder> {
    /**
     * Stored by reference, not copied, so movePoint edits the caller's list; a null entry marks an
     * unfilled slot.
     */
    private List<Address> points;
    private PointListener listener;
    private Context context;

    /**
     * Null only when the three-argument constructor is used; every check below treats null as
     * permitting the action.
     */
    private OrderOptions routeState;

    /**
     * Filled by the inject call in the constructor, or through RoutePointAdapterBinder;
     * bindPointItem reads the active order's city id from it.
     */
    @Inject
    protected AuthInteractor config;
    @Inject
    protected RouteAdapterAnalytics pointPresenter;

    /**
     * Non-null only between onAttachedToRecyclerView and onDetachedFromRecyclerView.
     */
    private RecyclerView recyclerView;

    public PointListener getListener() {
        return listener;
    }

    private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            listener.onSearchText(s.toString());
        }
    };

    /**
     * Callbacks the adapter fires for row taps, comment chip actions, reorders and delete buttons.
     */
    public interface PointListener {
        void onPointSelected(int position, String tag);

        void onPointClick(View point);

        void onPointsChanged(List<Address> points);

        void onSearchText(String text);

        void onDeleteClicked(int position);
    }

    /**
     * Injection runs here, before any bind, because bindPointItem dereferences config and the
     * comment listeners use pointPresenter.
     */
    public RoutePointAdapter(Context context, List<Address> points, PointListener listener) {
        this.context = context;
        this.points = points;
        this.listener = listener;
        setHasStableIds(true);
        PriravikApplication.getAppComponent().inject(this);
    }

    public RoutePointAdapter(Context context, List<Address> points, OrderOptions orderOptions, PointListener listener) {
        this(context, points, listener);
        this.routeState = orderOptions;
        setHasStableIds(true);
    }

    /**
     * Works only if row 0 is currently bound as a start row and its comment chip is visible. The
     * true tag marks the click as programmatic, so the chip's click listener clears the tag and
     * skips trackCommentOpened; returns whether the click was dispatched.
     */
    public boolean clickStartPoint() {
        RecyclerView.ViewHolder child;
        if (recyclerView != null && (child = recyclerView.findViewHolderForAdapterPosition(0)) instanceof StartPointHolder) {
            StartPointHolder holder = (StartPointHolder) child;
            if (holder.comment != null && holder.comment.getVisibility() == View.VISIBLE) {
                holder.comment.setTag(true);
                holder.comment.callOnClick();
                return true;
            }
        }
        return false;
    }

    public Address getFirstPoint() {
        return getPoint(0);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    /**
     * View type 0, 1 or 2 from getItemViewType picks the layout and holder class; any other type
     * yields a null holder.
     */
    @Override
    public PointHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PointHolder holder = null;

        View view;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.start_route_point, parent, false);
                holder = new StartPointHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mid_route_point, parent, false);
                holder = new MidPointHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.end_route_point, parent, false);
                holder = new EndPointHolder(view);
                break;
        }


        return holder;
    }

    @Override
    public void onBindViewHolder(final PointHolder holder, int position) {


        // The 1000 ms debounce drops repeated taps. The position is read at click time because
        // drags can move the row after binding, and the view tag carries the title text set in
        // bindPointItem.
        holder.itemView.setOnClickListener(new DebouncedClickListener(1000L) {
            @Override
            public void onViewClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    listener.onPointSelected(pos, (String) v.getTag());
                }
            }
        });

        // drag state flags of the holder
        int dragStartFlags = holder.getDragStateFlags();
        // Bit value 2 gives the normal-state background. Either bit sets manyPoints, which makes
        // the connector lines INVISIBLE while still taking up space.
        int bgColor = android.R.color.transparent;
        boolean manyPoints = false;
        if ((dragStartFlags & 2) != 0) {
            bgColor = R.color.bg_item_normal_state;
            manyPoints = true;
        } else if ((dragStartFlags & 1) != 0) {
            manyPoints = true;
        }

        // With a single row there is nothing to connect, so its lines are hidden as well.
        if (getItemCount() == 1) manyPoints = true;

        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, bgColor));
        bindPointItem(points.get(position), position, holder, manyPoints);
    }

    /**
     * First row is 0, last row is 2, and every row between is 1; with size 2 the rows are 0 and 2,
     * and with size 1 the only row is 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) return 0;
        else return position < (points.size() - 1) ? 1 : 2;
    }

    /**
     * Ignoring the comment keeps the id stable while only the meeting-point comment changes, and
     * adding the position separates equal addresses, for example position 1 gives hash+1 and
     * position 2 gives hash+2. A null or out-of-range entry gives 0.
     */
    @Override
    public long getItemId(int position) {
        if (points != null && points.size() > position && points.get(position) != null) {
            return points.get(position).hashCodeIgnoringComment() + position;
        }
        return 0;
    }

    /**
     * Replaces the list reference and rebinds every row.
     */
    public void setPoints(List<Address> points) {
        this.points = points;
        notifyDataSetChanged();
    }


    /**
     * Only the holder that matches this position's view type gets cast, so the other two stay null
     * and their bind methods return at once.
     */
    private void bindPointItem(Address point, int position, PointHolder holder, boolean manyPoints) {
        StartPointHolder startPointHolder = null;
        MidPointHolder midPointHolder = null;
        EndPointHolder endPointHolder = null;

        switch (getItemViewType(position)) {
            case 0:
                if (holder instanceof StartPointHolder) startPointHolder = (StartPointHolder) holder;
                break;
            case 1:
                if (holder instanceof MidPointHolder) midPointHolder = (MidPointHolder) holder;
                break;
            case 2:
                if (holder instanceof EndPointHolder) endPointHolder = (EndPointHolder) holder;
                break;
        }

        if (point == null) {
            // Empty slots: position 0 is the departure prompt, 1 is the destination prompt, and
            // any later null is an add-point row. That row is passed to bindEndPoint as empty,
            // which switches it to the dotted-line layout.
            if (position == 0) {
                bindTitles(holder, context.getString(R.string.PointOfDeparture), null);
                holder.itemView.setTag(context.getString(R.string.PointOfDeparture));
                holder.pointIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_white_dot_16dp));
                bindStartPoint(startPointHolder, null, manyPoints);
            } else if (position == 1) {
                bindTitles(holder, context.getString(R.string.Destination), null);
                holder.itemView.setTag(context.getString(R.string.Destination));
                holder.pointIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_yellow_dot_16dp));
                bindEndPoint(endPointHolder, false, false, position, manyPoints);
            } else {
                holder.titleView.setText(R.string.AddPoint);
                ViewUtils.setVisibility(holder.subtitleView, View.GONE);
                holder.itemView.setTag(holder.titleView.getText().toString());
                holder.pointIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_add_circle_outline_black_24dp));
                bindEndPoint(endPointHolder, true, false, position, manyPoints);
            }
        } else {
            // True when the next slot is an unfilled placeholder and appending points is allowed,
            // so this row draws a dotted line down to it.
            boolean nextPointIsEmpty = false;
            if ((routeState == null || routeState.appendPoints)
                    && points.size() > (position + 1) && points.get(position + 1) == null) {
                nextPointIsEmpty = true;
            }

            // The pair holds the title (first) and the subtitle (second); the position == 0
            // argument marks the departure row.
            Pair<String, String> formattedAddress = PriravikUtils.formatAddressForOrder(point, config.getUser().getActiveOrderInfo().getCityId(), "", (position == 0), false, false);
            bindTitles(holder, formattedAddress.first, formattedAddress.second);
            // The tag holds the shown title and is passed to onPointSelected when the row is
            // tapped.
            holder.itemView.setTag(holder.titleView.getText().toString());
            holder.pointIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_yellow_dot_16dp));

            if (position == 0) {
                holder.pointIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_white_dot_16dp));
                bindStartPoint(startPointHolder, point, manyPoints);
            } else if (position == 1) {
                holder.pointIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_yellow_dot_16dp));
                // At position 1 the row is the end row exactly when it is last in the list, so a
                // following empty slot sends it to bindMidPoint instead.
                if (position == points.size() - 1 && !nextPointIsEmpty) {
                    boolean isSingleMode = ((routeState == null || routeState.endPoint || routeState.additionalPoints));
                    bindEndPoint(endPointHolder, false, isSingleMode, position, manyPoints);
                } else {
                    boolean canDelete = routeState == null || routeState.additionalPoints;
                    bindMidPoint(midPointHolder, nextPointIsEmpty, canDelete, position, manyPoints);
                }
            } else {
                holder.pointIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_yellow_dot_16dp));
                boolean canDelete = routeState == null || routeState.additionalPoints;
                bindMidPoint(midPointHolder, nextPointIsEmpty, canDelete, position, manyPoints);
                bindEndPoint(endPointHolder, false, canDelete, position, manyPoints);
            }
        }
    }

    /**
     * An empty or null subtitle is cleared and removed from the layout (GONE) rather than left as
     * a blank line.
     */
    private void bindTitles(PointHolder holder, String title, String subtitle) {
        holder.titleView.setText(title);
        holder.subtitleView.setText(TextUtils.isEmpty(subtitle) ? "" : subtitle);
        ViewUtils.setVisibility(holder.subtitleView, TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
    }

    /**
     * Listeners are set again on every bind, so a recycled holder acts on the point it currently
     * shows.
     */
    private void bindStartPoint(final StartPointHolder holder, Address point, boolean manyPoints) {
        if (holder == null) return;
        ViewUtils.setVisibility(holder.lineBottom, !manyPoints ? View.VISIBLE : View.INVISIBLE);

        if (point != null) {
            holder.comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null tag means a user tap, which is tracked; a tag set by clickStartPoint
                    // is cleared without tracking, and both paths notify the listener.
                    if (v.getTag() == null) {
                        pointPresenter.trackCommentOpened();
                    } else {
                        v.setTag(null);
                    }
                    listener.onPointClick(v);
                }
            });
            holder.comment.setOnCloseIconClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the chip is empty or shows the hint, the close icon (a pencil, see
                    // styleChip) opens the editor. Otherwise it clears the comment back to the
                    // hint, restyles the chip and sends an empty search text.
                    if (TextUtils.isEmpty(holder.comment.getText())
                            || context.getString(R.string.meeting_point_hint).equals(holder.comment.getText().toString())) {
                        pointPresenter.trackCommentOpened();
                        listener.onPointClick(v);
                    } else {
                        pointPresenter.trackCommentCleared();
                        holder.comment.setText(context.getString(R.string.meeting_point_hint));
                        styleChip(holder.comment);
                        listener.onSearchText("");
                    }
                }
            });

            holder.comment.setText(TextUtils.isEmpty(point.comment) ? context.getString(R.string.meeting_point_hint) : point.comment);
            styleChip(holder.comment);
            if (routeState != null) {
                // The comment can be edited when either startRem or startPoint is set.
                holder.comment.setEnabled(routeState.startRem || routeState.startPoint);
            } else {
                holder.comment.setEnabled(true);
            }
            ViewUtils.setVisibility(holder.comment, View.VISIBLE);

            ViewUtils.setVisibility(holder.commentDivider, View.GONE);
        } else {
            // An empty departure has no comment chip; the divider is shown in its place.
            holder.comment.setText(R.string.meeting_point_hint);
            ViewUtils.setVisibility(holder.comment, View.GONE);
            ViewUtils.setVisibility(holder.commentDivider, View.VISIBLE);
        }

    }

    /**
     * Line rules: a following empty slot shows the dotted line and removes the solid one,
     * otherwise the solid one shows. With manyPoints, any line that would be VISIBLE becomes
     * INVISIBLE instead.
     */
    private void bindMidPoint(final MidPointHolder holder, boolean nextPointIsEmpty, boolean canDelete, final int position, boolean manyPoints) {
        if (holder == null) return;
        ViewUtils.setVisibility(holder.smallLine, !manyPoints ? View.VISIBLE : View.INVISIBLE);
        ViewUtils.setVisibility(holder.dottedLineBottom, nextPointIsEmpty ? (!manyPoints ? View.VISIBLE : View.INVISIBLE) : View.GONE);
        ViewUtils.setVisibility(holder.lineBottom, nextPointIsEmpty ? View.GONE : (!manyPoints ? View.VISIBLE : View.INVISIBLE));
        ViewUtils.setVisibility(holder.deleteButton, canDelete ? View.VISIBLE : View.GONE);
        // Without canDelete no listener is set here, and the hidden button cannot be clicked.
        if (canDelete) {
            holder.deleteButton.setContentDescription(holder.deleteButton.getContext().getString(R.string.deleting_address));
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position is read at click time, so the reported index stays
                    // correct after drags.
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        listener.onDeleteClicked(pos);
                    }
                }
            });
        }
    }

    /**
     * Here nextPointIsEmpty means this row is itself the add-point row: its solid lines are
     * removed, the dotted top line is shown, and the title gets the empty-end top margin.
     */
    private void bindEndPoint(final EndPointHolder holder, boolean nextPointIsEmpty, boolean canDelete, int position, boolean manyPoints) {
        if (holder == null) return;
        ViewUtils.setVisibility(holder.deleteButton, canDelete ? View.VISIBLE : View.GONE);
        ViewUtils.setVisibility(holder.underline, nextPointIsEmpty ? View.GONE : (!manyPoints ? View.VISIBLE : View.INVISIBLE));
        ViewUtils.setVisibility(holder.smallLine, nextPointIsEmpty ? View.GONE : (!manyPoints ? View.VISIBLE : View.INVISIBLE));
        ViewUtils.setVisibility(holder.dottedLineTop, nextPointIsEmpty ? (!manyPoints ? View.VISIBLE : View.INVISIBLE) : View.GONE);

        if (nextPointIsEmpty) {
            ((LinearLayout.LayoutParams) holder.titleView.getLayoutParams()).topMargin = holder.titleView.getResources().getDimensionPixelOffset(R.dimen.padding_top_title_empty_end);
        } else {
            ((LinearLayout.LayoutParams) holder.titleView.getLayoutParams()).topMargin = holder.titleView.getResources().getDimensionPixelOffset(R.dimen.padding_top_title_second);
        }
        // The margin is changed directly on the existing LayoutParams, so a layout pass has to be
        // requested for it to take effect.
        holder.titleView.requestLayout();

        if (canDelete) {
            holder.deleteButton.setContentDescription(holder.deleteButton.getContext().getString(R.string.deleting_address));
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        listener.onDeleteClicked(pos);
                    }
                }
            });
        }
    }

    /**
     * An empty or hint chip gets a pencil icon and the secondary themed colour; a real comment
     * gets a clear icon and the accent themed colour.
     */
    private void styleChip(Chip chip) {
        if (TextUtils.isEmpty(chip.getText()) || context.getString(R.string.meeting_point_hint).equals(chip.getText().toString())) {
            chip.setCloseIconResource(R.drawable.ic_pencil_black_24dp);
            chip.setTextColor(PriravikUtils.getThemeColor(context, R.attr.SecondaryChipColor, ContextCompat.getColor(context, R.color.BlackColorTrans54)));
        } else {
            chip.setCloseIconResource(R.drawable.ic_clear_black_24dp);
            chip.setTextColor(PriravikUtils.getThemeColor(context, R.attr.AccentChipColor, ContextCompat.getColor(context, R.color.BlackColorTrans87)));
        }
        // Below API 24, in right-to-left layouts, the text start padding is set to the close
        // icon's end padding.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (androidx.core.view.ViewCompat.getLayoutDirection(chip) == View.LAYOUT_DIRECTION_RTL) {
                chip.setTextStartPadding(chip.getCloseIconEndPadding());
            }
        }
        chip.setCloseIconVisible(true);
    }


    /**
     * Uses List.get, so an index outside the list throws IndexOutOfBoundsException; a null result
     * means an empty slot.
     */
    public Address getPoint(int position) {
        return points.get(position);
    }

    @Override
    public int getItemCount() {
        return points.size();
    }


    /**
     * Every drop is accepted here; movePoint decides whether the list actually changes.
     */
    @Override
    public boolean onCheckCanDrop(int from, int to) {
        return true;
    }

    /**
     * With routeState set, moving into row 0 needs startPoint, and moving into rows 1 to size-1
     * needs additionalPoints. A null target slot is never replaced. Example: [A,B,C,null] moving 0
     * to 2 removes A, giving [B,C,null], then inserts at 2, giving [B,C,A,null].
     */
    private void movePoint(int from, int to) {
        if (routeState != null) {
            if ((!routeState.startPoint && to == 0) || (!routeState.additionalPoints && to >= 1 && to < points.size())) {
                return;
            }
        }
        Address fromAddr = points.get(from);
        Address toAddr = points.get(to);
        if (toAddr == null) return;
        points.remove(from);
        points.add(to, fromAddr);
    }

    /**
     * An end row can start a drag only from the last index and only if it is filled. Other rows
     * follow the same routeState rules as movePoint, and row 0 can be dragged only once its
     * address is set.
     */
    @Override
    public boolean onCheckCanStartDrag(PointHolder holder, int from, int to, int flags) {
        if (holder instanceof EndPointHolder) {
            return from == points.size() - 1 && points.get(from) != null;
        } else {
            if (routeState != null) {
                if ((!routeState.startPoint && from == 0) || (!routeState.additionalPoints && from >= 1 && from < points.size())) {
                    return false;
                }
            }
            return from != 0 || points.get(0) != null;
        }
    }

    /**
     * Moving to the same index does nothing; otherwise the list is changed, the move is animated
     * and the listener gets the reordered list.
     */
    @Override
    public void onMoveItem(int from, int to) {
        if (from == to) return;
        movePoint(from, to);
        notifyItemMoved(from, to);
        listener.onPointsChanged(points);
    }

    /**
     * Rebinds every row so background colour and line visibility follow the new drag-state flags
     * and positions.
     */
    @Override
    public void onItemDragFinished(int from, int to, boolean swap) {
        notifyDataSetChanged();
    }

    /**
     * With more than two points, drags are limited to indexes 0 to size-2; for example, with size
     * 4 the range is 0 to 2. With two or fewer points no range is returned.
     */
    @Override
    public com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange onGetItemDraggableRange(PointHolder holder, int position) {
        if (points.size() > 2) {
            return new com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange(0, points.size() - 2);
        }
        return null;
    }

    @Override
    public void onItemDragStarted(int position) {
        notifyDataSetChanged();
    }

    /**
     * Views shared by all three row types; fonts are applied once, when the holder is created.
     */
    class PointHolder extends com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder {
        private ImageView pointIcon;

        protected TextView titleView;
        protected TextView subtitleView;


        public PointHolder(View itemView) {
            super(itemView);
            pointIcon = itemView.findViewById(R.id.point_icon);
            titleView = itemView.findViewById(R.id.title_route_point);
            subtitleView = itemView.findViewById(R.id.subtitle_route_point);
            FontManager.applyBoldViews(titleView);
            FontManager.applyRegularViews(subtitleView);

        }
    }

    /**
     * Adds the bottom connector, the comment chip and the divider shown when there is no departure
     * yet.
     */
    class StartPointHolder extends PointHolder {
        private ImageView lineBottom;
        private View commentDivider;
        private Chip comment;

        public StartPointHolder(View itemView) {
            super(itemView);
            lineBottom = itemView.findViewById(R.id.line_bottom);
            commentDivider = itemView.findViewById(R.id.comment_divider);
            comment = itemView.findViewById(R.id.comment);
            FontManager.applyRegularViews(comment);

        }
    }

    /**
     * Adds a dotted or solid bottom connector, a short connector and a delete button.
     */
    class MidPointHolder extends PointHolder {
        private ImageView dottedLineBottom;
        private ImageView lineBottom;
        private View deleteButton;
        private ImageView smallLine;

        public MidPointHolder(View itemView) {
            super(itemView);
            dottedLineBottom = itemView.findViewById(R.id.dotted_line_bottom);
            lineBottom = itemView.findViewById(R.id.line_bottom);
            deleteButton = itemView.findViewById(R.id.delete_route_point);
            smallLine = itemView.findViewById(R.id.small_line);
        }
    }

    /**
     * Adds the dotted top line used by the add-point row, plus the underline, short connector and
     * delete button.
     */
    class EndPointHolder extends PointHolder {
        private View underline;
        private ImageView smallLine;
        private ImageView dottedLineTop;
        private View deleteButton;

        public EndPointHolder(View itemView) {
            super(itemView);
            deleteButton = itemView.findViewById(R.id.delete_route_point);
            underline = itemView.findViewById(R.id.underline);
            smallLine = itemView.findViewById(R.id.small_line);
            dottedLineTop = itemView.findViewById(R.id.dotted_line_top);
        }
    }

}
