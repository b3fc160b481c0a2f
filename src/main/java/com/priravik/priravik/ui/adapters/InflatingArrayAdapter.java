/*
 * Base ArrayAdapter whose subclasses build their own rows, so resource 0 is passed to the
 * superclass. In drop-down mode getView returns the drop-down row as well, and every drop-down row
 * triggers an attempt to hide the platform panel with id "topPanel" in the row's window. A static
 * id cache and a tag on the root view keep that lookup and hiding to one time per root.
 */
package com.priravik.priravik.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.xantaxi.android.R;

import java.util.List;

import ru.priravik.tools.Scheduler;

public abstract class InflatingArrayAdapter<T> extends ArrayAdapter<T> {

    /**
     * -1 means the id has not been looked up yet, and 0 means the lookup found nothing, after
     * which no panel is hidden. The value is shared by every instance.
     */
    private static int lastTitleBarId = -1;

    private final boolean dropDownMode;

    protected final LayoutInflater inflater;

    public InflatingArrayAdapter(Context context, List<T> objects, boolean dropDownMode) {
        super(context, 0, objects);
        inflater = LayoutInflater.from(context);
        this.dropDownMode = dropDownMode;
    }

    protected abstract View createDropDownView(int position, View convertView, ViewGroup parent);

    protected abstract View createView(int position, View convertView, ViewGroup parent);

    @Override
    public final View getDropDownView(int position, View convertView, final ViewGroup parent) {
        View view = createDropDownView(position, convertView, parent);
        hideTitleBar(view, parent);
        return view;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (dropDownMode) {
            return getDropDownView(position, convertView, parent);
        } else {
            return createView(position, convertView, parent);
        }
    }

    private static void hideTitleBar(final View view, final ViewGroup parent) {
        if (parent == null) {
            // With no parent, the work is posted to run later and uses the row's own root view.
            Scheduler.post(new Runnable() {
                @Override
                public void run() {
                    hideTitleBarOn(view);
                }
            });
        } else {
            hideTitleBarOn(parent);
        }
    }

    private static void hideTitleBarOn(View view) {
        try {
            final View root = view.getRootView();
            // The tag makes each root go through the hiding only once, even though every drop-down
            // row calls this.
            if (root != null && root.getTag(R.attr.hidden_title_tag) == null) {
                root.setTag(R.attr.hidden_title_tag, new Object());
                if (lastTitleBarId != 0) {
                    if (lastTitleBarId == -1) {
                        lastTitleBarId = root.getContext().getResources().getIdentifier("topPanel", "id", "android");
                    }

                    if (lastTitleBarId != 0) {
                        View panel = root.findViewById(lastTitleBarId);
                        if (panel != null) {
                            panel.setVisibility(View.GONE);
                        }
                    }
                }

            }
        } catch (Throwable e) {
        }
    }
}
