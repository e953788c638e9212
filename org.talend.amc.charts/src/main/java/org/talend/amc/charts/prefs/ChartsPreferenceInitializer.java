/*
 * Registers default values in the plugin's preference store, which apply to any key that has no
 * explicit stored value; PrefParamBeanFactory reads them back through the same PreferenceConstants
 * keys.
 */
package org.talend.amc.charts.prefs;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.talend.amc.charts.Activator;

public class ChartsPreferenceInitializer extends AbstractPreferenceInitializer {
	
	@Override
	public void initializeDefaultPreferences() {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		store.setDefault(PreferenceConstants.SHOW_SHAPES, false);
		store.setDefault(PreferenceConstants.RANGE_LOWER_BOUND, 0);
		// All-days starts selected and the other two modes unselected, so chart dates start open
		// at both ends.
		store.setDefault(PreferenceConstants.ALL_DAYS_SELECTED, true);
		store.setDefault(PreferenceConstants.LAST_DAYS_SELECTED, false);
		store.setDefault(PreferenceConstants.RANGEDATE_DAYS_SELECTED, false);
		// Stored as text but read with getInt, which gives 10.
		store.setDefault(PreferenceConstants.NB_DAYS_VALUE, "10");
		// -1 marks both range dates as unset.
		store.setDefault(PreferenceConstants.RANGE_DATE_LOWER_VALUE, -1);
		store.setDefault(PreferenceConstants.RANGE_DATE_UPPER_VALUE, -1);
		store.setDefault(PreferenceConstants.SHOW_ERROR, false);
		store.setDefault(PreferenceConstants.HIGHLIGHT_ERROR, true);
		store.setDefault(PreferenceConstants.SHOW_AVERAGE, false);
		store.setDefault(PreferenceConstants.AVERAGE_POINT_COUNT, 5);
		store.setDefault(PreferenceConstants.ERROR_THRESHOLD, new Double(5));
	}

}
