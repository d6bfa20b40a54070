package com.ibm.tivoli.maximo.appt.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * ModelObject representing a book of appointments,<br>
 * contains multiple date ranges windows and the details
 *
 */
public class ApptBook extends SimpleModelData implements Iterable<ApptWindow> {

	Date start, end;
	/**
	 * Windows are matched by name with a linear search, and there is at most one per name when
	 * they are added through getWindow.
	 */
	List<ApptWindow> windows = new ArrayList<ApptWindow>(4);
	ModelLoader loader;

	/**
	 * Constructor
	 * @param loader loader used to fill this book with appointments
	 */
	public ApptBook(ModelLoader loader) {
		// With a null id, getId falls back to a value built from hashCode.
		super(null);
		this.loader = loader;
	}

	/**
	 * Loads appointments within the given date range, this will not
	 * reload if the given range lies strictly inside the range
	 * that was loaded last
	 * @param start start date
	 * @param end end date
	 */
	public void loadAppointments(Date start, Date end) {
		if (this.start != null && this.end != null) {
			// Both comparisons are strict. A range equal to the loaded one, or sharing an endpoint
			// with it, clears the windows and loads again.
			if (start.after(this.start) && end.before(this.end)) {
				return;
			}
			clear();
			this.start = start;
			this.end = end;
			loader.loadAppointments(this, start, end);
		} else {
			this.start = start;
			this.end = end;
			loader.loadAppointments(this, start, end);
		}
	}

	/**
	 * Clears all current windows and the buckets they contain
	 */
	private void clear() {
		for (ApptWindow w : windows) {
			w.clear();
		}
		windows.clear();
	}

	/**
	 * Add a new window to the book if and only if one does not exist
	 * for the given name, a window by this name will be returned
	 * @param name window name
	 * @return the existing or newly created window
	 */
	public ApptWindow addWindow(String name) {
		return getWindow(name, true);
	}

	/**
	 * Gets a window with the given name, this will create a new
	 * {@link ApptWindow} if requested to.
	 * @param name window name
	 * @param create whether to create the window if it does not exist
	 * @return the window, or null if not found and not created
	 */
	public ApptWindow getWindow(String name, boolean create) {
		for (ApptWindow w : windows) {
			// The name passed in must be non-null, or equals throws.
			if (name.equals(w.name)) {
				return w;
			}
		}
		if (create) {
			ApptWindow w = new ApptWindow(name);
			windows.add(w);
			return w;
		}
		return null;
	}

	/**
	 * Returns the earliest window start. If no window has a bucket with appointments available,
	 * every window reports the maximum date, and the last requested load start is returned
	 * instead.
	 */
	public Date getStart() {
		// fetch the earliest start date for any of our windows
		Date maxdate = new Date(Long.MAX_VALUE);
		Date start = maxdate;
		for (ApptWindow w : this) {
			if (start == null || w.getStart().before(start)) {
				start = w.getStart();
			}
		}
		// Comparing references works because a window with nothing available returns its own
		// maximum date, which is never before maxdate.
		return start != maxdate ? start : this.start;
	}

	@Override
	public Iterator<ApptWindow> iterator() {
		return windows.iterator();
	}

	/**
	 * Null windows, and windows with no earliest start, sort before all others.
	 */
	static class DateComparator implements Comparator<ApptWindow> {
		public static final DateComparator INSTANCE = new DateComparator();
		public int compare(ApptWindow o1, ApptWindow o2) {
			if (o1 == null && o2 == null) {
				return 0;
			}
			if (o1 == null) {
				return -1;
			} else if (o2 == null) {
				return 1;
			}
			Date d1 = o1.getEarliestStart();
			Date d2 = o2.getEarliestStart();

			if (d1 == null && d2 == null) {
				return 0;
			}

			if (d1 == null) {
				return -1;
			} else if (d2 == null) {
				return 1;
			}

			return d1.compareTo(d2);
		}

	}

	public ApptBook sort() {
		Collections.sort(windows, DateComparator.INSTANCE);
		return this;
	}
}
