/*
 * Squad record that takes DEPTID and SITEID from its owner when it is added. ORGID and DEPTID are
 * read-only always, and SQUADID can be edited only while the record is new.
 */
package fpcc.app.f_squad;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMbo;
import psdi.util.MXException;

public class CustF_Squad extends CustomMbo implements CustF_SquadRemote
//---------------------------------------------------------------------
{
	private static final long serialVersionUID = 1L;
	private static final String[] alwaysReadOnly =
	{ "ORGID", "DEPTID" };
	private static final String[] alwaysReadOnlyWoAdd =
	{ "SQUADID" };

	public CustF_Squad(MboSet ms) throws RemoteException
	//---------------------------------------------------
	{
		super(ms);
	}

	public void add() throws MXException, RemoteException
	//---------------------------------------------------------------------
	{
		super.add();
		MboRemote owner = getOwner();
		// The values are copied after super.add(), so the owner's values replace any defaults.
		// getOwner's result is used directly, so a squad must be added under an owner record.
		setValue("DEPTID", owner.getString("DEPTID"), 11L);
		setValue("SITEID", owner.getString("SITEID"), 11L);
	}

	public void init() throws MXException
	//--------------------------------------------------------------------------
	{
		super.init();
		// 所有人都只读
		setFieldFlag(alwaysReadOnly, READONLY, true);
		// 新建可编辑，修改只读
		setFieldFlag(alwaysReadOnlyWoAdd, READONLY, !toBeAdded());
	}
}
