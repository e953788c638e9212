/*
 * One listener is put on each column header. Each holds the shared headers and sorter table plus
 * its own column index, switches the viewer's comparator and sets the header's sort arrow.
 */
package org.talend.amc.ui.views;

import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TreeColumn;

/**
 * Sorts the viewer when a column header is clicked: sorters[index][0] (ascending) on the first
 * click, then sorters[index][1] (descending), and so on.
 */
public class ColumnSelectionListener extends SelectionAdapter {

    private final Item[] columns;

    private final int index;

    private final StructuredViewer viewer;

    private final ViewerSorter[][] sorters;

    public ColumnSelectionListener(Item[] columns, int index, StructuredViewer viewer, ViewerSorter[][] sorters) {
        this.columns = columns;
        this.index = index;
        this.viewer = viewer;
        this.sorters = sorters;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Identity check: the sort goes descending only when this column's ascending sorter is
        // already in use. If column 2 is sorted descending, or another column is sorted, a click
        // on column 2 sorts ascending.
        boolean ascending = viewer.getComparator() != sorters[index][0];
        viewer.setComparator(sorters[index][ascending ? 0 : 1]);
        int direction = ascending ? SWT.UP : SWT.DOWN;
        // Table and tree headers share no sort API, so each kind is cast; any other Item only
        // changes the comparator.
        if (columns[index] instanceof TableColumn) {
            TableColumn column = (TableColumn) columns[index];
            column.getParent().setSortColumn(column);
            column.getParent().setSortDirection(direction);
        } else if (columns[index] instanceof TreeColumn) {
            TreeColumn column = (TreeColumn) columns[index];
            column.getParent().setSortColumn(column);
            column.getParent().setSortDirection(direction);
        }
    }
}
