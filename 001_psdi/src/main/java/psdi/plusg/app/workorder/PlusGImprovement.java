package psdi.plusg.app.workorder;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import psdi.app.workorder.WO;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatusHandler;
import psdi.plusg.util.PlusGUtil;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * PlusGImprovement
 * 
 */
public class PlusGImprovement extends PlusGWO implements PlusGImprovementRemote
{
    /**
     * The reviewed-by person is stored in onbehalfofid. Both fields are also left out of duplicate
     * copies in skipCopyField.
     */
    private static final String REVIEWEDBY_FLD = "ONBEHALFOFID";
    private static final String REVIEWED_FLD = "PLUSGREVIEWED";

    public PlusGImprovement(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }

    @Override
    public void add() throws MXException, RemoteException
    {
        super.add();
        // New improvements get the external value of the PLUSGIMP class. The approval totals start
        // at zero, and the status handler fills them on WAPPR.
        setValue("woclass", getTranslator().toExternalDefaultValue("WOCLASS","PLUSGIMP",this),11L);
        setValue("plusgestatapprben", 0.0,11L);
        setValue("plusgestatapprcost", 0.0,11L);
    }

    @Override
    public void init() throws MXException
    {
        super.init();
    }

    @Override
    protected StatusHandler getStatusHandler()
    {
        return new PlusGImprovementStatusHandler(this);
    }

    @Override
    public MboSetRemote getMboSet(String name) throws MXException, RemoteException
    {
        // RELATEDTEAMMEMBERLIST is built on each call from the team list. It holds persons who are
        // team members and whose status maps to ACTIVE.
        if (name.equals("RELATEDTEAMMEMBERLIST"))
        {
            // get the team list
            MboSetRemote teamList = getMboSet("PLUSGLISTTEAM");

            // format the where clause
            String formattedWhere = PlusGUtil.formatWhereClause(
                    "personid", "teammember", teamList);

            // combine with status if active
            formattedWhere = PlusGUtil.mergeWhere(formattedWhere,
                    "status in (select value from synonymdomain where maxvalue='ACTIVE' and domainid='PERSONSTATUS')");

            // get the person where personid in (list) and status is active
            return getMboSet(name, "PERSON", formattedWhere);
        }

        // All other names go to the inherited lookup. POTENTIALCHILDREN is then narrowed to
        // improvements only.
        MboSetRemote newSet = super.getMboSet(name);
        if (name.equals("POTENTIALCHILDREN"))
        {
            // The inherited where is wrapped in parentheses so any OR terms in it stay inside the
            // added AND condition.
            String whClause = "("
                    + newSet.getCompleteWhere()
                    + ") and woclass in (select value from synonymdomain where domainid ='WOCLASS' "
                    + "and maxvalue='PLUSGIMP')";
            newSet.setWhere(whClause);
        }

        return newSet;
    }

    @Override
    public void deleteChildren(boolean fromSCM) throws MXException, RemoteException
    {
        // delete children. Child improvements are only deleted if fromSCM is false
        MboSetRemote tasksOnly = null;
        MboSetRemote childImpSet = null;
        // From SCM only tasks are deleted. Otherwise child improvements are deleted as well.
        if (fromSCM)
        {
            tasksOnly = this.getTasksOnly();
        }
        else
        {
            tasksOnly = this.getTasksOnly();
            childImpSet = this.getMboSet("PLUSGCHILDRENIMP");
        }

        if ((tasksOnly != null && !tasksOnly.isEmpty())
                || (childImpSet != null && !childImpSet.isEmpty()))
        {
            this.setValue("haschildren", false,11L);
        }

        // delete all children. Note that because of DCR, the children mbo's
        // may no longer be in the mboset. So loop till no more mbos found .
        int index = 0;
        // Each task's own children are deleted first, with fromSCM false, so nested improvements
        // below it go too.
        WO wo = (WO) tasksOnly.getMbo(index);
        while (wo != null)
        {
            if (!wo.getMboSet("CHILDREN").isEmpty())
            {
                wo.deleteChildren(false);
            }
            wo.delete(0L);
            index++;
            wo = (WO) tasksOnly.getMbo(index);
        }

        index = 0;
        // childImpSet stays null on the SCM path, so this loop is skipped there.
        wo = childImpSet != null ? (WO) childImpSet.getMbo(index) : null;
        while (wo != null)
        {
            if (!wo.getMboSet("PLUSGCHILDRENIMP").isEmpty())
            {
                wo.deleteChildren(false);
            }
            wo.delete(0L);
            index++;
            wo = (WO) childImpSet.getMbo(index);
        }
    }
    /**
     * Makes the reviewed-by field required when the improvement is marked as reviewed.
     */
    public void markReviewedByFldRequired () throws MXException, RemoteException
    {
        // The required flag mirrors PLUSGREVIEWED only at the time of the call, so it must be
        // called again after the flag changes.
        if (!this.getBoolean(REVIEWED_FLD))
        {
            this.setFieldFlag(REVIEWEDBY_FLD, MboConstants.REQUIRED, false);
        }
        else
        {
            this.setFieldFlag(REVIEWEDBY_FLD, MboConstants.REQUIRED, true);
        }
    }
    
    /**
     * This is set once editHistory runs and is never cleared here. It lets actual benefits stay
     * editable on an unapproved improvement.
     */
    private boolean editHist = false;
   
    public void editHistory() throws MXException, RemoteException
    {
      super.editHistory();
      editHist = true;
    }

    /**
     * 
     * @see psdi.app.workorder.WO#initRelationship(java.lang.String, psdi.mbo.MboSetRemote)
     */
    public void initRelationship(String relation, MboSetRemote newSet) throws MXException,
            RemoteException
    {
        super.initRelationship(relation, newSet);
        if (relation.equals("PLUSGLISTIMPBEN"))
        {
            // Cancelled, closed and history-edit improvements always get a read-only benefit list.
            // If no edit setting row matches, the set's flag is left as it is.
            String sts = this.getInternalStatus();
            if (sts.equals(PlusGIByPassConstants.STATUS_CAN) || sts.equals(PlusGIByPassConstants.STATUS_CLOSE) || sts.equals(PlusGIByPassConstants.STATUS_HISTEDIT))
            {
                newSet.setFlag(MboConstants.READONLY, true);
            }
            else
            {
                // the edit settings for the work order's org and status decide whether benefits are editable
                MboRemote editSetting = getMboSet("$WPEDITSETTING", "WPEDITSETTING", "orgid = :orgid and status = :status").getMbo(0);
                if (editSetting != null)
                {
                    newSet.setFlag(MboConstants.READONLY, !editSetting.getBoolean("plusgeditbenefit"));
                }
            }
        }
        else if (relation.equals("PLUSGACTBENEFIT") && !isApproved() && !editHist )
        {
            newSet.setFlag(MboConstants.READONLY, true);
        }
    }

    /**
     * 
     * @see
     * psdi.plusg.app.workorder.PlusGImprovementRemote#copyBenefitsToListImpBenSet(psdi
     * .mbo.MboSetRemote)
     */
    public void copyBenefitsToListImpBenSet(MboSetRemote listImpBenSet)
            throws MXException, RemoteException
    {
        copyBenefitsToSet(listImpBenSet, "PLUSGLISTIMPBEN");
    }

    /**
     * 
     * @see
     * psdi.plusg.app.workorder.PlusGImprovementRemote#copyBenefitsToActBenefitSet(psdi
     * .mbo.MboSetRemote)
     */
    public void copyBenefitsToActBenefitSet(MboSetRemote actBenefitSet)
            throws MXException, RemoteException
    {
        copyBenefitsToSet(actBenefitSet, "PLUSGACTBENEFIT");
    }

    private void copyBenefitsToSet(MboSetRemote toSet, String fromRelation)
            throws RemoteException, MXException
    {
        // Only plusgbenefitid and bennum are copied from this improvement's relation into the
        // target set.
        MboSetRemote fromSet = getMboSet(fromRelation);

        fromSet.copy(toSet, new String[]
        { "plusgbenefitid", "bennum" }, new String[]
        { "plusgbenefitid", "bennum" });

    }

    @Override
    public void copyPlanBenefitsToActBenefitSet(MboSetRemote planBenefitSet)
            throws RemoteException, MXException
    {
        // get the actual benefit set
        MboSetRemote actSet = this.getMboSet("PLUSGACTBENEFIT");
        MboRemote newActBenefit;
        MboSetEnumeration setEnum = new MboSetEnumeration(
                (planBenefitSet));

        // loop throught the plan benefit set and add the selected ones to the
        // actual benefit set
        while (setEnum.hasMoreElements())
        {
            MboRemote actMbo = setEnum.nextMbo();
            // Only selected plan rows are copied, and each one adds a new actual benefit.
            // Estimated values map to actual fields, and a null estimate leaves the target field
            // unset.
            if (actMbo.isSelected())
            {
                // create a new actual benefit
                newActBenefit = actSet.add();
                
                if(!actMbo.isNull("taskid"))
                    newActBenefit.setValue("taskid", actMbo.getInt("taskid"), 11L);
                
                newActBenefit.setValue("plusgbenefitid", actMbo.getLong("plusgbenefitid"), 11L);
                if(!actMbo.isNull("estcost"))
                    newActBenefit.setValue("finalcost", actMbo.getDouble("estcost"), 11L);
                
                if(!actMbo.isNull("estben"))
                    newActBenefit.setValue("actben", actMbo.getDouble("estben"), 11L);
                // Units, remarks and bennum are copied even when blank.
                newActBenefit.setValue("actbenunits", actMbo.getString("estbenunits"), 11L);
                
                if(!actMbo.isNull("estlabcost"))                
                    newActBenefit.setValue("actlabcost", actMbo.getDouble("estlabcost"), 11L);
                if(!actMbo.isNull("estmatcost"))
                    newActBenefit.setValue("actmatcost", actMbo.getDouble("estmatcost"), 11L);
                if(!actMbo.isNull("estservcost"))
                    newActBenefit.setValue("actservcost", actMbo.getDouble("estservcost"), 11L);
                if(!actMbo.isNull("esttoolcost"))
                    newActBenefit.setValue("acttoolcost", actMbo.getDouble("esttoolcost"), 11L);
                
                newActBenefit.setValue("remarks", actMbo.getString("remarks"), 11L);
                newActBenefit.setValue("bennum", actMbo.getString("bennum"), 11L);
            }
        }
  
    }

    public void associateMembers(MboSetRemote fromSearchDialogSet)
            throws MXException, RemoteException
    {
        copyMembersToSet(fromSearchDialogSet, "PLUSGLISTTEAM");
    }

    private void copyMembersToSet(MboSetRemote fromSearchDialogSet, String toSetName)
            throws RemoteException, MXException
    {
        MboSetRemote toSet = getMboSet(toSetName);
        // copy the selected mbo's from the fromSearchDialogSet to local team
        // set
        String[] fields = new String[]
    { "PERSONID" };
        String[] toFields = new String[]
    { "TEAMMEMBER" };

        // copy the selected fields from the search dialog to the local team set
        // if the field does not exist, it is added
        compareSet(fromSearchDialogSet, fields, toSet, toFields);
        toSet.copy(fromSearchDialogSet, fields, toFields);
    }

    /**
     * Sets the defect density from the defects of the last year and the location's replacement cost.
     */
    public void defectDensity() throws RemoteException, MXException
    {
        // The result is null when there is no location or the location has no replacement cost.
        // For example, 4 defects with a constant of 1000 and a cost of 200000 give 4*1000/200000 =
        // 0.02.
        double numDefects = 0.0;
        double replCost = 0.0;
        double calculatedValue = 0.0;
        MboRemote asset = null;

        // get the location mbo for this improvement
        if (!this.isNull("location"))
        {
            asset = getMboSet("LOCATION").getMbo(0);
        }

        // if there is a location then get the replacement cost
        if (asset == null || (asset != null && (asset.isNull("PLUSGREPLACECOST") || asset.getDouble("PLUSGREPLACECOST") == 0.0)))
        {
            this.setValueNull("PLUSGDEFECTDENS",11L);
        }
        else
        {
            // get the replacement cost from the location
            replCost = asset.getDouble("PLUSGREPLACECOST");

            numDefects = (double)defectsInLast365Days();

            // get the constant from maxvars
            double constField = (double) this.getMboServer().getMaxVar()
                    .getInt("PLUSGDDENSCONST", getOrgSiteForMaxvar("PLUSGDDENSCONST"));

            // set the defect density value
            calculatedValue = (numDefects * constField) / replCost;

            this.setValue("PLUSGDEFECTDENS", calculatedValue,11L);
        }

    }

    /**
     * Counts the defect incidents reported in the last year for this location and its children.
     */
    private int defectsInLast365Days() throws RemoteException, MXException
    {
        // Counts defect incidents at this site for the location itself or any descendant in the
        // site's primary system. Because of between, both ends of the window are inclusive.
        SqlFormat sqf2 = new SqlFormat(this,
        "reportdate between :1 and :2 and assetsiteid = :siteid and plusgisdefect = :yes and (location = :location or location in (select location from locancestor where location != :location and ancestor = :location and siteid = :siteid and systemid in (select systemid from locsystem where siteid = :siteid and primarysystem = :yes)))");

        // set the date - one year ago
        Date currentDate = MXServer.getMXServer().getDate();
        // get default timezone
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(currentDate);
        // The window goes back one calendar year in the default time zone, so on Feb 29 it starts
        // on Feb 28 of the year before.
        cal.add(Calendar.YEAR, -1);
        Date yearAgo = cal.getTime();
        sqf2.setTimestamp(1, yearAgo);
        sqf2.setTimestamp(2, currentDate);
        // count() gives the number of incidents, which is the numerator of the defect density.
        MboSetRemote defectSet = this.getMboSet("PLUSGDEFECTSLASTYEAR", "INCIDENT", sqf2
                .format());

        // return the number of incidents
        return (defectSet.count());
    }

    /**
     * Unselects records that are already in the target set and adds a warning for each.
     */
    public void compareSet(MboSetRemote fromSet, 
            		String[] fields, MboSetRemote toSet, String[] toFields)
            throws RemoteException, MXException
    {
        MboRemote toMbo = null;
        MboRemote fromMbo = null;
        // Warnings are attached to this improvement's own set, not to the source set.
        MboSet theWO = (MboSet) getThisMboSet();

        // Every target row is compared with every source row. Target rows marked for deletion
        // never count as duplicates.
        for (int i = 0; i < toSet.count(); i++)
        {
            toMbo = toSet.moveTo(i);
            for (int j = 0; j < fromSet.count(); j++)
            {
                fromMbo = fromSet.moveTo(j);

                // if they are equal and the destination is not to be
                // deleted, let the user know that nothing is done
                if (fromMbo.isSelected()
                        && !toMbo.toBeDeleted()
                        && isEqual(toMbo, toFields, fromMbo, fields))
                {
                    Object[] params = new Object[2];
                    // The label is fixed to "Person" and only the first field's value is shown, so
                    // callers pass the person field first.
                    params[0] = "Person";
                    params[1] = fromMbo.getString(fields[0]);
                    fromMbo.unselect();
                    if (BidiUtils.isBidiEnabled())
                    {
                        params[0] = BidiUtils.buildAndPush("", "", (String) params[0], fromMbo.getUserInfo().getLangCode());
                        params[1] = BidiUtils.buildAndPush(
                                fromMbo.getName(), fromMbo
                                        .getMboValueInfoStatic(fields[0])
                                        .getAttributeName(),
                                (String) params[1], fromMbo.getUserInfo().getLangCode());
                    }
                    theWO.addWarning(new MXApplicationException("plusgimp",
                            "NoDupSelRecord", params));
                }
            }
        }
    }

    /**
     * Fields are compared pairwise as strings, and the first array sets the length. With no
     * fields, rows count as equal.
     */
    private boolean isEqual(MboRemote mbo, String[] mboFields, MboRemote toMbo,
            String[] toMboFields) throws RemoteException, MXException
    {
        boolean isEqual = true;

        for (int i = 0; i < mboFields.length; i++)
        {
            if (!mbo.getString(mboFields[i]).equals(
                    toMbo.getString(toMboFields[i])))
            {
                isEqual = false;
                break;
            }
        }

        return isEqual;
    }
    
    /**
     * Duplicates the improvement together with its benefits and team.
     */
    public MboRemote duplicate() throws MXException, RemoteException
    {
        // The base duplicate runs first, so the new wonum and siteid exist before the benefits and
        // team are copied.
        MboRemote newImp = super.duplicate();
        String wonum = newImp.getString("WONUM");
        String siteid = newImp.getString("SITEID");
        
        // copy the benefits
        getMboSet("PLUSGLISTIMPBEN")
        .copy(newImp.getMboSet("PLUSGLISTIMPBEN"));

        // set the wonum and siteid on the copies manually
        setIDs(newImp.getMboSet("PLUSGLISTIMPBEN"), wonum, siteid);

        // copy the team
        getMboSet("PLUSGLISTTEAM")
        .copy(newImp.getMboSet("PLUSGLISTTEAM"));

        // set the wonum and siteid on the copies manually
        setIDs(newImp.getMboSet("PLUSGLISTTEAM"), wonum, siteid);

        return newImp;
    }

    /**
     * If cloning, we have to manually set the WONUM and SITEID
     */
    private void setIDs(MboSetRemote fromSet, String wonum, String siteid)
            throws RemoteException, MXException
    {
        // Every row of the copied set gets the new improvement's wonum and siteid.
        for (int i = 0; i < fromSet.count(); i++)
        {
            MboRemote asset = fromSet.getMbo(i);
            asset.setValue("WONUM", wonum,11L);
            asset.setValue("SITEID", siteid,11L);
        }
    }
    
    /**
     * Override the WO's skipCopyField to ensure we skip the reportedby/onbehalf of 
     * PLUSGREVIEWED field, otherwise it will be reset.
     */
    protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException
    {
        // Field names are lowercased, so the match ignores the attribute's case.
        String fieldName = mvi.getAttributeName().toLowerCase();
        if ("reportedbyid".equals(fieldName) ||
        		"reportedbyname".equals(fieldName) ||
        		"onbehalfofid".equals(fieldName) ||
        		"onbehalfofname".equals(fieldName) ||
        		"plusgreviewed".equals(fieldName))
        {
            return true;
        }
        else
        {
            return super.skipCopyField(mvi);
        }        
    }
    
    /**
     * Clean up the benefit related lines when deleting
     * the Improvement itself
     */
    public void delete(long info) throws MXException, RemoteException
    {
        // The improvement is deleted first, then its planned benefits, actual benefits and team
        // rows.
        super.delete(info);
        getMboSet(PlusGImprovementSetRemote.PLUSGLISTIMPBEN).deleteAll();
        getMboSet(PlusGImprovementSetRemote.PLUSGACTBENEFIT).deleteAll();
        getMboSet(PlusGImprovementSetRemote.PLUSGLISTTEAM).deleteAll();

    }
}
