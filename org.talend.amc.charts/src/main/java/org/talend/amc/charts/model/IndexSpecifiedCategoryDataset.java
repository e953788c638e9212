/*
 * A category dataset whose row order and row count come from its own key list instead of the
 * parent's. Rows appear in the order they were first registered through addCategory or addValue.
 * Index-based value lookups translate the row index through that list and the column index through
 * the parent's columns.
 */
package org.talend.amc.charts.model;

import java.util.ArrayList;
import java.util.List;

import org.jfree.data.UnknownKeyException;
import org.jfree.data.category.DefaultCategoryDataset;

@SuppressWarnings("rawtypes")
public class IndexSpecifiedCategoryDataset extends DefaultCategoryDataset {

	private static final long serialVersionUID = -983087897464288682L;

	private List<Comparable> rowKeys = new ArrayList<Comparable>();
	
	public IndexSpecifiedCategoryDataset() {
	}


	/**
	 * Duplicates are ignored. A row registered here without values still counts as a row and reads
	 * as null.
	 */
	public void addCategory(final Comparable key) {
		if (!this.rowKeys.contains(key)) {
			this.rowKeys.add(key);
		}
	}
	
	public Number getValue(final int row, final int column) {
		try {
			return super.getValue(getRowKey(row), getColumnKey(column));
		} catch (UnknownKeyException e) {
			return null;
		}
	}
	
	public Comparable getRowKey(final int index) {
		return this.rowKeys.get(index);
	}

	public int getRowIndex(final Comparable key) {
		return this.rowKeys.indexOf(key);
	}

	public int getRowCount() {
		return this.rowKeys.size();
	}
	
	/**
	 * Returns the live list, so changing it reorders or resizes the rows.
	 */
	public List getRowKeys() {
		return rowKeys;
	}
	@Override
    @SuppressWarnings("unchecked")
    public void addValue(final double value,
                         final Comparable rowKey,
                         final Comparable columnKey) {
        // The row is registered before the parent stores the value, so every row the parent holds
        // also has an index here.
        if (!rowKeys.contains(rowKey)) {
			addCategory(rowKey);
		}
        super.addValue(value, rowKey, columnKey);
    }
	@Override
    @SuppressWarnings("unchecked")
    public void addValue(final Number value,
                         final Comparable rowKey,
                         final Comparable columnKey) {
        if (!rowKeys.contains(rowKey)) {
			addCategory(rowKey);
		}
        super.addValue(value, rowKey, columnKey);
    }
	
}
