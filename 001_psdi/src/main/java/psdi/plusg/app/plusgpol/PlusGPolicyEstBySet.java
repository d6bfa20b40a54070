/*
 * Set for policy person rows that builds a PlusGPolicyEstBy for each row. It refuses new rows
 * while the owning policy is in a read-only status, reporting that status in the error.
 */
package psdi.plusg.app.plusgpol;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGPolicyEstBySet extends MboSet
implements PlusGPolicySetRemote
{
    private static final long serialVersionUID = 3574834232378246151L;

    public PlusGPolicyEstBySet(MboServerInterface mboserverinterface)
    throws RemoteException
    {
        super(mboserverinterface);
    }

    protected Mbo getMboInstance(MboSet mboset)
    throws MXException, RemoteException
    {
        return new PlusGPolicyEstBy(mboset);
    }

    public void canAdd()
    throws MXException
    {
        // Only an owner that is a policy is checked; any other owner, or no owner, goes straight
        // to the base check.
        MboRemote mboremote = getOwner();
        if(mboremote != null && (mboremote instanceof PlusGPolicyRemote))
            try
            {
                if(((PlusGPolicyRemote)mboremote).isMboInReadOnlyStatus())
                {
                    String as[] = {
                        mboremote.getString("status")
                    };
                    if(BidiUtils.isBidiEnabled())
                        as[0] = BidiUtils.buildAndPush(mboremote.getName(), "status", as[0], mboremote.getUserInfo().getLangCode());
                    // The message carries the owner's current status as its single parameter.
                    throw new MXApplicationException("plusgsystem", "cannotAddStatus", as);
                }
            }
            catch(RemoteException remoteexception)
            {
                throw new MXApplicationException("system", "remoteexception");
            }
        super.canAdd();
    }
}
