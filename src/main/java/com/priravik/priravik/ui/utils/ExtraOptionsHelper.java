/*
 * Turns one service option into an editable row and reports every edit through the callback.
 * createOptionView sets the row's first state from option.value and the option type, then attaches
 * a check listener that branches on the type: text and number options show an edit field, list
 * options open a pick dialog through chooseItem, and any other option is a plain on or off switch.
 * showPrice runs again on each toggle, and findItemValue turns a stored list key back into its
 * label. option.value is only read here and never assigned, so what the row shows after an edit
 * depends on the callback.
 */
package com.priravik.priravik.ui.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.priravik.priravik.model.KeyValue;
import com.priravik.priravik.model.ServiceOption;
import com.priravik.priravik.typeface.FontManager;
import com.xantaxi.android.R;

/**
 * Builds the row of one extra option. An option counts as chosen while its value is not blank: a
 * switch-like option holds "1", a text or number option the text typed, a list option the key of
 * the item picked. Every change goes to the callback, which decides whether to keep it.
 */
public class ExtraOptionsHelper {

    /**
     * An empty newValue means the option was cleared; every type sends "" when its box is
     * unchecked.
     */
    public interface OnOptionChangedCallBack {
        void onOptionChanged(ServiceOption option, String newValue);
    }

    private final Context context;
    private final LayoutInflater inflater;
    private final OnOptionChangedCallBack callBack;

    public ExtraOptionsHelper(Context context, LayoutInflater inflater, OnOptionChangedCallBack callBack) {
        this.context = context;
        this.inflater = inflater;
        this.callBack = callBack;
    }

    /**
     * A blocked option is shown as it is and cannot be changed. The price is shown only when
     * showPrice is set.
     */
    public View createOptionView(ViewGroup parent, final ServiceOption option, boolean blocked, final boolean showPrice) {
        View view = inflater.inflate(R.layout.item_extra_option, parent, false);

        final CheckBox check = view.findViewById(R.id.option_check);
        final TextView price = view.findViewById(R.id.option_price);
        TextView remark = view.findViewById(R.id.option_remark);
        final EditText value = view.findViewById(R.id.option_value);
        final TextView choice = view.findViewById(R.id.option_choice);

        FontManager.applyRegularViews(check, price, remark, value, choice);

        final ServiceOption.OptionType type = ServiceOption.OptionType.fromLabel(option.type);
        // The first check also guards against null, so trim() is never called on it; a value of "
        // " counts as not chosen and the row starts unchecked.
        final boolean chosen = !TextUtils.isEmpty(option.value) && !TextUtils.isEmpty(option.value.trim());

        check.setText(option.name);
        check.setChecked(chosen);
        showPrice(price, option, chosen, showPrice);

        remark.setText(option.remark);
        remark.setVisibility(TextUtils.isEmpty(option.remark) ? View.GONE : View.VISIBLE);

        // TEXT and INTEGER share the one edit field; only the keyboard differs, digits for INTEGER
        // and sentence-capitalised text for TEXT.
        boolean withText = type == ServiceOption.OptionType.TEXT || type == ServiceOption.OptionType.INTEGER;
        if (withText) {
            value.setInputType(type == ServiceOption.OptionType.INTEGER
                    ? InputType.TYPE_CLASS_NUMBER
                    : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            // The text is set before the watcher is added, so filling in the stored value does not
            // report a change back to the callback.
            value.setText(chosen ? option.value : "");
            value.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Edits are reported only while the box is checked, so an unchecked option
                    // keeps the "" the check listener sent for it.
                    if (check.isChecked()) {
                        callBack.onOptionChanged(option, s.toString());
                    }
                }
            });
        }
        value.setVisibility(withText && chosen ? View.VISIBLE : View.GONE);

        boolean isList = type == ServiceOption.OptionType.LIST;
        // The stored value of a list option is a key, so the label is looked up; a key matching no
        // item shows an empty label.
        choice.setText(chosen && isList ? findItemValue(option, option.value) : "");
        choice.setVisibility(isList && chosen ? View.VISIBLE : View.GONE);

        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                showPrice(price, option, isChecked, showPrice);
                switch (type) {
                    case TEXT:
                    case INTEGER:
                        value.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                        if (isChecked) {
                            value.requestFocus();
                        }
                        // Checking reports whatever the field already holds, which may be "", so a
                        // checked text option with nothing typed is still sent as not chosen.
                        callBack.onOptionChanged(option, isChecked ? value.getText().toString() : "");
                        break;
                    case LIST:
                        // Checking a list option reports nothing by itself; the value goes out
                        // only when an item is picked in chooseItem, and a cancelled dialog may
                        // uncheck the box again.
                        if (isChecked) {
                            chooseItem(option, check, choice);
                        } else {
                            choice.setText("");
                            choice.setVisibility(View.GONE);
                            callBack.onOptionChanged(option, "");
                        }
                        break;
                    default:
                        callBack.onOptionChanged(option, isChecked ? "1" : "");
                        break;
                }
            }
        });
        // Tapping the shown label reopens the list so another item can be picked without
        // unchecking first.
        choice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseItem(option, check, choice);
            }
        });

        // Enabling is set last and only stops user input; the listeners stay attached, so a change
        // made in code to a blocked row still reaches the callback.
        check.setEnabled(!blocked);
        value.setEnabled(!blocked);
        choice.setEnabled(!blocked);

        return view;
    }

    /**
     * The selected price text replaces the plain one while the option is chosen, when it has one.
     */
    private void showPrice(TextView price, ServiceOption option, boolean chosen, boolean showPrice) {
        // With priceText "+50" and priceTextSelected "+50 added", a checked row shows "+50 added"
        // and an unchecked one "+50"; an empty selected text falls back to the plain one.
        String text = chosen && !TextUtils.isEmpty(option.priceTextSelected) ? option.priceTextSelected : option.priceText;
        price.setText(text);
        price.setVisibility(showPrice && !TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
    }

    /**
     * Lets the user pick one item of a list option. Leaving the list without a pick unchecks an
     * option that has no item yet.
     */
    private void chooseItem(final ServiceOption option, final CheckBox check, final TextView choice) {
        // Unchecking here runs the check listener again with false, which for a list option hides
        // the label and reports "".
        if (option.children == null || option.children.isEmpty()) {
            check.setChecked(false);
            return;
        }
        String[] items = new String[option.children.size()];
        // -1 tells the dialog to start with no item marked when the stored key matches none.
        int selected = -1;
        for (int i = 0; i < items.length; i++) {
            KeyValue item = option.children.get(i);
            items[i] = item.value;
            if (item.key != null && item.key.equals(option.value)) {
                selected = i;
            }
        }
        // Taken when the dialog opens, from the stored value at that moment.
        final boolean hadItem = selected >= 0;
        new AlertDialog.Builder(context)
                .setTitle(option.name)
                .setSingleChoiceItems(items, selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        KeyValue item = option.children.get(which);
                        choice.setText(item.value);
                        choice.setVisibility(View.VISIBLE);
                        // The key, not the label, is reported, and the dialog closes on the first
                        // tap; dismissing does not fire the cancel listener below.
                        callBack.onOptionChanged(option, item.key);
                        dialog.dismiss();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Backing out keeps an earlier pick checked, but a first-time pick that is
                        // abandoned unchecks the box, which in turn reports "".
                        if (!hadItem) {
                            check.setChecked(false);
                        }
                    }
                })
                .show();
    }

    /**
     * Returns "" when the option has no items or no item has this key.
     */
    private static String findItemValue(ServiceOption option, String key) {
        if (option.children != null) {
            for (KeyValue item : option.children) {
                if (item.key != null && item.key.equals(key)) {
                    return item.value;
                }
            }
        }
        return "";
    }
}
