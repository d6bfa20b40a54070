/*
 * Handles the PM field of the asset work order as a PM lookup within the record's site. validate
 * skips unchanged values (ignoring case) and empty values before the base check.
 * setValueFromLookup rejects a PM from another site or org, then copies its asset, location and
 * job plan. action clears those three when PLUSGPM finds no PM, and locks childwonum, masterpmnum,
 * assetnum, location and jpnum while a PM is set.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;
import java.util.Arrays;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Description: pmnum field.
 *             
 */
public class PlusGFldWOAssetPmnum extends MAXTableDomain
{
    /**
     * Constructor
     * @param mbovalue
     */
    public PlusGFldWOAssetPmnum(MboValue mbovalue) throws RemoteException, MXException
    {
        super(mbovalue);
        String attrName = getMboValue().getAttributeName();
        setRelationship("PM", "pmnum = :" + attrName);
        setListCriteria("siteid = :siteid");
        setLookupKeyMapInOrder(new String[] { "pmnum"}, new String[] { "pmnum" });
        setErrorMessage("plusgwo","notValidPM");
    }
    
    /**
     * Overriding initValue(): the related fields are read only when a PM is set
     */
    public void initValue() throws MXException, RemoteException
    {
        PlusGWOAsset wo = (PlusGWOAsset) getMboValue().getMbo();
        // On load, a set PM locks the five related fields; an empty one leaves their flags
        // untouched.
        if(!wo.isNull("pmnum")){
            wo.setFieldFlag(new String[] {"childwonum","masterpmnum", "assetnum", "location", "jpnum"}, MboConstants.READONLY, true);
        }
    }
    
    /**
     * Overriding validate() method.
     */
    public void validate() throws MXException, RemoteException
    {
        // get the current object
        PlusGWOAsset wo = (PlusGWOAsset) getMboValue().getMbo();
        // get the initial value
        String initVal = getMboValue().getInitialValue().asString();
        // return immediately if the initValue and the received value are the same
        if(wo.getString("pmnum").equalsIgnoreCase(initVal))
        {
            return;
        }
        // An empty PM is allowed and needs no lookup.
        if (wo.getMboValue("pmnum").isNull())
        {
            return;
        }
        super.validate();
    }

    /**
     * Overriding action() method. Base values on pmnum
     */
    public void action() throws MXException, RemoteException
    {
        super.action();
        // get the current object
        PlusGWOAsset wo = (PlusGWOAsset) getMboValue().getMbo();
        // When PLUSGPM returns no PM, asset, location and job plan are nulled with flags 11L.
        MboSetRemote woasset = wo.getMboSet("PLUSGPM");
        MboRemote woassetremote = woasset.getMbo(0);
        if(woassetremote == null)
        {
            wo.setValueNull("assetnum",11L);
            wo.setValueNull("location",11L);
            wo.setValueNull("jpnum",11L);
        }
        // childwonum is locked first and then recalculated with the others on the next line, so it
        // ends read-only only while pmnum has a value.
        getMboValue("childwonum").setFlag(MboConstants.READONLY, true);
        wo.setFieldFlag(new String[] {"childwonum", "masterpmnum", "assetnum", "location", "jpnum"}, MboConstants.READONLY, !wo.isNull("pmnum"));
    }

    /**
     * Overriding setValueFromLookup. Fill in the asset/location/ job plan fields 
     */
    public void setValueFromLookup(psdi.mbo.MboRemote mbo) throws psdi.util.MXException, java.rmi.RemoteException
    {       
        String asite = null, aorg = null;
        String siteorgarray[] = mbo.getSiteOrg();
        asite = siteorgarray[0];
        aorg = siteorgarray[1];
        String bsite = null, borg = null;
        String thisSiteOrg[] = getMboValue().getMbo().getSiteOrg();
        bsite = thisSiteOrg[0];
        borg = thisSiteOrg[1];
        // A PM with a site must match this record's site and org exactly, and one with an org must
        // share the org; a PM with neither passes. The error carries no parameters and needs no
        // restore, since it is thrown before any value is copied.
        if ((asite != null && !asite.equals("") && !Arrays.equals(thisSiteOrg, siteorgarray)) || (aorg != null && !aorg.equals("") && !aorg.equals(borg)) || (asite != null && !asite.equals("") && !asite.equals(bsite)))
            throw new MXApplicationException("plusgwo", "notValidPM");
      
        // Asset, location and job plan are copied from the chosen PM before
        // super.setValueFromLookup sets pmnum itself.
        getMboValue("assetnum").setValue(mbo.getString("assetnum"),11L);
        getMboValue("location").setValue(mbo.getString("location"),11L);
        getMboValue("jpnum").setValue(mbo.getString("jpnum"),11L);

        super.setValueFromLookup(mbo);
    }
       
    /**
     * Overriding smartFind(). Narrow the MboSet to the current site when several records match
     */
    public MboSetRemote smartFind(String s, String s1, boolean flag)
            throws MXException, RemoteException {
        MboSetRemote mboset = super.smartFind(s, s1, flag);
        // Several matches are narrowed to the current site by a QBE; one match or a blank site
        // leaves the set unchanged.
        if(mboset != null && mboset.count() > 1)
        {
            String siteid = this.getMboValue().getMbo().getString("siteid");
            if(siteid != null && !siteid.equals(""))
            {
                mboset.setQbe("siteid", siteid);
                mboset.reset();
            }
        }
        return mboset;
    }
}
