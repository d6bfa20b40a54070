/*
 * Makes plant records partly read-only when they are initialized. ORGID is locked on every record.
 * PLANTID and CODE can be edited only while a record is still being added, and they lock once it
 * exists.
 */
package fpcc.app.f_plant;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMbo;
import psdi.util.MXException;

public class CustF_Plant extends CustomMbo implements CustF_PlantRemote
//----------------------------------------------------------------------------------
{
	private static final long serialVersionUID = 1L;
	private static final String[] alwaysReadOnly =
	{ "ORGID", "PLANTID", "CODE" };

	public CustF_Plant(MboSet ms) throws RemoteException
	//---------------------------------------------------------------
	{
		super(ms);
	}

	public void init() throws MXException
	//--------------------------------------------------------------------------
	{
		super.init();
		// 所有人都只读
		setFieldFlag(alwaysReadOnly, READONLY, true);
		// 新建可编辑，修改只读
		final String[] readOnly =
		{ "PLANTID", "CODE" };
		// This runs after the first setFieldFlag call, so on a new record it clears the lock just
		// put on PLANTID and CODE. If the two calls were swapped, those fields would stay locked
		// on new records too.
		setFieldFlag(readOnly, READONLY, !toBeAdded());
	}
}
