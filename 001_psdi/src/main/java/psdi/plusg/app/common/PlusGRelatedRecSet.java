package psdi.plusg.app.common;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.plusg.app.plusgaudit.PlusGAuditRemote;
import psdi.plusg.app.plusgben.PlusGBenefitRemote;
import psdi.plusg.app.plusglog.PlusGShiftLogRemote;
import psdi.plusg.app.plusgptw.PlusGPermitWorkRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * Set of related records whose canAdd blocks new rows depending on the owner's type, template flag
 * and status.
 */
public class PlusGRelatedRecSet extends MboSet implements PlusGRelatedRecSetRemote
{
	public PlusGRelatedRecSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	/**
	 * Every member created by this set is a PlusGRelatedRec.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PlusGRelatedRec(ms);
	}

	/**
	 * Checks run in this order and the first failing one throws; the template check comes before
	 * the read-only flag and the framework's own canAdd.
	 */
	public void canAdd() throws MXException
	{
		// the owner mbo, this could be anything defined
		MboRemote ownerRemote = getOwner();
		try
		{
			// the new related record cannot be added if the app is a template
			// app
			if ((ownerRemote != null) && ((ownerRemote instanceof PlusGPermitWorkRemote || ownerRemote instanceof PlusGAuditRemote)))
			{
				int isTemplatePTW = ownerRemote.getInt("template");
				// Only the value 1 marks a template; any other value lets the remaining checks
				// run.
				if (isTemplatePTW == 1)
				{
					throw new MXApplicationException("plusgsystem", "noRelatedRecordsOnTemplate");
				}
			}
			// if this set is flagged read only in the owner's current status,
			// the related record must not be added
			if (isFlagSet(READONLY))
			{
				String ownerStatus = ownerRemote.getString("status");
				Object[] paramaeters = { ownerStatus };
				// With bidi enabled, the status is rewrapped for the owner's attribute and the
				// user's language before it goes into the message.
				if (BidiUtils.isBidiEnabled())
				{
					paramaeters[0] = BidiUtils.buildAndPush(ownerRemote.getName(), "status", paramaeters[0].toString(), ownerRemote.getUserInfo().getLangCode());
				}
				throw new MXApplicationException("plusgsystem", "cannotAddStatus", paramaeters);
			}
			super.canAdd();
			// if the owner is the PlusGBenefitRemote and is in the read only
			// status then no related rec can be added
			if (ownerRemote != null && ownerRemote instanceof PlusGBenefitRemote)
			{
				// The benefit's own read-only status decides here, in addition to the set flag
				// checked above.
				if (((PlusGBenefitRemote) ownerRemote).isMboInReadOnlyStatus())
				{
					Object[] paramaeters = { ownerRemote.getString("bennum") };
					if (BidiUtils.isBidiEnabled())
					{
						paramaeters[0] = BidiUtils.buildAndPush(ownerRemote.getName(), "bennum", paramaeters[0].toString(), ownerRemote.getUserInfo().getLangCode());
					}
					throw new MXApplicationException("plusgben", "ImpactReadOnly", paramaeters);
				}
			}
			else if (ownerRemote != null && ownerRemote instanceof PlusGShiftLogRemote)
			{
				PlusGShiftLogRemote shiftLog = (PlusGShiftLogRemote) ownerRemote;
				if (shiftLog.isMboInReadOnlyStatus())
				{
					Object[] paramaeters = { ownerRemote.getString("status") };
					if (BidiUtils.isBidiEnabled())
					{
						paramaeters[0] = BidiUtils.buildAndPush(ownerRemote.getName(), "status", paramaeters[0].toString(), ownerRemote.getUserInfo().getLangCode());
					}
					throw new MXApplicationException("plusglog", "relRecordNoAdd", paramaeters);
				}
			}
		}
		catch (RemoteException e)
		{
			// canAdd declares only MXException, so remote failures are rethrown wrapped in a
			// system exception.
			throw new MXSystemException("system", "remote", e);
		}
	}
}
