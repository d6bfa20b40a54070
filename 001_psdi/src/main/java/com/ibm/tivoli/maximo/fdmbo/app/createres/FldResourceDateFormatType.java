/*
 * Keeps the date format field in step with the chosen date format type. The pattern is editable
 * only when the type is Custom Format. For any other type, or an empty one, the pattern is cleared
 * and locked.
 */
package com.ibm.tivoli.maximo.fdmbo.app.createres;

import java.rmi.RemoteException;

import psdi.configure.UpgConstants;
import psdi.mbo.ALNDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldResourceDateFormatType extends ALNDomain implements UpgConstants, MboConstants {
	
	public FldResourceDateFormatType(MboValue mbv) {
		super(mbv);
		setDomainId("DATEFORMATTYPE");
	}
	
	public void action() throws MXException, RemoteException
	{
		super.action();
		MboRemote mbo = (MboRemote)getMboValue().getMbo();
		if (getMboValue().isNull())
		{
			mbo.setValueNull("dateformat", 11L);
			mbo.setFieldFlag("dateformat", READONLY, true);
			return;
		}
		
		if (getMboValue().getString().equals("Custom Format"))
			mbo.setFieldFlag("dateformat", READONLY, false);
		else
		{
			// Drops any pattern typed in under an earlier custom choice.
			mbo.setValueNull("dateformat", 11L);			
			mbo.setFieldFlag("dateformat", READONLY, true);
		}
		
	}
}
