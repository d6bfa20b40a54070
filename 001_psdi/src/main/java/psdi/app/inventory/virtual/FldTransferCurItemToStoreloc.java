/*
 * Validates the destination storeroom of a current-item transfer, derives the debit account, bin
 * and conversion editability from it, and builds the list of storerooms offered for selection.
 * validate checks the storeroom's organization category, the destination site, store authorization
 * and the item's status there, and keeps the resolved location in toLoc. action reads toLoc for
 * the control account, so it relies on validate having run first for the same value. getList
 * narrows the lookup to storeroom-type locations in the destination site where the item is either
 * absent or in an allowed status.
 */
package psdi.app.inventory.virtual;

import java.rmi.RemoteException;

import psdi.app.inventory.Inventory;
import psdi.app.inventory.ToolInv;
import psdi.app.location.FldCrossSiteLocation;
import psdi.app.location.LocationRemote;
import psdi.app.location.LocationSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldTransferCurItemToStoreloc extends FldCrossSiteLocation
{
    /**
     * The owning transfer record, reassigned from the MboValue at the start of each method that
     * uses it.
     */
    MboRemote transfer;
    LocationRemote toLoc;
    /**
     * While this is null, getList reapplies the storeroom and site filters on every call.
     */
    String authSql;

    public FldTransferCurItemToStoreloc(MboValue mbv) throws MXException, RemoteException
    {
        super(mbv, "CROSSSITEINVENTORY");
        transfer = null;
        toLoc = null;
        authSql = null;
        String[] target =
        { "tositeid", "tostoreloc" };
        String[] source =
        { "siteid", "location" };
        setLookupKeyMapInOrder(target, source);
    }

    public void initValue() throws MXException, RemoteException
    {
        transfer = getMboValue().getMbo();
    }

    public void validate()
        throws MXException, RemoteException
    {
        transfer = getMboValue().getMbo();
        // Finds the organization that owns the entered location. A category whose internal value
        // is anything but STK rejects it as non-stock. No organization or no category lets it pass
        // on to the inherited check.
        SqlFormat sqlfmt = new SqlFormat("orgid in (select orgid from locations where location=:1)");
        sqlfmt.setObject(1, "locations", "location", mboValue.getString());
        MboSet itemOrgSet = (MboSet)transfer.getMboSet("$invuseline_" + mboValue.getString(), "organization", sqlfmt.format());
        String status = null;
        Mbo itemOrg = null;
        if (itemOrgSet != null)
            itemOrg = (Mbo)itemOrgSet.getMbo(0);
        if (itemOrg != null)
            status = itemOrg.getTranslator().toInternalString("CATEGORY", itemOrg.getString("category"));
        if (itemOrg != null && status != null && (itemOrg == null || status.compareToIgnoreCase("STK") != 0))
        {
            Object param[] =
            {
                mboValue.getString()
            };
            throw new MXApplicationException("common", "nonstockorg", param);
        }
        super.validate();
        // A cleared store leaves the bin, lot, condition code and debit account meaningless, so
        // they are nulled and the remaining checks are skipped.
        if (getMboValue().isNull())
        {
            transfer.setValueNull("tobin", 11L);
            transfer.setValueNull("tolot", 11L);
            transfer.setValueNull("conditioncode", 11L);
            transfer.setValueNull("gldebitacct", NOACCESSCHECK);
            return;
        }
        String location = getMboValue().getString();
        // A destination site is required to resolve the store; without one, siteundefined is
        // raised.
        if (!transfer.isNull("tositeid"))
        {
            MboSetRemote destLocMbo = ((Mbo) (transfer)).getMboSet("$TransferCurItem_ToStorelocSet", "LOCATIONS", "location=:tostoreloc and siteid = :tositeid");
            if (destLocMbo.isEmpty())
            {
                String params[] =
                {
                    location, transfer.getString("tositeid")
                };
                throw new MXApplicationException("locations", "invalidlocationsite", params);
            }
            toLoc = (LocationRemote)destLocMbo.getMbo(0);
        } else
        {
            throw new MXApplicationException("inventory", "siteundefined");
        }
        if (toLoc.isStore())
            toLoc.authorizeUserStore(transfer.getUserInfo().getUserName());

        MboSetRemote invSet;
        MboRemote inv;
        String maxStatus;
        if (!transfer.isNull("itemnum"))
        {
            invSet = transfer.getMboSet("$TOINVENTORY", "INVENTORY", "itemnum = :itemnum and location = :tostoreloc and itemsetid = :itemsetid and siteid = :tositeid");
            inv = invSet.getMbo(0);
            if (inv != null)
            {
                // Status is compared by internal value, so planning, pending or obsolete inventory
                // at the destination blocks the transfer whatever synonym is displayed.
                maxStatus = getTranslator().toInternalString("ITEMSTATUS", inv.getString("status"));
                if (maxStatus.equals("PLANNING") || maxStatus.equals("PENDING") || maxStatus.equals("OBSOLETE"))
                {
                    String param[] =
                    {
                        getMboValue().getMbo().getString("itemnum"), inv.getString("status")
                    };
                    throw new MXApplicationException("inventory", "ActionNotAllowedStatus", param);
                }
            }
        }
    }

    public void action()
        throws MXException, RemoteException
    {
        // Nothing is derived for a cleared store, and super.action is not called in that case.
        if (getMboValue().isNull())
            return;
        super.action();
        transfer = getMboValue().getMbo();
        // Tool inventory owners take the location's tool control account and all other owners take
        // its control account; either may be replaced below when the item is stocked there.
        if (getMboValue().getMbo().getOwner() instanceof ToolInv)
            transfer.setValue("gldebitacct", toLoc.getString("toolcontrolacc"), 11L);
        else
            transfer.setValue("gldebitacct", toLoc.getString("controlacc"), 11L);
        if (getMboValue("itemnum").isNull())
            return;
        MboRemote inv = ((Mbo) (transfer)).getMboSet("$TransferCurItem_ToStoreloc", "INVENTORY", "itemnum=:itemnum and itemsetid = :itemsetid and location=:tostoreloc and siteid = :tositeid").getMbo(0);
        // When the item is stocked at the destination, the account, bin and conversion come from
        // that inventory. Conversion stays editable only if store or site differ, compared
        // ignoring case, so CENTRAL to central within one site makes it read-only.
        if (inv != null)
        {
            MboRemote invcost = ((Inventory)inv).getInvCostRecord(transfer.getString("conditioncode"));
            if (invcost != null)
                transfer.setValue("gldebitacct", invcost.getString("controlacc"), 11L);
            else
                transfer.setValue("gldebitacct", inv.getString("controlacc"), 11L);
            // The inventory's default bin is proposed; any failure setting it is swallowed so that
            // the conversion defaults still run.
            try
            {
                transfer.setValue("tobin", inv.getString("binnum"), NOACCESSCHECK);
            }
            catch(Exception _ex) { }
            ((TransferCurItem)transfer).setConversionFactor();
            // Conversion is read-only when transferring within the same store and site
            if (!transfer.getString("fromstoreloc").equalsIgnoreCase(transfer.getString("tostoreloc")) || !transfer.getString("siteid").equalsIgnoreCase(transfer.getString("tositeid")))
                transfer.setFieldFlag("conversion", READONLY, false);
            else
                transfer.setFieldFlag("conversion", READONLY, true);
        }
        else
        {
            // With no inventory at the destination there is no default bin, so the bin is blanked
            // and conversion reset to 1.
            transfer.setValue("tobin", "", NOACCESSCHECK);
            transfer.setValue("conversion", 1, 11L);
        }
    }

    public MboSetRemote getList()
        throws MXException, RemoteException
    {
        LocationSet locSet = (LocationSet)super.getList();
        locSet.setFlag(39L, true);
        // The storeroom type and site filters are reapplied when authSql is unset or the
        // destination site differs from its previous value.
        if (authSql == null || !getMboValue("tositeid").getPreviousValue().toString().equals(getMboValue("tositeid").toString()))
        {
            locSet.setQbeExactMatch(true);
            // Storeroom is expanded to all its external synonyms, so locations of any storeroom
            // synonym type qualify.
            String storeroom = getMboValue().getMbo().getTranslator().toExternalList("LOCTYPE", "STOREROOM");
            locSet.setWhere("type in (" + storeroom + ")");
            if (!getMboValue("tositeid").isNull())
                locSet.setQbe("siteid", getMboValue("tositeid").getString());
            if (authSql != null && !authSql.equals(""))
                authSql = " and " + authSql;
        }
        String sqlToReturn = locSet.getRelationship();
        if (authSql != null && !authSql.equals(""))
            sqlToReturn = locSet.getRelationship() + authSql;
        // The site is also bound into the returned clause itself, because the set returned at the
        // end is built from sqlToReturn, not from locSet.
        if (!getMboValue("tositeid").isNull())
        {
            SqlFormat sqf = new SqlFormat(locSet.getUserInfo(), " and siteid=:1");
            sqf.setObject(1, "LOCATIONS", "SITEID", getMboValue("tositeid").getString());
            sqlToReturn = sqlToReturn + sqf.format();
        }
        transfer = getMboValue().getMbo();
        // For item X in site S, a store with no X inventory qualifies, while a store holding X
        // qualifies only if its status maps to ACTIVE or PENDOBS. Without a destination site, the
        // same test ignores site.
        if (!transfer.isNull("itemnum"))
        {
            // Only stores without the item, or where the item is active or pending obsolete
            String statusList[] =
            {
                "ACTIVE", "PENDOBS"
            };
            String status = getTranslator().toExternalList("ITEMSTATUS", statusList);
            String sql = null;
            SqlFormat sqf = null;
            if (!transfer.isNull("tositeid"))
            {
                sql = "  and ( ( not exists ( select 1 from inventory where itemnum = :1 and location = locations.location and siteid = :2 and itemsetid = :3 ))";
                sql = sql + " or ( exists ( select 1 from inventory where itemnum = :1 and location = locations.location and siteid = :2 and itemsetid =:3 and status in (" + status + "))) )";
                sqf = new SqlFormat(getMboValue().getMbo().getUserInfo(), sql);
                sqf.setObject(1, "ITEM", "ITEMNUM", transfer.getString("itemnum"));
                sqf.setObject(2, "SITE", "SITEID", transfer.getString("tositeid"));
                sqf.setObject(3, "ITEM", "ITEMSETID", transfer.getString("itemsetid"));
            } else
            {
                sql = "  and ( ( not exists ( select 1 from inventory where itemnum =:1 and location = locations.location and itemsetid=:2))";
                sql = sql + " or ( exists ( select 1 from inventory where itemnum=:1 and location=locations.location and itemsetid =:2 and status in (" + status + "))) )";
                sqf = new SqlFormat(getMboValue().getMbo().getUserInfo(), sql);
                sqf.setObject(1, "ITEM", "ITEMNUM", transfer.getString("itemnum"));
                sqf.setObject(2, "ITEM", "ITEMSETID", transfer.getString("itemsetid"));
            }
            sqlToReturn = sqlToReturn + sqf.format();
        }
        // The lookup returned is a separate relationship set on the transfer, filtered by the
        // accumulated clause.
        return getMboValue().getMbo().getMboSet("$authorizedStoresForTransfer", "LOCATIONS", sqlToReturn);
    }
}
