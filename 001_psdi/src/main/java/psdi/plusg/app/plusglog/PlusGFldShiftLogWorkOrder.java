/*
 * Ties a shift log's work order number to the WORKORDER table by wonum, offering a pick list
 * limited to the record's site and excluding three statuses. Clearing the number also clears
 * workorderid. A lookup pick from another site or organization is rejected before the inherited
 * copy runs. The forced lookup variant checkpoints the attribute so a failed copy restores the
 * earlier value. getAppLink chooses the application that opens the linked work order from its
 * class, and falls back to the full list of applications.
 */
package psdi.plusg.app.plusglog;

import java.rmi.RemoteException;
import java.util.Arrays;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueData;
import psdi.mbo.MboValueInfoStatic;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldShiftLogWorkOrder extends MAXTableDomain
{

    public PlusGFldShiftLogWorkOrder(MboValue mbv) throws MXException
    {
        super(mbv);
        setRelationship("WORKORDER", "wonum = :wonum");

        // List criteria are set only when the owning record is not a zombie; a zombie owner keeps
        // the inherited list.
        if (!getMboValue().getMbo().isZombie())
        {
            String excludeWoStatuses[] = { "CAN", "WAPPR", "CLOSE" };
            // The three internal statuses are translated to their external values in the WOSTATUS
            // domain, and the result is placed in the not in clause of the list criteria.
            String notInClause = getTranslator().toExternalList(
                    "WOSTATUS", excludeWoStatuses);
            setListCriteria("siteid = :siteid and status not in ("
                    + notInClause + ")");
        }
        String woLookupAttrList[] = { "wonum", "workorderid" };
        // A lookup pick copies wonum and workorderid from the chosen record into the same-named
        // attributes, so the two keys stay in step.
        setLookupKeyMapInOrder(woLookupAttrList, woLookupAttrList);
        // Validation failures report the workorder NotValidWo message.
        setErrorMessage("workorder", "NotValidWo");
    }

    @Override
    public void action() throws MXException, RemoteException
    {
        super.action();
        MboValue thisMboVal = getMboValue();
        // After the inherited action, a cleared wonum also clears workorderid, so no ID is left
        // for a number that was removed.
        if (thisMboVal.isNull())
        {
            Mbo thisOwnerMbo = thisMboVal.getMbo();
            thisOwnerMbo.setValueNull("workorderid");
        }
    }

    /**
     * Sets the value from the selected lookup record, rejecting records of
     * another site or organization.
     *
     * @param lookup the selected lookup record
     */
    public void setValueFromLookup(MboRemote lookup) throws MXException,
            RemoteException
    {
        //check if the work order belongs to a different site/orgid combination
        String[] lookupSiteOrg = lookup.getSiteOrg();
        String lookupSite = lookupSiteOrg[0];
        String lookupOrg = lookupSiteOrg[1];
        String[] mySiteOrg = this.getMboValue().getMbo().getSiteOrg();
        String myOrg = mySiteOrg[1];

        // Rejects the pick if the lookup has a non-empty site and its site/org pair differs from
        // this record's, or if it has a non-empty org that differs from this record's org.
        // Example: this record is at site A, org X. A work order at site B, org X fails the first
        // test. One with no site but org Y fails the second. One with empty site and org passes
        // both.
        if (((lookupSite != null && !lookupSite.equals("")) && !Arrays.equals(
                mySiteOrg, lookupSiteOrg))
                || ((lookupOrg != null && !lookupOrg.equals("")) && !lookupOrg
                      .equals(myOrg)))
        {
            // The error arguments are the wonum column title and the chosen work order number,
            // each wrapped for bidi display when that is enabled.
            MboValueInfoStatic wonumMvi = lookup.getMboValueInfoStatic("wonum");
            MboValueData wonumMvd = lookup.getMboValueData("wonum");
            String[] wonum =
            { wonumMvi.getTitle(), wonumMvd.getData() };

            //added for BIDI field
            if (BidiUtils.isBidiEnabled())
            {
                wonum[0] = BidiUtils.buildAndPush("", "", wonum[0], lookup
                        .getUserInfo().getLangCode());
                wonum[1] = BidiUtils.buildAndPush(lookup.getName(), "wonum",
                        wonum[1], lookup.getUserInfo().getLangCode());
            }

            // Thrown before the inherited copy, so a rejected pick leaves the current value
            // unchanged.
            throw new MXApplicationException("system", "notvalid", wonum);
        }

        super.setValueFromLookup(lookup);
    }

    /**
     * When wonum is set, the class read through WORKORDER_REL is translated to its internal
     * WOCLASS value and mapped to one application; for example, internal CHANGE gives change. An
     * empty wonum, a null translation or an unlisted class falls through to all eight names.
     */
    public String[] getAppLink() throws MXException, RemoteException
    {
        MboValue wonum = getMboValue();
        Mbo thisMbo = wonum.getMbo();
        if (!wonum.isNull())
        {
            String mboWoClass = thisMbo.getString("WORKORDER_REL.woclass");
            String internalWoClass = thisMbo.getTranslator().toInternalString(
                    "WOCLASS", mboWoClass);
            if (internalWoClass != null)
            {
                if (internalWoClass.equals("WORKORDER"))
                    return new String[] { "wotrack" };
                else if (internalWoClass.equals("CHANGE"))
                    return new String[] { "change" };
                else if (internalWoClass.equals("RELEASE"))
                    return new String[] { "release" };
                else if (internalWoClass.equals("ACTIVITY"))
                    return new String[] { "activity" };
                else if (internalWoClass.equals("PLUSGIMP"))
                    return new String[] { "plusgimp" };
                else if (internalWoClass.equals("PLUSGMCR"))
                    return new String[] { "plusgmcr" };
                else if (internalWoClass.equals("PLUSGMOC"))
                    return new String[] { "plusgmoc" };
                else if (internalWoClass.equals("PLUSGDRL"))
                    return new String[] { "plusgdrl" };
            }
        }
        return new String[] { "wotrack", "release", "change", "activity",
                "plusgimp", "plusgmcr", "plusgmoc", "plusgdrl" };
    }

    /**
   * Set the value from the lookup record, restoring the previous value if
   * the lookup fails.
   * 
   * @param lookup
   *          the selected lookup record
   * @param forceLookup
   */
    public void setValueFromLookup(MboRemote lookup, long forceLookup)
            throws MXException, RemoteException
    {
        Mbo owner = getMboValue().getMbo();
        String attrName = getMboValue().getAttributeName();

        // The attribute is fetched from the owner by its own name, so the checkpoint and the
        // rollback act on this attribute's value.
        MboValue myMBO = owner.getMboValue(attrName);
        try
        {
            // The checkpoint records the value from before the copy, so a failure in the inherited
            // lookup copy can restore it.
            myMBO.takeCheckpoint();
            super.setValueFromLookup(lookup, forceLookup);
        }
        catch (MXException mxe)
        {
            // Restores the earlier value, then rethrows so the caller still sees the failure.
            myMBO.rollbackToCheckpoint();
            throw mxe;
        }
    }
}
