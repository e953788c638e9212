/*
 * Holds the error threshold that PrefParamBeanFactory reads from the preference store, defaulting
 * to 5.0.
 */
package org.talend.amc.charts.prefs;

public class PrefReportParametersBean {
	
	private double errorThreshold;

	public void setErrorThreshold(double errorThreshold) {
		this.errorThreshold = errorThreshold;
	}

	public double getErrorThreshold() {
		return errorThreshold;
	}


}
