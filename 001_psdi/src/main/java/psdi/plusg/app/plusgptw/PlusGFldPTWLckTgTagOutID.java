/*
 * Field logic for tagoutid on a permit lockout tagout row. Validation looks for another row in the
 * same set with the same tagoutid. On a match it clears the row's tagout, asset and location
 * fields and raises alreadyAssociated, naming the tagout and the owning permit's number. An empty
 * value skips the check, and the inherited TAGOUT validation by tagoutuid runs only after the
 * check passes.
 */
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
 * Field class on tagoutid in the permit lockout tagout. Rejects a tagout that
 * is already associated with the same permit.
 */

public class PlusGFldPTWLckTgTagOutID extends MAXTableDomain
{
	public PlusGFldPTWLckTgTagOutID(MboValue mbv)
	{
		super(mbv);
		setRelationship("TAGOUT", "tagoutuid = :tagoutid");
	}

	// Makes the <tagout> associated with the <tagoutid> unique.
	public void validate() throws MXException, RemoteException
	{
		if (!mboValue.isNull())
		{
			boolean bDuplicate = false;
			MboRemote thisMbo = mboValue.getMbo();
			MboSetRemote thisMboSet = thisMbo.getThisMboSet();
			int iCount = thisMboSet.count();
			// Rows are compared by reference, so this row is never matched with itself; the loop
			// ends at the first duplicate.
			for (int i = 0; i < iCount && !bDuplicate; i++)
			{
				MboRemote mbo = thisMboSet.getMbo(i);
				if (thisMbo != mbo && mboValue.getInt() == mbo.getInt("tagoutid"))
				{
					bDuplicate = true;
					MboRemote ownerMbo = thisMbo.getOwner();
					Object oParams[] = new Object[4];
					// The message parameters are the tagout title and value from this row, then
					// the permitworknum title and value from its owner.
					oParams[0] = thisMbo.getMboValueInfoStatic("tagout").getTitle();
					oParams[1] = thisMbo.getString("tagout");
					oParams[2] = ownerMbo.getMboValueInfoStatic("permitworknum").getTitle();
					oParams[3] = ownerMbo.getString("permitworknum");
					if (BidiUtils.isBidiEnabled())
					{
						oParams[0] = BidiUtils.buildAndPush(thisMbo.getName(), "tagout", (String) oParams[0], thisMbo.getUserInfo().getLangCode());
						oParams[1] = BidiUtils.buildAndPush(thisMbo.getName(), "tagout", (String) oParams[1], thisMbo.getUserInfo().getLangCode());
						oParams[2] = BidiUtils.buildAndPush(ownerMbo.getName(), "permitworknum", (String) oParams[2], ownerMbo.getUserInfo().getLangCode());
						oParams[3] = BidiUtils.buildAndPush(ownerMbo.getName(), "permitworknum", (String) oParams[3], ownerMbo.getUserInfo().getLangCode());
					}
					// while throwing exception, set the tagout, locationsid,
					// location, assetid and assetnum fields to null
					thisMbo.setValueNull("tagout");
					thisMbo.setValueNull("locationsid");
					thisMbo.setValueNull("location");
					thisMbo.setValueNull("assetid");
					thisMbo.setValueNull("assetnum");

					throw new MXApplicationException("plusgsystem", "alreadyAssociated", oParams);
				}
			}
		}
		super.validate();
	}
}
