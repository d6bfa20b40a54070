package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXException;

public class FldAMCrewDate extends MboValueAdapter
{

	public FldAMCrewDate(MboValue mbv) 
	{
		super(mbv);
	}

    /**
	 * The crewdate action must refresh the status of the fields
	 * that have status (Labor, Tool and Quals tabs) 
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	public void action() 
	throws MXException, RemoteException 
	{
		// Each set below is fetched through a crewdate relationship of the crew, so every status
		// is recomputed for the new date.
		MboRemote crew = this.getMboValue().getMbo();
        AMCrewLabPosSet laborPOSSet = (AMCrewLabPosSet)crew.getMboSet("AMCREWLABPOSCREWDATE");
        AMCrewLaborSet laborSet = (AMCrewLaborSet)crew.getMboSet("AMCREWLABORCREWDATE");
        AMCrewQualSet crewQuals = (AMCrewQualSet)crew.getMboSet("AMCREWQUALCREWDATE");
        AMCrewToolSqSet toolSqSet = (AMCrewToolSqSet)crew.getMboSet("AMCREWTOOLSQCREWDATE");
        AMCrewToolSet toolSet = (AMCrewToolSet)crew.getMboSet("AMCREWTOOLCREWDATE");

        //Generate the text and status field
        laborPOSSet.updateRequirementStatus();
        laborSet.updateStatusTableViewStatusDialog();
        crewQuals.updateQualStatus();
        toolSqSet.updateRequirementStatus();
        toolSet.updateStatusTableViewStatusDialog();
		
	}
    
    /**
     * Only an empty crewdate is filled: first with the crew's getCrewDate, otherwise with the
     * current date. A loaded value stays.
     */
    public void initValue() throws RemoteException, MXException {
		super.initValue();
		MboValue thisValue = getMboValue();
		if (thisValue.isNull())
		{
			AMCrewRemote crewMbo = (AMCrewRemote)thisValue.getMbo();
			Date crewDate = crewMbo.getCrewDate();
			//set the default value to today
			if (crewDate == null)
			{
			    // Uses the server's clock, not the client's.
			    crewDate = MXServer.getMXServer().getDate();
			}
			thisValue.setValue(crewDate, NOACCESSCHECK);
		}
	}
    
    
	
}
