/*
 * Creates preference beans and moves them between the plugin preference store and an IMemento.
 * initFromPreferences reads every chart key, initFromMemento starts from that result and lays the
 * memento's values over it, and saveToMemento writes the same keys back; the report bean comes
 * from the store alone. Reading and saving must agree on each key and on its value type.
 */
package org.talend.amc.charts.prefs;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IMemento;
import org.talend.amc.charts.Activator;

public class PrefParamBeanFactory {
	
	public static PrefReportParametersBean initReportFromPreferences(){
		IPreferenceStore preferenceStore = Activator.getDefault().getPreferenceStore();
		PrefReportParametersBean toReturn = new PrefReportParametersBean();
		// Only the error threshold is read, with a default of 5.0 from
		// ChartsPreferenceInitializer.
		toReturn.setErrorThreshold(preferenceStore.getDouble(PreferenceConstants.ERROR_THRESHOLD));
		return toReturn;
	}
	
	public static PrefChartParametersBean initFromPreferences() {
		
		IPreferenceStore preferenceStore = Activator.getDefault().getPreferenceStore();

		PrefChartParametersBean toReturn = new PrefChartParametersBean();
		toReturn.setShowShapes(preferenceStore.getBoolean(PreferenceConstants.SHOW_SHAPES));
		toReturn.setNbDaysValue(preferenceStore.getInt(PreferenceConstants.NB_DAYS_VALUE));
		
		toReturn.setAllDaysSelected(preferenceStore.getBoolean(PreferenceConstants.ALL_DAYS_SELECTED));
		toReturn.setLastDaysSelected(preferenceStore.getBoolean(PreferenceConstants.LAST_DAYS_SELECTED));
		toReturn.setRangeDateDaysSelected(preferenceStore.getBoolean(PreferenceConstants.RANGEDATE_DAYS_SELECTED));
		
		toReturn.setShowErrors(preferenceStore.getBoolean(PreferenceConstants.SHOW_ERROR));
		toReturn.setHighlightErrors(preferenceStore.getBoolean(PreferenceConstants.HIGHLIGHT_ERROR));
		// Read as text even though the default is an int, so the untouched default arrives as "0"
		// and later parses to 0.0.
		toReturn.setRangeLowerBound(preferenceStore.getString(PreferenceConstants.RANGE_LOWER_BOUND));
		
		toReturn.setRangeDateLowerValue(preferenceStore.getLong(PreferenceConstants.RANGE_DATE_LOWER_VALUE));
		toReturn.setRangeDateUpperValue(preferenceStore.getLong(PreferenceConstants.RANGE_DATE_UPPER_VALUE));
		
		toReturn.setShowAverage(preferenceStore.getBoolean(PreferenceConstants.SHOW_AVERAGE));
		toReturn.setAveragePointCount(preferenceStore.getInt(PreferenceConstants.AVERAGE_POINT_COUNT));
		
		return toReturn;
	}

	public static PrefChartParametersBean initFromMemento(IMemento parent) {
		// Starting from the stored preferences supplies the values for the null-memento case; when
		// a memento is present, all twelve fields are overwritten below.
		PrefChartParametersBean toReturn = initFromPreferences();
				
		//if no memento is found, return default values
		if (parent == null){
			return toReturn;
		}
		
		// new Boolean(String) gives true only for the text "true" in any letter case, so a missing
		// or other value reads as false.
		toReturn.setShowShapes(new Boolean(parent.getString(PreferenceConstants.SHOW_SHAPES)));
		// The day count and the point count are the only two values held as integers in the
		// memento; the rest are strings.
		toReturn.setNbDaysValue(parent.getInteger(PreferenceConstants.NB_DAYS_VALUE));
		
		toReturn.setAllDaysSelected(new Boolean(parent.getString(PreferenceConstants.ALL_DAYS_SELECTED)));
		toReturn.setLastDaysSelected(new Boolean(parent.getString(PreferenceConstants.LAST_DAYS_SELECTED)));
		toReturn.setRangeDateDaysSelected(new Boolean(parent.getString(PreferenceConstants.RANGEDATE_DAYS_SELECTED)));
		
		toReturn.setShowErrors(new Boolean(parent.getString(PreferenceConstants.SHOW_ERROR)));
		toReturn.setHighlightErrors(new Boolean(parent.getString(PreferenceConstants.HIGHLIGHT_ERROR)));
		toReturn.setRangeLowerBound(parent.getString(PreferenceConstants.RANGE_LOWER_BOUND));
		
		// Range dates round-trip as decimal text, so -1 saved as "-1" comes back as -1 and still
		// means no date.
		toReturn.setRangeDateLowerValue(new Long(parent.getString(PreferenceConstants.RANGE_DATE_LOWER_VALUE)));
		toReturn.setRangeDateUpperValue(new Long(parent.getString(PreferenceConstants.RANGE_DATE_UPPER_VALUE)));
		
		toReturn.setShowAverage(new Boolean(parent.getString(PreferenceConstants.SHOW_AVERAGE)));
		toReturn.setAveragePointCount(parent.getInteger(PreferenceConstants.AVERAGE_POINT_COUNT));
		
		return toReturn;
	}
	
	/**
	 * Writes the same twelve keys that initFromMemento reads, each with the matching type, so a
	 * bean that is saved and restored keeps its values.
	 */
	public static void saveToMemento(PrefChartParametersBean params, IMemento parent){
		parent.putString(PreferenceConstants.SHOW_SHAPES, new Boolean(params.isShowShapes()).toString());
		parent.putInteger(PreferenceConstants.NB_DAYS_VALUE, params.getNbDaysValue());
		
		parent.putString(PreferenceConstants.ALL_DAYS_SELECTED, new Boolean(params.isAllDaysSelected()).toString());
		parent.putString(PreferenceConstants.LAST_DAYS_SELECTED, new Boolean(params.isLastDaysSelected()).toString());
		parent.putString(PreferenceConstants.RANGEDATE_DAYS_SELECTED, new Boolean(params.isRangeDateDaysSelected()).toString());
		
		parent.putString(PreferenceConstants.SHOW_ERROR, new Boolean(params.isShowErrors()).toString());
		parent.putString(PreferenceConstants.HIGHLIGHT_ERROR, new Boolean(params.isHighlightErrors()).toString());
		parent.putString(PreferenceConstants.RANGE_LOWER_BOUND, params.getRangeLowerBound());
		
		parent.putString(PreferenceConstants.RANGE_DATE_LOWER_VALUE, new Long(params.getRangeDateLowerValue()).toString());
		parent.putString(PreferenceConstants.RANGE_DATE_UPPER_VALUE, new Long(params.getRangeDateUpperValue()).toString());
		
		parent.putString(PreferenceConstants.SHOW_AVERAGE, new Boolean(params.isShowAverage()).toString());
		parent.putInteger(PreferenceConstants.AVERAGE_POINT_COUNT, params.getAveragePointCount());	
	}

}
