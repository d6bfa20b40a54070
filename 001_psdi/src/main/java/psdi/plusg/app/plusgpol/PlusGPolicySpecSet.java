/*
 * Set of policy specification rows that creates a PlusGPolicySpec for each row. When loaded under
 * a policy in read-only status, the whole set is marked read-only, and adds are refused with the
 * policy's status in the message. Its two-argument where-clause builder ignores the second
 * argument.
 */
package psdi.plusg.app.plusgpol;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.SpecificationMboSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGPolicySpecSet extends SpecificationMboSet
    implements PlusGPolicySpecSetRemote
{
    private static final long serialVersionUID = 7608949253787232300L;

    public PlusGPolicySpecSet(MboServerInterface mboserverinterface)
    throws RemoteException
    {
        super(mboserverinterface);
    }

    protected Mbo getMboInstance(MboSet mboset)
    throws MXException, RemoteException
    {
        return new PlusGPolicySpec(mboset);
    }

    public void init()
    throws MXException, RemoteException
    {
        super.init();
        MboRemote mboremote = getOwner();
        // Owners that are not policies, or policies not in a read-only status, leave the set
        // editable.
        if(mboremote != null && (mboremote instanceof PlusGPolicyRemote) && ((PlusGPolicyRemote)mboremote).isMboInReadOnlyStatus())
            setFlag(READONLY, true);
    }

    public String whereClauseOnAttrAndValues(String as[][], String s)
    throws MXException, RemoteException
    {
        // Delegates to the one-argument form and drops s, so the clause depends only on the
        // attribute/value pairs.
        return whereClauseOnAttrAndValues(as);
    }

    public void canAdd()
    throws MXException
    {
        MboRemote mboremote = getOwner();
        // The same status guard as for deletion on the row: a read-only policy blocks new rows,
        // with its status passed as the message parameter.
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
                    throw new MXApplicationException("plusgsystem", "cannotAddStatus", as);
                }
            }
            catch(RemoteException remoteexception)
            {
                // Remote failures are turned into the generic system remoteexception message.
                throw new MXApplicationException("system", "remoteexception");
            }
        super.canAdd();
    }
}
