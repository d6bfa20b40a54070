/*
 * Field behavior for a project's name. Validation rejects a name that is already stored in
 * SKDPROJECT, and action copies the name into scenarioname.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldSKDProjectName extends MboValueAdapter
{
	/**
	 * Constructor
	 * @param mbv MboValue
	 * @throws MXException
	 */
	public FldSKDProjectName(MboValue mbv)  throws MXException
	{
		super(mbv);
	}

	public void validate()  throws MXException, java.rmi.RemoteException
	{
		super.validate();
		MboRemote skdProject = getMboValue().getMbo();
		String name = getMboValue("name").getString();
		SqlFormat sqf = new SqlFormat(skdProject,"name=:1");
		sqf.setObject(1,"SKDPROJECT","NAME", name);
		// The relationship name includes the name value, so each different name gets its own query
		// set, which reads stored SKDPROJECT rows with exactly that name.
		MboSetRemote skdProjectSet = skdProject.getMboSet("$SKDProject" + name, "SKDPROJECT", sqf.format());
		if (!skdProjectSet.isEmpty())
		{
			Object[]params = { name };
			throw new MXApplicationException("scheduler", "projectnameexists", params);

		}
	}

	public void action()    throws MXException, RemoteException
	{
		// scenarioallowed is set to false only while no scenario name exists yet, that is, the
		// first time a name is given; later renames keep its value.
		if(getMboValue("scenarioname").isNull()) {
			getMboValue("SCENARIOALLOWED").setValue(false, 11L);
		}
		getMboValue("scenarioname").setValue(getMboValue().getString());
	}
}
