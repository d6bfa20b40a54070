/*
 * Validates the hazard uid on rows of a set whose owner carries permitworknum. The HAZARD
 * relationship binds this attribute to hazarduid. validate walks the sibling rows and throws
 * alreadyAssociated when another row holds the same hazarduid. There is no repeat exception, so a
 * duplicate hazard is rejected whenever this value validates.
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

public class PlusGFldPerWorkHazMatHazardUID extends MAXTableDomain
{
	public PlusGFldPerWorkHazMatHazardUID(MboValue mbv)
	throws MXException, RemoteException
	{
		super(mbv);
		String attrName = getMboValue().getAttributeName();
		// The bind is the attribute's own name, so attribute hazarduid yields hazarduid =
		// :hazarduid.
		String relationship = (new StringBuilder()).append("hazarduid = :").append(attrName).toString();
		setRelationship("HAZARD", relationship);
	}

	public void validate()
	throws MXException, RemoteException
	{
		super.validate();
		MboRemote thisMbo = mboValue.getMbo();
		MboSetRemote mboset = thisMbo.getThisMboSet();
		// The row count is taken once, before the scan starts.
		int size = mboset.count();
		for (int i = 0; i < size; i++)
		{
			MboRemote mbo = mboset.getMbo(i);
			// The reference comparison skips the edited row, and uids compare as ints. Example:
			// rows with hazarduid 12 and 12 fail, while 12 and 13 pass.
			if (mbo != thisMbo && mbo.getInt("hazarduid") == thisMbo.getInt("hazarduid"))
			{
				MboRemote master = thisMbo.getOwner();
				// Parameters pair the hazardid title and value, read through PLUSGHAZARD, with the
				// owner's permitworknum title and value.
				String params[] =
				{
					thisMbo.getMboValueInfoStatic("PLUSGHAZARD.hazardid").getTitle(), thisMbo.getString("PLUSGHAZARD.hazardid"), master.getMboValueInfoStatic("permitworknum").getTitle(), master.getString("permitworknum")
				};
				// With bidi enabled, each parameter passes through BidiUtils.buildAndPush with the
				// language code of the record it came from.
				if (BidiUtils.isBidiEnabled())
				{
					params[0] = BidiUtils.buildAndPush(thisMbo.getName(), "hazardid", params[0], thisMbo.getUserInfo().getLangCode());
					params[1] = BidiUtils.buildAndPush(thisMbo.getName(), "hazardid", params[1], thisMbo.getUserInfo().getLangCode());
					params[2] = BidiUtils.buildAndPush(master.getName(), "permitworknum", params[2], master.getUserInfo().getLangCode());
					params[3] = BidiUtils.buildAndPush(master.getName(), "permitworknum", params[3], master.getUserInfo().getLangCode());
				}
				throw new MXApplicationException("plusgsystem", "alreadyAssociated", params);
			}
		}

	}
}
