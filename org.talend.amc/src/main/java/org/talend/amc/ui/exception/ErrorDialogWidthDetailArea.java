package org.talend.amc.ui.exception;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Error dialog with the detail text in its details area. It opens from the constructor and
 * returns when the user closes it.
 */
public class ErrorDialogWidthDetailArea {

    public ErrorDialogWidthDetailArea(Shell shell, String pluginId, String mainMessage, String detailMessage) {
        MultiStatus status = new MultiStatus(pluginId, IStatus.ERROR, mainMessage, null);
        if (detailMessage != null) {
            for (String line : detailMessage.split("\r?\n")) { //$NON-NLS-1$
                status.add(new Status(IStatus.ERROR, pluginId, line));
            }
        }
        // a MultiStatus without children is OK, and ErrorDialog opens nothing for an OK status
        IStatus shown = status.isOK() ? new Status(IStatus.ERROR, pluginId, mainMessage) : status;
        ErrorDialog.openError(shell, null, mainMessage, shown);
    }
}
