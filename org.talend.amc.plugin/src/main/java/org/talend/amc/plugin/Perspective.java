/*
 * Lays out the monitoring perspective with the editor area hidden: the jobs view is placed first
 * and every other view is split off it or off a view already placed, so the order of the addView
 * calls decides the shape.
 */
package org.talend.amc.plugin;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.talend.amc.ui.views.jobinfo.JobInformationView;
import org.talend.amc.ui.views.statinfo.DetailStatsView;
import org.talend.amc.ui.views.statinfo.SimpleStatsView;

/**
 * The monitoring perspective: jobs, runs and steps on the left; the execution chart, the meter
 * table, the meter volume chart and the threshold gauges on the right.
 */
public class Perspective implements IPerspectiveFactory {

	public static final String ID = "org.talend.amc.plugin.perspective"; //$NON-NLS-1$

	private static final String JOBS = JobInformationView.ID;

	private static final String RUNS = SimpleStatsView.ID;

	private static final String STEPS = DetailStatsView.ID;

	private static final String CHART = "org.talend.amc.charts.ui.views.ExecutionChartView"; //$NON-NLS-1$

	private static final String METER_TABLE = "org.talend.amc.metter.ui.views.MetterLogTableView"; //$NON-NLS-1$

	private static final String METER_VOLUME = "org.talend.amc.metter.ui.views.MetterVolumeChartView"; //$NON-NLS-1$

	private static final String THRESHOLD = "org.talend.amc.metter.ui.views.ThresholdChartView"; //$NON-NLS-1$

	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();
		layout.setEditorAreaVisible(false);
		layout.addView(JOBS, IPageLayout.LEFT, 0.5f, editorArea);
		// Split from JOBS before RUNS is added, so the right column spans the full height.
		layout.addView(CHART, IPageLayout.RIGHT, 0.5f, JOBS);
		// The ratio is the share the reference view keeps: JOBS keeps the top 0.34 and RUNS takes
		// 0.66, then STEPS halves that, giving about 34/33/33 of the left column.
		layout.addView(RUNS, IPageLayout.BOTTOM, 0.34f, JOBS);
		layout.addView(STEPS, IPageLayout.BOTTOM, 0.5f, RUNS);
		layout.addView(METER_TABLE, IPageLayout.BOTTOM, 0.45f, CHART);
		layout.addView(METER_VOLUME, IPageLayout.BOTTOM, 0.4f, METER_TABLE);
		layout.addView(THRESHOLD, IPageLayout.RIGHT, 0.5f, METER_VOLUME);
		// These shortcuts feed the Window > Show View shortlist.
		for (String id : new String[] { JOBS, RUNS, STEPS, CHART, METER_TABLE, METER_VOLUME, THRESHOLD }) {
			layout.addShowViewShortcut(id);
		}
	}
}
