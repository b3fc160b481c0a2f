/*
 * Passes every ListAdapter call straight to the wrapped adapter, except that getView runs
 * FontManager.applyFontRecursive on each row the wrapped adapter returns in place of the
 * convertView. Wrapping therefore changes fonts without changing counts, ids, view types or
 * observers.
 */
package com.priravik.priravik.typeface;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

public class ListAdapterWrapper implements WrapperListAdapter {

    private final ListAdapter wrapped;

    public ListAdapterWrapper(ListAdapter wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return wrapped;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return wrapped.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int i) {
        return wrapped.isEnabled(i);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
        wrapped.registerDataSetObserver(dataSetObserver);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        wrapped.unregisterDataSetObserver(dataSetObserver);
    }

    @Override
    public int getCount() {
        return wrapped.getCount();
    }

    @Override
    public Object getItem(int i) {
        return wrapped.getItem(i);
    }

    @Override
    public long getItemId(int i) {
        return wrapped.getItemId(i);
    }

    @Override
    public boolean hasStableIds() {
        return wrapped.hasStableIds();
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        View v = wrapped.getView(pos, view, viewGroup);
        // A returned view identical to convertView came out of an earlier getView call and was
        // already walked, so only new views are styled; applyFontRecursive would also skip an
        // already tagged view.
        if (v != view) FontManager.applyFontRecursive(v);
        return v;
    }

    @Override
    public int getItemViewType(int i) {
        return wrapped.getItemViewType(i);
    }

    @Override
    public int getViewTypeCount() {
        return wrapped.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return wrapped.isEmpty();
    }
}
