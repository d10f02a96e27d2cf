/*
 * Adapts a list for AdapterViews and leaves making and filling views to subclasses. getView asks
 * for a new view only when none is recycled, but always fills it, so getTypedViewValue must set
 * every field it uses. A subclass overrides getType and getTypeCount together, and each getType
 * result must lie in 0 to getTypeCount()-1.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * An adapter over a list (null = empty) whose views come in types: a view of a type is made by
 * getTypedView and filled by getTypedViewValue. Positions past the data have no item and are disabled.
 */
public abstract class TypedAdapter<T> extends BaseAdapter {
    private final List<T> data;

    public TypedAdapter(List<T> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    /** The item at position, null past the data. */
    @Override
    public T getItem(int position) {
        return data != null && position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return getTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return getType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getType(position);
        // A recycled view is reused as it is; with consistent type counts, the list hands back
        // only a view of the same type.
        View view = convertView != null ? convertView : getTypedView(position, type, parent);
        getTypedViewValue(parent, view, position, type);
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // Positions whose item is null, whether past the end or a null entry in the list, cannot
        // be clicked.
        return getItem(position) != null;
    }

    protected int getType(int position) {
        return 0;
    }

    protected int getTypeCount() {
        return 1;
    }

    protected abstract View getTypedView(int position, int type, ViewGroup parent);

    protected abstract void getTypedViewValue(ViewGroup parent, View typedView, int position, int type);
}
