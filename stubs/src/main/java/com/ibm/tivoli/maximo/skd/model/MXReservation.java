/*
 * Stand-in for the maintenance host's graphical scheduler model: a reservation of a resource by an
 * activity in a gantt model.
 */
package com.ibm.tivoli.maximo.skd.model;

import ilog.views.gantt.model.general.IlvGeneralReservation;

public class MXReservation extends IlvGeneralReservation implements IMXReservation
{
	public MXReservation(MXResource resource, MXActivity activity)
	{
		super(resource, activity);
	}
}
