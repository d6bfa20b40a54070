/*
 * Validates and applies the childwonum field of a PlusGWOAsset record, which is a lookup into
 * WORKORDER limited to the record's site. validate accepts only a child work order in the same
 * site whose status translates internally to WAPPR. action and initValue lock pmnum, masterpmnum,
 * assetnum, location and jpnum while a child work order is set. setValueFromLookup rejects a work
 * order from another site or organization and copies its asset, location and job plan before the
 * base lookup, restoring the earlier values if an invalidWorkorder error escapes. getAppLink and
 * smartFind use the same site to pick an application and to narrow matches.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;
import java.util.Arrays;

import psdi.app.common.TicketWOUtility;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Description: child work order field class.
 *             
 */
public class PlusGFldWOAssetChildWonum extends MAXTableDomain
{
    /**
     * Constructor
     * @param mbovalue
     */
    public PlusGFldWOAssetChildWonum(MboValue mbovalue)
    {
        super(mbovalue);
        // No relationship where clause is set here; site filtering for the value list comes from
        // the list criteria on the next line.
        setRelationship("WORKORDER", "");
        setListCriteria("siteid = :siteid");
        setLookupKeyMapInOrder(new String[] { "childwonum"}, new String[] { "wonum" });
        setErrorMessage("workorder", "NotValidWo");
    }
    
    /**
     * Overriding validate() method.
     */
    public void validate() throws MXException, RemoteException
    {
        PlusGWOAsset wo = (PlusGWOAsset) getMboValue().getMbo();
        // return immediately for null values
        if(wo.isNull("childwonum"))
        {
            return;
        }
        // get the initialvalue
        String initVal = getMboValue().getInitialValue().asString();
        // an unchanged value needs no validation
        if(wo.getString("childwonum").equalsIgnoreCase(initVal))
        {
            return;
        }
        // get the wo for this site
        MboSetRemote wos = wo.getMboSet("$wo", "workorder", "wonum = :childwonum and siteid = :siteid");
        // retrieve the WO for the siteid
        if(!wos.isEmpty())
        {
            // get the wo status
            PlusGWORemote w = (PlusGWORemote) wos.getMbo(0);
            // The status is translated through the WOSTATUS domain, so any synonym whose internal
            // value is WAPPR passes, while for example APPR fails.
            String intStatus = getTranslator().toInternalString("WOSTATUS", w.getString("status"));
            // for any other status different than WAPPR throw an error
            if(!intStatus.equalsIgnoreCase("WAPPR"))
            {
                throw new MXApplicationException("plusgwo", "invalidWorkorder");
            }
            // The base domain check runs only after the status test has passed.
            super.validate();
        }
        else
        {
            // unexpected error
            throw new MXApplicationException("plusgwo", "notValid");
        }
    }
    
    /**
     * Overriding initValue(): the related fields are read only when a child work order is set
     */
    public void initValue() throws MXException, RemoteException
    {
        PlusGWOAsset wo = (PlusGWOAsset) getMboValue().getMbo();
        if(!wo.isNull("childwonum")){
            wo.setFieldFlag(new String[] {"pmnum", "masterpmnum", "assetnum", "location", "jpnum"}, MboConstants.READONLY, true);
        }
    }
    
    /**
     * Overriding action()
     */
    public void action() throws MXException, RemoteException
    {
        // The base action runs first; then, if the PLUSGWORKORDER relationship yields no record,
        // asset, location and job plan are cleared with flags 11L.
        super.action();
        // get the current object
        PlusGWOAsset wo = (PlusGWOAsset) getMboValue().getMbo();
        MboSetRemote woSet = wo.getMboSet("PLUSGWORKORDER");
        MboRemote actualWo = woSet.getMbo(0);
        if(actualWo == null)
        {
            wo.setValueNull("assetnum",11L);
            wo.setValueNull("location",11L);
            wo.setValueNull("jpnum",11L);
        }
        // The read-only flags follow the new value: a set childwonum locks the five fields, and
        // clearing it unlocks them.
        wo.setFieldFlag(new String[] {"pmnum", "masterpmnum", "assetnum", "location", "jpnum"}, MboConstants.READONLY, !wo.isNull("childwonum"));
    }
    
    /**
     * Overriding getAppLink() method. Return the app depending on the work order 
     * field 
     */
    public String[] getAppLink() throws MXException, RemoteException
    {
        Mbo mbo = getMboValue().getMbo();     
        // Maps internal work order classes to application names; for example, a child whose
        // woclass translates to CHANGE yields {"change"}.
        String[][] woApps = {{"WORKORDER","wotrack"},{"CHANGE","change"},{"RELEASE","release"},{"ACTIVITY","activity"},
                             {"PLUSGIMP","plusgimp"}, {"PLUSGMCR","plusgmcr"}, {"PLUSGMOC","plusgmoc"}, {"PLUSGDRL","plusgdrl"}};
        MboSetRemote workorders = getMboValue().getMbo().getMboSet("$PLUSGCHILDWO", "WORKORDER");
        
        // The child number and site are bound through SqlFormat placeholders :1 and :2 rather than
        // being concatenated into the clause.
        SqlFormat sqf = new SqlFormat(workorders.getUserInfo(), "wonum = :1 and siteid = :2");
        sqf.setObject(1, "plusgwoasset", "childwonum", getMboValue().getString());
        sqf.setObject(2, "plusgwoasset", "siteid", getMboValue("siteid").getString());
        workorders.setWhere(sqf.format());
        // reset re-runs the set with the new where clause, so getMbo(0) sees the child work order
        // rather than any earlier contents.
        workorders.reset();
        String workorderType = null;
        MboRemote workorder = workorders.getMbo(0);
        if (workorder != null && !workorder.isNull("woclass"))
            workorderType = TicketWOUtility.getInternalWorkOrderClass(mbo, workorder.getString("woclass"));
        if (workorderType != null)
            for (int i = 0; i < woApps.length; i++)
                if (woApps[i][0].equals(workorderType))
                    return new String[] { woApps[i][1] };        
        // When no child is found, its woclass is null, or the class has no entry in the table, all
        // eight applications are offered.
        return new String[] { "wotrack", "release", "change", "activity", "plusgimp", "plusgmcr", "plusgmoc", "plusgdrl"};
    }
    
    /**
     * Overriding setValueFromLookup. Fill in the asset/location/ job plan fields 
     */
    public void setValueFromLookup(psdi.mbo.MboRemote mbo) throws psdi.util.MXException, java.rmi.RemoteException
    {       
        try{
        String asite = null, aorg = null;
        String siteorgarray[] = mbo.getSiteOrg();
        asite = siteorgarray[0];
        aorg = siteorgarray[1];
        String bsite = null, borg = null;
        String thisSiteOrg[] = getMboValue().getMbo().getSiteOrg();
        bsite = thisSiteOrg[0];
        borg = thisSiteOrg[1];
        // getSiteOrg gives site then org. A looked-up record that has a site must match this
        // record's site/org pair exactly, and one that has an org must share this record's org.
        // For example, lookup site "B" against this record's "A" fails, and a lookup with null
        // site and org passes.
        if ((asite != null && !asite.equals("") && !Arrays.equals(thisSiteOrg, siteorgarray)) || (aorg != null && !aorg.equals("") && !aorg.equals(borg)) || (asite != null && !asite.equals("") && !asite.equals(bsite)))
        {
            String errpar[] = new String[2];
            errpar[0] = getMboValue().getColumnTitle();
            errpar[1] = mbo.getString("wonum"); // $NON-NLS-1$
            if(BidiUtils.isBidiEnabled())
            {
                 errpar[0] = BidiUtils.buildAndPush("", "", errpar[0], mbo.getUserInfo().getLangCode());
                 errpar[1] = BidiUtils.buildAndPush(mbo.getName(), "wonum", errpar[1], mbo.getUserInfo().getLangCode());
            }
            // The message parameters are this field's column title and the looked-up wonum, each
            // passed through BidiUtils when bidi is enabled.
            throw new psdi.util.MXApplicationException("workorder", "NotValidWo", errpar);
        }
        //populate the assetnum, location and jp num from the child wo asset
        getMboValue("assetnum").setValue(mbo.getString("assetnum"),11L);
        getMboValue("location").setValue(mbo.getString("location"),11L);
        getMboValue("jpnum").setValue(mbo.getString("jpnum"),11L);

        super.setValueFromLookup(mbo);
        }
        catch(MXApplicationException e){
            // Only the non-WAPPR error restores asset, location and job plan from their previous
            // values; the site check throws before any copy, and other errors propagate unchanged.
            if(e.getErrorGroup().equals("plusgwo") && e.getErrorKey().equals("invalidWorkorder"))
            {
                Mbo bo = getMboValue().getMbo();
                if (bo instanceof PlusGWOAsset) {
                    PlusGWOAsset wo = (PlusGWOAsset) bo;
                    wo.setValue("assetnum", getMboValue("assetnum").getPreviousValue().toString(), 11L);
                    wo.setValue("location", getMboValue("location").getPreviousValue().toString(), 11L);
                    wo.setValue("jpnum", getMboValue("jpnum").getPreviousValue().toString(), 11L);
                }   
            }                
            // The exception is always rethrown, so the lookup still fails for the user.
            throw e;
        }
    }
    
    /**
     * Overriding smartFind(). Narrow the MboSet to the current site when several records match
     */
    public MboSetRemote smartFind(String s, String s1, boolean flag)
            throws MXException, RemoteException {
        MboSetRemote mboset = super.smartFind(s, s1, flag);
        // When more than one work order matches, a QBE on the current siteid narrows the set; with
        // one match or a blank site the set is returned as is.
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
