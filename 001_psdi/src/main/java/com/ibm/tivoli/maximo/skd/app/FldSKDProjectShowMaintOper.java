/*
 * On initialization, showmaintoper is made editable only for projects whose internal type is
 * ASSETSCHD, LOCSCHD or WORKSCHD, compared without regard to case. It is read-only for any other
 * type or a null internal type.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldSKDProjectShowMaintOper extends MboValueAdapter {

	public FldSKDProjectShowMaintOper(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
	}

	public void initValue() throws MXException, RemoteException {
		MboValue mboValue = getMboValue();
		MboRemote project = mboValue.getMbo();
		// The cast to Mbo gives access to the translator, which turns the displayed project type
		// into its internal value.
		String projType = ((Mbo) project).getTranslator().toInternalString("projecttype", project.getString("projecttype"));

		if (projType != null && 
			(projType.equalsIgnoreCase("ASSETSCHD") || projType.equalsIgnoreCase("LOCSCHD") || projType.equalsIgnoreCase("WORKSCHD"))) {

			project.setFieldFlag("SHOWMAINTOPER", READONLY, false);
		}
		else {
			project.setFieldFlag("SHOWMAINTOPER", READONLY, true);
		}
	}
}
