package com.ibm.tivoli.maximo.util;

import java.util.Date;

/**
 * A range of dates.
 */
public class DateRange extends Range<Date> {

	public DateRange() {
		super(null, null);
	}

	public DateRange(Date start, Date end) {
		super(start, end);
	}

	/** The range itself when it is a DateRange, else a DateRange of its dates. */
	public static DateRange asDateRange(Range<Date> range) {
		return range instanceof DateRange ? (DateRange) range : new DateRange(range.getStart(), range.getEnd());
	}

	/** Milliseconds from start to end. */
	public long getDurationInMillis() {
		return getEnd().getTime() - getStart().getTime();
	}
}
