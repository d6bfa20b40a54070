/*
 * Set of job plan revision actions. It creates a PlusGJPRevAct for each row and, after the
 * inherited add check, refuses adds while the set is read-only under a job plan, naming the job
 * plan's status in the error.
 */
package psdi.plusg.app.jobplan;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class PlusGJPRevActSet extends PlusGBasicMboSet implements PlusGJPRevActSetRemote
{

    public PlusGJPRevActSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    
    
    @Override
	public void canAdd() throws MXException
    {
        super.canAdd();

        // adding is not allowed while the set is read-only under a job plan
        try
        {
            // Only an owner that is a PlusGJobPlanRemote triggers the check; a set with no owner
            // or another owner skips it. The flag tested is the set's own READONLY flag, not a
            // row's.
            MboRemote owner = getOwner();
            if (owner != null && (owner instanceof PlusGJobPlanRemote))
            {
                if (isFlagSet(READONLY))
                {
                    Object[] param = {(owner.getString("status"))};

                    if (BidiUtils.isBidiEnabled())
                    {
                        param[0] = BidiUtils.buildAndPush(owner.getName(),
                                                          "status",
                                                          (String) (param[0]),
                                                          owner.getUserInfo().getLangCode());
                    }

                    throw new MXApplicationException("plusgsystem",
                                                     "cannotAddStatus",
                                                     param);
                }
            }
        }
        catch (RemoteException e)
        {
            // canAdd declares only MXException, so remote failures are wrapped.
            throw new MXSystemException("system", "remote", e);
        }

    }
    
    @Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new PlusGJPRevAct(ms);
    }
}
