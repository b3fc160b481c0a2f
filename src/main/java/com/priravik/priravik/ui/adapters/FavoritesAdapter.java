/*
 * Shows saved entries of three types as one RecyclerView list in which a null entry stands for a
 * section header. Each incoming list is sorted by type and then by descending position, and a null
 * is put before each type group. View types, stable ids, binding and drag rules all read this
 * mixed list. Drag and drop from the advrecyclerview library keeps each move inside one type
 * group, applies it to the list at once and reports it through FavoritesListener. Tapping a row's
 * colored icon twice in a row pins a home-screen shortcut that relaunches the app with that
 * entry's id.
 */
package com.priravik.priravik.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.domain.interactor.AuthInteractor;
import com.priravik.priravik.feature.main.favorites.FavoritesDiffCallback;
import com.priravik.priravik.model.OrderRequest;
import com.priravik.priravik.ui.listeners.DebouncedClickListener;
import com.priravik.priravik.ui.utils.BitmapUtils;
import com.priravik.priravik.ui.utils.ToastUtils;
import com.priravik.priravik.util.AddressFormatter;
import com.priravik.priravik.typeface.FontManager;
import com.xantaxi.android.R;
import ru.priravik.tools.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FavoritesAdapter extends RecyclerView.Adapter implements DraggableItemAdapter {

    /**
     * Expected to be set by the inject(this) call in the constructor; FavoritesAdapterInjector
     * writes this field. bindFavoriteItem reads the user's active order city from it to format
     * routes.
     */
    protected AuthInteractor appComponent;

    /**
     * Sorted entries with null headers between type groups. Indexes from RecyclerView and the drag
     * library are used on it directly.
     */
    private List<OrderRequest> items;
    private final String emptyAddressText;
    private Context context;

    private FavoritesListener listener;
    /**
     * -1 means no tap is waiting. The value is a bind-time position, so setItems clears it
     * whenever the rows may shift.
     */
    private int pendingShortcutPosition; //позиция, ожидающая повторного нажатия для создания ярлыка

    /**
     * Last from/to pair seen by onMoveItem, kept for commitPendingMove; -1 means nothing is
     * recorded.
     */
    private int dragFromPosition;
    private int dragToPosition;
    private boolean reorderEnabled;

    /**
     * Injection runs before anything can bind and read appComponent. The caller's list is copied
     * before headers go in, so that list stays unchanged. Stable ids make RecyclerView match rows
     * through getItemId.
     */
    public FavoritesAdapter(Context context, List<OrderRequest> list, FavoritesListener listener) {
        this.context = context;
        this.listener = listener;
        PriravikApplication.getAppComponent().inject(this);
        pendingShortcutPosition = -1;
        dragFromPosition = -1;
        dragToPosition = -1;
        reorderEnabled = true;

        items = new ArrayList<>(list);
        insertSectionHeaders(items);
        emptyAddressText = this.context.getString(R.string.emptyAddressStr);

        setHasStableIds(true);
    }

    /**
     * The pending tap and the recorded drag are cleared because positions may shift. newItems gets
     * its headers in place and is then kept as the adapter's own list, so the caller's list is
     * changed too. The diff must be taken against the old list before items is replaced, and items
     * must be replaced before dispatchUpdatesTo, because those notifications make RecyclerView
     * read the new rows. Move detection is off, so a reordered row arrives as a remove plus an
     * insert.
     */
    public void setItems(List<OrderRequest> newItems) {
        pendingShortcutPosition = -1;
        dragFromPosition = -1;
        dragToPosition = -1;

        insertSectionHeaders(newItems);
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new FavoritesDiffCallback(items, newItems), false);
        items = newItems;
        result.dispatchUpdatesTo(this);
    }

    /**
     * Returns a new list without the null headers, so the caller gets only real entries and can
     * change the list freely.
     */
    public List<OrderRequest> getItems() {
        List<OrderRequest> list = new ArrayList<>();
        list.addAll(items);
        list.removeAll(Collections.singleton(null));

        return list;
    }

    /**
     * Moves the entry now at dragToPosition back to dragFromPosition, which reverses the last move
     * onMoveItem applied, and then clears the record. Nothing happens if no move is recorded or if
     * both ends are equal.
     */
    public void commitPendingMove() {
        if (dragFromPosition != -1 && dragToPosition != -1 && dragFromPosition != dragToPosition) {
            moveItem(dragToPosition, dragFromPosition);
            dragFromPosition = -1;
            dragToPosition = -1;
        }
    }

    public void setReorderEnabled(boolean reorderEnabled) {
        this.reorderEnabled = reorderEnabled;
    }

    /**
     * Sorts by type ascending, then by position descending within a type. For example, (type 1,
     * pos 5), (0, 2), (0, 7) sort to (0, 7), (0, 2), (1, 5). The comparator reads fields directly,
     * so the list must hold no nulls yet.
     */
    private void sortItems(List<OrderRequest> items) {
        Collections.sort(items, new Comparator<OrderRequest>() {
            @Override
            public int compare(OrderRequest lhs, OrderRequest rhs) {
                if (lhs.type < rhs.type) {
                    return -1;
                } else if (lhs.type > rhs.type) {
                    return 1;
                } else if (lhs.position < rhs.position) {
                    return 1;
                } else if (lhs.position > rhs.position) {
                    return -1;
                }
                return 0;
            }
        });
    }

    /**
     * After sorting, a null goes before the first entry of each new type. Each insert steps i
     * back, so the new null is visited next and sets lastWasNull. Example: [A0, B0, C1] becomes
     * [null, A0, B0, null, C1].
     */
    private void insertSectionHeaders(List<OrderRequest> items) {
        sortItems(items);
        int lastType = -1;
        boolean lastWasNull = false;
        for (int i = 0; i < items.size(); i++) {
            OrderRequest item = items.get(i);
            if (item == null) {
                lastWasNull = true;
            } else {
                if (lastType == item.type) {
                    if (!lastWasNull) {
                        items.add(i, null);
                        i--;
                    }
                } else {
                    lastType = item.type;
                    items.add(i, null);
                    i--;
                }
            }
        }
    }

    /**
     * A header's id is its index plus half the next entry's hash, using integer division: index 3
     * before an entry hashing to 100 gives 53. Entries use their own hashCode. A trailing header
     * or an out-of-range index falls back to the index.
     */
    @Override
    public long getItemId(int i) {
        if (items == null || i >= items.size()) {
            return i;
        } else {
            if (items.get(i) == null) {
                if (i + 1 < items.size()) {
                    return (i + items.get(i + 1).hashCode() / 2);
                } else {
                    return i;
                }
            } else {
                return items.get(i).hashCode();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * View type 2 builds a header, 3 builds a row for type-0 entries, and 4 and 5 build rows for
     * the other entry types on the same layout. The header's clear button is wired once here
     * because it does not depend on the bound row.
     */
    public BaseFavoriteViewHolder createHolder(ViewGroup parent, int viewType) {
        BaseFavoriteViewHolder baseHolder = null;

        switch (viewType) {
            case 2: {
                View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favorites_header, parent, false);
                final HeaderViewHolder headerViewHolder = new HeaderViewHolder(headerView);
                headerViewHolder.clearButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClearHistoryClick();
                    }
                });
                baseHolder = headerViewHolder;

                break;
            }
            case 3: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favorite, parent, false);
                baseHolder = new FavoriteViewHolder(view);
                break;
            }
            case 4:
            case 5: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favorite, parent, false);
                baseHolder = new SuggestionViewHolder(view);
                break;
            }
        }

        return baseHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((BaseFavoriteViewHolder) holder, position);
    }

    /**
     * A header is null, so it takes its title from the entry right after it. The divider is hidden
     * only on row 0. Only type 2 shows the clear button. A header with no entry after it is not
     * rebound.
     */
    public void bindItemViewHolder(final BaseFavoriteViewHolder holder, final int position) {
        int recyclerViewType = getItemViewType(position);
        switch (recyclerViewType) {
            case 2: {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                int nextPosition = position + 1;
                if (nextPosition < items.size()) {
                    OrderRequest orderRequest = items.get(nextPosition);

                    if (position == 0) {
                        ViewUtils.setVisibility(headerViewHolder.dividerView, View.GONE);
                    } else {
                        ViewUtils.setVisibility(headerViewHolder.dividerView, View.VISIBLE);
                    }

                    if (orderRequest != null) {
                        switch (orderRequest.type) {
                            case 0:
                                headerViewHolder.titleView.setText(R.string.Rides);
                                headerViewHolder.clearButton.setVisibility(View.GONE);
                                break;

                            case 1:
                                headerViewHolder.titleView.setText(R.string.Addresses);
                                headerViewHolder.clearButton.setVisibility(View.GONE);
                                break;

                            case 2:
                                headerViewHolder.titleView.setText(R.string.addresses_from_history);
                                headerViewHolder.clearButton.setVisibility(View.VISIBLE);
                                break;

                            default:
                                break;
                        }
                    }
                }
                break;
            }
            case 3:
            case 4:
            case 5: {
                bindFavoriteItem(holder, position);
                break;
            }
        }
    }

    /**
     * Binds an entry row: texts, the letter icon, click handlers, and a background that follows
     * the drag state. The route is formatted with the active order's city id on every bind.
     */
    public void bindFavoriteItem(RecyclerView.ViewHolder holder, final int i) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

        if (items != null && items.size() > i) {
            final OrderRequest item = items.get(i);
            if (item != null) {
                String address = AddressFormatter.formatRoute(appComponent.getUser().getActiveOrderInfo().getCityId(), item.route);
                // Type 2 shows the formatted route as the title and hides the subtitle, and falls
                // back to the name when the route formats empty. Other types show the name as the
                // title and the route as the subtitle, which is hidden when empty.
                if (item.type == 2) {
                    if (!TextUtils.isEmpty(address)) {
                        itemViewHolder.titleView.setText(address);
                        ViewUtils.setVisibility(itemViewHolder.subtitleView, View.GONE);
                    } else {
                        itemViewHolder.titleView.setText(item.name);
                    }
                } else {
                    itemViewHolder.titleView.setText(item.name);
                    if (!TextUtils.isEmpty(address)) {
                        ViewUtils.setVisibility(itemViewHolder.subtitleView, View.VISIBLE);
                        itemViewHolder.subtitleView.setText(address);
                    } else {
                        ViewUtils.setVisibility(itemViewHolder.subtitleView, View.GONE);
                    }
                }

                // The icon is the title's first letter in upper case. It sits on the background's
                // current drawable, filled with the marker color, and uses a text color
                // BitmapUtils picks for contrast. Without a marker color the icon is INVISIBLE, so
                // it still takes its space.
                if (!TextUtils.isEmpty(item.markerColor)) {
                    ViewUtils.setVisibility(((ItemViewHolder) holder).iconView, View.VISIBLE);

                    ((GradientDrawable) ((ItemViewHolder) holder).iconView.getBackground().getCurrent()).setColor(Color.parseColor(item.markerColor));

                    if (!TextUtils.isEmpty(((ItemViewHolder) holder).titleView.getText())) {
                        ((ItemViewHolder) holder).iconView.setText(String.valueOf(((ItemViewHolder) holder).titleView.getText().charAt(0)).toUpperCase());
                        ((ItemViewHolder) holder).iconView.setTextColor(Color.parseColor(BitmapUtils.getContrastTextColor(item.markerColor)));
                    }
                } else {
                    ViewUtils.setVisibility(((ItemViewHolder) holder).iconView, View.INVISIBLE);
                }

                itemViewHolder.editButton.setContentDescription(context.getString(R.string.EditFavorite));
                // Both clicks are debounced for 1000 ms and report the entry's id and type, not
                // its position.
                itemViewHolder.editButton.setOnClickListener(new DebouncedClickListener(1000L) {
                    @Override
                    public void onViewClick(View v) {
                        listener.onEditItem(item.id, item.type);
                    }
                });

                itemViewHolder.itemView.setOnClickListener(new DebouncedClickListener(1000L) {
                    @Override
                    public void onViewClick(View v) {
                        listener.onItemClick(item.id, item.type);
                    }
                });

                itemViewHolder.iconView.setContentDescription(context.getString(R.string.shortcut_creation));
                // The first tap stores this row's position and shows a confirmation toast. A
                // second tap on the same row creates the shortcut and resets the pending position.
                // A tap on another row only moves the pending position there.
                itemViewHolder.iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (i == pendingShortcutPosition) {
                            pendingShortcutPosition = -1;

                            // The shortcut opens the app's launcher activity in a fresh task and
                            // carries the entry id as template_id.
                            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                            if (intent != null) {
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("template_id", item.id);

                                // If the icon render fails, the error is logged and icon stays
                                // null. Below API 26 that null is sent as the icon; from API 26
                                // the app icon resource is used instead.
                                Bitmap icon = null;
                                try {
                                    icon = BitmapUtils.createColorMarker(context, item.markerColor, String.valueOf(((ItemViewHolder) holder).titleView.getText().charAt(0)).toUpperCase(), true);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    Crashlytics.log("Ошибка в FavoritesAdapter: initItem");
                                }

                                // Before API 26 the shortcut is requested with the launcher
                                // INSTALL_SHORTCUT broadcast, with duplicate set to false.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                    Intent addIntent = new Intent();
                                    addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
                                    addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, ((ItemViewHolder) holder).titleView.getText());
                                    addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
                                    addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                                    addIntent.putExtra("duplicate", false);


                                    ToastUtils.cancelToast();
                                    ToastUtils.showToast(context, R.string.shortcut_creation, false);

                                    context.getApplicationContext().sendBroadcast(addIntent);

                                    if (listener != null) {
                                        listener.onShortcutAdded();
                                    }
                                } else {
                                    // From API 26 the ShortcutManager asks the launcher to pin a
                                    // shortcut whose id is the entry id. onShortcutAdded fires
                                    // right after the request, before the user confirms it.
                                    ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
                                    if (shortcutManager != null) {
                                        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, String.valueOf(item.id));

                                        if (icon != null) {
                                            builder.setIcon(Icon.createWithBitmap(icon));
                                        } else {
                                            builder.setIcon(Icon.createWithResource(context, R.drawable.icon));
                                        }
                                        builder.setShortLabel(((ItemViewHolder) holder).titleView.getText());
                                        builder.setIntent(intent);

                                        shortcutManager.requestPinShortcut(builder.build(), null);

                                        if (listener != null) {
                                            listener.onShortcutAdded();
                                        }
                                    }
                                }

                                if (icon != null) {
                                    icon.recycle();
                                }
                            }
                        } else {
                            pendingShortcutPosition = i;
                            ToastUtils.showToast(context, R.string.shortcut_creation_confirm, false);
                        }
                    }
                });
            }

            // The background starts as the theme's BackgroundWindowColor and becomes
            // bg_item_normal_state when bit 2 of the drag state flags is set. It is set on every
            // bind because holders are reused across drag states.
            TypedValue value = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.BackgroundWindowColor, value, true);
            int backgroundColor = value.data;

            int state = ((BaseFavoriteViewHolder) holder).getDragStateFlags();
            if ((state & 2) != 0) {
                backgroundColor = ContextCompat.getColor(context, R.color.bg_item_normal_state);
            } else if ((state & 1) != 0) {
            }

            ((BaseFavoriteViewHolder) holder).itemView.setBackgroundColor(backgroundColor);
        }
    }

    /**
     * Redraws every row, not only the moved range, so headers and backgrounds are bound again.
     */
    private void moveItem(int fromPosition, int toPosition) {
        OrderRequest model = items.get(fromPosition);

        items.remove(fromPosition);
        items.add(toPosition, model);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A null is a header (2). Type 0 maps to 3, types 1 and 2 share 4, and any other type gives 1.
     */
    @Override
    public int getItemViewType(final int position) {
        if (items.get(position) == null) {
            return 2;
        }
        switch (items.get(position).type) {
            case 0:
                return 3;

            case 1:
            case 2:
                return 4;

            default:
                return 1;
        }
    }

    /**
     * Only real entries can be dragged, never type-2 entries or headers, and only while reordering
     * is enabled.
     */
    @Override
    public boolean onCheckCanStartDrag(RecyclerView.ViewHolder holder, int position, int x, int y) {
        if (!reorderEnabled || items == null) {
            return false;
        }
        if (items.size() <= position) {
            return false;
        }
        OrderRequest item = items.get(position);
        return item != null && item.type != 2;
    }

    /**
     * Limits a drag to the run of entries that share the dragged entry's type. The run ends at the
     * next header, at an entry of another type, or at the end of the list. Example: in [null, A0,
     * B0, null, C1], dragging A gives the range 1..2. A header position gets no range.
     */
    @Override
    public ItemDraggableRange onGetItemDraggableRange(RecyclerView.ViewHolder holder, int position) {
        if (items == null || items.size() <= position) {
            return null;
        }
        OrderRequest dragFrom = items.get(position);
        if (dragFrom == null) {
            return null;
        }

        int from = -1;
        int to = -1;

        for (int i = 0; i < items.size(); i++) {
            OrderRequest itemTo = items.get(i);
            if (itemTo == null) {
                if (from != -1) { //прервали последовательность, в пределах, которой можно двигать элементы, уходим
                    to = i - 1;
                    break;
                }
            } else {
                if (itemTo.type == dragFrom.type) { //двигаемый и текущий в одном диапазоне
                    if (from == -1) { //до этого момента диапазон не находили
                        if (i + 1 == items.size()) { //это последний элемент списка, шагать больше некуда
                            from = i;
                            to = i;
                        } else { //запоминаем позицию в диапазоне, продолжаем искать конец диапазона
                            from = i;
                        }
                    } else if (i + 1 == items.size()) {
                        to = i;
                    }
                } else { //нашли другой диапазон, в котором нельзя двигать элементы, уходим
                    if (from != -1) {
                        to = i - 1;
                        break;
                    }
                }
            }
        }
        ItemDraggableRange range = (from != -1 && to != -1 ? new ItemDraggableRange(from, to) : null);
        return range;
    }

    /**
     * The positions are stored before the early return, so commitPendingMove always sees the
     * latest pair. Both entries are read before moveItem, so onItemMoved gets the moved entry's id
     * and then the id of the entry that was at the target.
     */
    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        dragFromPosition = fromPosition;
        dragToPosition = toPosition;
        if (fromPosition == toPosition) {
            return;
        }
        OrderRequest item1 = items.get(fromPosition);
        OrderRequest item2 = items.get(toPosition);

        moveItem(fromPosition, toPosition);
        listener.onItemMoved(item1.id, item2.id);
    }

    /**
     * Positions out of range refuse the drop, and so does any target of a different type.
     */
    @Override
    public boolean onCheckCanDrop(int fromPosition, int toPosition) {
        if (items == null || items.size() <= fromPosition) {
            return false;
        }
        if (items.size() <= toPosition) {
            return false;
        }

        OrderRequest item1 = items.get(fromPosition);
        OrderRequest item2 = items.get(toPosition);

        if (item2 == null) { //на заголовок не позволяем класть элемент
            return false;
        } else {
            return item2.type == item1.type;
        }
    }

    /**
     * A full refresh at the start and end of a drag makes every row rebind its background for the
     * new drag state.
     */
    @Override
    public void onItemDragStarted(int position) {
        notifyDataSetChanged();
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
        notifyDataSetChanged();
    }

    private class HeaderViewHolder extends BaseFavoriteViewHolder {
        TextView titleView;
        Button clearButton;
        View dividerView;

        HeaderViewHolder(View itemView) {
            super(itemView);

            dividerView = itemView.findViewById(R.id.item_header_divider);
            titleView = (TextView) itemView.findViewById(R.id.item_header_title);
            clearButton = (Button) itemView.findViewById(R.id.clear_button);

            FontManager.applyMedium(titleView);
            FontManager.applyFontRecursive(clearButton);
        }
    }

    /**
     * Shared holder for entry rows. The edit button is made visible on every one of them.
     */
    private class ItemViewHolder extends BaseFavoriteViewHolder {
        TextView iconView;
        TextView titleView;
        TextView subtitleView;
        ImageView editButton;

        public ItemViewHolder(View itemView) {
            super(itemView);

            iconView = (TextView) itemView.findViewById(R.id.icon_item_autocomplete);
            titleView = (TextView) itemView.findViewById(R.id.title_item_autocomplete);
            subtitleView = (TextView) itemView.findViewById(R.id.subtitle_item_autocomplete);
            editButton = (ImageView) itemView.findViewById(R.id.edit_button);
            ViewUtils.setVisibility(editButton, View.VISIBLE);

            FontManager.applyRegularViews(titleView, subtitleView, iconView);
        }
    }

    /**
     * Neither subclass adds anything. They only give view type 4/5 rows and view type 3 rows
     * distinct holder classes.
     */
    private class SuggestionViewHolder extends ItemViewHolder {
        public SuggestionViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class FavoriteViewHolder extends ItemViewHolder {
        public FavoriteViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Base for every holder here. The draggable holder supplies the drag state flags that
     * bindFavoriteItem reads.
     */
    class BaseFavoriteViewHolder extends AbstractDraggableItemViewHolder {
        public BaseFavoriteViewHolder(View a) {
            super(a);
        }
    }

    /**
     * Callbacks to the owning screen. Entries are identified by id and type, never by position,
     * and onItemMoved passes the moved id and then the target's id.
     */
    public interface FavoritesListener {
        void onItemClick(int id, int type);

        void onItemMoved(int id1, int id2);

        void onEditItem(int id, int type);

        void onClearHistoryClick();

        void onShortcutAdded();
    }
}
