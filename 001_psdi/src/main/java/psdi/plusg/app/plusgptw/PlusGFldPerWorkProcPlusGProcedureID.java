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
 * Represents the procedure id field of a permit-to-work procedure
 */
public class PlusGFldPerWorkProcPlusGProcedureID extends MAXTableDomain
{
	/**
	 * The procedure id of a permit procedure row. The same procedure may appear only once per
	 * permit.
	 */
	public PlusGFldPerWorkProcPlusGProcedureID(MboValue mbv) throws MXException, RemoteException
	{
		super(mbv);
		String value = getMboValue().getAttributeName();
		setRelationship("PLUSGPROCEDURE", "plusgprocedureid = :" + value);
	}

	@Override
	public void validate() throws MXException, RemoteException
	{
		super.validate();

		//check if the value entered already exists or not
		MboRemote mbo = mboValue.getMbo();
		// Scans the sibling rows of this row's own set and stops at the first match. Identity
		// comparison skips the row itself.
		MboSetRemote msr = mbo.getThisMboSet();
		int numOfMbos = msr.count();
		boolean isDuplicated = false;

		for (int mboIndex = 0; mboIndex < numOfMbos && !isDuplicated; mboIndex++)
		{
			MboRemote tempMbo = msr.getMbo(mboIndex);
			//get the lookup key and check if the lookup key already exist in the set or not
			if ((tempMbo != mbo) && (tempMbo.getInt("plusgprocedureid") == mbo.getInt("plusgprocedureid")))
			{
				isDuplicated = true;
			}
		}

		if (isDuplicated)
		{

			MboRemote owner = mbo.getOwner();
			// The parameters are the procedure number title and value, then the owning permit's
			// number title and value.
			String[] params = new String[4];

			params[0] = mbo.getMboValueInfoStatic("PLUSGPROCEDURE.procnum").getTitle();
			params[1] = mbo.getString("PLUSGPROCEDURE.procnum");
			params[2] = owner.getMboValueInfoStatic("permitworknum").getTitle();
			params[3] = owner.getString("permitworknum");

			if (BidiUtils.isBidiEnabled())
			{
				//set Online BiDi attribute on title
				params[0] = BidiUtils.buildAndPush(mbo.getName(), "procnum", params[0], mbo.getUserInfo().getLangCode());
				//set Online BiDi attribute on data
				params[1] = BidiUtils.buildAndPush(mbo.getName(),
				                                   "procnum", params[1],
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

			// This runs only after base validation succeeds, so the id already resolves to a
			// procedure whose number can be shown.
			throw new MXApplicationException("plusgsystem",
			                                 "alreadyAssociated", params);
		}
	}

}
