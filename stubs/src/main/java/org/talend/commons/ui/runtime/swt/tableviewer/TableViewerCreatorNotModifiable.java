// Stands in for outside platform code (the studio's table viewer toolkit).
package org.talend.commons.ui.runtime.swt.tableviewer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.talend.commons.utils.data.bean.IBeanPropertyAccessors;

/**
 * Builds a read-only Table and its TableViewer from column descriptions. Call in this order: the
 * setters, createTable(), setColumns(..), setDefaultSort(..), init(..), packColumns(). A click on a
 * sortable column's header sorts by its accessor's value, ascending, then descending.
 *
 * @param <B> kept for callers; the rows are the elements of the list given to init
 */
public class TableViewerCreatorNotModifiable<B> {

    public enum LAYOUT_MODE {
        /** Columns keep the widths that packColumns gives them. */
        DEFAULT,
        /** Columns share the table width by weight. */
        FILL_HORIZONTAL
    }

    public enum SORT {
        ASC,
        DESC
    }

    private final Composite parent;

    private final Map<TableViewerCreatorColumnNotModifiable, TableColumn> columns = new LinkedHashMap<TableViewerCreatorColumnNotModifiable, TableColumn>();

    private boolean checkboxInFirstColumn;

    private boolean borderVisible;

    private boolean columnsResizableByDefault;

    private LAYOUT_MODE layoutMode = LAYOUT_MODE.DEFAULT;

    private TableViewer tableViewer;

    private TableViewerCreatorColumnNotModifiable sortColumn;

    private SORT sortDirection = SORT.ASC;

    public TableViewerCreatorNotModifiable(Composite parent) {
        this.parent = parent;
    }

    public void setCheckboxInFirstColumn(boolean checkboxInFirstColumn) {
        this.checkboxInFirstColumn = checkboxInFirstColumn;
    }

    public void setBorderVisible(boolean borderVisible) {
        this.borderVisible = borderVisible;
    }

    /**
     * Applies to the columns whose own resizable flag is not set.
     */
    public void setColumnsResizableByDefault(boolean columnsResizableByDefault) {
        this.columnsResizableByDefault = columnsResizableByDefault;
    }

    public void setLayoutMode(LAYOUT_MODE layoutMode) {
        this.layoutMode = layoutMode;
    }

    public Table createTable() {
        int style = SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL | (borderVisible ? SWT.BORDER : SWT.NONE)
                | (checkboxInFirstColumn ? SWT.CHECK : SWT.NONE);
        tableViewer = new TableViewer(parent, style);
        tableViewer.setContentProvider(ArrayContentProvider.getInstance());
        tableViewer.setComparator(new ViewerComparator() {

            @Override
            @SuppressWarnings({ "unchecked", "rawtypes" })
            public int compare(Viewer viewer, Object e1, Object e2) {
                if (sortColumn == null) {
                    return 0;
                }
                IBeanPropertyAccessors accessors = sortColumn.getBeanPropertyAccessors();
                Comparable v1 = (Comparable) accessors.get(e1);
                Comparable v2 = (Comparable) accessors.get(e2);
                int result = v1 == null ? (v2 == null ? 0 : -1) : (v2 == null ? 1 : v1.compareTo(v2));
                return sortDirection == SORT.ASC ? result : -result;
            }
        });
        Table table = tableViewer.getTable();
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        table.addControlListener(new ControlAdapter() {

            @Override
            public void controlResized(ControlEvent e) {
                if (layoutMode == LAYOUT_MODE.FILL_HORIZONTAL) {
                    fillColumns();
                }
            }
        });
        return table;
    }

    /**
     * Adds a table column for each description, in list order.
     */
    public void setColumns(List<TableViewerCreatorColumnNotModifiable> columnList) {
        for (final TableViewerCreatorColumnNotModifiable column : columnList) {
            TableViewerColumn viewerColumn = new TableViewerColumn(tableViewer, SWT.LEFT);
            viewerColumn.setLabelProvider(new ColumnLabelProvider() {

                @Override
                public String getText(Object element) {
                    return column.getLabelProvider().getLabel(element);
                }
            });
            TableColumn tableColumn = viewerColumn.getColumn();
            tableColumn.setText(column.getTitle());
            tableColumn.setResizable(column.getResizable() != null ? column.getResizable() : columnsResizableByDefault);
            if (column.isSortable()) {
                tableColumn.addSelectionListener(new SelectionAdapter() {

                    @Override
                    public void widgetSelected(SelectionEvent e) {
                        boolean descending = column == sortColumn && sortDirection == SORT.ASC;
                        setDefaultSort(column, descending ? SORT.DESC : SORT.ASC);
                        tableViewer.refresh();
                    }
                });
            }
            columns.put(column, tableColumn);
        }
    }

    /**
     * Sorts the rows by the column's accessor value in the given direction.
     */
    public void setDefaultSort(TableViewerCreatorColumnNotModifiable column, SORT sort) {
        sortColumn = column;
        sortDirection = sort;
        Table table = tableViewer.getTable();
        table.setSortColumn(columns.get(column));
        table.setSortDirection(sort == SORT.ASC ? SWT.UP : SWT.DOWN);
    }

    /**
     * Shows the list's elements as the rows.
     */
    public void init(List<?> input) {
        tableViewer.setInput(input);
    }

    /**
     * Fits each column to its content, then in FILL_HORIZONTAL shares the table width by weight.
     */
    public void packColumns() {
        for (TableColumn tableColumn : columns.values()) {
            tableColumn.pack();
        }
        if (layoutMode == LAYOUT_MODE.FILL_HORIZONTAL) {
            fillColumns();
        }
    }

    public TableViewer getTableViewer() {
        return tableViewer;
    }

    private void fillColumns() {
        int width = tableViewer.getTable().getClientArea().width;
        int totalWeight = 0;
        for (TableViewerCreatorColumnNotModifiable column : columns.keySet()) {
            totalWeight += column.getWeight();
        }
        if (width == 0 || totalWeight == 0) {
            return;
        }
        for (Map.Entry<TableViewerCreatorColumnNotModifiable, TableColumn> entry : columns.entrySet()) {
            entry.getValue().setWidth(width * entry.getKey().getWeight() / totalWeight);
        }
    }
}
