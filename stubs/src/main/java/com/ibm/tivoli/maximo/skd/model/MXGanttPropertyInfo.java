/*
 * Stand-in for the maintenance host's graphical scheduler model: a column of the scheduler's
 * table (SKDPROPERTY), its data type and its place in the table (below 1: hidden).
 */
package com.ibm.tivoli.maximo.skd.model;

public class MXGanttPropertyInfo implements IMXGanttPropertyInfo
{
	private final String name;
	private final int dataType;
	private final int order;

	public MXGanttPropertyInfo(String name, int dataType, int order)
	{
		this.name = name;
		this.dataType = dataType;
		this.order = order;
	}

	public String getName()
	{
		return name;
	}

	public int getDataType()
	{
		return dataType;
	}

	public int getOrder()
	{
		return order;
	}
}
