/*
 * Builds the non-persistent rows used to change the status of benefit records, while
 * ChangeStatusSet performs the change itself. Each row is created as a PlusGBenefitChangeStatus,
 * and getMboIntoSet tells the base class which set holds the benefit record to change.
 */
package psdi.plusg.app.plusgben.virtual;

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
 * Change state virtual mbo set for PlusGBenefit.
 *
 */
public class PlusGBenefitChangeStatusSet extends ChangeStatusSet implements NonPersistentMboSetRemote
{
    public PlusGBenefitChangeStatusSet(MboServerInterface ms) throws MXException, RemoteException
    {
        super(ms);
    }

    /**
     * Factory hook called when a row is added, so every row of this set is a
     * PlusGBenefitChangeStatus.
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return (Mbo) new PlusGBenefitChangeStatus(ms);
    }

    /**
     * Returns the set holding the benefit records whose status is changed.
     * @param mbo
     * @return MboSetRemote
     * @throws MXException
     * @throws RemoteException
     */
    protected MboSetRemote getMboIntoSet(MboRemote mbo) throws MXException, RemoteException
    {
        MboSetRemote set = null;
        Vector sel = mbo.getThisMboSet().getSelection();
        // With a non-empty selection, a new PLUSGBENEFIT set is opened for each record, filtered
        // by the plusgbenefitid bound from mbo by SqlFormat; with no selection, the owner's set is
        // used.
        boolean isMultiple = sel != null && !sel.isEmpty();
        if (isMultiple)
        {
            set = getMboServer().getMboSet("PLUSGBENEFIT", getUserInfo());
            String sWhere = new SqlFormat(mbo, "plusgbenefitid = :plusgbenefitid").format();
            set.setWhere(sWhere);
        }
        else
        set = getOwner().getThisMboSet(); //Must use the owner's mbo set
    
        return set;
    }
    
    protected void changeMboStatus(MboRemote mboRemote, MboRemote targetStatus) throws MXException, RemoteException
    {
        super.changeMboStatus(mboRemote, targetStatus);
    }
}
