/*
 * Stand-in for the maintenance host's graphical scheduler model: one segment of a split activity,
 * a child of the activity, numbered by its sequence.
 */
package com.ibm.tivoli.maximo.skd.model;

import java.util.Date;

public class MXSegmentActivity extends MXActivity
{
	int sequence;

	public MXSegmentActivity(String id, String name, Date start, Date end, int sequence)
	{
		super(id, name, start, end);
		this.sequence = sequence;
	}
}
