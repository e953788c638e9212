package org.talend.amc.ui.uiservice;

import org.eclipse.jface.viewers.TableViewer;

/**
 * A view showing meter counts in a table.
 */
public interface IMeterLogTableView {

	TableViewer getTableViewer();
}
