/*
 * Shows a single formatted bonus description that is passed in as a string. The text comes from
 * the premial_info argument on first creation and from saved state afterwards. It is formatted
 * with PriravikUtils.premiumText when it is non-empty, and it is saved again so it survives
 * recreation.
 */
package com.priravik.priravik.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priravik.priravik.util.PriravikUtils;
import com.priravik.priravik.typeface.FontManager;
import com.xantaxi.android.R;

public class PremialInfoFragment extends BaseLocationFragment {

    private String premialInfo;

    public static PremialInfoFragment newInstance(String premialInfo) {
        Bundle args = new Bundle();
        args.putString("premial_info", premialInfo);

        PremialInfoFragment fragment = new PremialInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_premial_info, container, false);

        if (savedInstanceState == null) {
            Bundle args = getArguments();
            // Without arguments premialInfo stays null, and the description keeps the text from
            // its layout.
            if (args != null)
                premialInfo = args.getString("premial_info");
        } else {
            premialInfo = savedInstanceState.getString("premial_info");
        }

        TextView description = view.findViewById(R.id.premial_description);
        // Null or empty text leaves the view unchanged, but font styling is applied either way.
        if (!TextUtils.isEmpty(premialInfo)) {
            description.setText(PriravikUtils.premiumText(view.getContext(), premialInfo, 20), TextView.BufferType.SPANNABLE);
        }

        FontManager.applyFontRecursive(description);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("premial_info", premialInfo);
    }
}
