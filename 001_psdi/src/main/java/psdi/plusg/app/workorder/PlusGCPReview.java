/*
 * Child record of a work order owner that records review data. When created it copies the owner's
 * wonum into actid. When it is copied, REVDUEDATE, EXTREVDATE and REVREC are left out. It cannot
 * be deleted while an owning PlusGWORemote reports a read-only status, and the refusal message
 * lists those statuses in their external, translated form.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGCPReview extends Mbo implements PlusGCPReviewRemote
{
    public PlusGCPReview(MboSet ms)
        throws RemoteException
    {
        super(ms);
    }

    public void add()
        throws MXException, RemoteException
    {
        super.add();
		// add() reads the owner's wonum, so the record must be created under an owner that has a
		// wonum attribute.
		setValue("actid",getOwner().getString("wonum"));
    }

	protected boolean skipCopyField(MboValueInfo mvi)
		throws RemoteException, MXException
	{
        String s = mvi.getAttributeName();
        // Returning true keeps these three values out of the copy; every other attribute falls
        // through to the parent rule.
        if("REVDUEDATE".equals(s) || "EXTREVDATE".equals(s) || "REVREC".equals(s))
            return true;
        else
            return super.skipCopyField(mvi);
    }

    public void canDelete()
        throws MXException, RemoteException
    {
        MboRemote owner = getOwner();
        // The check applies only when the owner is a PlusGWORemote; under any other owner,
        // deletion goes straight to the parent check.
        if(owner instanceof PlusGWORemote)
            try
            {
                PlusGWORemote wo = (PlusGWORemote)owner;
                if(wo.isMboInReadonlyStatus())
                {
                    Translate translator = MXServer.getMXServer().getMaximoDD().getTranslator();
                    // The error names the internal read-only statuses by their external WOSTATUS
                    // values, as the user would see them.
                    String customstatustext = translator.toExternalList("WOSTATUS", wo.getReadOnlyStatuses(), wo);
                    String args[] = {
                        customstatustext
                    };
                    // With bidirectional text enabled, the status list is wrapped for the user's
                    // language before it goes into the message.
                    if(psdi.util.BidiUtils.isBidiEnabled())
                        args[0] = psdi.util.BidiUtils.buildAndPush("", "", customstatustext, getUserInfo().getLangCode());
                    throw new MXApplicationException("plusgsystem", "cannotAddStatus", args);
                }
            }
            catch(RemoteException e)
            {
                // Only RemoteException is caught here, so the MXApplicationException thrown above
                // passes through unchanged.
                throw new MXApplicationException("system", "remoteexception");
            }
        super.canDelete();
    }
}
