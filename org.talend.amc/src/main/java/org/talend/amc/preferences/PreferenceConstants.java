package org.talend.amc.preferences;

/**
 * Defaults of the org.talend.amc preference store.
 */
public final class PreferenceConstants {

	/**
	 * Seconds after its start at which a run still without end counts as failed: one day.
	 */
	public static final Long LAPSETIMEVALUE_DEFAULT = 86400L;

	private PreferenceConstants() {
	}
}
