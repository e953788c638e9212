/*
 * Mutable holder of chart options passed between the preference store, a view memento and chart
 * building: PrefParamBeanFactory fills and saves it, and ChartParameterSetInitializer turns it
 * into a ChartParameterSet. Setters accept any value without checks.
 */
package org.talend.amc.charts.prefs;

/**
 * This bean is a data bean for chart parameters as stored in the preferences.
 *
 */
public class PrefChartParametersBean {
	
	private boolean showShapes;
	/**
	 * Number of days back from now for the last-days mode; used only when greater than zero.
	 */
	private int nbDaysValue;
	/**
	 * The three flags below pick the date mode; ChartParameterSetInitializer reads only the last
	 * two, so all-days amounts to neither of them being set.
	 */
	private boolean allDaysSelected;
	private boolean lastDaysSelected;
	private boolean rangeDateDaysSelected;
	private boolean showErrors;
	private boolean highlightErrors;
	/**
	 * Kept as text and parsed only when chart parameters are built; unparseable text becomes a
	 * null bound.
	 */
	private String rangeLowerBound;
	/**
	 * Epoch milliseconds for the range mode, with -1 meaning no date.
	 */
	private long rangeDateLowerValue;
	private long rangeDateUpperValue;
	private boolean showAverage;
	/**
	 * Number of points for the average, default 5, passed to the chart unchanged.
	 */
	private int averagePointCount;
	
	public boolean isAllDaysSelected() {
		return allDaysSelected;
	}
	
	public void setAllDaysSelected(boolean allDaysSelected) {
		this.allDaysSelected = allDaysSelected;
	}
	
	public boolean isLastDaysSelected() {
		return lastDaysSelected;
	}
	
	public void setLastDaysSelected(boolean lastDaysSelected) {
		this.lastDaysSelected = lastDaysSelected;
	}
	
	public int getNbDaysValue() {
		return nbDaysValue;
	}
	
	public void setNbDaysValue(int nbDaysValue) {
		this.nbDaysValue = nbDaysValue;
	}
	
	public boolean isRangeDateDaysSelected() {
		return rangeDateDaysSelected;
	}
	
	public void setRangeDateDaysSelected(boolean rangeDateDaysSelected) {
		this.rangeDateDaysSelected = rangeDateDaysSelected;
	}
	
	public long getRangeDateLowerValue() {
		return rangeDateLowerValue;
	}
	
	public void setRangeDateLowerValue(long rangeDateLowerValue) {
		this.rangeDateLowerValue = rangeDateLowerValue;
	}
	
	public long getRangeDateUpperValue() {
		return rangeDateUpperValue;
	}
	
	public void setRangeDateUpperValue(long rangeDateUpperValue) {
		this.rangeDateUpperValue = rangeDateUpperValue;
	}
	
	public String getRangeLowerBound() {
		return rangeLowerBound;
	}
	
	public void setRangeLowerBound(String rangeLowerBound) {
		this.rangeLowerBound = rangeLowerBound;
	}

	public boolean isShowErrors() {
		return showErrors;
	}

	public void setShowErrors(boolean showErrors) {
		this.showErrors = showErrors;
	}

	public boolean isHighlightErrors() {
		return highlightErrors;
	}

	public void setHighlightErrors(boolean highlightErrors) {
		this.highlightErrors = highlightErrors;
	}

	public boolean isShowShapes() {
		return showShapes;
	}

	public void setShowShapes(boolean showShapes) {
		this.showShapes = showShapes;
	}

	public int getAveragePointCount() {
		return averagePointCount;
	}

	public void setAveragePointCount(int averagePointCount) {
		this.averagePointCount = averagePointCount;
	}

	public boolean isShowAverage() {
		return showAverage;
	}

	public void setShowAverage(boolean showAverage) {
		this.showAverage = showAverage;
	}

	
	

}
