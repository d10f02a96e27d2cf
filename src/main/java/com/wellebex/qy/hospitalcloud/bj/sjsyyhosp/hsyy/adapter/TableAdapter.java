/*
 * The abstract contract a table view queries for its size, header titles, cell text, whether each
 * cell is enabled, and row and column highlight colours.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.adapter;

/**
 * The content of a TableFragment: a header row of titles, then getRows() rows of getColumns() cells.
 * Highlights are colours (0 = none); row -1 is the header row.
 */
public abstract class TableAdapter {

    public abstract int getColumns();

    public abstract int getRows();

    public abstract CharSequence getTitle(int column);

    public abstract CharSequence getValue(int row, int column);

    public abstract boolean isCellEnable(int row, int column);

    public abstract int getRowHighlight(int row);

    public abstract int getColumnHighlight(int column);
}
