/*
 * Validates the permit type id on an item certificate row. The lookup relationship maps pertypeid
 * to a permit type. validate rejects a row being added when it repeats an item and permit type
 * pair already in the same set, and then hands over to the base table-domain check.
 */
package psdi.plusg.app.item;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldItemCertPerTypeID extends MAXTableDomain
{
	public PlusGFldItemCertPerTypeID(MboValue mbv)
	{
		super(mbv);
		setRelationship("PLUSGPERTYPE", "plusgpertypeid = :pertypeid");
	}

	public void validate() throws MXException, RemoteException
	{
		MboRemote mbo = getMboValue().getMbo();

		// Rows already saved skip the duplicate scan and go straight to the base validation.
		if (mbo.toBeAdded())
		{
			MboSetRemote itemCertMSet = mbo.getThisMboSet();
			for (int i = 0; i < itemCertMSet.count(); i++)
			{
				MboRemote tempMbo = itemCertMSet.getMbo(i);
				// A row with a different plusgitemcertid but the same itemid and pertypeid counts
				// as a duplicate. Comparing the row id keeps the row being validated from matching
				// itself.
				if ((tempMbo.getInt("plusgitemcertid") != mbo.getInt("plusgitemcertid"))
						&& (tempMbo.getInt("itemid") == mbo.getInt("itemid"))
						&& (tempMbo.getInt("pertypeid") == mbo.getInt("pertypeid")))
				{
					// The owner is cast to PlusGItem, so this check expects certificate rows to
					// sit under an item record.
					PlusGItem itemMbo = (PlusGItem) mbo.getOwner();
					MboValue v = itemMbo.getMboValue("itemnum");
					MboSetRemote pertypeSet = mbo.getMboSet("PLUSGPERTYPE");
					// The message parameters are the permit type number, the column title of
					// itemnum and the item number itself, each passed through bidi handling when
					// it is enabled.
					String[] params =
					{ pertypeSet.getMbo(0).getString("pertypenum"), v.getColumnTitle(), v.getString() };
					if (BidiUtils.isBidiEnabled())
					{
						params[0] = BidiUtils.buildAndPush(pertypeSet.getMbo(0).getName(), "pertypenum",
								params[0], pertypeSet.getMbo(0).getUserInfo().getLangCode());
						params[1] = BidiUtils.buildAndPush("", "", params[1], itemMbo.getUserInfo().getLangCode());
						params[2] = BidiUtils.buildAndPush(itemMbo.getName(), "itemnum", params[2], itemMbo
								.getUserInfo().getLangCode());
					}
					throw new MXApplicationException("plusgpertype", "alreadyAssociated", params);
				}
			}
		}
		super.validate();
	}
}
