package cpc.app.labor;

import java.rmi.RemoteException;

import psdi.app.workorder.WO;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldLabTransLaborcode extends psdi.app.labor.FldLabTransLaborcode
{
	public FldLabTransLaborcode(MboValue mbv) throws MXException,
			RemoteException
	{
		super(mbv);
	}

	@Override
	public void action() throws MXException, RemoteException
	{
		
		super.action();
	}

	/**
	 * Limits the labor lookup to people in the same department as the work order's planner.
	 */
	@Override
	public MboSetRemote getList() throws MXException, RemoteException
	{
		MboSetRemote mboSet =  super.getList();
		MboValue thisValue = getMboValue();
		MboRemote thisMbo = thisValue.getMbo();
		// Only a work order owner has a planner; any other owner keeps the base list.
		MboRemote owner = thisMbo.getOwner();
		if (!(owner instanceof WO))
			return mboSet;
		WO thisWO = (WO)owner;
		// quotes are doubled so the planner value stays a single SQL literal
		String str = "laborcode in (select c.laborcode from labor c where c.personid in (select a.personid from person a where a.f_dept =(select b.f_dept from person b where b.personid='"
				+ thisWO.getString("F_PLANNER").replace("'", "''") +"')))";
		// Replaces the base list's where clause instead of adding to it.
		mboSet.setWhere("1=1 and "+str);
		return mboSet;
	}

	@Override
	public void setValueFromLookup(MboRemote arg0) throws MXException,
			RemoteException
	{
		super.setValueFromLookup(arg0);
	}

	@Override
	public void validate() throws MXException, RemoteException
	{
		super.validate();
	}
	
}
