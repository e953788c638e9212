/*
 * Checked exception carrying a short message key or text, plus helpers that show it in an error
 * dialog with a detail area.
 */
package org.talend.amc.exception;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.talend.amc.AMCPlugin;
import org.talend.amc.i18n.Messages;
import org.talend.amc.ui.exception.ErrorDialogWidthDetailArea;

public class AMCPluginException extends Exception {
	private static final long serialVersionUID = -8790256354600112226L;

    private String simpleMsgKey = "";

    public AMCPluginException(String simpleMsgKey){
        super(simpleMsgKey);
        this.simpleMsgKey = simpleMsgKey;
    }

    /**
     * With a cause, getMessage returns the cause's toString, because Throwable takes its message
     * from the cause. getSimpleMsg still returns the given key.
     */
    public AMCPluginException(String simpleMsgKey, Throwable cause){
        super(cause);
        this.simpleMsgKey = simpleMsgKey;
    }

    public String getSimpleMsg() {
        return this.simpleMsgKey;
    }

	/**
	 * Details come from this exception's own stack trace only, one frame per CRLF-terminated line;
	 * the cause's frames are not included.
	 */
	public String getDetailMsg() {
		StringBuffer sb = new StringBuffer();
		StackTraceElement[] traceEle = this.getStackTrace();
		if ( traceEle == null ) {
			return "";
		}

		for( int i = 0; i < traceEle.length; i++ ) {
			sb.append(traceEle[i].toString());
			sb.append("\r\n");
		}

		return sb.toString();
	}
	
	public static void handleException(AMCPluginException e) {
        // Needs a running workbench, and the dialog is parented on whichever shell is active at
        // that moment.
        Shell shell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
        new ErrorDialogWidthDetailArea(shell, AMCPlugin.PLUGIN_ID, e.getSimpleMsg(), e.getDetailMsg());
	}
	
	public static void handleException(AMCPluginException e, Shell shell) {
		// A ClassNotFoundException cause, such as a missing JDBC driver class, gets a localized
		// driver message. In both branches the detail text is getMessage rather than the stack
		// trace.
		if (e.getCause() instanceof ClassNotFoundException) {
			new ErrorDialogWidthDetailArea(shell, AMCPlugin.PLUGIN_ID, Messages.getString("LogsTableSelectionControl.dbConnectMissDriverError"), e.getMessage());
		} else {
			new ErrorDialogWidthDetailArea(shell, AMCPlugin.PLUGIN_ID, e.getSimpleMsg(), e.getMessage());
		}
	}
}
