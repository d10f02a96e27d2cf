package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.R;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.TypedAdapter;

import java.util.List;

/**
 * A grid of the items of a list, one cell type (R.layout.grid_item, a TextView, unless getTypedView is
 * overridden). The last row is filled up with empty cells: getItem is null and the cell disabled there.
 */
public abstract class GridAdapter extends TypedAdapter<Object> {
    private final GridView mGridView;
    private final List<?> mItems;

    @SuppressWarnings("unchecked")
    public GridAdapter(GridView gridView, List data) {
        super(data);
        mGridView = gridView;
        mItems = data;
    }

    @Override
    public int getCount() {
        int count = mItems == null ? 0 : mItems.size();
        int columns = mGridView.getNumColumns();
        if (columns > 0 && count % columns != 0) {
            count = (count / columns + 1) * columns;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return mItems != null && position >= 0 && position < mItems.size() ? mItems.get(position) : null;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItem(position) != null;
    }

    @Override
    protected int getType(int position) {
        return 0;
    }

    @Override
    protected int getTypeCount() {
        return 1;
    }

    @Override
    protected View getTypedView(int position, int type, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item, parent, false);
    }
}
