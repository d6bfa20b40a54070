/*
 * Related-record set that builds each row as a PlusGRelatedRecord. It also refuses new related
 * records on a work order that is in history, unless that order is being edited in history.
 */
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.app.ticket.RelatedRecordSet;
import psdi.app.workorder.WORemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class PlusGRelatedRecordSet extends RelatedRecordSet implements PlusGRelatedRecordSetRemote
{

	public PlusGRelatedRecordSet(MboServerInterface ms) throws MXException,RemoteException
    {
		super(ms);
    }
	
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException{
		return new PlusGRelatedRecord(ms);
    }
	
	public void canAdd() throws MXException{
		super.canAdd();
		try
        {
			MboRemote owner = getOwner();
			// The check applies only to work-order owners; any other owner passes after the base
			// canAdd.
			if (owner != null && owner instanceof WORemote) {
				WORemote wo = (WORemote)owner;
				boolean inEdit = wo.isWOInEditHist();
				String classDesc = "work order";
				// If the class lookup throws, the error is logged and the message falls back to
				// the text "work order".
				try {
					classDesc = wo.getWOClassDescription(wo);
				}catch (Throwable e) {
					if (getMboLogger().isErrorEnabled()) {
						getMboLogger().error(e.getMessage(), e);
					}
			
				}
				if (owner.getBoolean("HistoryFlag") && !inEdit) {
					Object defparam[] = { owner.getString("wonum"),
							classDesc };
					// With bidirectional text enabled, the message parameters are wrapped for the
					// user's language before the error is raised.
					if (BidiUtils.isBidiEnabled()) {
						defparam[0] = BidiUtils.buildAndPush(
								owner.getName(), "wonum",
								(String) defparam[0], owner
										.getUserInfo().getLangCode());
						defparam[1] = BidiUtils.buildAndPush(
								"", "", (String) defparam[1],
								this.getUserInfo().getLangCode());
					}
					throw new MXApplicationException("workorder",
							"WOHistory", defparam);
				}
			}
        }
        catch(RemoteException e)
        {
            // canAdd declares only MXException, so a remote failure is wrapped in a system
            // exception.
            throw new MXSystemException("system", "remote", e);
        }
	}
}
