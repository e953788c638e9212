// Stands in for outside platform code (the studio's table viewer toolkit).
package org.talend.commons.ui.runtime.swt.tableviewer.behavior;

/**
 * Gives the text of a column's cell for a row bean.
 */
public interface IColumnLabelProvider {

    String getLabel(Object bean);
}
