package psdi.plusg.app.plusgptw.virtual;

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

public class PlusGPermitWorkChangeStatusSet extends ChangeStatusSet implements NonPersistentMboSetRemote
{

    /**
     * constructor
     * 
     * @param ms
     *            MboServerInterface
     * @throws RemoteException
     * @throws MXException
     */
    public PlusGPermitWorkChangeStatusSet( final MboServerInterface ms ) throws RemoteException, MXException
    {
        super(ms);
    }

    /**
     * 
     * @param ms
     *            MboSet
     * @return Mbo
     * @throws MXException
     * @throws RemoteException
     */
    protected Mbo getMboInstance( final MboSet ms ) throws MXException, RemoteException
    {
        // Every row of this status-change set is a PlusGPermitWorkChangeStatus.
        final Mbo mbo = new PlusGPermitWorkChangeStatus(ms);
        return mbo;
    }

    /**
     * 
     * @param mbo
     *            MboRemote
     * @return MboSetRemote
     * @throws MXException
     * @throws RemoteException
     */
    protected MboSetRemote getMboIntoSet( final MboRemote mbo ) throws MXException, RemoteException
    {
        // This chooses the permit set that the status change applies to, either a fresh query or
        // the owner's own set.
        boolean bl = false;
        MboSetRemote ms = null;

        // The selection is a null or empty vector when no rows are selected in the given record's
        // set.
        final Vector vector = mbo.getThisMboSet().getSelection(); 

        // if records are selected, fetch the permit of the given record
        if (vector != null && !vector.isEmpty())
        {
            bl = true;
            ms = this.getMboServer().getMboSet("PLUSGPERMITWORK", getUserInfo());
            // The new set is narrowed to the one permit matching the given record's
            // plusgpermitworkid, not to every selected row.
            ms.setWhere((new SqlFormat(mbo, "plusgpermitworkid = :plusgpermitworkid")).format());
        }

        // otherwise use the owner's set
        if (!bl)
        {
            // An owner is required here, and the returned set is the one that owner already
            // belongs to.
            ms = this.getOwner().getThisMboSet();
        }
        return ms;
    }
}
