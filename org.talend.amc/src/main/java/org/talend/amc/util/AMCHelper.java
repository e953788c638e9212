package org.talend.amc.util;

public final class AMCHelper {

	private AMCHelper() {
	}

	/**
	 * Whole seconds, rounded down; null stays null.
	 */
	public static Long fromMillisToSeconds(Long millis) {
		return millis == null ? null : millis / 1000;
	}
}
