/*
 * A label and a one-decimal spinner edit the report error threshold: initParameters loads the
 * stored threshold into the spinner, and getParameters reads the spinner back into a new report
 * bean, converting between the decimal value and the spinner's scaled integer selection both ways.
 */
package org.talend.amc.charts.ui.prefs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.talend.amc.charts.i18n.Messages;
import org.talend.amc.charts.prefs.PrefParamBeanFactory;
import org.talend.amc.charts.prefs.PrefReportParametersBean;

/**
 * Report tab of the charts preference page: the error threshold, with one decimal.
 */
public class ErrorsThresholdPrefCompsite extends Composite {

	/**
	 * The spinner keeps an integer selection scaled by 10^DIGITS, so a threshold of 7.5 is held as
	 * 75.
	 */
	private static final int DIGITS = 1;

	private Spinner errorThreshold;

	public ErrorsThresholdPrefCompsite(Composite parent, int style) {
		super(parent, style);
		setLayout(new GridLayout(2, false));
		Label label = new Label(this, SWT.NONE);
		label.setText(Messages.getString("ErrorsThresholdPrefCompsite.errorThreshold")); //$NON-NLS-1$
		errorThreshold = new Spinner(this, SWT.BORDER);
		errorThreshold.setDigits(DIGITS);
		// The cap applies to the scaled integer, so the largest threshold is 100.0.
		errorThreshold.setMaximum(1000);
	}

	public void initParameters() {
		PrefReportParametersBean params = PrefParamBeanFactory.initReportFromPreferences();
		// Rounding rather than casting keeps products like 72.5 from being cut down; 7.25 becomes
		// 73 and reads back as 7.3.
		errorThreshold.setSelection((int) Math.round(params.getErrorThreshold() * Math.pow(10, DIGITS)));
	}

	public PrefReportParametersBean getParameters() {
		PrefReportParametersBean toReturn = new PrefReportParametersBean();
		// Only the threshold is filled in on the returned bean.
		toReturn.setErrorThreshold(errorThreshold.getSelection() / Math.pow(10, DIGITS));
		return toReturn;
	}
}
