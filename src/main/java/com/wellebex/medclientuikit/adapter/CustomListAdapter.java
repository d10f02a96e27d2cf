/*
 * Base adapter supplying count, item and id over a held list; subclasses add getView.
 */
package com.wellebex.medclientuikit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/** A list adapter over mData; subclasses write getView with mInflater. */
public abstract class CustomListAdapter<T> extends BaseAdapter {
    protected List<T> mData;
    protected LayoutInflater mInflater;

    public CustomListAdapter(Context context, List<T> data) {
        // Keeps the caller's list itself, so later edits to it show after notifyDataSetChanged.
        mData = data;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when items are inserted or removed.
        return position;
    }
}
