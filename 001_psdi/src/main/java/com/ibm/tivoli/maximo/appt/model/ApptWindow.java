package com.ibm.tivoli.maximo.appt.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 'Window' of appointments, a window is defined
 * as an 'available window of time' to fill with work,
 * this will not necessarily be a contiguous date range,
 * this class will also hold details on the window of time
 * that this appointment block represents.
 *
 */
public class ApptWindow extends SimpleModelData implements Iterable<ApptBucket> {

	/**
	 * Name of this window, i.e.<br>
	 * Weekday1<br>
	 * Weekday2a<br>
	 * etc...
	 */
	String name;
	/**
	 * Memo held for this window
	 */
	String memo;

	/**
	 * Both bounds only widen through setEariestTime and setLatestTime, and they stay null until a
	 * non-null date is given.
	 */
	Date earliestStart;
	Date latestFinish;

	/**
	 * List of buckets in our window
	 */
	List<ApptBucket> buckets = new ArrayList<ApptBucket>(14);

	/**
	 * Constructor for a given window name, the name passed in
	 * MUST be non-null
	 * @param name window name
	 */
	public ApptWindow(String name) {
		super(name);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Equality and hash use only the name, so two windows with the same name are equal whatever
	 * buckets they hold.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ApptWindow other = (ApptWindow) obj;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "ApptWindow [name=" + name + "]";
	}

	/**
	 * Gets the bucket that accepts the given date, creating a day
	 * bucket for it if none exists and requested to
	 * @param date date the bucket must accept
	 * @param create whether to create the bucket if none exists
	 * @return the bucket, or null if not found and not created
	 */
	public ApptBucket getBucket(Date date, boolean create) {
		// The first bucket accepting the date wins. Day buckets share an end instant only at the
		// inclusive end boundary.
		for (ApptBucket b : buckets) {
			if (b.canAccept(date)) {
				return b;
			}
		}
		if (create) {
			// The new bucket spans the whole day of the date, not just that instant.
			ApptBucket b = new ApptBucket(date);
			buckets.add(b);
			return b;
		}
		return null;
	}

	/**
	 * Adds the given appointment to the current window
	 * @param appt appointment to add
	 * @return the bucket the appointment was added to
	 */
	public ApptBucket addAppointment(Appointment appt) {
		// The bucket is created if needed, so the appointment start must be non-null. ApptBucket
		// throws otherwise.
		ApptBucket b = getBucket(appt.getStart(), true);
		b.addAppointment(appt);
		return b;
	}

	/**
	 * Removes ALL appointments from all buckets
	 */
	public void clear() {
		for (ApptBucket b : buckets) {
			b.clear();
		}
		buckets.clear();
	}

	/**
	 * Gets the 'start' of this window, this will
	 * return the earliest start time from all buckets
	 * within this window that have appointments available
	 * @return the earliest start, or the maximum date if there is none
	 */
	public Date getStart() {
		Date start = new Date(Long.MAX_VALUE);
		for (ApptBucket b : this) {
			// Buckets with no appointments available are ignored, so an empty or fully booked
			// window returns the maximum date.
			if (b.getAppointmentsAvailable() > 0 && b.getStart().before(start)) {
				start = b.getStart();
			}
		}
		return start;
	}

	@Override
	public Iterator<ApptBucket> iterator() {
		return buckets.iterator();
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	/**
	 * Set the earliest possible time for this window
	 * @param date candidate earliest time
	 */
	public void setEariestTime(Date date) {
		if(date == null){
			return;
		}
		// The first non-null date sets the bound, and later dates only move it earlier.
		if (this.earliestStart == null) {
			this.earliestStart = date;
		}
		if (date.before(this.earliestStart)) {
			this.earliestStart = date;
		}
	}

	/**
	 * Set the latest possible time for this window
	 * @param date candidate latest time
	 */
	public void setLatestTime(Date date) {
		if(date == null){
			return;
		}
		// The first non-null date sets the bound, and later dates only move it later.
		if (this.latestFinish == null) {
			this.latestFinish = date;
		}
		if (date.after(this.latestFinish)) {
			this.latestFinish = date;
		}
	}

	public String getMemo() {
		return memo;
	}

	public Date getEarliestStart() {
		return earliestStart;
	}

	public Date getLatestFinish() {
		return latestFinish;
	}

	public List<ApptBucket> getBuckets() {
		return buckets;
	}
}
