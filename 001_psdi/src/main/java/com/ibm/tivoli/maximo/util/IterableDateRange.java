/*
 * Turns a flat list of dates into consecutive start/end pairs, so dates d0, d1, d2, d3 become
 * ranges d0 to d1 and d2 to d3. With shiftDates the first date is dropped before pairing. The
 * object is its own iterator. It hands out one shared Range that each next call overwrites, so
 * callers must copy it, as the static helpers do through DateRange.asDateRange.
 */
package com.ibm.tivoli.maximo.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Returns a date range which is used to hold start/end date from an existing
 * list of dates
 * 
 * 
 */
public class IterableDateRange implements Iterable<Range<Date>>,
		Iterator<Range<Date>> {
	private List<Date> dates = new ArrayList<Date>();
	private int pos = 0;
	private int len = 0;
	/**
	 * Reused by every next call, so a reference held across iterations sees later values.
	 */
	private Range<Date> item = new Range<Date>(null, null);

	public IterableDateRange(Iterator<Date> availCalInfoIterator,
			boolean shiftDates) {
		boolean shifted = false;
		while (availCalInfoIterator.hasNext()) {
			Date workPeriodDate = availCalInfoIterator.next();
			if (shiftDates) {
				if (!shifted) {
					shifted = true;
					continue;
				}
			}

			dates.add(workPeriodDate);
		}

		len = dates.size();
	}

	public IterableDateRange(Collection<Date> dates, boolean shiftDates) {
		if (dates == null)
			dates = Collections.<Date> emptyList();

		boolean shifted = false;
		for (Date d : dates) {

			if (shiftDates) {
				if (!shifted) {
					shifted = true;
					continue;
				}
			}
			this.dates.add(d);

		}
		len = this.dates.size();

	}

	@Override
	public Iterator<Range<Date>> iterator() {
		// Calling iterator again rewinds this same object, so two nested loops over one instance
		// interfere.
		reset();
		return this;
	}

	private void reset() {
		pos = 0;

	}

	@Override
	public boolean hasNext() {
		// An odd trailing date is never paired: with five dates hasNext is false at pos 4, so only
		// two ranges come out.
		return pos + 1 < len;
	}

	@Override
	public Range<Date> next() {

		item.setStart(dates.get(pos)); // start
		item.setEnd(dates.get(pos + 1));
		pos += 2;
		return item;

	}

	@Override
	public void remove() {
		throw new javax.help.UnsupportedOperationException(
				"remove() not supported");
	}

	public static List<DateRange> toDateRangeList(Collection<Date> dates,
			boolean shift) {
		// Fewer than two dates can form no range.
		if (dates == null || dates.size() < 2) {
			return Collections.emptyList();
		}

		List<DateRange> list = new ArrayList<DateRange>(dates.size() / 2);
		for (Range<Date> d : new IterableDateRange(dates, shift)) {
			list.add(DateRange.asDateRange(d));
		}
		return list;
	}

	public static List<Date> toDateList(Collection<? extends Range<Date>> dates) {
		if (dates == null)
			return Collections.<Date> emptyList();

		List<Date> newDates = new ArrayList<Date>(dates.size() * 2);
		for (Range<Date> d : dates) {
			newDates.add(d.getStart());
			newDates.add(d.getEnd());
		}
		return newDates;
	}

	public static Set<DateRange> toDateRangeSet(Collection<Date> dates,
			boolean shift) {
		if (dates == null || dates.size() < 2) {
			return Collections.emptySet();
		}

		// The TreeSet orders ranges by DateRange's own ordering and drops any range that compares
		// equal to one already added.
		Set<DateRange> list = new TreeSet<DateRange>();
		for (Range<Date> d : new IterableDateRange(dates, shift)) {
			list.add(DateRange.asDateRange(d));
		}
		return list;
	}
}
