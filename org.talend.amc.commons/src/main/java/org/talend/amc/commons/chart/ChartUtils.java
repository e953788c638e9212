package org.talend.amc.commons.chart;

import org.jfree.data.general.DatasetUtilities;
import org.jfree.data.time.TimeSeriesCollection;

public class ChartUtils {

	/**
	 * The largest y value of all series; 0 when the dataset holds no value.
	 */
	public static double getMaxValue(TimeSeriesCollection dataset) {
		Number max = DatasetUtilities.findMaximumRangeValue(dataset);
		return max == null ? 0 : max.doubleValue();
	}
}
