/*
 * Lists payment methods in a RecyclerView, highlights the chosen one and passes taps to an
 * OnMethodActionListener. bindMethod picks each row's background, icon and title from the method's
 * id, active bank card and balance. It also wires up three actions. A tap on an active row reports
 * onMethodClick. A tap on the info icon of a usable method reports onMethodInfoClick. A long press
 * on any row whose id is not 0 copies that id to the clipboard. setMethods swaps the list and the
 * selection together and then redraws every row.
 */
package com.priravik.priravik.ui.adapters;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.priravik.priravik.model.BankCard;
import com.priravik.priravik.model.PaymentMethod;
import com.priravik.priravik.typeface.FontManager;
import com.xantaxi.android.R;
import ru.priravik.tools.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class PaymentMethodAdapter extends RecyclerView.Adapter {
    /**
     * This is the backing list, read by position in bindMethod. Its entries may be null.
     */
    private List<PaymentMethod> methods;
    /**
     * The row to highlight, matched by paymentMethodId. A null value means the first row is
     * highlighted instead.
     */
    private PaymentMethod selected;
    private Context context;
    private OnMethodActionListener listener;

    public static class MethodViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView titleView;
        private TextView subtitleView;
        private ImageView infoView;

        public MethodViewHolder(View view) {
            super(view);

            iconView = (ImageView) view.findViewById(R.id.method_icon);
            titleView = (TextView) view.findViewById(R.id.method_title);
            subtitleView = (TextView) view.findViewById(R.id.method_subtitle);
            infoView = (ImageView) view.findViewById(R.id.method_info);

            FontManager.applyRegularViews(titleView, subtitleView);
        }
    }

    /**
     * Attached to the info icon. A tap reports onMethodInfoClick with the method bound at that
     * time, and does nothing when no listener is set.
     */
    private class SelectMethodListener implements View.OnClickListener {
        private PaymentMethod method;

        SelectMethodListener(PaymentMethod method) {
            this.method = method;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onMethodInfoClick(method);
            }
        }
    }

    private class CopyToClipboardListener implements View.OnLongClickListener {

        private PaymentMethod method;

        CopyToClipboardListener(PaymentMethod method) {
            this.method = method;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public boolean onLongClick(View view) {
            // Gets a handle to the clipboard service.
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Creates a new text clip to put on the clipboard
            ClipData clip = ClipData.newPlainText("Payment method", String.valueOf(method.paymentMethodId));
            // Set the clipboard's primary clip.
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, context.getString(R.string.payment_method_copied), Toast.LENGTH_SHORT).show();
            // Returning true marks the long press as handled, so no normal click follows it.
            return true;
        }
    }

    /**
     * The adapter starts with an empty list, so rows appear only after setMethods is called.
     */
    public PaymentMethodAdapter(Context context, OnMethodActionListener listener, PaymentMethod selected) {
        this.context = context;
        this.listener = listener;
        this.selected = selected;

        this.methods = new ArrayList<>(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMethodHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMethod((MethodViewHolder) holder, position);
    }

    public MethodViewHolder createMethodHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_method, parent, false);
        return new MethodViewHolder(view);
    }

    public void bindMethod(MethodViewHolder holder, int position) {
        // A null entry goes to the final else branch, which clears the background, title, subtitle
        // and both row listeners. This stops a recycled row from showing or acting for its
        // previous method.
        final PaymentMethod method = methods.get(position);
        if (method != null) {
            BankCard card = method.getActiveBankCard();

            // With no selection, the first row is highlighted. Otherwise, the row whose id equals
            // the selected id is highlighted. Every other row has its background cleared, which is
            // needed because holders are recycled.
            if (selected == null && position == 0) {
                ViewUtils.setBackground(holder.itemView, ContextCompat.getDrawable(context, R.drawable.selector));
            } else if (selected != null && selected.paymentMethodId == method.paymentMethodId) {
                ViewUtils.setBackground(holder.itemView, ContextCompat.getDrawable(context, R.drawable.selector));
            } else {
                ViewUtils.setBackground(holder.itemView, null);
            }

            // Icons are chosen in this order. Id 0 gets the cash icon even if it has a card. Next,
            // a card icon is used when an active bank card exists. Otherwise, the account icon is
            // shown.
            if (method.paymentMethodId == 0) {
                holder.iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_cash_multiple_grey600_24dp));
            } else if (card != null) {
                holder.iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_card_grey_24dp));
            } else {
                holder.iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_personal_area_gray_24dp));
            }

            // Titles are chosen in this order: balance plus card, then card alone, then balance
            // alone, then the method name. A method with a card and a balance of 0 falls through
            // to the card-only case.
            if (!TextUtils.isEmpty(method.balanceString) && method.balance != 0 && card != null) {
                holder.titleView.setText(String.format(context.getString(R.string.account_and_card_title), method.balanceString, card.maskedPan), TextView.BufferType.SPANNABLE);

                // The text was set as SPANNABLE, so it can be cast and coloured in place. indexOf
                // finds the first occurrence of the balance text in the formatted title. If
                // balanceString is "150" and starts at index 8, the span covers indexes 8 to 11.
                // It is green when the method is active and red otherwise.
                Spannable spannable = (Spannable) holder.titleView.getText();
                int start = spannable.toString().indexOf(method.balanceString);
                int end = start + method.balanceString.length();
                spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, method.active ? R.color.GreenColor : R.color.RedColor)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (card != null) {
                holder.titleView.setText(card.maskedPan);
            } else if (!TextUtils.isEmpty(method.balanceString)) {
                holder.titleView.setText(String.format(context.getString(R.string.account_title), method.balanceString), TextView.BufferType.SPANNABLE);

                Spannable spannable = (Spannable) holder.titleView.getText();
                int start = spannable.toString().indexOf(method.balanceString);
                int end = start + method.balanceString.length();
                spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, method.active ? R.color.GreenColor : R.color.RedColor)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                holder.titleView.setText(method.name);
            }

            if (!TextUtils.isEmpty(method.description)) {
                ViewUtils.setVisibility(holder.subtitleView, View.VISIBLE);
                holder.subtitleView.setText(method.description);
            } else {
                ViewUtils.setVisibility(holder.subtitleView, View.GONE);
                holder.subtitleView.setText("");
            }
            // The content description is set on every bind, even when the icon is then hidden.
            holder.infoView.setContentDescription(context.getString(R.string.PaymentAccountDetails));

            // Only usable methods show the info icon with a listener. Otherwise, the listener is
            // cleared so a recycled row cannot fire for its previous method.
            if (method.isUsable()) {
                ViewUtils.setVisibility(holder.infoView, View.VISIBLE);
                holder.infoView.setOnClickListener(new SelectMethodListener(method));
            } else {
                ViewUtils.setVisibility(holder.infoView, View.GONE);
                holder.infoView.setOnClickListener(null);
            }

            // Only active methods respond to a tap. Inactive rows get their click listener
            // removed.
            if (method.active) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onMethodClick(method);
                    }
                });
            } else {
                holder.itemView.setOnClickListener(null);
            }

            // The entry with id 0 has no long-press copy. Every other method copies its own id.
            if (method.paymentMethodId != 0) {
                holder.itemView.setOnLongClickListener(new CopyToClipboardListener(method));
            } else {
                holder.itemView.setOnLongClickListener(null);
            }
        } else {
            ViewUtils.setBackground(holder.itemView, null);
            holder.iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_personal_area_gray_24dp));
            holder.titleView.setText("");
            holder.subtitleView.setText("");
            holder.itemView.setOnClickListener(null);
            holder.itemView.setOnLongClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return methods == null ? 0 : methods.size();
    }

    public void setMethods(List<PaymentMethod> methods, PaymentMethod selected) {
        // The list is stored by reference. A null list is accepted and shows no rows, because
        // getItemCount returns 0 for it.
        this.methods = methods;
        this.selected = selected;
        notifyDataSetChanged();
    }

    public interface OnMethodActionListener {
        void onMethodInfoClick(PaymentMethod method);

        void onMethodClick(PaymentMethod method);
    }
}
