/*
 * Stand-in for the maintenance host's graphical scheduler model: a column of the scheduler's
 * table, with its data type (the host's attribute type numbers).
 */
package com.ibm.tivoli.maximo.skd.model;

public interface IMXGanttPropertyInfo
{
	int getDataType();
}
