/*
 * Controls an error message key that is paired with the errorgroup field of the same mbo. Choosing
 * from the lookup copies both msggroup and msgkey, into errorgroup and into this field. Setting a
 * key locks errorgroup. Clearing the key clears errorgroup, unlocks it and runs the standard
 * validation.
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

public class FldErrorMessageKey extends MAXTableDomain
{

	public FldErrorMessageKey(MboValue mbv)
	{
		super(mbv);

		// The relationship matches on msgkey alone, bound from the errorkey attribute; the group
		// takes part only through the key map and getList.
		setRelationship("MAXMESSAGES", "msgkey=:errorkey"); //$NON-NLS-1$ //$NON-NLS-2$
		this.setLookupKeyMapInOrder(new String[] { "errorgroup", getMboValue().getName() },
				new String[] { "msggroup", "msgkey" }); //$NON-NLS-1$ //$NON-NLS-2$
	}

	

	public void action() throws MXException, RemoteException
	{
		MboRemote mbo = getMboValue().getMbo();
		if (getMboValue().isNull())
		{
			mbo.setValueNull("errorgroup", 11L); //$NON-NLS-1$
			mbo.setFieldFlag("errorgroup", READONLY, false); //$NON-NLS-1$
			
			super.validate();
			return;
		}
		else
		{
			mbo.setFieldFlag("errorgroup", READONLY, true); //$NON-NLS-1$
		}
	}

	public MboSetRemote getList() throws MXException, RemoteException
	{
		MboServerInterface service = getMboValue().getMbo().getMboServer();

		MboSetRemote set = service.getMboSet("MAXMESSAGES", getMboValue().getMbo().getUserInfo()); //$NON-NLS-1$

		// When errorgroup is set, the list shows only that group's keys; when it is null, every
		// message is listed. The rows are ordered by group, then key.
		if (!getMboValue().getMbo().isNull("errorgroup")) //$NON-NLS-1$
		{
			SqlFormat sqf = new SqlFormat(getMboValue().getMbo().getUserInfo(), "msggroup = :1"); //$NON-NLS-1$
			sqf.setObject(1, "MAXMESSAGES", "MSGGROUP", getMboValue().getMbo().getString("errorgroup")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			set.setWhere(sqf.format());
		}

		set.setOrderBy("msggroup, msgkey asc"); //$NON-NLS-1$
		
		set.moveNext();

		return set;

	}

}
