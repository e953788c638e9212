package org.talend.amc.charts.model;

import java.util.Comparator;
import java.util.Date;

import org.talend.amc.model.statlog.IDetailStatEntry;

public class StatSetEndDateComparator implements Comparator<IDetailStatEntry>{

	/** {@inheritDoc} */
	@Override
	public int compare(IDetailStatEntry o1, IDetailStatEntry o2) {
		Date endDate1 = o1.getEndDate();
		Date endDate2 = o2.getEndDate();
		
		// An entry without an end date sorts before any dated entry, and two such entries compare
		// equal; dated entries sort chronologically.
		if (endDate1 == null)
			return endDate2 == null ? 0 : -100;
		
		if (endDate2 == null)
			return 100;
		
		return endDate1.compareTo(endDate2);
	}
	

}
