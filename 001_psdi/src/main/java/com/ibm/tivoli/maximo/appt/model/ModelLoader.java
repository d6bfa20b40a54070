package com.ibm.tivoli.maximo.appt.model;

import java.util.Date;

/**
 * Interface that will be used to actually
 * load appointment data into our 'buckets'
 */
public interface ModelLoader {

	/**
	 * Loads into the given {@link ApptWindow}s the appointments (into buckets)
	 * for the given {@link ApptBook} for the period specified
	 *
	 * @param book book we will load data against
	 * @param start start date
	 * @param end end date
	 */
	public void loadAppointments(ApptBook book, Date start, Date end);

}
