/*
 * Drives the item number field of a material planning line: it checks the chosen item, copies the
 * item's details onto the line and sets which related fields can be edited. The constructor links
 * the ITEM relationship on this attribute's value, maps inventory lookups and filters item types.
 * init, initValue and action then set the conditioncode flags from the linked item's
 * conditionenabled and the line's DirectReq. getList offers items with STATUS ACTIVE through its
 * own $ITEM set, apart from the constructor's list criteria.
 */
package cpc.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldWpMatItemNum extends MAXTableDomain
{
    
	public FldWpMatItemNum(MboValue mbv) throws MXException
    {
        super(mbv);
        String thisAttr = getMboValue().getAttributeName();
        setRelationship("ITEM", (new StringBuilder()).append("itemnum = :").append(thisAttr).toString());
        // Choosing an inventory row fills itemnum, storelocsite and location from its itemnum,
        // siteid and location.
        setKeyMap("inventory", new String[] {
            "itemnum", "storelocsite", "location"
        }, new String[] {
            "itemnum", "siteid", "location"
        });
        String storeSyns = getTranslator().toExternalList("ITEMTYPE", "ITEM");
        // A zombie record gets only the item type filter; other records must also match the line's
        // itemsetid.
        if(getMboValue().getMbo().isZombie())
            setListCriteria((new StringBuilder()).append("itemtype in (").append(storeSyns).append(")").toString());
        else
            setListCriteria((new StringBuilder()).append("itemsetid = :itemsetid and itemtype in (").append(storeSyns).append(")").toString());
    }

    public void init()
        throws MXException, RemoteException
    {
        // A line that has a description but no item number keeps its item number read-only.
        if(!getMboValue("DESCRIPTION").isNull() && getMboValue("ITEMNUM").isNull())
            getMboValue().setReadOnly(true);
    }

    public void initValue()
        throws MXException, RemoteException
    {
        super.initValue();
        if(!getMboValue().getMbo().toBeAdded())
        {
            // The first row of the ITEM relationship is the linked item; conditioncode stays
            // editable only for a condition-enabled item on a line whose directreq is set and
            // false.
            MboRemote item = getMboSet().getMbo(0);
            if(item != null && item.getBoolean("conditionenabled") && !getMboValue("directreq").isNull() && !getMboValue("directreq").getBoolean())
                getMboValue("conditioncode").setReadOnly(false);
            else
                getMboValue("conditioncode").setReadOnly(true);
        }
    }
    
    public void validate()
		    throws MXException, RemoteException
		{
		    // An empty item number passes without checks.
		    if(getMboValue().isNull())	
		        return;
		    super.validate();
		    MboRemote mbo = getMboValue().getMbo();
		    String orgid = mbo.getString("orgid");
		    String itemnum = mbo.getString("itemnum");
		    // With an item number but no orgid, ITEMSTATUS must return a row, otherwise the item
		    // is rejected with ActionNotAllowedInvalidStatus.
		    if(!itemnum.equals("") && orgid.equals(""))
		    {
		        MboSetRemote itemSet = mbo.getMboSet("ITEMSTATUS");
		        if(itemSet.isEmpty())
		        {
		            String param[] = {
		                itemnum, "Item"
		            };
		            throw new MXApplicationException("item", "ActionNotAllowedInvalidStatus", param);
		        }
		    }
		}
		

    public void action()
        throws MXException, RemoteException
    {
        MboValue mboItemNum = getMboValue();
        // Clearing the item wipes the copied details, makes conditioncode read-only and optional,
        // and zeroes the unit cost.
        if(mboItemNum.isNull())
        {
            getMboValue("Description").setValueNull(NOACCESSCHECK);
            getMboValue("conditioncode").setValueNull(NOACCESSCHECK);
            getMboValue("conditioncode").setReadOnly(true);
            getMboValue("conditioncode").setRequired(false);
            getMboValue("UnitCost").setValue(0, NOACCESSCHECK);
            getMboValue("UnitCostHasChanged").setValue(false, NOACCESSCHECK);
            getMboValue("WPM4").setValueNull(NOACCESSCHECK);
            getMboValue("WPM5").setValueNull(NOACCESSCHECK);
            getMboValue("WPM6").setValueNull(NOACCESSCHECK);
        } else
        {
            MboRemote item = getMboSet().getMbo(0);
            getMboValue("Description").setValue(item.getString("Description"), 11L);
            getMboValue("description_longdescription").setValue(item.getString("description_longdescription"), 11L);
            getMboValue("itemsetid").setValue(item.getString("itemsetid"), 11L);
            getMboValue("conditioncode").setValueNull(NOACCESSCHECK);
            if(item.getBoolean("conditionenabled") && !getMboValue("DirectReq").getBoolean())
            {
                getMboValue("conditioncode").setReadOnly(false);
            } else
            {
                getMboValue("conditioncode").setReadOnly(true);
                getMboValue("conditioncode").setRequired(false);
            }
            // Setting DirectReq to false and then true makes its field logic run again for the new
            // item.
            if(getMboValue("DirectReq").getBoolean())
            {
                MboValue dr = getMboValue("DirectReq");
                dr.setValue(false, NOACCESSCHECK);
                dr.setValue(true, NOACCESSCHECK);
            } else
            {
                // On stocked lines, storelocsite and Location are cleared and set back to their
                // old values so they are checked again against the new item. If an old value is
                // rejected, the exception is ignored and the field stays null.
                MboValue storelocsite = getMboValue("storelocsite");
                String oldstorelocsite = storelocsite.getString();
                storelocsite.setValueNull(NOACCESSCHECK);
                try
                {
                    storelocsite.setValue(oldstorelocsite, NOACCESSCHECK);
                }
                catch(MXException mxe) { }
                MboValue loc = getMboValue("Location");
                String oldLoc = loc.getString();
                loc.setValueNull(NOACCESSCHECK);
                try
                {
                    loc.setValue(oldLoc, NOACCESSCHECK);
                }
                catch(MXException mxe) { }
            }
        }
        MboValue mboValue = getMboValue();
        MboRemote mbo = mboValue.getMbo();
        // A cleared item also nulls LOCATION through resetMbo.
        if(mboValue.isNull())
        {
            resetMbo(mbo);
            return;
        }
    }

    public MboSetRemote getList()
        throws MXException, RemoteException
    {
        MboRemote mbo = getMboValue().getMbo();
         String sql="STATUS='ACTIVE'";
        MboSetRemote mboSet = mbo.getMboSet("$ITEM", "ITEM", sql);
        return mboSet;
    }

    private void resetMbo(MboRemote mbo)
        throws MXException, RemoteException
    {
        mbo.setValueNull("LOCATION", 11L);
    }
}
