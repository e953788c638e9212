/*
 * Mutable bean holding the display options that one chart request hands to AMCChartGenerator. The
 * field defaults apply until a setter is called.
 */
package org.talend.amc.charts.model;

import java.awt.Color;
import java.util.Date;

public class ChartParameterSet {

	private Date startDate = null;
	private Date endDate = null;

	private boolean showShapes = false;
	
	
	/**
	 * Defaults to 0.0, which makes the line chart fix its range axis from 0 up to the data maximum
	 * plus 10%. Set it to null to let the axis range itself.
	 */
	private Double rangeLowerBound = 0.0d;

	private boolean showAverage = false;

	/**
	 * Defaults to 0, and averages are only drawn from 2 upward, so enabling showAverage alone
	 * draws nothing.
	 */
	private int averagePointCount;
	
	private boolean showErrors = true;
	
	/**
	 * When true, each failed execution shown in a line chart gets an error image on its point.
	 */
	private boolean highlightErrors = true;
	
	/**
	 * Painted behind the whole chart. The plot area of line charts is set to white separately.
	 */
	private Color backgroundColor = Color.white;
	
	/**
	 * While false, pie sections with a zero value are hidden.
	 */
	private boolean showZeroValuesInPieCharts = false;

	public int getAveragePointCount() {
		return averagePointCount;
	}

	public void setAveragePointCount(int averagePointCount) {
		this.averagePointCount = averagePointCount;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Double getRangeLowerBound() {
		return rangeLowerBound;
	}

	public void setRangeLowerBound(Double rangeLowerBound) {
		this.rangeLowerBound = rangeLowerBound;
	}

	public boolean isShowAverage() {
		return showAverage;
	}

	public void setShowAverage(boolean showAverage) {
		this.showAverage = showAverage;
	}

	public boolean isShowShapes() {
		return showShapes;
	}

	public void setShowShapes(boolean showShapes) {
		this.showShapes = showShapes;
	}

	public Date getStartDate() {
		return startDate;
	}
	
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(Color background) {
		this.backgroundColor = background;
	}

	public boolean isShowErrors() {
		return showErrors;
	}

	public void setShowErrors(boolean showErrors) {
		this.showErrors = showErrors;
	}
	
	public boolean isShowZeroValuesInPieCharts() {
		return showZeroValuesInPieCharts;
	}
	
	public void setShowZeroValuesInPieCharts(boolean showZeroValuesInPieCharts) {
		this.showZeroValuesInPieCharts = showZeroValuesInPieCharts;
	}

	public boolean isHighlightErrors() {
		return highlightErrors;
	}

	public void setHighlightErrors(boolean highlightErrors) {
		this.highlightErrors = highlightErrors;
	}
	
	
}
