/*
 * Turns the preference bean into a ChartParameterSet, converting the stored date mode and
 * millisecond values into dates and the text lower bound into a Double. createChartParameter
 * copies the plain flags across and uses three helpers for the derived values; a null date or
 * bound leaves that side open.
 */
package org.talend.amc.charts.prefs;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.talend.amc.charts.model.ChartParameterSet;

public class ChartParameterSetInitializer {

	// build a chart parameter set from the preference bean
	public static ChartParameterSet createChartParameter(PrefChartParametersBean model) {

		ChartParameterSet params = new ChartParameterSet();

		// startDate & endDate
		params.setStartDate(evaluateLowerDate(model));
		params.setEndDate(evaluateUpperDate(model));

		// showShapes
		params.setShowShapes(model.isShowShapes());

		// rangeLowerBound
		params.setRangeLowerBound(evaluateLowerBound(model));

		// showErrors
		params.setShowErrors(model.isShowErrors());
		params.setHighlightErrors(model.isHighlightErrors());
		
		//Average
		params.setShowAverage(model.isShowAverage());
		params.setAveragePointCount(model.getAveragePointCount());

		return params;
	}
	
	/**
	 * Text that isn't a number, such as "abc", yields null instead of an error, while "0" yields
	 * 0.0.
	 */
	private static Double evaluateLowerBound(PrefChartParametersBean model){
		Double toReturn;
		try {
			toReturn = new Double(model.getRangeLowerBound());
		} catch (NumberFormatException e) {
			toReturn = null;
		}
		return toReturn;
	}
	
	private static Date evaluateUpperDate(PrefChartParametersBean model){
		Date toReturn;
		
		// Only range mode gives an end date; the last-days and all-days modes leave it null.
		if (model.isRangeDateDaysSelected()){
			long rangeDateUpperValue = model.getRangeDateUpperValue();
			if (rangeDateUpperValue == -1){
				toReturn = null;
			} else {
				toReturn = new Date(rangeDateUpperValue);
			}
		} else {
			toReturn = null;
		}
				
		
		
		return toReturn;
	}
	
	private static Date evaluateLowerDate(PrefChartParametersBean model){
		Date toReturn;
		
		// Last-days mode is checked before range mode. With nbDaysValue 10, the start is now minus
		// 10 calendar days, keeping the time of day; 0 or less leaves it null.
		if (model.isLastDaysSelected()){
			GregorianCalendar today = new GregorianCalendar();
			toReturn = null;
			if (model.getNbDaysValue() > 0) {				
				today.add(Calendar.DATE, -model.getNbDaysValue());
				toReturn = today.getTime();
			}
		} else if (model.isRangeDateDaysSelected()){
			long rangeDateLowerValue = model.getRangeDateLowerValue();
			// -1, the default written by ChartsPreferenceInitializer, means no date was chosen.
			if (rangeDateLowerValue == -1){
				toReturn = null;
			} else {
				toReturn = new Date(rangeDateLowerValue);
			}
		} else {
			toReturn = null;
		}
		
		
		
		return toReturn;
	}

}
