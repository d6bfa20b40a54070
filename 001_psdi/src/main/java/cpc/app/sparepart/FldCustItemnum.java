/*
 * Item-number field on a spare part, with checks, a lookup list and a derived item type.
 * Validation is skipped under an item owner; otherwise rotating items are refused before the
 * inherited checks run. Under an asset owner, the lookup list is narrowed to non-rotating items
 * that are active in the asset's organisation. After a change, F_ITEMTYPE records whether the item
 * sits on the asset itself, on one of its subunits or on one of its MI rows.
 */
package cpc.app.sparepart;

import java.rmi.RemoteException;

import psdi.app.asset.AssetRemote;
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

public class FldCustItemnum extends FldItemnum {

	public FldCustItemnum(MboValue mbv) throws MXException {
		super(mbv);
	}

	public void validate() throws MXException, RemoteException {
				
		// Under an item owner this returns before every check, the inherited validate included.
		MboRemote mr_owner = getMboValue().getMbo().getOwner();
		if(mr_owner instanceof ItemRemote){
			return;
		}
		
		// Reads the item through the ITEM relationship; a rotating item raises rotNotSpare before
		// the inherited validation runs.
		ItemSetRemote isr = (ItemSetRemote)getMboValue().getMbo().getMboSet("ITEM");
		if ((isr != null) && (!isr.isEmpty())) {
			ItemRemote ir = (ItemRemote)isr.getMbo(0);
			if (ir.isRotating()) {
				throw new MXApplicationException("asset", "rotNotSpare");
			}
		}
		super.validate();
		MboRemote sparePart = getMboValue().getMbo();
		
		MboSetRemote itemOrgSet = sparePart.getMboSet("ITEMORGINFOSTATUS");
		
		if (itemOrgSet.isEmpty()) {
			String[] param = new String[2];
			param[0] = sparePart.getString("itemnum");

			param[1] = "Item/Organization";

			if (BidiUtils.isBidiEnabled()) {
				return;
			}
			return;
		}
		return;
	}
	
    public MboSetRemote getList() throws MXException, RemoteException
    {
        // ITEMTYPE values that are synonyms of ITEM, turned into an external list for the IN
        // clause; rotating items are always excluded.
        String itemtype = getTranslator().toExternalList("ITEMTYPE", "ITEM");
        String criteriaName = "rotating = 0 and itemtype in (" + itemtype + ")";

        Mbo curMbo = getMboValue().getMbo();
        MboRemote ownerMbo = curMbo.getOwner();
        String[] statusList = {"ACTIVE", "PLANNING", "PENDOBS"};

        String status = getTranslator().toExternalList("ITEMSTATUS", statusList);
        // Narrowing happens only under an asset owner with a non-empty orgid; otherwise only the
        // rotating and item-type filters apply.
        if ((ownerMbo instanceof AssetRemote)) {
            String assetsOrg = ownerMbo.getString("orgid");

            if (!assetsOrg.equals("")) {
               // The SITE service maps the asset's organisation to its item set, which is then
               // used both on ITEM and in the ITEMORGINFO subquery.
               SiteServiceRemote ssr = (SiteServiceRemote)((AppService)curMbo.getMboServer()).getMXServer().lookup("SITE");
               String assetOrgsItemSet = ssr.getItemSetIdForOrg(curMbo.getUserInfo(), assetsOrg);

                criteriaName = criteriaName + " and itemsetid = '" + assetOrgsItemSet.replace("'", "''") + "'";

                // Keeps only items whose organisation record for that item set has status ACTIVE,
                // PLANNING or PENDOBS, translated to their external values.
                criteriaName = criteriaName + " and itemnum in (select itemnum from itemorginfo where orgid='" + assetsOrg.replace("'", "''") + "' and itemsetid ='" + assetOrgsItemSet.replace("'", "''") + "' and status in (" + status + "))";
            }

        }

        setListCriteria(criteriaName);

        return super.getList();
    }
    
    public void action() throws MXException, RemoteException{
    	super.action();
    	
    	String itemnum = getMboValue("ITEMNUM").getString().replace("'", "''");
    	String assetnum = getMboValue("ASSETNUM").getString().replace("'", "''");
    	
    	// Checks run in order and the first match wins: an item found on both the asset and an MI
    	// row gets "A"; if none match, F_ITEMTYPE keeps its earlier value.
    	if(hasRows("$ASSET","ASSET","ASSETNUM='" + assetnum + "' AND ITEMNUM='" + itemnum + "'")) {
    		getMboValue("F_ITEMTYPE").setValue("A");
    	} else if(hasRows("$F_AMSUBUNIT","F_AMSUBUNIT","ASSETNUM='" + assetnum + "' AND ITEMNUM='" + itemnum + "'")) {
    		getMboValue("F_ITEMTYPE").setValue("S");
    	} else if(hasRows("$F_AMMI","F_AMMI","ASSETNUM='" + assetnum + "' AND ITEMNUM='" + itemnum + "'")) {
	    	getMboValue("F_ITEMTYPE").setValue("M");
	    }
    }

    private boolean hasRows(String name, String objectName, String where) throws MXException, RemoteException {
    	// A set fetched under the same name may hold an older where clause, so the relationship is
    	// set again and reset forces a fresh query before the empty test.
    	MboSetRemote set = getMboValue().getMbo().getMboSet(name, objectName, where);
    	set.setRelationship(where);
    	set.reset();
    	return !set.isEmpty();
    }
    
}
