package com.ibm.tivoli.maximo.appt.model;

import java.util.Date;

/**
 * An appointment taken in a book's window: its start decides the day bucket it falls in.
 */
public class Appointment {

	private Date start;

	public Appointment(Date start) {
		this.start = start;
	}

	public Date getStart() {
		return start;
	}
}
