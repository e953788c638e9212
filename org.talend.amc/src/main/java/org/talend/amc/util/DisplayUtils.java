package org.talend.amc.util;

import org.eclipse.swt.widgets.Display;

public final class DisplayUtils {

	private DisplayUtils() {
	}

	/**
	 * The display of the current thread, else the default one.
	 */
	public static Display getDisplay() {
		Display display = Display.getCurrent();
		return display != null ? display : Display.getDefault();
	}
}
