/*
 * Declares one callback that each view below implements to pull its provider's current selection.
 */
package org.talend.amc.metter.ui.views;

public interface ISelectionHandler {

	public void handleFirstSelection();

}
