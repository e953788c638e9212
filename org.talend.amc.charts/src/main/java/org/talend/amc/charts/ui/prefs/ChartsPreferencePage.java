/*
 * Workbench preference page with two tabs: chart display settings from ChartPrefComposite and an
 * error threshold from ErrorsThresholdPrefCompsite. init binds the page to the plugin's preference
 * store, createContents fills both tabs, and performOk copies each composite's current values back
 * into the store. init must run before performOk, since both update methods write through
 * getPreferenceStore.
 */
package org.talend.amc.charts.ui.prefs;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.talend.amc.charts.Activator;
import org.talend.amc.charts.i18n.Messages;
import org.talend.amc.charts.prefs.PrefChartParametersBean;
import org.talend.amc.charts.prefs.PrefReportParametersBean;
import org.talend.amc.charts.prefs.PreferenceConstants;

public class ChartsPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	private ChartPrefComposite chartPrefComp;

	private ErrorsThresholdPrefCompsite thresholdComp;

	protected Control createContents(Composite parent) {

		CTabFolder tabFolder = new CTabFolder(parent, SWT.BORDER);

		chartPrefComp = new ChartPrefComposite(tabFolder, SWT.NONE);
		// The cast selects the IMemento overload; null makes the composite load from stored
		// preferences, and the values arrive asynchronously after this call returns.
		chartPrefComp.setParameters((IMemento) null);
		creatTabItem(tabFolder, chartPrefComp, Messages.getString("ChartsPreferencePage.chartTabLabel")); //$NON-NLS-1$

		thresholdComp = new ErrorsThresholdPrefCompsite(tabFolder, SWT.NONE);
		thresholdComp.initParameters();
		creatTabItem(tabFolder, thresholdComp, Messages.getString("ChartsPreferencePage.reportTabLabel")); //$NON-NLS-1$

		tabFolder.setSelection(0);

		parent.layout();
		parent.redraw();

		return tabFolder;
	}

	/**
	 * Creates a tab and shows the given composite as its content; the composite must already be a
	 * child of tabFolder, as it is for both callers.
	 */
	private CTabItem creatTabItem(CTabFolder tabFolder, Composite compsite, String itemTitle) {
		CTabItem tabItem = new CTabItem(tabFolder, SWT.NONE);
		tabItem.setText(itemTitle);
		tabItem.setControl(compsite);
		return tabItem;
	}

	public void init(IWorkbench workbench) {
		setPreferenceStore(Activator.getDefault().getPreferenceStore());

	}

	/**
	 * Writes both tabs without any validation and always returns true, so the dialog accepts every
	 * OK.
	 */
	public boolean performOk() {

		updateChartPref();
		updateReportPref();

		return true;
	}

	private void updateChartPref() {
		// getParameters reads the widgets synchronously on the UI thread, and the values are
		// stored as mapped there, for example -1 for a range date that could not be parsed.
		PrefChartParametersBean prefParams = chartPrefComp.getParameters();

		getPreferenceStore().setValue(PreferenceConstants.SHOW_SHAPES, prefParams.isShowShapes());

		getPreferenceStore().setValue(PreferenceConstants.RANGE_LOWER_BOUND, prefParams.getRangeLowerBound());
		getPreferenceStore().setValue(PreferenceConstants.ALL_DAYS_SELECTED, prefParams.isAllDaysSelected());
		getPreferenceStore().setValue(PreferenceConstants.LAST_DAYS_SELECTED, prefParams.isLastDaysSelected());
		getPreferenceStore().setValue(PreferenceConstants.RANGEDATE_DAYS_SELECTED, prefParams.isRangeDateDaysSelected());
		getPreferenceStore().setValue(PreferenceConstants.NB_DAYS_VALUE, prefParams.getNbDaysValue());
		getPreferenceStore().setValue(PreferenceConstants.RANGE_DATE_LOWER_VALUE, prefParams.getRangeDateLowerValue());
		getPreferenceStore().setValue(PreferenceConstants.RANGE_DATE_UPPER_VALUE, prefParams.getRangeDateUpperValue());
		getPreferenceStore().setValue(PreferenceConstants.SHOW_ERROR, prefParams.isShowErrors());
		getPreferenceStore().setValue(PreferenceConstants.HIGHLIGHT_ERROR, prefParams.isHighlightErrors());
		getPreferenceStore().setValue(PreferenceConstants.SHOW_AVERAGE, prefParams.isShowAverage());
		getPreferenceStore().setValue(PreferenceConstants.AVERAGE_POINT_COUNT, prefParams.getAveragePointCount());

	}

	private void updateReportPref() {
		PrefReportParametersBean reportParams = thresholdComp.getParameters();

		getPreferenceStore().setValue(PreferenceConstants.ERROR_THRESHOLD, reportParams.getErrorThreshold());
	}
}
