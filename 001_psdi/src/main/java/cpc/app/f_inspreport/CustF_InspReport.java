/*
 * CustF_InspReport is a record kept under an owner. add copies WONUM and SITEID from that owner.
 * init sets the read-only state of LOCATION and ASSETNUM before the parent init runs. delete
 * refuses any record that carries an SRNUM.
 */
package cpc.app.f_inspreport;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CustF_InspReport extends Mbo {

	private static final long serialVersionUID = 1L;

	private static final String[] readOnlyField = {"LOCATION", "ASSETNUM"};
	
	public CustF_InspReport(MboSet ms) throws RemoteException {
		super(ms);
	}

	public void init() throws MXException {
		
		// LOCATION and ASSETNUM get READONLY once the record exists, and new records leave it off.
		this.setFieldFlag(readOnlyField, READONLY, !toBeAdded());
		
		super.init();
	}
	
	public void add() throws MXException, RemoteException 
	{
		super.add();
		
		setValue("WONUM",this.getOwner().getString("WONUM"));
		setValue("SITEID",this.getOwner().getString("SITEID"));
	}

	public void delete(long accessModifier) throws MXException, RemoteException {
		
		String srnum = this.getString("SRNUM");
		// A null or empty SRNUM lets the delete go ahead. An SRNUM of 1001 throws
		// access/NoDeleteWithSR with 1001 as the message argument.
		if(srnum == null || srnum.equals("")){
			super.delete(accessModifier);
		} else {
			Object[] errMsg = {srnum};
			throw new MXApplicationException("access", "NoDeleteWithSR", errMsg);
		}
	}

}
