package psdi.plusg.app.plusgcon;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * A risk line that belongs to a consequence owner.
 */
public class PlusGRiskList extends Mbo implements PlusGRiskListRemote
{

	/**
	 * rowsequence is locked by init() once the row is no longer new.
	 */
	protected final String[] READONLY_AFTER_SAVE_FIELDS = { "rowsequence" };
	/**
	 * Matched case-insensitively against attribute names in skipCopyField, so a copied row does
	 * not carry these ids over.
	 */
	protected final String[] NOT_DUPLICATE_FIELDS = { "plusgconsqid", "plusgconsqrisklistid" };

	/**
	 * Constructor
	 * @param ms
	 * @throws RemoteException
	 */
	public PlusGRiskList(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/**
	 *    When user wants to add new risk list, we automatically put plusgconsqid value
	 * from the owner into the new created object
	 */
	public void add() throws MXException, RemoteException
	{
		super.add();

		MboRemote owner = getOwner();
		// Without an owner, plusgconsqid is left unset.
		if (owner != null)
		{
			this.setValue("plusgconsqid", owner.getInt("plusgconsqid"));
		}
	}

	/**
	 * sets fields readonly depending on consequence status
	 * sets selected fields readonly after save
	 */
	public void init() throws MXException
	{
		super.init();

		boolean readOnly = false;

		// Get parent
		MboRemote owner = getOwner();
		// The READONLY flag is set either way, so a row under an editable consequence is
		// explicitly writable.
		if (owner != null && owner instanceof PlusGConsqRemote)
		{
			try
			{
				readOnly = ((PlusGConsqRemote) owner).isMboInReadOnlyStatus();
				setFlag(MboConstants.READONLY, readOnly);
			}
			catch (RemoteException re)
			{
				// init() declares only MXException, so the remote failure is rethrown as an
				// application error.
				throw new MXApplicationException("system", "remoteexception");
			}
		}

		// A new row keeps rowsequence editable until it has been saved.
		if (toBeAdded() == false)
		{
			setFieldFlag(READONLY_AFTER_SAVE_FIELDS, MboConstants.READONLY, true);
		}
	}

	/**
	 * Excludes two fields from copy
	 */
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException
	{
		boolean skip = super.skipCopyField(mvi);

		//skip fields listed in NOT_DUPLICATE_FIELDS
		String attrName = mvi.getAttributeName();
		for (int i = 0; i < this.NOT_DUPLICATE_FIELDS.length; i++)
		{
			if (this.NOT_DUPLICATE_FIELDS[i].equalsIgnoreCase(attrName))
			{
				skip = true;
			}
		}

		return skip;
	}

	/**
	 * Send error message if another risk line of the consequence has the same likelihood
	 */
	public void undelete() throws MXException, RemoteException
	{
		// Undeleting is refused if another row that is not marked for deletion has the same
		// likelihood. The strings are compared exactly, so case matters.
		MboSetRemote mboSet = getThisMboSet();

		MboSetEnumeration msEnum = new MboSetEnumeration(mboSet);
		while (msEnum.hasMoreElements())
		{
			MboRemote rlMbo = msEnum.nextMbo();

			// Throw exception if there is already a record with the same likelihood
			if ((rlMbo != this) && (!rlMbo.toBeDeleted()))
			{
				if (rlMbo.getString("likelihood").equals(getString("likelihood")))
				{
					// Set up message parms and send out error message
					MboRemote parentMbo = getOwner();
					// The message shows the likelihood title and value, then the owner's consqnum
					// title and value.
					String[] paramString ={ getMboValue("likelihood").getColumnTitle(),
						getMboValue("likelihood").getString(),
						parentMbo.getMboValueInfoStatic("consqnum").getTitle(),
						parentMbo.getMboValueData("consqnum").getData()
					};
					
					if (BidiUtils.isBidiEnabled())
					{
					   paramString[0] = BidiUtils.buildAndPush("","",paramString[0],getUserInfo().getLangCode());
					   paramString[1] = BidiUtils.buildAndPush(getMboSetInfo(),"likelihood",paramString[1],getUserInfo().getLangCode());
					   paramString[2] = BidiUtils.buildAndPush("","",paramString[2],parentMbo.getUserInfo().getLangCode());
					   paramString[3] = BidiUtils.buildAndPush(parentMbo.getName(),"consqnum",paramString[3],parentMbo.getUserInfo().getLangCode());
					}					
					throw new MXApplicationException("plusgcon", "duplicateLikelihood", paramString);
				}
			}
		}

		// No duplication so continue with normal undelete process
		super.undelete();
	}

	/**
	 *   The method allows to delete risk lines
	 * depending on the consequence status
	 */
	public void canDelete() throws MXException, RemoteException
	{
		// Get parent
		MboRemote owner = getOwner();
		if (owner != null && owner instanceof PlusGConsqRemote)
		{
			PlusGConsq gConsq = (PlusGConsq) owner;
			try
			{
				// Deletion is blocked when the owner's internal status is ACTIVE or INACTIVE,
				// ignoring case. A null status allows it.
				if (gConsq.getInternalStatus() != null &&
					(
						gConsq.getInternalStatus().equalsIgnoreCase("ACTIVE") ||
						gConsq.getInternalStatus().equalsIgnoreCase("INACTIVE")
					))
				{
					// Set up the message parms
					String gConsqStatus = gConsq.getString("status");
					Object[] paramAr = {gConsqStatus};
					
					if (BidiUtils.isBidiEnabled())
                                        {
                                          paramAr[0] = BidiUtils.buildAndPush("","",(String)paramAr[0],getUserInfo().getLangCode());
                                        }					
					throw new MXApplicationException("plusgcon", "RiskListNoDelete", paramAr);
				}
			}
			catch (RemoteException err)
			{
				if (getMboLogger().isErrorEnabled())
				{
					getMboLogger().error(err.getMessage(), err);
				}
			}
		}
		super.canDelete();
	}
}
