/*
 * The item number on a spare-part record is checked here, and the lookup list for it is built.
 * Validation skips every check when the owner is an item. Otherwise it fills an empty itemsetid
 * from the profile's insert item set, rejects rotating items, runs the inherited item-number
 * validation, and finally requires the ITEMORGINFOSTATUS relation to return at least one row. The
 * lookup offers only non-rotating items of the item types. When the owner is an asset with an
 * organisation, it is further limited to that organisation's item set and to items whose
 * organisation info has one of three statuses.
 */
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.app.item.FldItemnum;
import psdi.app.item.ItemRemote;
import psdi.app.item.ItemSetRemote;
import psdi.app.site.SiteServiceRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.server.AppService;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldSparePartItemnum extends FldItemnum
{
	public FldSparePartItemnum(MboValue mbv) throws MXException
	{
		super(mbv);
	}

	public void validate() throws MXException, RemoteException
	{
		MboRemote owner = getMboValue().getMbo().getOwner();
		// Under an item owner the method returns before any check runs, including the inherited
		// validate.
		if (owner instanceof ItemRemote)
		{
			return;
		}
		Mbo theMbo = getMboValue().getMbo();
		if (theMbo.isNull("itemsetid"))
		{
			// The item set is written without an access check. If the profile gives none,
			// itemsetid stays empty.
			String itemSetId = theMbo.getProfile().getInsertItemSet();
			if (itemSetId != null)
			{
				theMbo.setValue("itemsetid", itemSetId, NOACCESSCHECK);
			}
		}
		ItemSetRemote isr = (ItemSetRemote) getMboValue().getMbo().getMboSet("ITEM");
		if (isr != null)
		{
			if (!isr.isEmpty())
			{
				// Only the first row of the ITEM set is checked for rotating.
				ItemRemote ir = (ItemRemote) isr.getMbo(0);
				if (ir.isRotating())
					throw new MXApplicationException("asset", "rotNotSpare");
			}
		}
		super.validate();
		MboRemote sparePart = getMboValue().getMbo();
		MboSetRemote itemOrgSet = sparePart.getMboSet("ITEMORGINFOSTATUS");
		if (itemOrgSet.isEmpty())
		{
			// The message parameters are the item number and the label of the missing record type.
			String[] param = { sparePart.getString("itemnum"), "Item/Organization" };
			if (BidiUtils.isBidiEnabled())
			{
				// With bidirectional text enabled, the item number is rebuilt for display in the
				// user's language before it goes into the message.
				param[0] = BidiUtils.buildAndPush(sparePart.getName(), "itemnum", param[0], sparePart
						.getUserInfo().getLangCode());
			}
			throw new MXApplicationException("item", "ActionNotAllowedInvalidStatus", param);
		}
	}

	public MboSetRemote getList() throws MXException, RemoteException
	{
		// The external values of the item types are turned into a list that goes inside the SQL in
		// clause.
		String itemtype = getTranslator().toExternalList("ITEMTYPE", "ITEM");
		String criteriaName = "rotating = 0 and itemtype in (" + itemtype + ")";
		Mbo curMbo = getMboValue().getMbo();
		MboRemote ownerMbo = curMbo.getOwner();
		String[] statusList = { "ACTIVE", "PLANNING", "PENDOBS" };
		// The internal statuses are translated to their external values so that they match what is
		// stored in itemorginfo.
		String status = getTranslator().toExternalList("ITEMSTATUS", statusList);
		if (ownerMbo instanceof AssetRemote)
		{
			String assetsOrg = ownerMbo.getString("orgid");
			// If the asset has no organisation, only the rotating and item-type criteria apply.
			if (!assetsOrg.equals(""))
			{
				SiteServiceRemote ssr = (SiteServiceRemote) ((AppService) curMbo.getMboServer()).getMXServer().lookup("SITE");
				String assetOrgsItemSet = ssr.getItemSetIdForOrg(curMbo.getUserInfo(), assetsOrg);
				criteriaName = criteriaName + " and itemsetid = '" + assetOrgsItemSet + "'";
				criteriaName = criteriaName + " and itemnum in (select itemnum from itemorginfo where orgid='" + assetsOrg + "' and itemsetid ='"
						+ assetOrgsItemSet + "' and status in (" + status + "))";

			}
		}
		setListCriteria(criteriaName);
		return super.getList();
	}
}
