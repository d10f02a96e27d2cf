/*
 * Adapts TypedAdapter, whose getCount gives the real item count, to a given GridView. The count
 * reported to the grid is rounded up to whole rows, and each cell is inflated from
 * R.layout.grid_item.
 */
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

    /**
     * TypedAdapter<Object> receives a raw List, hence the unchecked suppression.
     */
    @SuppressWarnings("unchecked")
    public GridAdapter(GridView gridView, List data) {
        super(data);
        mGridView = gridView;
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        // Read on every call, so a change in the column count takes effect at the next layout; a
        // value of 0 or less leaves the count unrounded.
        int columns = mGridView.getNumColumns();
        if (columns > 0 && count % columns != 0) {
            // For example, 7 items in 3 columns gives 7 % 3 = 1, so (2 + 1) * 3 = 9, with two
            // padding cells; 6 items or 0 items stay as they are.
            count = (count / columns + 1) * columns;
        }
        return count;
    }

    @Override
    protected View getTypedView(int position, int type, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item, parent, false);
    }
}
