/*
 * Validates the query type of an OSLC query record against the OSLCQUERYTYPE value list. For each
 * of the four known types, it clears the fields that type does not use and sets whether the public
 * flag may be edited. A null value gets only the standard domain check, and any other non-null
 * value changes nothing.
 */
package com.ibm.tivoli.maximo.oslc.provider.app;

import java.rmi.RemoteException;

import psdi.mbo.ALNDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldOslcQueryQueryType extends ALNDomain 
{
	public FldOslcQueryQueryType(MboValue mbv) throws MXException {
		super(mbv);
		setDomainId("OSLCQUERYTYPE");
	}
	
	public void validate() throws MXException, RemoteException {
		MboRemote thisMbo = getMboValue().getMbo();
		
		if (getMboValue().isNull()) {
			super.validate();
			return;
		}
		
		// A script query keeps only its script name, so that field is unlocked and the record is
		// made public with the public flag locked.
		if (getMboValue().getString().equals("script")) 
		{
			thisMbo.setValueNull("method", NOACCESSCHECK);
			thisMbo.setValueNull("clause", NOACCESSCHECK);
			thisMbo.setValueNull("clausename", NOACCESSCHECK);
			thisMbo.setValueNull("app", NOACCESSCHECK);
			thisMbo.setValueNull("description", NOACCESSCHECK);
			thisMbo.setFieldFlag("scriptname", READONLY, false);
			thisMbo.setFieldFlag("ispublic", READONLY, true);
			thisMbo.setValue("ispublic", true, NOACCESSCHECK);
		} 
		else if (getMboValue().getString().equals("method")) 
		{
			// Method queries are also forced public, and every type-specific field is cleared so
			// no value from an earlier type remains.
			thisMbo.setValueNull("scriptname", NOACCESSCHECK);
			thisMbo.setValueNull("method", NOACCESSCHECK);
			thisMbo.setValueNull("clause", NOACCESSCHECK);
			thisMbo.setValueNull("clausename", NOACCESSCHECK);
			thisMbo.setValueNull("app", NOACCESSCHECK);
			thisMbo.setValueNull("description", NOACCESSCHECK);
			thisMbo.setFieldFlag("ispublic", READONLY, true);
			thisMbo.setValue("ispublic", true, NOACCESSCHECK);
		} 
		else if (getMboValue().getString().equals("osclause")) 
		{
			thisMbo.setValueNull("method", NOACCESSCHECK);
			thisMbo.setValueNull("clause", NOACCESSCHECK);
			thisMbo.setValueNull("scriptname", NOACCESSCHECK);
			thisMbo.setValueNull("clausename", NOACCESSCHECK);
			thisMbo.setValueNull("app", NOACCESSCHECK);
			thisMbo.setValueNull("description", NOACCESSCHECK);
			// Only the osclause type makes the public flag editable, and it leaves the flag's
			// current value as the user's choice.
			thisMbo.setFieldFlag("ispublic", READONLY, false);
		} 
		else if (getMboValue().getString().equals("appclause")) 
		{
			// The appclause type keeps clausename, app and description, which appValidate later
			// requires, and locks the public flag without changing its value.
			thisMbo.setValueNull("clause", NOACCESSCHECK);
			thisMbo.setValueNull("method", NOACCESSCHECK);
			thisMbo.setValueNull("scriptname", NOACCESSCHECK);
			thisMbo.setFieldFlag("ispublic", READONLY, true);
		}
	}
}
