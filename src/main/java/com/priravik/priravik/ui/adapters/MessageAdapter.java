/*
 * Shows DriverNote messages as chat bubbles in a RecyclerView. Each row gets the note's text and
 * date, a left or right alignment from the note type, and a bubble background that getBubbleType
 * picks from the type and the read flag. setMessages swaps in a new list and redraws all rows.
 */
package com.priravik.priravik.ui.adapters;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.model.DriverNote;
import com.priravik.priravik.typeface.FontManager;
import com.xantaxi.android.R;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter {

    /**
     * The list is kept by reference, not copied. It may be null, and getItemCount then reports no
     * rows.
     */
    private List<DriverNote> messages;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((MessageViewHolder) holder, position);
    }

    public MessageAdapter(List<DriverNote> messages) {
        this.messages = messages;
    }

    public void setMessages(List<DriverNote> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    public MessageViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
        return new MessageViewHolder(v);
    }

    /**
     * A null note leaves the row as it was.
     */
    public void bindViewHolder(MessageViewHolder holder, final int i) {

        DriverNote message = messages.get(i);
        if (message != null) {

            holder.titleView.setText(message.text);
            holder.dateView.setText(message.date);

            ((LinearLayout) holder.itemView).setGravity(message.type == 1 ? Gravity.LEFT : Gravity.RIGHT);

            // Alignment above puts only type exactly 1 on the left, while the bubble choice treats
            // any positive type the same way. Case 1 loads chatbox_received_read and case 2 loads
            // chatbox_received.
            switch (getBubbleType(message)) {
                case 0: {
                    setBubbleBackground(holder.bubbleLayout, R.drawable.chatbox_my);
                    break;
                }
                case 1: {
                    setBubbleBackground(holder.bubbleLayout, R.drawable.chatbox_received_read);
                    break;
                }
                case 2: {
                    setBubbleBackground(holder.bubbleLayout, R.drawable.chatbox_received);
                    break;
                }
            }
        }
    }

    /**
     * Returns 0 when type is 0 or less. Otherwise it returns 2 when isRead is above 0 and 1 when
     * it is not; for example, type 1 with isRead 0 gives 1.
     */
    public int getBubbleType(DriverNote message) {
        if (message.type > 0) {
            if (message.isRead > 0) {
                return 2;
            } else {
                return 1;
            }
        }
        return 0;
    }

    /**
     * The drawable comes from the application context, so the adapter needs no Context of its own.
     */
    public void setBubbleBackground(ViewGroup bubbleLayout, final int resId) {
        bubbleLayout.setBackground(ContextCompat.getDrawable(PriravikApplication.getAppContext(), resId));
    }

    @Override
    public int getItemCount() {
        if (messages == null) {
            return 0;
        } else {
            return messages.size();
        }
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {
        LinearLayout bubbleLayout;
        TextView titleView;
        TextView dateView;

        public MessageViewHolder(View itemView) {
            super(itemView);

            bubbleLayout = (LinearLayout) itemView.findViewById(R.id.content_message);
            titleView = (TextView) bubbleLayout.findViewById(R.id.title_message);
            dateView = (TextView) bubbleLayout.findViewById(R.id.date_message);

            FontManager.applyRegularViews(titleView, dateView);
        }
    }
}
