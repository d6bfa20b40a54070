package com.ibm.tivoli.maximo.appt.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import psdi.app.common.DateUtility;

/**
 * Maintains details and appointments for a given 'bucket'
 * of time, the start and end values should
 * be set upon creation and preferably not modified, a bucket
 * holds not only the appointments made in that block, but
 * other details such as appointments total, availability etc...
 *
 */
public class ApptBucket extends SimpleModelData implements Iterable<Appointment> {

	/**
	 * A list of appointments in this bucket
	 */
	List<Appointment> appointments = new ArrayList<Appointment>();
	/**
	 * The start date for this bucket
	 */
	Date start;
	/**
	 * The end date for this bucket
	 */
	Date end;
	/**
	 * Total number of appts available in this bucket
	 */
	int appointmentsAvailable;
	/**
	 * Number of existing appoints for this bucket
	 */
	int appointmentsMade;
	/**
	 * Cached value for the default
	 */
	int defaultAppointmentsAvailable;

	/**
	 * Constructor, creates a bucket that is for a day
	 * @param start any date within the day
	 */
	public ApptBucket(Date start) {
		// Makes a whole-day bucket, from the start of the given day to its end.
		this(DateUtility.getDate(start), DateUtility.getEndOfDayDate(start));
	}

	/**
	 * Constructor for a bucket
	 * @param start start date
	 * @param end end date
	 */
	public ApptBucket(Date start, Date end) {
		super(null);
		this.start = start;
		this.end = end;
	}

	/**
	 * Determines if this bucket can accept an appointment, i.e. if the given date
	 * for that appointment is within THIS bucket
	 * @param d appointment date
	 * @return true if the date lies within this bucket
	 */
	public boolean canAccept(Date d) {
		// Both ends are inclusive, so a date equal to end is accepted.
		return d.getTime() >= this.start.getTime() && d.getTime() <= this.end.getTime();
	}

	/**
	 * Determines if this bucket is in the given date range, i.e. if this
	 * bucket is completely inside of the given date range
	 * @param s start date
	 * @param e end date
	 * @param applyMinMax if this application should also adjust start/end to take the start/end of the day
	 * @return true if this bucket lies completely within the range
	 */
	public boolean inDateRange(Date s, Date e, boolean applyMinMax) {
		// Widens the range to whole days first. For example, noon on one day to noon on the next
		// covers both full days.
		if (applyMinMax) {
			s = DateUtility.getDate(s);
			e = DateUtility.getEndOfDayDate(e);
		}
		// True only if the whole bucket lies inside the range. Partial overlap gives false.
		return this.start.getTime() >= s.getTime() && this.end.getTime() <= e.getTime();
	}

	/**
	 * Adds an appointment to this bucket IF the buckets data range includes
	 * the appointements start date
	 * @param appt appointment to add
	 * @throws RuntimeException if the bucket cannot handle this appointment
	 */
	public void addAppointment(Appointment appt) {
		// Checked before canAccept, which would otherwise dereference a null date.
		if (appt.getStart() == null) {
			throw new RuntimeException("Appointment start is null");
		}
		if (!canAccept(appt.getStart())) {
			throw new RuntimeException("Appointment Date is not in our bucket");
		}
		// The counts of made and available appointments are kept apart from this list and are not
		// updated here.
		appointments.add(appt);
	}

	/**
	 * Removes all appointments from this bucket
	 */
	public void clear() {
		appointments.clear();
	}

	@Override
	public Iterator<Appointment> iterator() {
		return appointments.iterator();
	}

	public Date getStart() {
		return start;
	}


	public void setStart(Date start) {
		this.start = start;
	}


	public Date getEnd() {
		return end;
	}


	public void setEnd(Date end) {
		this.end = end;
	}


	public int getAppointmentsAvailable() {
		return appointmentsAvailable;
	}


	public void setAppointmentsAvailable(int totalAppointments) {
		this.appointmentsAvailable = totalAppointments;
	}


	public int getAppointmentsMade() {
		return appointmentsMade;
	}


	public void setAppointmentsMade(int appointmentsMade) {
		this.appointmentsMade = appointmentsMade;
	}

	/**
	 * Sets the default appointments available, this is a cached value for what
	 * the default is currently for this bucket
	 * @param count default number of appointments available
	 */
	public void setDefaultAppointmentsAvailable(int count) {
		this.defaultAppointmentsAvailable = count;
	}

	/**
	 * @return the cached value for the default of appointments allowed
	 */
	public int getDefaultAppointmentsAvailable() {
		return this.defaultAppointmentsAvailable;
	}

	/**
	 * Sets the total number of appointments that are available
	 * @param totalAppointments number of appointments available
	 */
	public void setTotalAppointments(int totalAppointments) {
		// Writes the same field as setAppointmentsAvailable.
		this.appointmentsAvailable = totalAppointments;
	}
}
