/*
 * Implements the regulation business object on the Maximo MBO framework. New records start with
 * the draft status and the generic applies-to value, and status changes run through a regulation
 * status handler and a status-history set. canDelete walks a long chain of related sets and throws
 * on the first one that holds rows, or when the status is active; delete then removes attached
 * documents and logs. save adds an asset link row when a new record is created under an asset, and
 * adds an owner-history row when either owner field changes. On insert, appValidate calls
 * validateRegKey, which rejects a regulation id that clashes across system, organization and site
 * levels.
 */
package psdi.plusg.app.plusgreg;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.plusg.app.asset.PlusGAssetRegSetRemote;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Stateful record whose status list name, status handler and history relationship come from the
 * three overrides near the end, so the inherited status machinery works against this table.
 */
public class PlusGRegulation extends StatefulMbo implements PlusGRegulationRemote
{

    public PlusGRegulation(psdi.mbo.MboSet mboset)
        throws RemoteException
    {
        super(mboset);
    }

    /**
     * Defaults are written before the inherited add runs: status takes the external value mapped
     * from the internal DRAFT value, the status date takes the server's date, and applies-to takes
     * the external form of GENERIC.
     */
    public void add()
        throws MXException, RemoteException
    {
        setValue("status", getTranslator().toExternalDefaultValue("plusgregstatus", "DRAFT", this), 11L);
        setValue("STATUSDATE", MXServer.getMXServer().getDate(), 11L);
        setValue("appliesto", getTranslator().toExternalDefaultValue("plusgregappliesto", "GENERIC", this), 11L);
        super.add();
    }

    /**
     * The inherited check runs first; after that the first matching condition throws, so when a
     * regulation is referenced in several places the order of these checks decides which message
     * the user sees.
     */
    public void canDelete()
        throws MXException, RemoteException
    {
        super.canDelete();
        String s = getString("regulationid");
        String s2 = "";
        Object args[] = { s };
        // Only the message argument is wrapped for bidirectional display; the raw id in s is still
        // used to build the relationship names below.
        if (BidiUtils.isBidiEnabled())
            args[0] = BidiUtils.buildAndPush(getName(), "regulationid", (String)args[0], getUserInfo().getLangCode());
        // Item links are matched on regulationid alone, whatever the org or site. Putting the id
        // in the set name gives each regulation its own named set.
        psdi.mbo.MboSetRemote mboset2 = getMboSet((new StringBuilder()).append("$plusgitemreg").append(s).toString(), "PLUSGITEMREG", "regulationid = :regulationid");
        if (!mboset2.isEmpty())
            throw new MXApplicationException("plusgreg", "regexistintables", args);
        // The other link tables are filtered at this record's scope. A record with no org matches
        // on id only, an org-level record adds orgid, and a site-level record adds both orgid and
        // siteid.
        if (isNull("orgid"))
            s2 = "regulationid = :regulationid";
        else
        if (isNull("siteid"))
            s2 = "regulationid = :regulationid and orgid = :orgid";
        else
            s2 = "regulationid = :regulationid and orgid = :orgid and siteid = :siteid";
        // Each related set is only fetched while the previous ones are empty
        if (!getMboSet((new StringBuilder()).append("$plusgassetreg").append(s).toString(), "PLUSGASSETREG", s2).isEmpty()
                || !getMboSet((new StringBuilder()).append("$plusgjobplanreg").append(s).toString(), "PLUSGJOBPLANREG", s2).isEmpty()
                || !getMboSet((new StringBuilder()).append("$plusglocreg").append(s).toString(), "PLUSGLOCREG", s2).isEmpty()
                || !getMboSet((new StringBuilder()).append("$plusgworeg").append(s).toString(), "PLUSGWOREG", s2).isEmpty()
                || !getMboSet((new StringBuilder()).append("$plusgpmreg").append(s).toString(), "PLUSGPMREG", s2).isEmpty())
            throw new MXApplicationException("plusgreg", "regexistintables", args);
        // Unlike the link tables above, the remaining checks use predefined relationships by name.
        psdi.mbo.MboSetRemote mboset3 = getMboSet("PLUSGPOLICY");
        if (!mboset3.isEmpty())
            throw new MXApplicationException("plusgsystem", "inUseByPolicy");
        mboset3 = getMboSet("PLUSGTICKET");
        if (!mboset3.isEmpty())
        {
            // The first ticket's class is looked up in the TKCLASS synonym domain, so the message
            // names the ticket class by its description and not by its code.
            psdi.mbo.MboSetRemote mboset8 = mboset3.getMbo(0).getMboSet("$SYNDOMAIN", "SYNONYMDOMAIN", "domainid = 'TKCLASS' and value =:class");
            String as[] = {
                getString("regulationid"), mboset8.getMbo(0).getString("description")
            };
            if (BidiUtils.isBidiEnabled())
            {
                as[0] = BidiUtils.buildAndPush(getName(), "regulationid", as[0], getUserInfo().getLangCode());
                as[1] = BidiUtils.buildAndPush(mboset8.getMbo(0).getName(), "description", as[1], mboset8.getMbo(0).getUserInfo().getLangCode());
            }
            throw new MXApplicationException("plusgsystem", "inUseByTicket", as);
        }
        mboset3 = getMboSet("HAZARD");
        if (mboset3.count() > 0)
            throw new MXApplicationException("plusgsystem", "inUseByHazard");
        mboset3 = getMboSet("PLUSGPERTYPE");
        if (mboset3.count() > 0)
            throw new MXApplicationException("plusgsystem", "inUseByPerType");
        mboset3 = getMboSet("PLUSGAUDIT");
        psdi.mbo.MboSetRemote mboset4 = getMboSet("PLUSGAUDFIND");
        if (mboset3.count() > 0 || mboset4.count() > 0)
            throw new MXApplicationException("plusgsystem", "inUseByAuditSurvey");
        mboset3 = getMboSet("PLUSGCERT");
        mboset4 = getMboSet("PLUSGCERTCONSENT");
        if (mboset3.count() > 0 || mboset4.count() > 0)
            throw new MXApplicationException("plusgsystem", "inUseByCertification");
        mboset3 = getMboSet("PLUSGPROCEDURE");
        if (mboset3.count() > 0)
            throw new MXApplicationException("plusgsystem", "inUseByProcedure");
        mboset3 = getMboSet("PLUSGSHFTLOGENTRY");
        if (mboset3.count() > 0)
            throw new MXApplicationException("plusgsystem", "inUseByShiftLogEntry");
        // An empty status skips this test. Otherwise the displayed value is translated to its
        // internal value, so any synonym of ACTIVE also blocks deletion. The test runs only after
        // the usage checks above.
        if (!getString("status").equals(""))
        {
            String s3 = getTranslator().toInternalString("PLUSGREGSTATUS", getMboValue("status").getString(), this);
            if (s3.equalsIgnoreCase("ACTIVE"))
                throw new MXApplicationException("plusgreg", "regactive", args);
        }
        mboset3 = getMboSet("PLUSGLOCFAILUREMODE");
        mboset4 = getMboSet("PLUSGLOCCALCULATE");
        if (mboset3.count() > 0 || mboset4.count() > 0)
            throw new MXApplicationException("plusgsystem", "inUseByLocation");
        mboset3 = getMboSet("PLUSGASSFAILUREMODE");
        mboset4 = getMboSet("PLUSGASSCALCULATE");
        if (mboset3.count() > 0 || mboset4.count() > 0)
            throw new MXApplicationException("plusgsystem", "inUseByAsset");
        mboset3 = getMboSet("PLUSGACT");
        if (mboset3.count() > 0)
            throw new MXApplicationException("plusgsystem", "inUseByAct");
        mboset3 = getMboSet("PLUSGRISKASSESS");
        if (mboset3.count() > 0)
            throw new MXApplicationException("plusgsystem", "inUseByRiskAssessment");
        else
            return;
    }

    /**
     * The inherited delete marks this record deleted; the attached documents, work log and
     * communication log rows are then deleted with access checks bypassed on those sets.
     */
    public void delete(long l)
        throws MXException, RemoteException
    {
        super.delete(l);
        psdi.mbo.MboSetRemote mboset = getMboSet("DOCLINKS");
        mboset.deleteAll(NOACCESSCHECK);
        mboset = getMboSet("WORKLOG");
        mboset.deleteAll(NOACCESSCHECK);
        mboset = getMboSet("COMMLOG");
        mboset.deleteAll(NOACCESSCHECK);
    }

    /**
     * Takes ownership for the signed-in user by passing their person id to setOwner.
     */
    public void ownership()
        throws RemoteException, MXException
    {
        setOwner(getUserInfo().getPersonId());
    }

    /**
     * Writes with NOACCESSCHECK, which lets the owner change even after toBeUpdated has made OWNER
     * read-only.
     */
    public void setOwner(String s)
        throws RemoteException, MXException
    {
        setValue("owner", s, NOACCESSCHECK);
    }

    /**
     * Same bypass as setOwner, applied to the owner group.
     */
    public void setOwnerGroup(String s)
        throws RemoteException, MXException
    {
        setValue("ownergroup", s, NOACCESSCHECK);
    }

    /**
     * Both additions happen before the inherited save runs.
     */
    protected void save()
        throws MXException, RemoteException
    {
        if(getOwner() != null)
        {
            // This checks the MBO that owns this set, not the owner field. A new regulation
            // created under an asset gets a link row that copies its regulationid, org, site and
            // plusgregulationid key, plus the asset's assetnum.
            if(getOwner().getName().equals("ASSET") && isNew())
            {
                PlusGAssetRegSetRemote plusgassetregsetremote = (PlusGAssetRegSetRemote)getMboSet("PLUSGASSETREG", "PLUSGASSETREG");
                plusgassetregsetremote.add();
                plusgassetregsetremote.setValue("regulationid", getString("regulationid"));
                plusgassetregsetremote.setValue("orgid", getString("orgid"));
                plusgassetregsetremote.setValue("siteid", getString("siteid"));
                plusgassetregsetremote.setValue("assetnum", getOwner().getString("assetnum"));
                plusgassetregsetremote.setValue("plusgregulationid", getInt("plusgregulationid"));
            }
        }
        // A change to either owner field adds one history row; none of that row's fields are set
        // here.
        if(getMboValue("OWNER").isModified() || getMboValue("OWNERGROUP").isModified())
        {
            psdi.mbo.MboSetRemote mboset = getMboSet("PLUSGOWNERHISTORY");
            mboset.add(NOACCESSCHECK);
        }
        super.save();
    }

    /**
     * Status and status date are read-only on every record, so the status can only move through
     * changeStatus.
     */
    public void init()
        throws MXException
    {
        setFieldFlag(new String[] {
            "status", "statusdate"
        }, READONLY, true);
        super.init();
    }

    /**
     * Once the status translates to ACTIVE or INACTIVE, every listed field is locked, including
     * owner, status and the long description. A translation error is printed and swallowed, so the
     * inherited result is still returned.
     */
    public boolean toBeUpdated()
        throws RemoteException
    {
        try
        {
            if(!getString("status").equals(""))
            {
                String s = getTranslator().toInternalString("PLUSGREGSTATUS", getMboValue("status").getString(), this);
                if(s.equalsIgnoreCase("INACTIVE") || s.equalsIgnoreCase("ACTIVE"))
                    setFieldFlag(new String[] {
                        "REGULATIONID", "DESCRIPTION", "ORGID", "SITEID", "OWNER", "OWNERGROUP", "NUM", "SUBSECTION", "TYPE", "APPLIESTO", 
                        "STATUS", "STATUSDATE", "AUTHORITY", "COUNTRY", "REGION", "VALIDFROM", "EXPIRATIONDATE", "EXTERNALSYSREF", "INSURANCEREQ", "SAFETYCASE", 
                        "SAFETYCASEREF", "DESCRIPTION_LONGDESCRIPTION", "SAFETYCRITELEMENT"
                    }, READONLY, true);
            }
        }
        catch(MXException mxexception)
        {
            mxexception.printStackTrace();
        }
        return super.toBeUpdated();
    }

    protected StatusHandler getStatusHandler()
    {
        return new PlusGRegStatusHandler(this);
    }

    protected psdi.mbo.MboSetRemote getStatusHistory()
        throws MXException, RemoteException
    {
        return getMboSet("PLUSGREGSTAT");
    }

    public String getStatusListName()
    {
        return "PLUSGREGSTATUS";
    }

    /**
     * copy() builds the new record and leaves out the fields that skipCopyField names. Attached
     * documents are not part of that copy, so they are copied into the new record's DOCLINKS set
     * separately.
     */
    public MboRemote duplicate()
        throws MXException, RemoteException
    {
        MboRemote mboremote = copy();
        psdi.mbo.MboSetRemote mboset = getMboSet("DOCLINKS");
        MboSetRemote mboset2 = mboremote.getMboSet("DOCLINKS");
        mboset.copy(mboset2);
        // On the copy, org and site are fixed, subsection is made editable when num has a value,
        // and safetycaseref's required flag follows the value in this record's field data.
        mboremote.setFieldFlag(new String[] {
            "ORGID", "SITEID"
        }, READONLY, true);
        if(!mboremote.isNull("num"))
            mboremote.setFieldFlag("subsection", READONLY, false);
        mboremote.setFieldFlag("safetycaseref", REQUIRED, getMboValueData("safetycaseref").isRequired());
        return mboremote;
    }

    /**
     * Leaves out regulationid, status and statusdate, so a duplicate needs a new id and does not
     * carry over this record's status. Names are compared ignoring case.
     */
    protected boolean skipCopyField(MboValueInfo mbovalueinfo)
        throws RemoteException, MXException
    {
        if(mbovalueinfo.getName().equalsIgnoreCase("regulationid"))
            return true;
        if(mbovalueinfo.getName().equalsIgnoreCase("status"))
            return true;
        return mbovalueinfo.getName().equalsIgnoreCase("statusdate");
    }

    /**
     * Every failure from the inherited status change, runtime errors included, becomes a failure
     * warning on the owning set and is not rethrown; on success a success warning is added.
     * Example: changing R1 to ACTIVE gives both messages the arguments R1 and ACTIVE.
     */
    public void changeStatus(String s, Date date, String s1, long l)
        throws MXException, RemoteException
    {
        MboSet mboset = (MboSet)getThisMboSet();
        Object aobj[] = {
            getString("REGULATIONID"), s
        };
        if(BidiUtils.isBidiEnabled())
        {
            aobj[0] = BidiUtils.buildAndPush(getName(), "regulationid", (String)aobj[0], getUserInfo().getLangCode());
            // The target status has no field context, so empty object and attribute names are
            // passed for wrapping.
            aobj[1] = BidiUtils.buildAndPush("", "", (String)aobj[1], getUserInfo().getLangCode());
        }
        boolean flag = false;
        try
        {
            super.changeStatus(s, date, s1, l);
        }
        catch(Throwable throwable)
        {
            mboset.addWarning(new MXApplicationException("plusgreg", "REGStatusChangeFailure", aobj, throwable));
            flag = true;
        }
        // The flag keeps the success warning from being added after a failure warning.
        if(!flag)
            mboset.addWarning(new MXApplicationException("plusgreg", "REGStatusChangeSuccess", aobj));
    }

    /**
     * Key uniqueness is checked only for records that are being inserted; updates skip it.
     */
    public void appValidate()
        throws MXException, RemoteException
    {
        super.appValidate();
        if(!toBeAdded())
            return;
        else
            validateRegKey();
    }

    /**
     * Each level has its own query that finds rows at the same level or at the levels above and
     * below it. The first returned row picks the message. An empty regulation id skips the whole
     * check.
     */
    public void validateRegKey()
        throws MXException, RemoteException
    {
        String s = getString("orgid");
        String s1 = getString("siteid");
        String s2 = getString("regulationid");
        // Empty strings are turned into null, so the level tests below depend only on whether a
        // value is present.
        if(s2 == null || s2.equals(""))
            s2 = null;
        if(s == null || s.equals(""))
            s = null;
        if(s1 == null || s1.equals(""))
            s1 = null;
        if(s2 == null)
            return;
        MboValue mbovalue = getMboValue("regulationid");
        Object aobj[] = {
            mbovalue.getColumnTitle(), s2
        };
        if(BidiUtils.isBidiEnabled())
        {
            aobj[0] = BidiUtils.buildAndPush("", "", (String)aobj[0], getUserInfo().getLangCode());
            aobj[1] = BidiUtils.buildAndPush(getName(), "regulationid", (String)aobj[1], getUserInfo().getLangCode());
        }
        Object obj = null;
        psdi.mbo.MboSetRemote mboset;
        // System level: every row with this id clashes except one that has a site but no org.
        // Example: adding R1 with no org while R1 exists for org A raises RegmustbeSiteOrgLevel.
        if(s == null && s1 == null)
        {
            obj = new SqlFormat(getUserInfo(), "regulationid=:1 and ((orgid is null and siteid is null) or (orgid is not null and siteid is null) or (orgid is not null and siteid is not null))");
            ((SqlFormat) (obj)).setObject(1, "PLUSGREGULATION", "regulationid", s2);
            mboset = getMboSet("$VALIDATEREG", "PLUSGREGULATION", ((SqlFormat) (obj)).format());
            if(!mboset.isEmpty())
            {
                if(mboset.getMbo(0).isNull("orgid") && mboset.getMbo(0).isNull("siteid"))
                    throw new MXApplicationException("plusgreg", "duplicateSystemkey", aobj);
                else
                    throw new MXApplicationException("plusgreg", "RegmustbeSiteOrgLevel", aobj);
            }
        }
        // Org level: a row for the same org at org or site level clashes, and so does a
        // system-level row; rows for other orgs are ignored.
        if(s != null && s1 == null)
        {
            obj = new SqlFormat(getUserInfo(), "regulationid=:1 and ((orgid=:2 and siteid is null) or (orgid is null and siteid is null) or (orgid=:2 and siteid is not null))");
            ((SqlFormat) (obj)).setObject(1, "PLUSGREGULATION", "regulationid", s2);
            ((SqlFormat) (obj)).setObject(2, "PLUSGREGULATION", "orgid", s);
            mboset = getMboSet("$VALIDATEREG", "PLUSGREGULATION", ((SqlFormat) (obj)).format());
            if(!mboset.isEmpty())
            {
                MboValue mbovalue1 = getMboValue("orgid");
                Object aobj1[] = {
                    mbovalue.getColumnTitle(), s2, mbovalue1.getColumnTitle(), mboset.getMbo(0).getString("orgid")
                };
                if(BidiUtils.isBidiEnabled())
                {
                    aobj1[0] = BidiUtils.buildAndPush("", "", (String)aobj1[0], getUserInfo().getLangCode());
                    aobj1[1] = BidiUtils.buildAndPush(getName(), "regulationid", (String)aobj1[1], getUserInfo().getLangCode());
                    aobj1[2] = BidiUtils.buildAndPush("", "", (String)aobj1[2], getUserInfo().getLangCode());
                    aobj1[3] = BidiUtils.buildAndPush(mboset.getMboSetInfo(), "orgid", (String)aobj1[3], mboset.getMbo(0).getUserInfo().getLangCode());
                }
                // The message depends on the clashing row: same org with no site gives
                // duplicateOrgkey, no org and no site gives RegExistsAtSystemLevel, and anything
                // else is a site under this org.
                if(!mboset.getMbo(0).isNull("orgid") && mboset.getMbo(0).isNull("siteid"))
                    throw new MXApplicationException("plusgreg", "duplicateOrgkey", aobj1);
                if(mboset.getMbo(0).isNull("orgid") && mboset.getMbo(0).isNull("siteid"))
                    throw new MXApplicationException("plusgreg", "RegExistsAtSystemLevel", aobj);
                else
                    throw new MXApplicationException("plusgreg", "RegExistsAtSiteLevel", aobj1);
            }
        }
        // Site level: a row for the same site, a system-level row, or an org-level row for this
        // org clashes. Example: adding R1 for org A, site S1 while R1 exists for org A with no
        // site raises RegExistsAtOrgLevel.
        if(s != null && s1 != null)
        {
            obj = new SqlFormat(getUserInfo(), "regulationid=:1 and ((siteid=:3) or (orgid is null and siteid is null) or (orgid=:2 and siteid is null))");
            ((SqlFormat) (obj)).setObject(1, "PLUSGREGULATION", "regulationid", s2);
            ((SqlFormat) (obj)).setObject(2, "PLUSGREGULATION", "orgid", s);
            ((SqlFormat) (obj)).setObject(3, "PLUSGREGULATION", "siteid", s1);
            mboset = getMboSet("$VALIDATEREG", "PLUSGREGULATION", ((SqlFormat) (obj)).format());
            // Only the first returned row is examined, so when several levels clash the message
            // depends on the order in which rows are returned.
            if(!mboset.isEmpty())
                if(!mboset.getMbo(0).isNull("siteid"))
                {
                    MboValue mbovalue2 = getMboValue("siteid");
                    Object aobj3[] = {
                        mbovalue.getColumnTitle(), s2, mbovalue2.getColumnTitle(), mboset.getMbo(0).getString("siteid")
                    };
                    if(BidiUtils.isBidiEnabled())
                    {
                        aobj3[0] = BidiUtils.buildAndPush("", "", (String)aobj3[0], getUserInfo().getLangCode());
                        aobj3[1] = BidiUtils.buildAndPush(getName(), "regulationid", (String)aobj3[1], getUserInfo().getLangCode());
                        aobj3[2] = BidiUtils.buildAndPush("", "", (String)aobj3[2], getUserInfo().getLangCode());
                        aobj3[3] = BidiUtils.buildAndPush(mboset.getMboSetInfo(), "siteid", (String)aobj3[3], mboset.getMbo(0).getUserInfo().getLangCode());
                    }
                    throw new MXApplicationException("plusgreg", "duplicateSitekey", aobj3);
                } else
                if(mboset.getMbo(0).isNull("orgid") && mboset.getMbo(0).isNull("siteid"))
                    throw new MXApplicationException("plusgreg", "RegExistsAtSystemLevel", aobj);
                else
                if(!mboset.getMbo(0).isNull("orgid") && mboset.getMbo(0).isNull("siteid"))
                {
                    MboValue mbovalue3 = getMboValue("orgid");
                    Object aobj2[] = {
                        mbovalue.getColumnTitle(), s2, mbovalue3.getColumnTitle(), s
                    };
                    if(BidiUtils.isBidiEnabled())
                    {
                        aobj2[0] = BidiUtils.buildAndPush("", "", (String)aobj2[0], getUserInfo().getLangCode());
                        aobj2[1] = BidiUtils.buildAndPush(getName(), "regulationid", (String)aobj2[1], getUserInfo().getLangCode());
                        aobj2[2] = BidiUtils.buildAndPush("", "", (String)aobj2[2], getUserInfo().getLangCode());
                        aobj2[3] = BidiUtils.buildAndPush(getMboSetInfo(), "orgid", (String)aobj2[3], getUserInfo().getLangCode());
                    }
                    throw new MXApplicationException("plusgreg", "RegExistsAtOrgLevel", aobj2);
                }
        }
    }
}
