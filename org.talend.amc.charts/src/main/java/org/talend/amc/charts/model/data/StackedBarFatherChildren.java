package org.talend.amc.charts.model.data;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jfree.data.category.CategoryDataset;
import org.talend.amc.cache.JobRelatedCache;
import org.talend.amc.charts.model.ChartParameterSet;
import org.talend.amc.charts.model.IndexSpecifiedCategoryDataset;
import org.talend.amc.datasource.model.chart.RelatedSubJob;
import org.talend.amc.model.job.IJob;
import org.talend.amc.model.statlog.ISimpleStatEntry;
import org.talend.amc.util.DateUtil;

public class StackedBarFatherChildren {

	/**
	 * A cell of the dataset: row = sub-job, column = run.
	 */
	public static record CategoryBean(int row, int column) {
	}

	/**
	 * One bar per run of the job, oldest first, labelled by its start date and stacked from the
	 * sub-jobs the cache holds for its pid, in seconds. Runs are filtered as in the line chart. A
	 * sub-job met several times in one run adds up, and occurences gets the count of each cell.
	 */
	public static CategoryDataset getValues(IJob job, ChartParameterSet params, Map<CategoryBean, Integer> occurences) {
		IndexSpecifiedCategoryDataset dataset = new IndexSpecifiedCategoryDataset();
		List<ISimpleStatEntry> runs = new ArrayList<ISimpleStatEntry>();
		for (ISimpleStatEntry run : job.getSimpleStats()) {
			if (JobUtils.isShown(run, params)) {
				runs.add(run);
			}
		}
		runs.sort(Comparator.comparing(ISimpleStatEntry::getStartDate));
		for (ISimpleStatEntry run : runs) {
			List<RelatedSubJob> subJobs = JobRelatedCache.getInstance().getRelatedSubJobInfor(run.getPid());
			if (subJobs == null) {
				continue;
			}
			String column = DateUtil.getInstance().dateToAllStr(run.getStartDate());
			// sub-job name -> { elapsed milliseconds, occurrences }
			Map<String, long[]> cells = new LinkedHashMap<String, long[]>();
			for (RelatedSubJob subJob : subJobs) {
				long[] cell = cells.computeIfAbsent(subJob.getJobName(), k -> new long[2]);
				cell[0] += subJob.getElapsedTime();
				cell[1]++;
			}
			for (Map.Entry<String, long[]> cell : cells.entrySet()) {
				dataset.addValue(cell.getValue()[0] / 1000d, cell.getKey(), column);
				occurences.put(new CategoryBean(dataset.getRowIndex(cell.getKey()), dataset.getColumnIndex(column)),
						(int) cell.getValue()[1]);
			}
		}
		return dataset;
	}
}
