/*
 * Lists payment transactions in a RecyclerView, each with a description, an optional real-money
 * sum and an optional bonus sum. A sum that is not spending is colored green, a spending sum gets
 * the TextViewStyle appearance, and an empty sum is cleared and hidden. The adapter owns its list:
 * the constructor fills it and addPayments appends to it.
 */
package com.priravik.priravik.ui.adapters;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.priravik.priravik.model.Transaction;
import com.priravik.priravik.util.PriravikUtils;
import com.priravik.priravik.typeface.FontManager;
import com.xantaxi.android.R;
import ru.priravik.tools.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class PaymentHistoryAdapter extends RecyclerView.Adapter {
    /**
     * A copy owned by the adapter, so the caller's lists are never kept. A null list adds nothing.
     */
    private List<Transaction> payments;
    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((PaymentViewHolder) holder, position);
    }

    public PaymentHistoryAdapter(Context context, List<Transaction> list) {
        this.context = context;
        this.payments = new ArrayList<>();
        if (list != null) {
            this.payments.addAll(list);
        }
    }

    public PaymentViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payment_history, parent, false);
        return new PaymentViewHolder(v);
    }

    /**
     * Each branch sets text, visibility and look for both sums. Holders are reused across rows, so
     * a hidden or green view left from an earlier row has to be reset on every bind.
     */
    public void bindViewHolder(PaymentViewHolder holder, final int i) {
        Transaction payment = payments.get(i);
        holder.titleView.setText(payment.description);

        if (!TextUtils.isEmpty(payment.sum)) {
            holder.realSumView.setText(payment.sum);
            ViewUtils.setVisibility(holder.realSumView, View.VISIBLE);

            if (!payment.spending) {
                holder.realSumView.setTextColor(ContextCompat.getColor(context, R.color.GreenColor));
            } else {
                // Reapplying the style replaces a green color left by a reused row. The
                // one-argument setTextAppearance exists from API 23, and older versions use the
                // Context form. The style can also change the typeface, so the regular font is
                // applied again after it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.realSumView.setTextAppearance(R.style.TextViewStyle);
                } else {
                    holder.realSumView.setTextAppearance(context, R.style.TextViewStyle);
                }
                FontManager.applyRegularViews(holder.realSumView);
            }
        } else {
            holder.realSumView.setText("");
            ViewUtils.setVisibility(holder.realSumView, View.GONE);
        }

        if (!TextUtils.isEmpty(payment.bonusSum)) {
            // The bonus sum follows the same green or TextViewStyle choice as the real sum.
            holder.premiumSumView.setText(PriravikUtils.premiumText(context, payment.bonusSum, 24), TextView.BufferType.SPANNABLE);
            ViewUtils.setVisibility(holder.premiumSumView, View.VISIBLE);

            if (!payment.spending) {
                holder.premiumSumView.setTextColor(ContextCompat.getColor(context, R.color.GreenColor));
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.premiumSumView.setTextAppearance(R.style.TextViewStyle);
                } else {
                    holder.premiumSumView.setTextAppearance(context, R.style.TextViewStyle);
                }
                FontManager.applyRegularViews(holder.premiumSumView);
            }
        } else {
            holder.premiumSumView.setText("");
            ViewUtils.setVisibility(holder.premiumSumView, View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return payments.size();
    }

    /**
     * Appends rather than replaces, and redraws all rows even when nothing was added.
     */
    public void addPayments(List<Transaction> newPayments) {
        if (newPayments != null) {
            payments.addAll(newPayments);
        }
        notifyDataSetChanged();
    }

    class PaymentViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView realSumView;
        public TextView premiumSumView;

        PaymentViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.history_title);
            realSumView = (TextView) itemView.findViewById(R.id.history_real_sum);
            premiumSumView = (TextView) itemView.findViewById(R.id.history_premial_sum);

            FontManager.applyMedium(titleView);
            FontManager.applyRegularViews(realSumView, premiumSumView);
        }
    }
}
