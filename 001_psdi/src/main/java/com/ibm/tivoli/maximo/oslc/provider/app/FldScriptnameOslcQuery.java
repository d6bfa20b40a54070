/*
 * Ties an OSLC query to an automation script whose name starts with OSQUERY, the object structure
 * name and a dot. Validation requires the script to exist and to carry that prefix before
 * OSLCQueryStrategy checks the record. A changed value then reruns the strategy rules, regenerates
 * the usage URI from the script name and copies the name into clausename.
 */
package com.ibm.tivoli.maximo.oslc.provider.app;

import com.ibm.tivoli.maximo.oslc.provider.app.strategy.OSLCQueryStrategy;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldScriptnameOslcQuery extends MAXTableDomain {
	
	public FldScriptnameOslcQuery(MboValue mbv) throws RemoteException {
		super(mbv);
		setRelationship("AUTOSCRIPT", "autoscript=:scriptname");
		setLookupKeyMapInOrder(new String[] {"SCRIPTNAME"}, new String[] {"AUTOSCRIPT"});
	}
	
	public void action() throws MXException, RemoteException {
		super.action();
		
		// Skipped when the value did not really change, so re-entering the same script leaves
		// usage and clausename as they are.
		if (!isSameValue()) 
		{
			OSLCQueryStrategy.processRules(getMboValue().getMbo());
		
			getMboValue("USAGE").setValue(OSLCQueryStrategy.generateURI(getMboValue().getString()), 11L);
			getMboValue().getMbo().setValue("clausename", getMboValue().getString(), 11L);
		}
	}
	
	public void validate() throws MXException, RemoteException {
		super.validate();
		
		if (getMboValue().isNull()) return;
		
		MboRemote autoScript = getMboValue().getMbo().getMboSet("AUTOSCRIPT").moveFirst();
		
		if (autoScript == null) {
			String[] params = {getMboValue().getString(), getMboValue().getMboValueInfo().getTitle()};
			throw new MXApplicationException("system", "notvalid", params);
		}
		
		// For intobjectname MXASSET, OSQUERY.MXASSET.q passes but OSQUERY.MXASSETX.q fails,
		// because the trailing dot is part of the prefix.
		if (!getMboValue().getString().startsWith("OSQUERY." + getMboValue().getMbo().getString("intobjectname") + ".")) {
			String[] params = {getMboValue().getString(), getMboValue().getMboValueInfo().getTitle()};
			throw new MXApplicationException("system", "notvalid", params);
		}
		
		OSLCQueryStrategy.checkValidation(getMboValue().getMbo());
	}
	
	private boolean isSameValue() throws MXException
	{
		// Reports a change only when the new or the previous value is non-empty and their strings
		// differ; null and empty count as equal.
		if (((!getMboValue().isNull() && getMboValue().getString().length() != 0) ||
				(!getMboValue().getPreviousValue().isNull() && getMboValue().getPreviousValue().asString().length() != 0)) &&
				!getMboValue().getString().equals(getMboValue().getPreviousValue().asString())) return false;
		
		return true;
	}
	
	public MboSetRemote getList() throws MXException, RemoteException
	{
		MboServerInterface service = getMboValue().getMbo().getMboServer();
		MboSetRemote set = service.getMboSet("AUTOSCRIPT", getMboValue().getMbo().getUserInfo());
		
		// Quotes in the object structure name are doubled so it stays inside the SQL literal, and
		// the trailing % matches any script suffix.
		set.setWhere("autoscript like 'OSQUERY." + getMboValue().getMbo().getString("intobjectname").replace("'", "''") + ".%'");
		return set;
	}
}
