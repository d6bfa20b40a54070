/*
 * Stand-in for the maintenance host's graphical scheduler model: an activity (a scheduled row:
 * work order, task, assignment) with its times, its critical-path values and its properties.
 */
package com.ibm.tivoli.maximo.skd.model;

import java.util.Date;

public interface IMXActivity extends IMXPropertyHolder
{
	String getName();

	Date getStartTime();

	Date getEndTime();

	void setTimeInterval(Date start, Date end);

	boolean isModified();

	Date getEarlyStart();

	Date getEarlyFinish();

	Date getLateStart();

	Date getLateFinish();

	Double getFloat();

	Boolean isCritical();

	void setEarlyStart(Date earlyStart);

	void setEarlyFinish(Date earlyFinish);

	void setLateStart(Date lateStart);

	void setLateFinish(Date lateFinish);

	void setFloat(Double floatValue);

	void setCritical(Boolean critical);
}
