/*
 * Handles the job plan field of the asset work order as a JOBPLAN lookup. The list allows plans of
 * the record's org and site, plans of the org with no site, and plans with neither. The
 * one-argument setValueFromLookup rejects a plan from another site or org before delegating. The
 * two-argument version checkpoints jpnum and pluscjprevnum so that a failed lookup leaves both
 * unchanged, and action clears the revision when the plan is cleared.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;
import java.util.Arrays;

import psdi.app.jobplan.FldJpnum;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldWOAssetJpnum extends FldJpnum
{

    /**
     * Constructor
     * @param mbovalue
     * @throws MXException
     */
    public PlusGFldWOAssetJpnum(MboValue mbovalue) throws MXException
    {
        super(mbovalue);
        String attrName = getMboValue().getAttributeName();
        setRelationship("JOBPLAN", "jpnum = :" + attrName);
        setListCriteria("((orgid=:orgid and siteid=:siteid) or (orgid=:orgid and siteid is null) or (orgid is null and siteid is null))");
        // The lookup copies both the revision and the number, so jpnum and pluscjprevnum stay a
        // matched pair.
        setLookupKeyMapInOrder(new String[] { "pluscjprevnum", "jpnum" }, new String[] { "pluscrevnum", "jpnum" });
        setErrorMessage("jobplan", "notvalidjp");
    }

    /**
     * Method that set the value from lookup provide the attribute already exist
     * in this mbo
     */
    public void setValueFromLookup(MboRemote maxtablebo, long l)
            throws MXException, RemoteException
    {
        // Checkpoints are taken on both fields before the base lookup writes them; rolling each
        // back restores the pair when it throws.
        getMboValue("pluscjprevnum").takeCheckpoint();
        getMboValue().takeCheckpoint();
        try
        {
            super.setValueFromLookup(maxtablebo, l);
        }
        catch (MXException ex)
        {
            getMboValue("pluscjprevnum").rollbackToCheckpoint();
            getMboValue().rollbackToCheckpoint();
            throw ex;
        }
    }

    /**
     * Method that set the value from lookup provide the attribute already exist
     * in this mbo
     */
    public void setValueFromLookup(MboRemote maxtablebo) throws MXException,
            RemoteException
    {
        String asite = null, aorg = null;
        String siteorgarray[] = maxtablebo.getSiteOrg();
        asite = siteorgarray[0];
        aorg = siteorgarray[1];
        String borg = null;
        String thisSiteOrg[] = getMboValue().getMbo().getSiteOrg();
        borg = thisSiteOrg[1];
        // A plan with neither site nor org passes, in line with the list criteria. A plan with a
        // site must have this record's exact site/org pair, and one with an org must share this
        // record's org.
        if ((asite != null && !asite.equals("") && !Arrays.equals(thisSiteOrg, siteorgarray)) || (aorg != null && !aorg.equals("") && !aorg.equals(borg)))
        {
            String errpar[] = new String[2];
            errpar[0] = getMboValue().getColumnTitle();
            errpar[1] = maxtablebo.getString("jpnum");
            if(BidiUtils.isBidiEnabled())
            {
                 errpar[0] = BidiUtils.buildAndPush("", "", errpar[0], maxtablebo.getUserInfo().getLangCode());
                 errpar[1] = BidiUtils.buildAndPush(maxtablebo.getName(), "jpnum", errpar[1], maxtablebo.getUserInfo().getLangCode());
            }
            throw new MXApplicationException("jobplan", "notvalidjp", errpar);
        }
        super.setValueFromLookup(maxtablebo);
    }
    
    /**
     * Overriding action() method
     */
    public void action() throws MXException, RemoteException
    {    
    	super.action();
    	// A cleared job plan leaves no revision behind.
    	if(getMboValue().isNull()){
        	getMboValue().getMbo().setValueNull("pluscjprevnum");
        }
    }
}
