/*
 * Shows a themed dialog that lists strings and reports the tapped index, with the caller's
 * listenerId, to a Callbacks host. newInstance puts the list and the id into arguments, onCreate
 * restores them from the arguments or the saved state, and onSaveInstanceState writes them back
 * under the same keys. onCreateDialog wraps the list in SimpleAdapter, whose rows are text views
 * with the theme's text color and the app font.
 */
package com.priravik.priravik.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.priravik.priravik.typeface.FontManager;
import com.priravik.priravik.ui.adapters.InflatingArrayAdapter;
import com.xantaxi.android.R;

import java.util.ArrayList;
import java.util.List;

public class ListDialogFragment extends BaseDialogFragment {

    private ArrayList<String> variants;
    private int listenerId;

    private Callbacks callbacks;

    public static ListDialogFragment newInstance(ArrayList<String> variants, int listenerId) {
        Bundle args = new Bundle();
        args.putStringArrayList("variants", variants);
        args.putInt("listener_id", listenerId);

        ListDialogFragment fragment = new ListDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("variants", variants);
        outState.putInt("listener_id", listenerId);
    }

    /**
     * Fragment.onAttach(Context) forwards to this overload when the host is an activity, so it
     * runs after the base class's logging.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Checking the target fragment first lets a nested caller receive the result even when the
        // activity also implements Callbacks.
        if (getTargetFragment() instanceof Callbacks) {
            callbacks = (Callbacks) getTargetFragment();
        } else if (context instanceof Callbacks) {
            callbacks = (ListDialogFragment.Callbacks) context;
        } else {
            throw new IllegalArgumentException("must implement Callbacks interface");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the saved bundle is read instead of the arguments. Both carry the same
        // keys.
        Bundle bundle = (savedInstanceState == null) ? getArguments() : savedInstanceState;
        variants = bundle.getStringArrayList("variants");
        listenerId = bundle.getInt("listener_id");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.PriravikDialogTheme);
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), variants, true);

        // which is the row's position in variants, so 2 means the third string. Tapping a row also
        // closes the dialog.
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callbacks.onVariantSelected(which, listenerId);
            }
        });

        return builder.create();
    }

    //region Callbacks

    public interface Callbacks {
        void onVariantSelected(int position, int listenerId);
    }

    //endregion

    public static class SimpleAdapter extends InflatingArrayAdapter<String> {

        /**
         * dropDownMode is passed through to InflatingArrayAdapter. This dialog always passes true.
         */
        public SimpleAdapter(Context context, List<String> dataSet, boolean dropDownMode) {
            super(context, dataSet, dropDownMode);
        }

        /**
         * Drop-down rows reuse the plain row view, so both modes look the same.
         */
        @Override
        protected View createDropDownView(int position, View convertView, ViewGroup parent) {
            return createView(position, convertView, parent);
        }

        @Override
        protected View createView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            // Reuses a recycled row when one is given and inflates a new one only when convertView
            // is null.
            if (convertView == null) {
                textView = (TextView) inflater.inflate(R.layout.simple_list_item_medium_1, parent, false);
            } else {
                textView = (TextView) convertView;
            }

            // The color is resolved from the row's theme on every bind. resolveRefs is true, so
            // references are followed and value.data holds the resolved value, which becomes the
            // text color.
            TypedValue value = new TypedValue();
            textView.getContext().getTheme().resolveAttribute(R.attr.DarkPrimaryTextColor, value, true);
            textView.setTextColor(value.data);

            FontManager.applyRegularViews(textView);
            String item = getItem(position);
            // A null entry shows as an empty row rather than the text "null".
            textView.setText((item == null) ? "" : item);

            return textView;
        }
    }
}
