/*
 * CustF_Dept builds a record under an owning record. add copies PLANTID and SITEID from that
 * owner. init keeps ORGID read-only at all times and settles DEPTID by whether the record is new.
 */
package cpc.app.f_dept;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMbo;
import psdi.util.MXException;

public class CustF_Dept extends CustomMbo implements
		CustF_DeptRemote {
	
	private static final long serialVersionUID = 1L;
	
	private static final String[] alwaysReadOnly = { "DEPTID",
		"ORGID" };

	public CustF_Dept(MboSet ms) throws RemoteException {
		super(ms);
		
	}
	
	public void add() throws MXException, RemoteException 
	{
		super.add();
		 
		// add needs an owner record, and the two copied fields take its values at the moment of
		// creation.
		MboRemote remote = this.getOwner();
		try
		{
			this.setValue("PLANTID", remote.getString("PLANTID"), 11L);
			this.setValue("SITEID", remote.getString("SITEID"), 11L);
		} catch(RemoteException e)
		{
			e.printStackTrace();
		}
		// This runs after the parent add, so the DEPTID of a new record stays editable and the
		// user can type it in.
		this.setFieldFlag("DEPTID", READONLY, false);
	}
	
	
	protected void save() throws MXException, RemoteException
	{
		super.save();
	
	}
	
	public void init() throws MXException 
	{
		super.init();
		
		setFieldFlag(alwaysReadOnly, READONLY, true );
		
		String[] readOnly = { "DEPTID" };
		// This overrides the DEPTID flag set just above. READONLY is off for new records and on
		// once the record exists.
		setFieldFlag(readOnly, READONLY, (!this.toBeAdded()));
		
	}
	
}
