package org.talend.amc.datasource.model.datarestrict;

import java.util.Date;

/**
 * The date restriction of a load and the largest number of runs read per job (null for all).
 * LastNDaysRestrict uses the from date; RangeDaysrestrict uses both dates, either of which may be
 * null.
 */
public class DatasourceDateRestrict {

	private DateRestrictType dateRestrictType = DateRestrictType.AllDaysRestrict;

	private Date fromDateValue;

	private Date toDateValue;

	private Integer maxLatestExecutions;

	public DateRestrictType getDateRestrictType() {
		return dateRestrictType;
	}

	public void setDateRestrictType(DateRestrictType dateRestrictType) {
		this.dateRestrictType = dateRestrictType;
	}

	public Date getFromDateValue() {
		return fromDateValue;
	}

	public void setFromDateValue(Date fromDateValue) {
		this.fromDateValue = fromDateValue;
	}

	public Date getToDateValue() {
		return toDateValue;
	}

	public void setToDateValue(Date toDateValue) {
		this.toDateValue = toDateValue;
	}

	public Integer getMaxLatestExecutions() {
		return maxLatestExecutions;
	}

	public void setMaxLatestExecutions(Integer maxLatestExecutions) {
		this.maxLatestExecutions = maxLatestExecutions;
	}
}
