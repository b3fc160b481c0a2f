/*
 * Shows bank cards in a RecyclerView, each with a check box that marks it active and a delete
 * button, optionally followed by one "add card" row. Each tap is passed to the CardActionListener.
 * A check or delete does not change the adapter's own list; the new list arrives through setItems,
 * which diffs it against the old one by bindingId. Row type comes from the items list itself: a
 * null entry is type 1 (the add row), and a card is type 0. The disabled flag is set from outside
 * and blocks every row action while true.
 */
package com.priravik.priravik.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.priravik.priravik.model.BankCard;
import com.priravik.priravik.typeface.FontManager;
import com.priravik.priravik.ui.widgets.CustomProgressBar;
import com.xantaxi.android.R;

import java.util.ArrayList;
import java.util.List;

public class BankCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * While true, the row, check-box and delete listeners skip their actions. It is read when each
     * event fires, so changing it needs no rebind.
     */
    private boolean disabled = false;
    private CardActionListener listener;
    /**
     * The adapter's own list: the constructor and setItems copy entries into it, so it is never
     * the list a caller passed. Adapter positions map straight onto it, including the trailing
     * null when showAddItem is true.
     */
    private List<BankCard> items = new ArrayList<>();
    /**
     * Fixed at construction; setItems reads it to append the add-row null to every new list.
     */
    private boolean showAddItem;

    /**
     * Tells DiffUtil which rows match. Two rows are the same item when both are the add-row null,
     * or when both cards share a bindingId. Their contents match when BankCard.equals holds.
     */
    private class DiffCallback extends DiffUtil.Callback {

        private List<BankCard> oldItems;
        private List<BankCard> newItems;

        private DiffCallback(List<BankCard> oldItems, List<BankCard> newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        @Override
        public int getOldListSize() {
            return oldItems.size();
        }

        @Override
        public int getNewListSize() {
            return newItems.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            BankCard oldCard = oldItems.get(oldItemPosition);
            BankCard newCard = newItems.get(newItemPosition);
            // Example: an old card with bindingId 7 and a new card with bindingId 7 are one item
            // even if the name changed, so the row updates in place. A null row and a card never
            // match.
            return (oldCard == null && newCard == null) ||
                    (oldCard != null && newCard != null && oldCard.bindingId == newCard.bindingId);
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            BankCard oldCard = oldItems.get(oldItemPosition);
            BankCard newCard = newItems.get(newItemPosition);
            return (oldCard == null && newCard == null) ||
                    (oldCard != null && oldCard.equals(newCard));
        }

        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            // No payload, so a changed row is rebound in full through onBindViewHolder.
            return null;
        }

    }

    /**
     * Fonts are applied once here when the holder is created, not on every bind.
     */
    class CardHolder extends RecyclerView.ViewHolder {

        public CheckBox checkBox;
        public TextView titleView;
        public TextView subtitleView;
        public ImageView deleteButton;
        public CustomProgressBar progressBar;


        CardHolder(View view) {
            super(view);

            progressBar = (CustomProgressBar) view.findViewById(R.id.loader);
            checkBox = (CheckBox) view.findViewById(R.id.card_check);
            titleView = (TextView) view.findViewById(R.id.card_title);
            subtitleView = (TextView) view.findViewById(R.id.card_subtitle);
            deleteButton = (ImageView) view.findViewById(R.id.card_delete);

            FontManager.applyBoldViews(titleView);
            FontManager.applyRegularViews(subtitleView);
        }
    }

    class AddCardHolder extends RecyclerView.ViewHolder {

        public TextView title;

        AddCardHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.add_card_title);
            FontManager.applyRegularViews(title);
        }
    }

    /**
     * Receives every user action. The adapter calls it without a null check, so a listener is
     * needed whenever rows can be tapped.
     */
    public interface CardActionListener {
        void onCardChecked(long bankCardId, boolean checked);

        void onCardDeleted(BankCard card);

        void onAddClicked();
    }

    /**
     * The cards are copied, so later changes to the caller's list do not show until setItems is
     * called. A null list gives an empty adapter, plus the add row when requested.
     */
    public BankCardAdapter(List<BankCard> cards, boolean showAddItem, CardActionListener listener) {
        if (cards != null) {
            this.items.addAll(cards);
        }
        this.showAddItem = showAddItem;
        // a trailing null item stands for the "add card" row
        if (showAddItem) {
            this.items.add(null);
        }
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types come from getItemViewType: 0 is a card row and 1 is the add row. Default falls
        // through to case 1, so any other type also gets the add row.
        switch (viewType) {
            case 0: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bank_card, parent, false);
                return new CardHolder(view);
            }
            default:
            case 1: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_bank_card, parent, false);
                final AddCardHolder holder = new AddCardHolder(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at click time rather than bind time, so it stays
                        // correct after rows move.
                        final int pos = holder.getAdapterPosition();
                        // Only the last row, and only while it still holds the null marker,
                        // triggers onAddClicked.
                        if (items.size() - 1 == pos && items.get(pos) == null) {
                            listener.onAddClicked();
                        }
                    }
                });
                return holder;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final BankCard card = items.get(position);
        // A null item is the add row. It needs no binding because its click listener was attached
        // in onCreateViewHolder.
        if (card != null) {
            final CardHolder holder = (CardHolder) viewHolder;

            // Holders are reused, so this clears any spinner a check change left on the row before
            // it was rebound.
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.INVISIBLE);

            // A tap anywhere on the row toggles the check box, which then runs the check-change
            // listener below.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isDisabled()) {
                        holder.checkBox.toggle();
                    }
                }
            });

            // The old listener is detached first. Otherwise setChecked on a reused holder would
            // report a change the user never made and call onCardChecked.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(card.isActive());
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!isDisabled()) {
                        // The check box is swapped for the spinner, and stays hidden until this
                        // row is bound again.
                        holder.checkBox.setVisibility(View.INVISIBLE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        listener.onCardChecked(card.bindingId, isChecked);
                    }
                }
            });

            holder.titleView.setText(card.maskedPan);
            holder.subtitleView.setText(card.name);

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isDisabled()) {
                        listener.onCardDeleted(card);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) == null ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isDisabled() {
        return disabled;
    }

    /**
     * Appends the add-row null before comparing, and does so on the given list object itself when
     * it is not null. Example: with showAddItem true, an old list of two cards plus null, and
     * three new cards, the new list has size 4, so a diff runs. An empty new list has size 1, so
     * the whole view is refreshed instead.
     */
    public void setItems(List<BankCard> items) {
        List<BankCard> mutableItems = items == null ? new ArrayList<BankCard>() : items;
        if (showAddItem) {
            mutableItems.add(null);
        }

        // animate only when both the old and the new list hold real cards
        if (!mutableItems.isEmpty() && (!showAddItem || mutableItems.size() != 1)) {
            if (!this.items.isEmpty()) {
                final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCallback(this.items, mutableItems), false);

                // The diff was already computed against the old contents, so the list can be
                // replaced now. The dispatch must come after the replacement, so the adapter
                // reports the new size when RecyclerView asks.
                this.items.clear();
                this.items.addAll(mutableItems);
                diffResult.dispatchUpdatesTo(BankCardAdapter.this);
            } else {
                this.items.clear();
                this.items.addAll(mutableItems);
                notifyDataSetChanged();
            }
        } else {
            this.items.clear();
            this.items.addAll(mutableItems);
            notifyDataSetChanged();
        }
    }


}
