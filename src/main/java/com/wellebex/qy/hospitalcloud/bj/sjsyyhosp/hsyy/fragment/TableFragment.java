/*
 * Builds a bordered grid of TextViews inside one vertical LinearLayout, filled from a
 * TableAdapter. Every setter that changes the look or the adapter rebuilds the whole table. A
 * rebuild before onCreateView has made the layout does nothing, so the setters may be called
 * earlier. Each row is a horizontal LinearLayout: the header is built as row -1, then come adapter
 * rows 0 to getRows()-1. mCells keeps every cell in creation order, so invalidate can bind one
 * cell again by its flat number, and clicks on data cells reach the listener with the adapter's
 * row and column.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.adapter.TableAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A table built from a TableAdapter: a header row of titles, then the adapter's rows. Cells are numbered
 * from 0 row by row, the header row included: cell = (row + 1) * columns + column.
 */
public class TableFragment extends Fragment {

    public interface OnCellClickListener {
        void onCellClick(View view, int row, int column);
    }

    private LinearLayout mTable;
    private TableAdapter mAdapter;
    private OnCellClickListener mListener;
    /**
     * Every cell, header first, in build order; a cell's index in this list is the cell number
     * invalidate takes.
     */
    private final List<TextView> mCells = new ArrayList<TextView>();
    private int mBorderWidth = 1;
    /**
     * The table's own background, which shows through the gaps left between cells and rows.
     */
    private int mBorderColor = 0;
    /**
     * 0 means no drawable, and bindCell then gives enabled cells the column highlight colour as
     * well.
     */
    private int mCellBackground;
    private int mCellTextColor = 0xff333333;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mTable = new LinearLayout(inflater.getContext());
        mTable.setOrientation(LinearLayout.VERTICAL);
        build();
        return mTable;
    }

    /** Width in pixels and colour of the lines between the cells. */
    public void setBorderStyle(int width, int color) {
        mBorderWidth = width;
        mBorderColor = color;
        build();
    }

    /** Background drawable and text colour of the enabled cells. */
    public void setCellTextStyle(int drawableRes, int textColor) {
        mCellBackground = drawableRes;
        mCellTextColor = textColor;
        build();
    }

    public void setTableAdapter(TableAdapter adapter) {
        mAdapter = adapter;
        build();
    }

    public void setOnCellClickListener(OnCellClickListener listener) {
        mListener = listener;
    }

    /** Reads one cell again from the adapter. */
    public void invalidate(int cell) {
        // Numbers out of range are ignored, and so is every call while no table is built, because
        // mCells is then empty. With 3 columns, cell 4 is row 4/3 - 1 = 0 and column 4 % 3 = 1.
        if (cell >= 0 && cell < mCells.size()) {
            int columns = mAdapter.getColumns();
            bindCell(mCells.get(cell), cell / columns - 1, cell % columns);
        }
    }

    private void build() {
        // No view yet: onCreateView calls build once it has made the layout.
        if (mTable == null) {
            return;
        }
        mTable.removeAllViews();
        mCells.clear();
        // Without an adapter the table is left empty.
        if (mAdapter == null) {
            return;
        }
        // The padding lets the border colour frame the whole table, while the margins set below
        // draw the inner lines, so every line is mBorderWidth wide.
        mTable.setBackgroundColor(mBorderColor);
        mTable.setPadding(mBorderWidth, mBorderWidth, mBorderWidth, mBorderWidth);
        int columns = mAdapter.getColumns();
        // Starting at -1 sends the header through the same loop, so its cells get numbers 0 to
        // columns-1, and the adapter is asked for getRowHighlight(-1) for the header row.
        for (int row = -1; row < mAdapter.getRows(); row++) {
            LinearLayout line = new LinearLayout(mTable.getContext());
            line.setOrientation(LinearLayout.HORIZONTAL);
            line.setBackgroundColor(mAdapter.getRowHighlight(row));
            for (int column = 0; column < columns; column++) {
                final TextView cell = new TextView(mTable.getContext());
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                // 8 dp in pixels; at density 2 that gives 16 px above and below the text and 8 px
                // at each side.
                int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                        mTable.getResources().getDisplayMetrics());
                cell.setPadding(pad / 2, pad, pad / 2, pad);
                final int r = row, c = column;
                // Header cells get no listener. Data cells check isEnabled when clicked, because a
                // later bindCell can disable them.
                if (row >= 0) {
                    cell.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.isEnabled() && mListener != null) {
                                mListener.onCellClick(v, r, c);
                            }
                        }
                    });
                }
                bindCell(cell, row, column);
                // Zero width with weight 1 makes every column the same width.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                // Each cell but the first gets a left margin, and each row but the header gets a
                // top margin, leaving gaps of mBorderWidth in the border colour.
                lp.leftMargin = column > 0 ? mBorderWidth : 0;
                line.addView(cell, lp);
                mCells.add(cell);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = row >= 0 ? mBorderWidth : 0;
            mTable.addView(line, lp);
        }
    }

    private void bindCell(TextView cell, int row, int column) {
        // Header cells show the adapter's title in fixed dark text and are disabled, so they never
        // take clicks.
        if (row < 0) {
            cell.setText(mAdapter.getTitle(column));
            cell.setTextColor(0xff333333);
            cell.setEnabled(false);
            return;
        }
        // the value first: the screens' adapters set the state isCellEnable reads while giving the value
        cell.setText(mAdapter.getValue(row, column));
        boolean enabled = mAdapter.isCellEnable(row, column);
        cell.setEnabled(enabled);
        cell.setClickable(enabled);
        // Enabled cells get the drawable when one is set; disabled cells, and all cells when no
        // drawable is set, get the column highlight colour.
        if (enabled && mCellBackground != 0) {
            cell.setBackgroundResource(mCellBackground);
        } else {
            cell.setBackgroundColor(mAdapter.getColumnHighlight(column));
        }
        cell.setTextColor(enabled ? mCellTextColor : 0xff333333);
    }
}
