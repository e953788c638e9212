/*
 * Test setup shared by the chart tests: the static block, run once when the class is initialized,
 * creates an Activator whose preference store is the in-memory STORE, fills that store with its
 * defaults and sets the DateUtil format. Builders then make runs, jobs, cached sub-jobs and detail
 * runs, all timed from T0, and spin runs the SWT event loop for a given time.
 */
package org.talend.amc.charts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.talend.amc.cache.JobRelatedCache;
import org.talend.amc.charts.prefs.ChartsPreferenceInitializer;
import org.talend.amc.datasource.model.chart.RelatedSubJob;
import org.talend.amc.model.enumType.PriorityRank;
import org.talend.amc.model.job.Job;
import org.talend.amc.model.statlog.ISimpleStatEntry;
import org.talend.amc.model.statlog.detailstat.DetailStat;
import org.talend.amc.model.statlog.detailstat.DetailStatSet;
import org.talend.amc.model.statlog.simplestat.SimpleStat;
import org.talend.amc.util.DateUtil;

/** Charts plug-in with an in-memory store, dates without the core store, and runs of jobs. */
public class Fixtures {

	public static final PreferenceStore STORE = new PreferenceStore();

	public static final long T0 = 1_700_000_000_000L;

	static {
		// The constructor stores this instance as the static plugin, so Activator.getDefault()
		// returns this subclass and its getPreferenceStore() gives STORE.
		new Activator() {
			@Override
			public IPreferenceStore getPreferenceStore() {
				return STORE;
			}
		};
		// The defaults are written into STORE; the preference test sets every key back to them
		// afterwards.
		new ChartsPreferenceInitializer().initializeDefaultPreferences();
		DateUtil.getInstance(DateUtil.DATEFORMAT_DEFAULT);
	}

	public static Display display() {
		return Display.getDefault();
	}

	public static void spin(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// readAndDispatch returns false when no event is waiting, and the yield then gives up
			// the thread instead of spinning at full speed.
			if (!display().readAndDispatch()) {
				Thread.yield();
			}
		}
	}

	/** A run starting minute minutes after T0; RUNNINGRANK leaves it unfinished. */
	public static SimpleStat run(String job, String pid, int minute, long millis, PriorityRank rank) {
		SimpleStat run = new SimpleStat();
		run.setJobName(job);
		run.setPid(pid);
		// minute * 60_000L is computed in long, since the long literal widens the int before
		// multiplying.
		run.setStartDate(new Date(T0 + minute * 60_000L));
		// A running run gets no end date; every other rank ends millis after its start.
		if (rank != PriorityRank.RUNNINGRANK) {
			run.setEndDate(new Date(T0 + minute * 60_000L + millis));
		}
		run.setElapsedTime(millis);
		run.setPriorityRank(rank);
		return run;
	}

	public static Job job(ISimpleStatEntry... runs) {
		Job job = new Job();
		job.setSimpleStats(new ArrayList<ISimpleStatEntry>(Arrays.asList(runs)));
		job.fillValues();
		return job;
	}

	public static void subJob(String fatherPid, String name, long millis) {
		RelatedSubJob subJob = new RelatedSubJob();
		subJob.setJobName(name);
		subJob.setElapsedTime(millis);
		// The sub-job goes into the JobRelatedCache instance under the father's pid; the tests
		// give each run its own pid so that entries from different tests do not mix.
		JobRelatedCache.getInstance().addPidsAndRelatedJob(fatherPid, subJob);
	}

	/** A finished run whose steps are origin/milliseconds pairs, followed by its own end line. */
	public static DetailStatSet detailRun(String job, Object... steps) {
		DetailStatSet set = new DetailStatSet();
		set.setPid("detail");
		set.setJobName(job);
		set.setStartDate(new Date(T0));
		set.setEndDate(new Date(T0 + 9000));
		// steps alternate origin and milliseconds, so an odd-length array throws when the missing
		// value is read.
		for (int i = 0; i < steps.length; i += 2) {
			DetailStat step = new DetailStat();
			step.setDate(new Date(T0 + i));
			step.setOriginName((String) steps[i]);
			step.setElapsedTime(((Number) steps[i + 1]).longValue());
			set.addStat(step);
		}
		// The closing line has an elapsed time but no origin is set on it, which is how
		// PieDetailSingleExecution tells it apart from a step.
		DetailStat end = new DetailStat();
		end.setDate(set.getEndDate());
		end.setElapsedTime(9000L);
		set.addStat(end);
		return set;
	}
}
