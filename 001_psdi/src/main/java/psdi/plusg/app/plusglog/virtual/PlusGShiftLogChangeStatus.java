package psdi.plusg.app.plusglog.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;

/**
 * Non persistent MBO used to change the status of shift logs.
 * 
 */
public class PlusGShiftLogChangeStatus extends NonPersistentMbo implements NonPersistentMboRemote
{
    /**
     * Standard constructor for non-persistent mbos.
     * 
     * @param paramMboSet The MBOSet which will own this MBO.
     * @exception RemoteException
     */
    public PlusGShiftLogChangeStatus(MboSet paramMboSet) throws RemoteException
    {
        // Holds no logic of its own. Status changes are handled by PlusGShiftLogChangeStatusSet
        // and its ChangeStatusSet parent.
        super(paramMboSet);
    }

}
