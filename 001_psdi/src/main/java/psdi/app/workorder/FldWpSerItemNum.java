/*
 * Field logic for the service item number on a work plan service line. The constructor binds the
 * SERVICEITEMS relationship to this attribute's value. For mbos that are not zombies, it also
 * limits the list to the line's item set. Choosing an item copies its description, item set and
 * long description onto the line. On a direct requisition it also fills in requester, required
 * date and vendor, then recalculates material cost. Clearing the item blanks the dependent fields.
 * getList offers only items whose organization status is ACTIVE, PLANNING or PENDOBS, and validate
 * rejects an item that has no ITEMORGINFOSTATUS row.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldWpSerItemNum extends MAXTableDomain
{
	public FldWpSerItemNum(MboValue mbv) throws MXException
	{
		super(mbv);
		String thisAttr = getMboValue().getAttributeName();
		// The bind variable is built from the attribute name, so the related set follows whichever
		// attribute this class is attached to; action later reads its first record through
		// getMboSet().
		setRelationship("SERVICEITEMS", "itemnum = :" + thisAttr);
		// Zombie mbos get no list criteria because getList hands them a separate unfiltered set.
		if (!getMboValue().getMbo().isZombie())
			setListCriteria("itemsetid = :itemsetid");
	}

	@Override
	public void initValue() throws MXException, RemoteException
	{
		// A line that has a description but no item number is treated as free-text service, and
		// locking the item number keeps it that way.
		if (!getMboValue("DESCRIPTION").isNull() && getMboValue("ITEMNUM").isNull())
			getMboValue().setReadOnly(true);
	}

	@Override
	public void action() throws MXException, RemoteException
	{
		String requestby;
		Date requiredate;
		MboValue mboItemNum = getMboValue();
		if (mboItemNum.isNull())
		{
			// On clear, UnitCost goes to 0 rather than null, while the other copied fields become
			// null.
			getMboValue("Description").setValueNull(NOACCESSCHECK);
			getMboValue("UnitCost").setValue(0, NOACCESSCHECK);
			getMboValue("WPM4").setValueNull(NOACCESSCHECK);
			getMboValue("WPM5").setValueNull(NOACCESSCHECK);
			getMboValue("WPM6").setValueNull(NOACCESSCHECK);
			getMboValue("UnitCostHasChanged").setValue(false, 11L);
		} else
		{
			MboRemote item = getMboSet().getMbo(0);
			getMboValue("Description").setValue(item.getString("Description"), 11L);
			// itemsetid is copied before the vendor queries below because they bind :itemsetid
			// from this same line.
			getMboValue("itemsetid").setValue(item.getString("itemsetid"), 11L);
			getMboValue("description_longdescription").setValue(item.getString("description_longdescription"), 11L);
			WPService wpService = (WPService) getMboValue().getMbo();
			// Requester, date and vendor defaults, the cost recalculation and unlocking those
			// fields happen only on direct requisitions.
			if (getMboValue("DirectReq").getBoolean())
			{
				// Values the user already entered are kept; only empty fields are defaulted.
				if (getMboValue("RequestBy").isNull())
				{
					requestby = wpService.getUserName();
					getMboValue("RequestBy").setValue(requestby, NOACCESSCHECK);
				}

				if (getMboValue("RequireDate").isNull())
				{
					WO wo = (WO) wpService.getOwner();
					// The required date is the owning work order's SchedStart, else its
					// TargStartDate, else the server's current date. For example, with SchedStart
					// null and TargStartDate set, the target start is used.
					if (!wo.isNull("SchedStart"))
						requiredate = wo.getDate("SchedStart");
					else if (!wo.isNull("TargStartDate"))
						requiredate = wo.getDate("TargStartDate");
					else
						requiredate = MXServer.getMXServer().getDate();
					// If the chosen date fails the field's own checks, RequireDate is left null
					// instead of failing the whole item change.
					try
					{
						getMboValue("RequireDate").setValue(requiredate, NOACCESSCHECK);
					} catch (MXException mxe)
					{
						getMboValue("RequireDate").setValueNull(NOACCESSCHECK);
					}
				}
				// The vendor flagged isdefault in invvendor for this item, item set and org wins
				// first.
				MboRemote defVendor = wpService.getMboSet("$defaultvendor", "invvendor", new SqlFormat(wpService, "itemnum=:itemnum and itemsetid=:itemsetid and isdefault=:yes and orgid=:orgid").format()).getMbo(0);
				if (defVendor != null)
				{
					wpService.setValue("vendor", defVendor.getString("vendor"), NOACCESSCHECK);
					defVendor.getThisMboSet().close();
				}

				else
				{
					// Fallback: among vendors with a last cost and last date, the one with the
					// newest lastdate, picked through the descending order and getMbo(0).
					MboSetRemote vendors = wpService.getMboSet("$allvendors", "invvendor", "itemnum=:itemnum and itemsetid=:itemsetid and orgid=:orgid and lastcost is not null and lastdate is not null");
					vendors.setOrderBy("lastdate desc");
					MboRemote theVendor = vendors.getMbo(0);
					if (theVendor != null)
						wpService.setValue("vendor", theVendor.getString("vendor"), NOACCESSCHECK);
					vendors.close();
				}
				// Runs after the vendor is set so the cost reflects the chosen vendor.
				wpService.getRequiredMaterialCost();
				getMboValue("RequestBy").setReadOnly(false);
				getMboValue("RequireDate").setReadOnly(false);
				getMboValue("Vendor").setReadOnly(false);
			}
		}
	}

	@Override
	public MboSetRemote getList() throws MXException, RemoteException
	{
		MboRemote mbo = getMboValue().getMbo();
		if (mbo.isZombie())
		{
			// The zombie path maps itemnum to itemnum and returns plain SERVICEITEMS with no org
			// or status filtering.
			setLookupKeyMapInOrder(new String[]
			{ "itemnum" }, new String[]
			{ "itemnum" });
			return mbo.getMboSet("$ZOMBIE_SERVICEITEMS", "SERVICEITEMS");
		}
		String[] status =
		{ "ACTIVE", "PLANNING", "PENDOBS" };
		// Internal status values are turned into the ITEMSTATUS domain's external values so
		// synonyms match the stored status.
		String validStatus = getTranslator().toExternalList("ITEMSTATUS", status);
		String sql = null;
		{
			sql = " itemnum in ( select itemnum from itemorginfo where orgid =:1 and itemsetid =:2 and status in ( " + validStatus + "))";
			// set where clause parameters for full SQL
			SqlFormat sqf = new SqlFormat(mbo.getUserInfo(), sql);
			sqf.setObject(1, "ORGANIZATION", "orgid", mbo.getString("orgid"));
			sqf.setObject(2, "ITEM", "itemsetid", mbo.getString("itemsetid"));

			MboSetRemote typeSet = super.getList();
			String relationWhere = typeSet.getRelationship();
			// The org/status filter is ANDed onto any relationship from the superclass, or used
			// alone when there is none.
			if (relationWhere.equals(""))
			{
				typeSet.setRelationship(sqf.format());
			} else
			{
				typeSet.setRelationship(relationWhere + " and " + sqf.format());
			}

			return typeSet;
		}
	}

	@Override
	public void validate() throws MXException, RemoteException
	{
		// If this is a blank field then stop validation and return.
		if (getMboValue().isNull())
			return;

		// An empty ITEMORGINFOSTATUS set makes the item invalid for this org, and the error
		// carries the item number.
		MboSetRemote itemOrgInfoSet = getMboValue().getMbo().getMboSet("ITEMORGINFOSTATUS");
		if (itemOrgInfoSet.isEmpty())
		{
			String param[] =
			{ getMboValue().getMbo().getString("itemnum"), "Item/Organization" };
			// process the bidi param if bidi is enabled
			if (BidiUtils.isBidiEnabled())
			{
				param[0] = BidiUtils.buildAndPush(getMboValue().getMbo().getName(), "itemnum", param[0], getMboValue().getMbo().getUserInfo().getLangCode());
			}
			throw new MXApplicationException("item", "ActionNotAllowedInvalidStatus", param);
		}

		// Runs only after the org check has passed.
		super.validate();
	}

}
