/*
 * Stand-in for the maintenance host's graphical scheduler model: makes the model's constraints.
 */
package com.ibm.tivoli.maximo.skd.model;

import ilog.views.gantt.IlvConstraintType;

public interface MXConstraintFactory
{
	MXConstraint createConstraint(MXActivity fromActivity, MXActivity toActivity, IlvConstraintType type);
}
