package org.talend.amc.ui.wizard.dialog;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

/**
 * Lists elements with a filter field and returns the one chosen.
 */
public class ElementSelectionDialog extends ElementListSelectionDialog {

    public ElementSelectionDialog(Shell parent, ILabelProvider renderer) {
        super(parent, renderer);
    }
}
