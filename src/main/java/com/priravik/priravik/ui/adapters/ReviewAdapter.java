/*
 * Shows a checklist of review options followed by one free-text comment row, and keeps the checked
 * option keys and the comment text inside the adapter. Checking a box or typing updates that state
 * directly and reports it at once to the ReviewListener. onBindViewHolder restores rows from this
 * state when they are recycled. update replaces the list, the selection and the comment together
 * and then redraws.
 */
package com.priravik.priravik.ui.adapters;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priravik.priravik.model.KeyValue;
import com.priravik.priravik.typeface.FontManager;
import com.xantaxi.android.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ReviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<KeyValue> reviews;
    /**
     * The keys of checked options. applyData copies the caller's set into a new HashSet, so checks
     * never write to the caller's set. The listener, however, receives this internal set itself.
     */
    private HashSet<String> selected = new HashSet<>();
    /**
     * The current comment text. It is never null after applyData.
     */
    private String comment;
    private ReviewListener listener;

    public static class ReviewViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private CheckBox checkBox;

        public ReviewViewHolder(View view) {
            super(view);

            titleView = (TextView) view.findViewById(R.id.text);
            checkBox = (CheckBox) view.findViewById(R.id.checkBox);

            FontManager.applyRegularViews(titleView);
        }
    }

    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        private EditText commentField;

        public CommentViewHolder(View view) {
            super(view);

            commentField = (EditText) view.findViewById(R.id.review_comment);
        }
    }

    public ReviewAdapter(ReviewListener listener, List<KeyValue> reviews, HashSet<String> selected, String comment) {
        this.listener = listener;

        applyData(reviews, selected, comment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            final ReviewViewHolder holder = new ReviewViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_review, parent, false));
            // Tapping anywhere on the row toggles the box, which then runs the checked-change
            // listener below.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.checkBox.toggle();
                }
            });
            // Listeners are attached once per holder, when it is created. They look up the
            // holder's current position only when they fire, so they stay correct after the holder
            // is rebound to another option.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int pos = holder.getAdapterPosition();
                    KeyValue entry = reviews.get(pos);
                    // A null option has no key, so toggling it changes nothing and the listener is
                    // not told.
                    if (entry == null) {
                        return;
                    }
                    String key = entry.key;
                    if (isChecked) {
                        // The setChecked call in onBindViewHolder also fires this listener. It
                        // adds or removes exactly the key it just read from selected, so the set
                        // stays the same, but the ReviewListener is called again.
                        selected.add(key);
                    } else {
                        selected.remove(key);
                    }

                    listener.onSelectionChanged(selected);
                }
            });

            return holder;
        } else {
            CommentViewHolder holder = new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_review_comment, parent, false));
            FontManager.applyRegularViews(holder.commentField);
            holder.commentField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    // Each change stores the full text and reports it. The setText call in
                    // onBindViewHolder also fires this, which reports the same comment again.
                    comment = charSequence.toString();
                    listener.onCommentChanged(comment);
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            return holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemType = getItemViewType(position);
        if (itemType == 1) {
            KeyValue value = reviews.get(position);
            ReviewViewHolder holder1 = (ReviewViewHolder) holder;
            if (value == null) {
                // A null option shows placeholder text with an unchecked box.
                holder1.checkBox.setChecked(false);
                holder1.titleView.setText("???");
            } else {
                holder1.titleView.setText(value.value);
                holder1.checkBox.setChecked(selected.contains(value.key));
            }
        } else if (itemType == 2) {
            CommentViewHolder holder1 = (CommentViewHolder) holder;
            // Restores the stored comment and places the cursor at its end.
            holder1.commentField.setText(comment);
            holder1.commentField.setSelection(comment.length());
        }
    }

    // The last row is the comment field, all others are review options
    @Override
    public int getItemViewType(int position) {
        // With three options the count is 4, so position 3 is the comment row. With no options,
        // position 0 is the only row and it is the comment.
        if (position == getItemCount() - 1) {
            return 2;
        }

        return 1;
    }

    @Override
    public int getItemCount() {
        return reviews.size() + 1;
    }

    private void applyData(List<KeyValue> reviews, HashSet<String> selected, String comment) {
        if (reviews == null) {
            // A null list becomes an empty one, which leaves only the comment row.
            this.reviews = new ArrayList<>(0);
        } else {
            this.reviews = reviews;
        }

        if (selected == null) {
            this.selected = new HashSet<>();
        } else {
            this.selected = new HashSet<>(selected);
        }

        if (comment == null) {
            this.comment = "";
        } else {
            this.comment = comment;
        }
    }

    public void update(List<KeyValue> reviews, HashSet<String> selected, String commentHint) {
        // The third argument is stored as the comment text itself, so it appears in the field as
        // editable text.
        applyData(reviews, selected, commentHint);

        notifyDataSetChanged();
    }

    public interface ReviewListener {
        void onSelectionChanged(HashSet<String> selected);
        void onCommentChanged(String comment);
    }
}
