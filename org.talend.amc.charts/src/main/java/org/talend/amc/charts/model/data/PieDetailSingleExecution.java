package org.talend.amc.charts.model.data;

import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;
import org.talend.amc.charts.model.ChartParameterSet;
import org.talend.amc.model.statlog.IDetailStatEntry;

public class PieDetailSingleExecution {

	/**
	 * One section per step of the run, keyed by its origin and valued by its elapsed milliseconds.
	 * Lines without an elapsed time or an origin (the run's own end line) are no steps; a step met
	 * several times adds up.
	 */
	public static PieDataset getValues(IDetailStatEntry statset, ChartParameterSet params) {
		DefaultPieDataset dataset = new DefaultPieDataset();
		IDetailStatEntry[] children = statset.getChildren();
		if (children == null) {
			return dataset;
		}
		for (IDetailStatEntry step : children) {
			String origin = step.getOriginName();
			if (!step.hasElapsedTimeValue() || origin == null || origin.equals("")) { //$NON-NLS-1$
				continue;
			}
			long value = step.getElapsedTime();
			if (dataset.getIndex(origin) >= 0) {
				value += dataset.getValue(origin).longValue();
			}
			dataset.setValue(origin, value);
		}
		return dataset;
	}
}
