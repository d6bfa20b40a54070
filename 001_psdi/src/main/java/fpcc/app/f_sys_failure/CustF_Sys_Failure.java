/*
 * Links a system to a failure mode. A new record copies CLASSSTRUCTUREID and SYSTEMID from its
 * owner. FMODE can be edited only while the record is being added, and it becomes read-only once
 * the record exists.
 */
package fpcc.app.f_sys_failure;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMbo;
import psdi.util.MXException;

/**
 * E相维系统故障失效模式关联<br>
 */
public class CustF_Sys_Failure extends CustomMbo implements CustF_Sys_FailureRemote
//------------------------------------------------------------------------------------
{
	private static final long serialVersionUID = 1L;
	private final static String[] readOnlyField =
	{ "FMODE" };

	public CustF_Sys_Failure(MboSet ms) throws MXException, RemoteException
	//------------------------------------------------------------------------
	{
		super(ms);
	}

	/**
	 * 只读功能
	 */
	public void init() throws MXException
	//------------------------------------------------------------------------
	{
		// toBeAdded() is true only for a record not yet saved, so FMODE is unlocked then and
		// read-only otherwise.
		setFieldFlag(readOnlyField, READONLY, !toBeAdded());
		super.init();
	}

	/**
	 * 自动填写功能
	 */
	public void add() throws MXException, RemoteException
	//------------------------------------------------------------------------
	{
		super.add();
		MboRemote owner = getOwner();
		// Classification and system are copied from the owner. A RemoteException is passed on
		// to the caller.
		try
		{
			// The owner must exist. Its values are written after super.add(), so they override any
			// defaults set there.
			setValue("CLASSSTRUCTUREID", owner.getString("CLASSSTRUCTUREID"));
			setValue("SYSTEMID", owner.getString("SYSTEMID"));
		}
		catch (RemoteException e)
		{
			throw e;
		}
	}

}
