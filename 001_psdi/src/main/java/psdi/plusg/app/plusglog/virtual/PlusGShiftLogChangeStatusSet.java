package psdi.plusg.app.plusglog.virtual;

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

/**
 * Non persistent MboSet used to change the status of shift logs.
 * 
 */
public class PlusGShiftLogChangeStatusSet extends ChangeStatusSet implements NonPersistentMboSetRemote
{
    /**
     * Standard constructor for non persistent MboSet.
     */
    public PlusGShiftLogChangeStatusSet(MboServerInterface paramMboServerInterface) throws RemoteException, MXException
    {
        super(paramMboServerInterface);
    }

    /**
     * Used to initialize the MboSet that this NonPersistentMbo Set holds
     * 
     * @param mbo
     * @return the selected shift logs, or the owner's MboSet when nothing is selected
     * @exception MXException, RemoteException
     */
    protected MboSetRemote getMboIntoSet(MboRemote mbo) throws MXException, RemoteException
    {
        Object ownerMboSet = null;
        // The selection in the given Mbo's own set decides which shift logs are targeted.
        Vector selectIds = mbo.getThisMboSet().getSelection();
        boolean flag = selectIds != null && !selectIds.isEmpty();
        if (flag)
        {
            // With a selection, a new PLUSGSHIFTLOG set is filtered on the given Mbo's
            // plusgshiftlogid. The id is bound from that Mbo, so the set holds only that one shift
            // log.
            ownerMboSet = getMboServer().getMboSet("PLUSGSHIFTLOG", getUserInfo());
            ((MboSetRemote) ownerMboSet).setWhere(new SqlFormat(mbo, "plusgshiftlogid = :plusgshiftlogid").format());
        }
        else
        {
            // With no selection, the owner's own set is returned as it is. The owner must be
            // non-null here.
            ownerMboSet = getOwner().getThisMboSet();
        }
        return ((MboSetRemote) (ownerMboSet));
    }

    /**
     * Used to initialize and set the field values on the non persistent MboSet .
     */
    protected Mbo getMboInstance(MboSet paramMboSet) throws MXException, RemoteException
    {
        // Every Mbo in this set is a PlusGShiftLogChangeStatus.
        return new PlusGShiftLogChangeStatus(paramMboSet);
    }

}
