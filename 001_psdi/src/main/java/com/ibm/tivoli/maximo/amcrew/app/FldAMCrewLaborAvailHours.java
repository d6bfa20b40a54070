/*
 * When a crew labor row whose owner is based on amcrew is initialised, this sets its value to the
 * labor's available time within the owner's current shift on the crew date. Rows without such an
 * owner keep the value from the default initialisation.
 */
package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldAMCrewLaborAvailHours extends MboValueAdapter
{

	public FldAMCrewLaborAvailHours(MboValue mbv)
	{
		super(mbv);
	}

	public void initValue()
	throws MXException, RemoteException{
		super.initValue();
		AMCrewLabor labor = (AMCrewLabor)this.getMboValue().getMbo();
		// if based on AMCREW
		if(labor.getOwner() != null && labor.getOwner().isBasedOn("amcrew"))
		{
			
            AMCrew owner = (AMCrew)(labor.getOwner());
		            
            // Both shift bounds come from the owner's crewdate, and findAvailableTime receives
            // that same date as the day to measure.
            Date crewShiftStart = owner.getCurrentShiftStartDate(owner.getDate("crewdate"));
            Date crewShiftEnd = owner.getCurrentShiftEndDate(owner.getDate("crewdate"));
            this.getMboValue().setValue(labor.findAvailableTime(crewShiftStart, crewShiftEnd,owner.getDate("crewdate")));
		}
	}
	
}
