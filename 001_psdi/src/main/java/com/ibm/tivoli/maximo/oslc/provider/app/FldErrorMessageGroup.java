/*
 * Validates an error message group against MAXMESSAGES and provides its lookup. Choosing a message
 * copies its msggroup into this field. A non-null group passes only if at least one MAXMESSAGES
 * row has that msggroup. Clearing the group also clears errorkey and makes it editable.
 */
package com.ibm.tivoli.maximo.oslc.provider.app;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldErrorMessageGroup extends MAXTableDomain
{

	public FldErrorMessageGroup(MboValue mbv)
	{
		super(mbv);
		// The "1=1" relationship places no restriction on the domain; the actual check is the
		// msggroup query in validate.
		setRelationship("MAXMESSAGES", "1=1"); //$NON-NLS-1$ //$NON-NLS-2$
		this.setLookupKeyMapInOrder(new String[] { getMboValue().getName() },
				new String[] { "msggroup" }); //$NON-NLS-1$ 
	}

	

	public void validate() throws MXException, RemoteException
	{
		MboValue value = getMboValue();

		// Null is accepted here with no lookup, so the group is optional.
		if (value.isNull()) {
			return;
		}
		
		MboServerInterface service = getMboValue().getMbo().getMboServer();

		MboSetRemote set = service.getMboSet("MAXMESSAGES", getMboValue().getMbo().getUserInfo()); //$NON-NLS-1$

		SqlFormat sqf = new SqlFormat(getMboValue().getMbo().getUserInfo(), "msggroup = :1"); //$NON-NLS-1$
		sqf.setObject(1, "MAXMESSAGES", "MSGGROUP", value.getString()); //$NON-NLS-1$ //$NON-NLS-2$

		try
		{
		set.setWhere(sqf.format());
		
		// isEmpty is read after the where clause is set, so it counts only rows of this group. The
		// finally block closes the set whether or not an error is thrown.
		if (set.isEmpty())
		{
			String[] params = new String[]
			{ value.getString() };
			throw new MXApplicationException("iface", "InvalidRelationshipName", params);
		}
		}
		finally
		{
			set.close();
		}
	}



	public void action() throws MXException, RemoteException
	{
		MboRemote mbo = getMboValue().getMbo();
		if (getMboValue().isNull())
		{
			
			mbo.setValueNull("errorkey", 11L); //$NON-NLS-1$
			mbo.setFieldFlag("errorkey", READONLY, false); //$NON-NLS-1$
			
			// Only the null path runs the standard domain validation; a non-null group is checked
			// by the validate method of this class.
			super.validate();
			return;
		}
	}

	public MboSetRemote getList() throws MXException, RemoteException
	{
		// The list contains every message with no filter, positioned at the first row.
		MboServerInterface service = getMboValue().getMbo().getMboServer();

		MboSetRemote set = service.getMboSet("MAXMESSAGES", getMboValue().getMbo().getUserInfo()); //$NON-NLS-1$

		set.moveFirst();

		return set;

	}
}
