// Stands in for outside platform code (the studio's table viewer toolkit).
package org.talend.commons.ui.runtime.swt.tableviewer;

import org.talend.commons.ui.runtime.swt.tableviewer.behavior.IColumnLabelProvider;
import org.talend.commons.utils.data.bean.IBeanPropertyAccessors;

/**
 * Describes one read-only column of a {@link TableViewerCreatorNotModifiable}.
 */
public class TableViewerCreatorColumnNotModifiable {

    private String title = ""; //$NON-NLS-1$

    private int weight = 1;

    private Boolean resizable;

    private boolean sortable;

    private IColumnLabelProvider labelProvider;

    private IBeanPropertyAccessors<?, ?> beanPropertyAccessors;

    /**
     * Kept for callers; this stand-in does not use the id.
     */
    public void setId(String id) {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The column's share of the table width in LAYOUT_MODE.FILL_HORIZONTAL.
     */
    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * Null until set: the table's default then applies.
     */
    public Boolean getResizable() {
        return resizable;
    }

    public void setResizable(boolean resizable) {
        this.resizable = resizable;
    }

    public boolean isSortable() {
        return sortable;
    }

    public void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

    /**
     * Kept for callers; cells of this table are never edited.
     */
    public void setModifiable(boolean modifiable) {
    }

    public IColumnLabelProvider getLabelProvider() {
        return labelProvider;
    }

    public void setLabelProvider(IColumnLabelProvider labelProvider) {
        this.labelProvider = labelProvider;
    }

    /**
     * Sorting compares the values that the accessors' get returns.
     */
    public IBeanPropertyAccessors<?, ?> getBeanPropertyAccessors() {
        return beanPropertyAccessors;
    }

    public void setBeanPropertyAccessors(IBeanPropertyAccessors<?, ?> beanPropertyAccessors) {
        this.beanPropertyAccessors = beanPropertyAccessors;
    }
}
