/*
 * Field logic for plusgcfwid on permit CFW rows. After the inherited PLUSGCFW validation, it
 * compares this row's plusgcfwid with every other row in the same set. At the first match it
 * raises alreadyAssociated, naming the CFW number and the owning permit's number. Unlike the
 * tagoutid check, it clears no fields before throwing.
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
 * Field class on <plusgcfwid> of the permit CFWs. Rejects a CFW that is
 * already associated with the same permit.
 */

public class PlusGFldPerWorkCFWPlusGCFWID extends MAXTableDomain
{
	public PlusGFldPerWorkCFWPlusGCFWID(MboValue mbv) throws MXException, RemoteException
	{
		super(mbv);
		String cfwnum = getMboValue().getAttributeName();
		setRelationship("PLUSGCFW", "plusgcfwid = :" + cfwnum);
	}
	// Makes the <CFW> associated with the <plusgcfwid> unique.
	public void validate() throws MXException, RemoteException
	{
		super.validate();
		boolean bDuplicate = false;
		MboRemote thisMbo = mboValue.getMbo();
		MboSetRemote thisMboSet = thisMbo.getThisMboSet();
		int iCount = thisMboSet.count();
		for(int i = 0; i < iCount && !bDuplicate; i++)
		{
			MboRemote mbo = thisMboSet.getMbo(i);
			// Comparing by reference keeps this row from matching itself.
			if(thisMbo != mbo && mbo.getInt("plusgcfwid") == thisMbo.getInt("plusgcfwid"))
			{
				bDuplicate = true;
				MboRemote ownerMbo = thisMbo.getOwner();
				Object oParams[] = new Object[4];
				// The CFW number and its title are read through the PLUSGCFW relationship, because
				// the row itself holds only the id.
				oParams[0] = thisMbo.getMboValueInfoStatic("PLUSGCFW.cfwnum").getTitle();
				oParams[1] = thisMbo.getString("PLUSGCFW.cfwnum");
				oParams[2] = ownerMbo.getMboValueInfoStatic("permitworknum").getTitle();
				oParams[3] = ownerMbo.getString("permitworknum");
				if(BidiUtils.isBidiEnabled())
				{
					oParams[0] = BidiUtils.buildAndPush(thisMbo.getName(), "cfwnum", (String) oParams[0], thisMbo.getUserInfo().getLangCode());
					oParams[1] = BidiUtils.buildAndPush(thisMbo.getName(), "cfwnum", (String) oParams[1], thisMbo.getUserInfo().getLangCode());
					oParams[2] = BidiUtils.buildAndPush(ownerMbo.getName(), "permitworknum", (String) oParams[2], ownerMbo.getUserInfo().getLangCode());
					oParams[3] = BidiUtils.buildAndPush(ownerMbo.getName(), "permitworknum", (String) oParams[3], ownerMbo.getUserInfo().getLangCode());
				}
				throw new MXApplicationException("plusgsystem", "alreadyAssociated", oParams);
			}
		}
	}
}
