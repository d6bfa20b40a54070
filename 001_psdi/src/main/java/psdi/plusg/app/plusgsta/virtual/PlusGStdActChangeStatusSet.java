package psdi.plusg.app.plusgsta.virtual;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.app.common.virtual.ChangeStatusSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class PlusGStdActChangeStatusSet extends ChangeStatusSet implements NonPersistentMboSetRemote
{

	public PlusGStdActChangeStatusSet( MboServerInterface ms ) throws MXException, RemoteException
	{
		super( ms );
	}

	/**
	 * Returns a new instance of the PlusGStdActChangeStatus for current MboSet.
	 * 
	 * @param ms
	 *            is the parent MboSet
	 * @return new instance of PlusGStdActChangeStatus
	 * @throws MXException
	 * @throws RemoteException
	 */
	@Override
	protected Mbo getMboInstance( MboSet ms ) throws MXException, RemoteException
	{
		return new PlusGStdActChangeStatus( ms );
	}

	/**
	 * Obtains the proper MboSet to be assigned to the parameter of the method.
	 * If the set of the given mbo has a selection, a new PLUSGSTDACT set restricted to the given mbo is returned;
	 * otherwise the set of this set's owner is returned.
	 * 
	 * @param owner
	 *            is the to-be parent of the MboSet in return.
	 * @return MboSet proper for the parent.
	 * @throws MXException
	 * @throws RemoteException
	 */
	@Override
	protected MboSetRemote getMboIntoSet( MboRemote owner ) throws MXException, RemoteException
	{
		MboSetRemote ownerSet = owner.getThisMboSet();
		Vector selection = ownerSet.getSelection();
		boolean fromTab = selection != null && !selection.isEmpty();

		MboSetRemote mboSet = null;

		if ( fromTab ) {
			mboSet = getMboServer().getMboSet( "PLUSGSTDACT", getUserInfo() );
			mboSet.setWhere( new SqlFormat( owner, "plusgstdactid = :plusgstdactid" ).format() );
		} else {
			mboSet = getOwner().getThisMboSet();
		}

		return mboSet;
	}

	/**
	 * Changes the status of the given mbo by delegating to the parent implementation.
	 * 
	 * @param mbo
	 *            to be updated
	 * @param owner
	 *            is the parent of the mbo in reference.
	 * @throws MXException
	 * @throws RemoteException
	 */
	@Override
	protected void changeMboStatus( MboRemote mbo, MboRemote owner ) throws MXException, RemoteException
	{
		super.changeMboStatus( mbo, owner );
	}
}
