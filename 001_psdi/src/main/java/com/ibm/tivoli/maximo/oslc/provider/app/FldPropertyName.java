/*
 * Keeps the namespace of an OSLC mapping row in step with its property name. A name found among
 * the common properties fills in that property's namespace and locks it. An empty or unknown name
 * clears the namespace and lets the user type one.
 */
package com.ibm.tivoli.maximo.oslc.provider.app;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class FldPropertyName extends MAXTableDomain
{
	public FldPropertyName(MboValue mbv)
	{
		super(mbv);
		setRelationship("OSLCCOMMONPROPS", "oslcpropname=:oslcpropname");
		setListCriteria("1=1");
		setLookupKeyMapInOrder(new String[] {getMboValue().getName(), "oslcpropns"}, new String[] {"oslcpropname", "oslcpropns"});
	}
	
	public void validate() throws MXException,
			RemoteException
	{
		MboRemote mbo = getMboValue().getMbo();

		// don't do anything if the mbo is going to be deleted
		if (mbo.toBeDeleted())
			return;

		// Only OSOSLCMAP rows get the namespace sync; rows of any other object go straight to the
		// standard lookup check.
		if (mbo.getName().equals("OSOSLCMAP")) {
			if (getMboValue().isNull())
			{				
				mbo.setValueNull("oslcpropns", 11L);
				mbo.setFieldFlag("oslcpropns", READONLY, false);
				return;
			}
			
			MboServerInterface service = getMboValue().getMbo().getMboServer();
			MboSetRemote appSet = service.getMboSet("OSLCCOMMONPROPS", mbo.getUserInfo());
			
	 		SqlFormat sqf1 = new SqlFormat(mbo.getUserInfo(), "oslcpropname = :1");
			sqf1.setObject(1, "OSLCCOMMONPROPS", "OSLCPROPNAME", getMboValue().getString());
	
			appSet.setWhere(sqf1.format());
			
			// Unknown names return before the standard check, so a new property name is accepted
			// with an editable namespace.
			if (appSet.count() == 0) {
				mbo.setValueNull("oslcpropns", 11L);
				mbo.setFieldFlag("oslcpropns", READONLY, false);
				return;
			}
			
			// When several common properties share the name, the namespace of the first row is
			// used.
			mbo.setValue("oslcpropns", appSet.getMbo(0).getString("oslcpropns"), 11L);
			mbo.setFieldFlag("oslcpropns", READONLY, true);
		}
		
		super.validate();
	}
}
