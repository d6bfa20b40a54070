/*
 * Set of squad records. Its getMboInstance returns a CustF_Squad for each member, so the owner
 * copy in add and the field locks in init apply to every squad loaded or created.
 */
package fpcc.app.f_squad;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

public class CustF_SquadSet extends CustomMboSet implements CustF_SquadSetRemote
//-------------------------------------------------------------------------------
{
	private static final long serialVersionUID = 1L;

	public CustF_SquadSet(MboServerInterface ms) throws RemoteException
	//-------------------------------------------------------------------------------
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	//-----------------------------------------------------------------------------
	{
		return new CustF_Squad(ms);
	}

}
