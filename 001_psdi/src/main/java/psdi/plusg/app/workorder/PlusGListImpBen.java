/*
 * Listed improvement-benefit record. add() copies wonum from a WORKORDER-based owner. init() locks
 * bennum and plusgbenefitid on rows that already exist, so a benefit can only be chosen on a new
 * row. After the base checks, canDelete() refuses deletion when the owner is a history work order
 * that is not being edited, or when this row is read-only.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * PlusGListImpBen
 * 
 */
public class PlusGListImpBen extends Mbo implements PlusGListImpBenRemote
{
    public PlusGListImpBen(MboSet ms) throws RemoteException
    {
        super(ms);
    }

    /**
     * 
     * @see psdi.mbo.Mbo#add()
     */
    public void add() throws MXException, RemoteException
    {
        super.add();

        // set the parent if there is a parent
        MboRemote parentMbo = this.getOwner();
        // When there is no owner, or the owner is not WORKORDER-based, wonum is left unset; siteid
        // is never set here.
        if (parentMbo != null && parentMbo.isBasedOn("WORKORDER"))
        {
            this.setValue("wonum", parentMbo.getString("wonum"), MboConstants.NOACCESSCHECK);
        }
    }

    public void init() throws MXException
    {
        super.init();

        // Note that this might be a new record or an existing one.
        // If it is existing then make the two rows below readonly
        if (!toBeAdded())
        {
            this.setFieldFlag(new String[]
            { "bennum", "plusgbenefitid" }, MboConstants.READONLY, true);
        }
    }

    public void canDelete() throws MXException, RemoteException
    {
        super.canDelete();


        try
        {
            MboRemote woParentMbo = getOwner();
            // The owner must be a PlusGImprovement. Any other owner makes the cast throw a
            // ClassCastException, which the RemoteException handler below does not catch.
            PlusGImprovement parent = (PlusGImprovement)woParentMbo;
            boolean  histEdit = parent.isWOInEditHist();
            
            // A history work order that is being edited skips this check and goes on to the
            // read-only test.
            if (woParentMbo.getBoolean("HistoryFlag")&& !histEdit)
            {
                // a history work order that is not being edited cannot lose its benefits
                Object[] params =
                { woParentMbo.getString("wonum"),
                        woParentMbo.getString("woclass") };
                
                if(BidiUtils.isBidiEnabled())
                {
                    params[0] = BidiUtils.buildAndPush(woParentMbo.getName(),"wonum",(String)params[0],woParentMbo.getUserInfo().getLangCode());
                    params[1] = BidiUtils.buildAndPush(woParentMbo.getName(),"woclass",(String)params[1],woParentMbo.getUserInfo().getLangCode());
                }
                                
                throw new MXApplicationException("workorder", "WOHistory",params);
            }

            // read-only improvement benefits cannot be deleted
            if (this.isFlagSet(MboConstants.READONLY))
            {
                
                Object[] param =
                { woParentMbo.getString("wonum"),
                        woParentMbo.getString("status"),
                        woParentMbo.getString("woclass")
                        };
                
                if(BidiUtils.isBidiEnabled())
                {
                    param[0] = BidiUtils.buildAndPush(woParentMbo.getName(),"wonum",(String)param[0],woParentMbo.getUserInfo().getLangCode());
                    param[1] = BidiUtils.buildAndPush(woParentMbo.getName(),"status",(String)param[1],woParentMbo.getUserInfo().getLangCode());
                    param[2] = BidiUtils.buildAndPush(woParentMbo.getName(),"woclass",(String)param[2],woParentMbo.getUserInfo().getLangCode());
                }

                throw new MXApplicationException("plusgwo", "ImpCostBenefitEdit", param);                
                
            }
        }
        catch (RemoteException e)
        {
            // Remote failures are rethrown as a system-level MXSystemException.
            throw new MXSystemException("system", "remote", e);
        }

    }
    
    

    
}
