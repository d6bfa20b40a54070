/*
 * Stand-in for the maintenance host's graphical scheduler model: a precedence between two
 * activities with its lead or lag and whether the optimizer may change it.
 */
package com.ibm.tivoli.maximo.skd.model;

public interface IMXConstraint
{
	IMXActivity getFromActivityObject();

	IMXActivity getToActivityObject();

	void setLeadLagHours(Double leadLagHours);

	void setOptimize(Boolean optimize);
}
