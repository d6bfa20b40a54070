package psdi.plusg.app.plusgptw;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Represents the standard action id field of a permit-to-work standard action
 */
public class PlusGFldPerWorkStdActPlusGStdActID extends MAXTableDomain
{
	/**
	 * The standard action id of a permit row. The same standard action may appear more than once
	 * only if its canrepeat is set.
	 */
	public PlusGFldPerWorkStdActPlusGStdActID(MboValue mbv) throws MXException, RemoteException
	{
		super(mbv);
		String value = getMboValue().getAttributeName();
		setRelationship("PLUSGSTDACT", "plusgstdactid = :" + value);
	}

	@Override
	public void validate() throws MXException, RemoteException
	{
		super.validate();

		//check if the value entered already exists or not
		MboRemote mbo = mboValue.getMbo();
		MboSetRemote msr = mbo.getThisMboSet();
		int numOfMbos = msr.count();
		boolean isDuplicated = false;

		// canrepeat is read through this row's relationship. That is the same standard action the
		// matching row points at, since their ids are equal.
		for (int mboIndex = 0; mboIndex < numOfMbos && !isDuplicated; mboIndex++)
		{
			MboRemote tempMbo = msr.getMbo(mboIndex);
			//get the lookup key and check if the lookup key already exist in the set or not
			if ((tempMbo != mbo) && (tempMbo.getInt("plusgstdactid") == mbo.getInt("plusgstdactid")))
			{
				//a duplicate is only allowed when the standard action can be repeated
                if (mbo.getBoolean("PLUSGSTDACT.canrepeat") == false){
                    isDuplicated = true;
                }
			}
		}

		if (isDuplicated)
		{
			MboRemote owner = mbo.getOwner();
			// The parameters are the standard action number title and value, then the owning
			// permit's number title and value.
			String[] params = new String[4];

			params[0] = mbo.getMboValueInfoStatic("PLUSGSTDACT.stdactnum").getTitle();
			params[1] = mbo.getString("PLUSGSTDACT.stdactnum");
			params[2] = owner.getMboValueInfoStatic("permitworknum").getTitle();
			params[3] = owner.getString("permitworknum");

			if (BidiUtils.isBidiEnabled())
			{
				//set Online BiDi attribute on title
				params[0] = BidiUtils.buildAndPush(mbo.getName(), "stdactnum", params[0], mbo.getUserInfo().getLangCode());
				//set Online BiDi attribute on data
				params[1] = BidiUtils.buildAndPush(mbo.getName(),
				                                   "stdactnum", params[1],
				                                   mbo.getUserInfo().getLangCode());
				//set Online BiDi attribute on title
				params[2] = BidiUtils.buildAndPush(owner.getName(),
				                                   "permitworknum",
				                                   params[2], owner.getUserInfo().getLangCode());
				//set Online BiDi attribute on data
				params[3] = BidiUtils.buildAndPush(owner.getName(),
				                                   "permitworknum",
				                                   params[3], owner.getUserInfo().getLangCode());
			}

			throw new MXApplicationException("plusgsystem", "alreadyAssociated", params);
		}
	}

	public void action() throws MXException, RemoteException
	{
		super.action();

		// A row tied to a standard action group throws after the base action, so a grouped action
		// cannot be swapped on its own.
		boolean isStdActBelongsTOGroup = !getMboValue().getMbo().isNull("plusgstdactgrpid");
		if (isStdActBelongsTOGroup)
		{
			throw new MXApplicationException("plusgsta", "associatedWithStdActGrp");
		}
	}
}
