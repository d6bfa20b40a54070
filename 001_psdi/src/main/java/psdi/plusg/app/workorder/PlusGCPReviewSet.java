/*
 * Set for review records. It builds each record as a PlusGCPReview and refuses new records while
 * an owning PlusGWORemote reports a read-only status. The refusal message lists the external
 * values of those statuses, wrapped for bidirectional text when that is enabled. The set-level
 * check applies to adding; the record class makes the same check for deleting.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGCPReviewSet extends MboSet implements PlusGCPReviewSetRemote
{
    public PlusGCPReviewSet(MboServerInterface ms)
        throws RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms)
        throws MXException, RemoteException
    {
        // Each record in this set is created as a PlusGCPReview, so its add, copy and delete rules
        // apply.
        return new PlusGCPReview(ms);
    }

    public void canAdd()
        throws MXException
    {
        MboRemote owner = getOwner();
        // Owners that are not PlusGWORemote skip the status check and go on to the parent's
        // canAdd.
        if(owner instanceof PlusGWORemote)
            try
            {
                PlusGWORemote wo = (PlusGWORemote)owner;
                if(wo.isMboInReadonlyStatus())
                {
                    Translate translator = MXServer.getMXServer().getMaximoDD().getTranslator();
                    String customstatustext = translator.toExternalList("WOSTATUS", wo.getReadOnlyStatuses(), wo);
                    String args[] = {
                        customstatustext
                    };
                    if(psdi.util.BidiUtils.isBidiEnabled())
                        args[0] = psdi.util.BidiUtils.buildAndPush("", "", customstatustext, getUserInfo().getLangCode());
                    throw new MXApplicationException("plusgsystem", "cannotAddStatus", args);
                }
            }
            catch(RemoteException e)
            {
                // The MXApplicationException thrown above is not a RemoteException, so it is not
                // replaced by this generic error.
                throw new MXApplicationException("system", "remoteexception");
            }
        super.canAdd();
    }
}
