/*
 * Handles a standard action id on a child record, related to PLUSGSTDACT by id. action refuses any
 * change while the record holds a standard action group id. validate rejects an id already used by
 * another row in the same set unless the standard action allows repeats. The error carries the
 * action number and, when the owner is a PlusGWO, the work order number.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldStdActID extends MAXTableDomain
{
	public PlusGFldStdActID(MboValue parent) throws MXException,
			RemoteException
	{
		super(parent);

		String attribute = getMboValue().getAttributeName();

		String synrel = "plusgstdactid = :" + attribute;

		setRelationship("PLUSGSTDACT", synrel);
	}

	public void action() throws MXException, RemoteException
	{
		super.action();

		MboRemote parent = getMboValue().getMbo();
		// Any non-null plusgstdactgrpid makes the change fail after the base action has already
		// run.
		boolean stdactGroupFlag = parent.isNull("plusgstdactgrpid") ? false
				: true;

		if (stdactGroupFlag)
		{
			throw new MXApplicationException("plusgsta",
					"associatedWithStdActGrp");
		}
	}

	public void validate() throws MXException, RemoteException
	{
		super.validate();

		MboRemote parent = getMboValue().getMbo();

		MboSetRemote mboSet = parent.getThisMboSet();
		int count = mboSet.count();

		boolean isPlusgstdactidAlreadyUsed = false;

		// The loop stops at the first conflict.
		for (int i = 0; i < count && !isPlusgstdactidAlreadyUsed; i++)
		{
			MboRemote mbo = mboSet.getMbo(i);
			// Identity comparison skips the record being validated.
			if (mbo != parent)
			{
				// canrepeat is read through the current record's PLUSGSTDACT, so the action being
				// entered decides. Example: two rows with id 7 and canrepeat false fail, while
				// canrepeat true passes.
				if (mbo.getInt("plusgstdactid") == parent
						.getInt("plusgstdactid")
						&& !parent.getBoolean("PLUSGSTDACT.canrepeat"))
				{
					isPlusgstdactidAlreadyUsed = true;
				}
			}
		}

		if (isPlusgstdactidAlreadyUsed)
		{

			MboRemote owner = parent.getOwner();

			// These stay empty when the owner is not a PlusGWO, which leaves message parameters 3
			// and 4 blank.
			String objectTitle = "";
			String objectValue = "";
			if (owner instanceof PlusGWO)
			{

				objectTitle = owner.getMboValueInfoStatic("wonum").getTitle();

				objectValue = owner.getString("wonum");
			}

			String[] objectInfo = new String[4];

			objectInfo[0] = parent.getMboValueInfoStatic(
					"PLUSGSTDACT.stdactnum").getTitle();

			objectInfo[1] = parent.getString("PLUSGSTDACT.stdactnum");

			objectInfo[2] = objectTitle;

			objectInfo[3] = objectValue;

			// With bidirectional text enabled, each parameter is wrapped for its attribute and the
			// user's language before the message is built.
			if (BidiUtils.isBidiEnabled())
			{

				objectInfo[0] = BidiUtils.buildAndPush(parent.getName(),
						"stdactnum", objectInfo[0], parent.getUserInfo()
								.getLangCode());
				objectInfo[1] = BidiUtils.buildAndPush(parent.getName(),
						"stdactnum", objectInfo[1], parent.getUserInfo()
								.getLangCode());

				objectInfo[2] = BidiUtils.buildAndPush(owner.getName(),
						"wonum", objectInfo[2], owner.getUserInfo()
								.getLangCode());
				objectInfo[3] = BidiUtils.buildAndPush(owner.getName(),
						"wonum", objectInfo[3], owner.getUserInfo()
								.getLangCode());
			}

			throw new MXApplicationException("plusgsystem",
					"alreadyAssociated", objectInfo);

		}

	}
}
