// Stand-in for android-wheel's AbstractWheelTextAdapter (wheel picker fork, not served): rows inflated from an item layout.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWheelTextAdapter {
    protected Context context;
    private final int itemResource;
    private final List<DataSetObserver> observers = new ArrayList<>();

    protected AbstractWheelTextAdapter(Context context, int itemResource) {
        this.context = context;
        this.itemResource = itemResource;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /** The row for item [index], reusing [convertView] when given; a TextView row shows getItemText. */
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Any index is passed to getItemText here. android-wheel's adapter returns null for an
        // index outside the items.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(itemResource, parent, false);
        if (view instanceof TextView) {
            ((TextView) view).setText(getItemText(index));
        }
        return view;
    }

    /** The text of item [index]. */
    public CharSequence getItem(int index) {
        return getItemText(index);
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    /** Items changed: the wheels showing this adapter redraw. */
    public void notifyDataChangedEvent() {
        for (DataSetObserver observer : observers) {
            observer.onChanged();
        }
    }

    public void notifyDataInvalidatedEvent() {
        for (DataSetObserver observer : observers) {
            observer.onInvalidated();
        }
    }

    public void invalidateItems() {
        notifyDataInvalidatedEvent();
    }

    public void reset() {
        notifyDataChangedEvent();
    }
}
