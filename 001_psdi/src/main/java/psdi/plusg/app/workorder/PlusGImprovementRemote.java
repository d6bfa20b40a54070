/*
 * Remote interface of the improvement work order: copy its listed or actual benefits into a given
 * set, and copy selected planned benefits into its actual benefits.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface PlusGImprovementRemote extends PlusGWORemote
{

    public void copyBenefitsToListImpBenSet(MboSetRemote fromSearchDialogSet) throws MXException,
            RemoteException;

    public void copyBenefitsToActBenefitSet(MboSetRemote fromSearchDialogSet) throws MXException,
            RemoteException;

    public void copyPlanBenefitsToActBenefitSet(MboSetRemote planBenefitSet) throws RemoteException, MXException;

    
}
