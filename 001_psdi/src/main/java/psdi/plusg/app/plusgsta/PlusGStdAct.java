/*
 * Standard action record with a DRAFT, ACTIVE and INACTIVE lifecycle that is kept in
 * PLUSGSTDACTSTATUS history. New records get defaults in add and a scope-aware uniqueness check in
 * appValidate and validateStdActKey, and save limits the number's length. Once a record is ACTIVE
 * or INACTIVE, init locks its descriptive fields. canDelete refuses deletion while any of many
 * referencing tables still point at the action. A successful delete removes the attachments, logs
 * and review items. duplicate copies the record with its attachments and review items, minus
 * number and status.
 */
package psdi.plusg.app.plusgsta;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboCharacteristics;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;
import com.ibm.tivoli.maximo.oilandgas.plusgstdact.strategy.PlusGStdActChildBehaviorFactory;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.server.AppService;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGStdAct extends StatefulMbo implements PlusGStdActRemote
{
	/**
	 * Fields that init locks once the status is ACTIVE or INACTIVE.
	 */
	String readOnly[] = {"description", "orgid", "siteid", "type", "category", "timing", "ischecklist",
						 "canrepeat", "isrevact", "reviewtype", "yesorno", "hasscore", "isnumeric"};
	/**
	 * Holds the child relations and number field that the shared base behaviour works with.
	 */
	protected PlusGBasicMboCharacteristics characteristics = new PlusGBasicMboCharacteristics(this);
        PlusGMboBehaviorFactory factory = new PlusGStdActChildBehaviorFactory();
	public PlusGStdAct(MboSet ms) throws RemoteException
	{
		super(ms);
                this.setFactoryClass(factory);
                factory = new PlusGStdActChildBehaviorFactory();
		// Review items under PLUSGSTDACTREVIT are registered as children, so the shared behaviour
		// treats them as part of this record.
		characteristics.addChildren("PLUSGSTDACTREVIT",factory);
		characteristics.setNumberField("stdactnum");
	}

	public void init() throws MXException
	{
		super.init();
		String readOnlyFields[] = {"status","statusdate"};
		// Status and its date change only through changeStatus, so users can never edit them
		// directly.
		setFieldFlag(readOnlyFields, MboConstants.READONLY, true);

		if (!toBeAdded())
		{
			// The number stays editable only until the record is first saved, and after that it is
			// locked for good.
			setFieldFlag("stdactnum",MboConstants.READONLY, true);
		}

		try{			
			// The null check comes first so that a record with no status yet gets no lock, and no
			// null dereference happens.
			if (! (this.getInternalStatus () == null) && (this.getInternalStatus().equalsIgnoreCase("ACTIVE") || this.getInternalStatus().equalsIgnoreCase("INACTIVE")))
			{
				setFieldFlag(readOnly,MboConstants.READONLY, true);   //active or inactive records cannot change other fields
			}
		}catch (RemoteException e)
		{
			if(getMboLogger().isErrorEnabled())
			{
				getMboLogger().error(e.getMessage(), e);
			}
		}
	}

	public void add() throws MXException, RemoteException
	{
		super.add();
		// A new action starts as the external value mapped to DRAFT in the plusgstdactstatus
		// domain, so nothing is locked when it is first created.
		setValue("status", getTranslator().toExternalDefaultValue("plusgstdactstatus", "DRAFT", this), 11L);
		setValue("statusdate", ((AppService) getMboServer()).getMXServer().getDate(), 11L);
		setValue("ischecklist", false, 11L);
	}

	public void delete(long accessModifier) throws MXException, RemoteException {
		super.delete(accessModifier);
		// The dependent rows are deleted without access checks, so a user who may delete the
		// action is not blocked by rights on attachments, logs or review items.
		this.getMboSet("DOCLINKS").deleteAll(MboConstants.NOACCESSCHECK);
		this.getMboSet("WORKLOG").deleteAll(MboConstants.NOACCESSCHECK);

		this.getMboSet("COMMLOG").deleteAll(MboConstants.NOACCESSCHECK);
		this.getMboSet("PLUSGSTDACTREVIT").deleteAll(MboConstants.NOACCESSCHECK);
	}

	public MboRemote duplicate() throws MXException, RemoteException
	{
		// Copies fields except those that skipCopyField excludes, then copies the attachment and
		// review-item child sets into the matching relations of the new record.
		MboRemote mbo = copy();

		MboSetRemote docLinkSet = getMboSet("DOCLINKS");
		MboSetRemote docLinkDupSet = mbo.getMboSet("DOCLINKS");
		docLinkSet.copy(docLinkDupSet);
		MboSetRemote actReviewSet = getMboSet("PLUSGSTDACTREVIT");
		MboSetRemote actReviewDupSet = mbo.getMboSet("PLUSGSTDACTREVIT");
		actReviewSet.copy(actReviewDupSet);

		String fList[] = {"ORGID","SITEID"};

		// ORGID and SITEID are locked on the copy, so it keeps the source's scope.
		mbo.setFieldFlag(fList, MboConstants.READONLY, true);

		return mbo;
	}

    /**
     * Number, status and status date are never copied, so a duplicate gets its own number and
     * starts from its own defaults and not the source's status.
     */
    protected boolean skipCopyField(MboValueInfo mboValueInfo) throws RemoteException, MXException
    {
	    if(mboValueInfo.getName().equalsIgnoreCase("stdactnum"))
	    {
	    	return true;
	    }
	    else if (mboValueInfo.getName().equalsIgnoreCase("status"))
	    {
	    	return true;
	    }
	    else if (mboValueInfo.getName().equalsIgnoreCase("statusdate"))
	    {
	    	return true;
	    }
	    else
		{	    	
		    return false;
		}
	}

	/**
	 * Checks run in a fixed order and the first hit throws, so the user sees only one reason even
	 * when several references exist.
	 */
	public void canDelete() throws MXException, RemoteException
	{
		super.canDelete();
		String actId = this.getString("plusgstdactid");

		// Each set name includes the record's id, so every action keeps its own cached lookup sets
		// and does not share them with others.
		MboSetRemote actionTrackMocSet   = getMboSet("$PLUSGMOCPRE"+ actId,"PLUSGMOCPRELIST", "plusgstdactid=:plusgstdactid");
		MboSetRemote actionTrackCloseSet = getMboSet("$PLUSGMOCPOST"+ actId,"PLUSGMOCPOSTLIST", "plusgstdactid=:plusgstdactid");
		MboSetRemote woListSet			 = getMboSet("$PLUSGWOASSET"+ actId,"PLUSGWOASSET", "plusgstdactid=:plusgstdactid");
		MboSetRemote actGroupSet		 = getMboSet("$PLUSGSTDACTINGRP"+ actId,"PLUSGSTDACTINGRP", "plusgstdactid=:plusgstdactid");

		if(!actionTrackMocSet.isEmpty() || !actionTrackCloseSet.isEmpty() || !woListSet.isEmpty() || !actGroupSet.isEmpty())
		{
			String action = this.getMboValue("stdactnum").getColumnTitle();
			// The third argument is a fixed English list of the areas that use the action, not a
			// translated message.
			String args[] = {action, this.getString("stdactnum"), "Action Tracking, MOC, Standard Action Groups"};

            if (BidiUtils.isBidiEnabled())
            {
                args[0] = BidiUtils.buildAndPush("", "", args[0], this.getUserInfo().getLangCode());
                args[1] = BidiUtils.buildAndPush(this.getName(), "stdactnum", args[1], this.getUserInfo().getLangCode());
                args[2] = BidiUtils.buildAndPush("", "", args[2], this.getUserInfo().getLangCode());
            }

			throw new MXApplicationException("plusgsystem", "recordBeingUsedBy", args);
		}

		// An ACTIVE action is refused even when nothing references it, so it has to be deactivated
		// first.
		if(getInternalStatus().equalsIgnoreCase("ACTIVE"))
		{
			String args[] = {getString("stdactnum")};

            if (BidiUtils.isBidiEnabled())
            {
                args[0] = BidiUtils.buildAndPush(getName(), "stdactnum", args[0], getUserInfo().getLangCode());
            }

			throw new MXApplicationException("plusgsta", "StaNoDeleteActive", args);
		}	
		
		
		//the entry is in use if any referencing record exists
		if (!getMboSet("PLUSGPROCLINE").isEmpty())
		{
			throw new MXApplicationException("plusgsystem","inUseByProcedure");
		}		
		
		MboSetRemote jpStdAct1		 = getMboSet("PLUSGPERWORKSTDACT");
		MboSetRemote jpStdAct2		 = getMboSet("PLUSGPERWORKEMGACT");
		MboSetRemote jpStdAct3		 = getMboSet("PLUSGPERWORKHAZREV");
		MboSetRemote jpStdAct4		 = getMboSet("PLUSGPERWORKREVACT");

		if(!jpStdAct1.isEmpty() || !jpStdAct2.isEmpty() || !jpStdAct3.isEmpty() || !jpStdAct4.isEmpty())
		{
			throw new MXApplicationException("plusgsystem", "inUseByPermitToWork");
		}	
		
		MboSetRemote certStdAct1		 = getMboSet("PLUSGCERTSTDACT");
		MboSetRemote certStdAct2		 = getMboSet("PLUSGCERTREVACT");

		// From here on most checks use count() > 0, which gives the same answer as !isEmpty(),
		// only through a row count.
		if(certStdAct1.count()>0 || certStdAct2.count()>0)
		{
			throw new MXApplicationException("plusgsystem", "inUseByCertification");
		}				
		
		MboSetRemote woStdAct1		 = getMboSet("PLUSGWOSTDACT");
		MboSetRemote woStdAct2		 = getMboSet("PLUSGWOREVACT");

		if(woStdAct1.count()>0 || woStdAct2.count()>0)
		{
			throw new MXApplicationException("plusgsystem", "inUseByWorkOrder");
		}		
				
		MboSetRemote riskStdAct1		 = getMboSet("PLUSGRISKSTDACT");
		MboSetRemote riskStdAct2		 = getMboSet("PLUSGRISKREVACT");

		if(riskStdAct1.count()>0 || riskStdAct2.count()>0)
		{
			throw new MXApplicationException("plusgsystem", "inUseByRiskAssessment");
		}			
		
		MboSetRemote bypStdAct1		 = getMboSet("PLUSGBYPSTDACT");
		MboSetRemote bypStdAct2		 = getMboSet("PLUSGBYPREVACT");

		if(!bypStdAct1.isEmpty() || !bypStdAct2.isEmpty())
		{
			throw new MXApplicationException("plusgsystem","inUseBypass");
		}			
		
		MboSetRemote actStdAct		 = getMboSet("PLUSGACTSTDACT");
		if(actStdAct.count()>0)
		{
			throw new MXApplicationException("plusgsystem","inUseByAct");
		}		
		
		MboSetRemote jpStdAct1_		 = getMboSet("PLUSGJPSTDACT");
		MboSetRemote jpStdAct2_		 = getMboSet("PLUSGJPREVACT");
		
		if(jpStdAct1_.count()>0 || jpStdAct2_.count()>0)
		{
			throw new MXApplicationException("plusgsystem","inUseByJobPlan");
		}			

		MboSetRemote mocStdAct1		 = getMboSet("PLUSGMOCREVACT");
		MboSetRemote mocStdAct2	 = getMboSet("PLUSGMOCCLOSURELIST");

		if(mocStdAct1.count()>0 || mocStdAct2.count()>0)
		{
			throw new MXApplicationException("plusgsystem","inUseByMOC");
		}			
		
		MboSetRemote invStdAct		 = getMboSet("PLUSGINVREVACT");
		if(invStdAct.count()>0)
		{
			throw new MXApplicationException("plusgsystem","inUseByInvestigation");
		}			
		
		MboSetRemote locStdAct		 = getMboSet("PLUSGLOCREVACT");
		if(locStdAct.count()>0)
		{
			throw new MXApplicationException("plusgsystem","inUseByLocation");
		}		
		
		MboSetRemote assStdAct		 = getMboSet("PLUSGASSREVACT");
		if(assStdAct.count()>0)
		{
			throw new MXApplicationException("plusgsystem","inUseByAsset");
		}			
		
		// Failure-mode references on locations report the same inUseByLocation message as review
		// actions on locations, so the user can't tell the two apart.
		MboSetRemote lcoFailStdAct		 = getMboSet("PLUSGLOCFAILUREMODE");
		if(lcoFailStdAct.count()>0)
		{
			throw new MXApplicationException("plusgsystem","inUseByLocation");
		}			
		
		// Asset failure modes likewise share the inUseByAsset message with asset review actions.
		MboSetRemote assFailStdAct		 = getMboSet("PLUSGASSFAILUREMODE");
		if(assFailStdAct.count()>0)
		{
			throw new MXApplicationException("plusgsystem","inUseByAsset");
		}			
    }

	protected void save() throws MXException, RemoteException {
    	// Only new records are limited to 10 characters. For example, an 11-character number such
    	// as ABCDEFGHIJK is rejected before any database write. A record that is already stored is
    	// not rechecked.
    	if (this.toBeAdded() && this.getMboValue("STDACTNUM").getString().length() > 10){
    		Object[] params = {this.getMboValue("STDACTNUM").getColumnTitle()};

            if (BidiUtils.isBidiEnabled())
            {
                params[0] = BidiUtils.buildAndPush("", "", (String) params[0], this.getUserInfo().getLangCode());
            }
    		
    		throw new MXApplicationException ("plusgsystem", "exceedsMaxLength", params);
    	}

    	super.save();
    }

	protected StatusHandler getStatusHandler()
	{
		// A new handler is built on every call, bound to this record, and it holds the allowed
		// status transitions for standard actions.
		return new PlusGStdActStatusHandler(this);
	}

	protected MboSetRemote getStatusHistory() throws MXException, RemoteException
	{
		return getMboSet("PLUSGSTDACTSTATUS");
	}

	public String getStatusListName()
	{
		// The status history relation and the status domain share the name PLUSGSTDACTSTATUS.
		return "PLUSGSTDACTSTATUS";
	}

	/**
	 * Any Throwable from the base status change is caught and turned into a warning on this
	 * record's set, so callers never see the failure as an exception. They must read the set's
	 * warnings to learn whether the change happened.
	 */
	public void changeStatus(String newStatus, Date statusDate, String memo, long accessModifier) throws MXException, RemoteException
	{
		MboSet ms = (MboSet)getThisMboSet();

		// The arguments are built before the change is tried, so the failure and success messages
		// show the same number and requested status.
		String args[] = {getString("STDACTNUM"), newStatus};

		if (BidiUtils.isBidiEnabled())
		{
			args[0] = BidiUtils.buildAndPush(getName(), "stdactnum", args[0], getUserInfo().getLangCode());
			args[1] = BidiUtils.buildAndPush("", "", args[1], getUserInfo().getLangCode());
		}

		boolean errFlag = false;

		try
		{
			super.changeStatus(newStatus, statusDate, memo, accessModifier);
		}
		catch(Throwable t)
		{
			ms.addWarning(new MXApplicationException("plusgsta","StaStatusChangeFailure",args,t));
			errFlag = true;
		}

		if(!errFlag)
		{
			ms.addWarning(new MXApplicationException("plusgsta","StaStatusChangeSuccess",args));
		}
	}

	public void appValidate() throws MXException, RemoteException
	{
		super.appValidate();
		// Existing records skip the key check, because their number is read-only after the first
		// save and cannot change.
		if (!toBeAdded()) return;

		validateStdActKey();
	}

	/**
	 * Rejects a new number that clashes with another action of the same number in an overlapping
	 * scope: system (no org, no site), org only, or org plus site. Empty strings become null so
	 * that scope is judged on real values. A record without a number returns at once. Each branch
	 * runs a query and decides the message only from the first row returned.
	 */
	public void validateStdActKey() throws MXException, RemoteException
	{
		String orgId       = getString("orgid");
		String siteId      = getString("siteid");
		String stdActNum = getString("stdactnum");

		if(stdActNum == null || stdActNum.equals("")) stdActNum = null;
		if(orgId == null || orgId.equals(""))  orgId = null;
		if(siteId == null || siteId.equals("")) siteId = null;
		if(stdActNum == null) return;

		MboValue stdActNumMbv = getMboValue("stdactnum");
		String args[] = {stdActNumMbv.getColumnTitle(), stdActNum};

		if (BidiUtils.isBidiEnabled())
		{
			args[0] = BidiUtils.buildAndPush("", "", args[0], getUserInfo().getLangCode());
			args[1] = BidiUtils.buildAndPush(getName(), "stdactnum", args[1], getUserInfo().getLangCode());
		}

		if(orgId == null && siteId == null)
		{
			// For a system-level action, any record with the same number clashes, whether it is at
			// system, org or site level. The first row's scope picks between a system-level
			// duplicate and the rule that the action must be site or org level.
			SqlFormat sqf = new SqlFormat(getUserInfo(), "stdactnum=:1 and ((orgid is null and siteid is null) or (orgid is not null and siteid is null) or (orgid is not null and siteid is not null))");
			sqf.setObject(1, "PLUSGSTDACT", "stdactnum", stdActNum);
			MboSetRemote mxSet = getMboSet("$VALIDATESTDACT", "PLUSGSTDACT", sqf.format());
			if(!mxSet.isEmpty())
			{
				if(mxSet.getMbo(0).isNull("orgid") && mxSet.getMbo(0).isNull("siteid"))
				{
					throw new MXApplicationException("plusgsta","duplicateSystemkey", args);
				}
				else
				{
					throw new MXApplicationException("plusgsta","StdActmustbeSiteOrgLevel", args);
				}
			}
		}

		if(orgId != null && siteId == null)
		{
			// For an org-level action, a record clashes when it is org level in the same org,
			// system level, or site level inside the same org. A record in another org does not
			// clash.
			SqlFormat sqf = new SqlFormat(getUserInfo(), "stdactnum=:1 and ((orgid=:2 and siteid is null) or (orgid is null and siteid is null) or (orgid=:2 and siteid is not null))");
			sqf.setObject(1, "PLUSGSTDACT", "stdactnum", stdActNum);
			sqf.setObject(2, "PLUSGSTDACT", "orgid", orgId);

			MboSetRemote mxSet = getMboSet("$VALIDATESTDACT", "PLUSGSTDACT", sqf.format());
			if(!mxSet.isEmpty())
			{
				MboValue org = getMboValue("orgid");
				// The fourth argument is the clashing record's orgid. In this branch that always
				// equals this record's org, unless the clash is a system-level record.
				String args1[] = {stdActNumMbv.getColumnTitle(), stdActNum, org.getColumnTitle(), mxSet.getMbo(0).getString("orgid")};

				if (BidiUtils.isBidiEnabled())
				{
					args1[0] = BidiUtils.buildAndPush("", "", args1[0], getUserInfo().getLangCode());
					args1[1] = BidiUtils.buildAndPush(getName(), "stdactnum", args1[1], getUserInfo().getLangCode());
					args1[2] = BidiUtils.buildAndPush("", "", args1[2], getUserInfo().getLangCode());
					args1[3] = BidiUtils.buildAndPush(mxSet.getMboSetInfo(), "orgid", args1[3], mxSet.getMbo(0).getUserInfo().getLangCode());
				}

				// The first row's scope decides the message: org level gives duplicateOrgkey,
				// system level gives StdActExistsAtSystemLevel, and anything else is a site record
				// in this org.
				if(!mxSet.getMbo(0).isNull("orgid") && mxSet.getMbo(0).isNull("siteid"))
				{
					throw new MXApplicationException("plusgsta","duplicateOrgkey", args1);
				}
				else if(mxSet.getMbo(0).isNull("orgid") && mxSet.getMbo(0).isNull("siteid"))
				{
					throw new MXApplicationException("plusgsta","StdActExistsAtSystemLevel", args);
				}
				else
				{
					throw new MXApplicationException("plusgsta","StdActExistsAtSiteLevel", args1);
				}
			}
		}

		if(orgId != null && siteId != null)
		{
			int index = 4;
			// index is 4, so index - 1 puts placeholder :3 in the siteid test. :3 is then bound to
			// siteId below, next to :1 for the number and :2 for the org.
			SqlFormat sqf = new SqlFormat(getUserInfo(), "stdactnum=:1 and ((siteid=:" + (index-1) + ") or (orgid is null and siteid is null) or (orgid=:2 and siteid is null))");
			sqf.setObject(1, "PLUSGSTDACT", "stdactnum", stdActNum);
			sqf.setObject(2, "PLUSGSTDACT", "orgid", orgId);
			sqf.setObject(3, "PLUSGSTDACT", "siteid", siteId);

			MboSetRemote mxSet = getMboSet("$VALIDATESTDACT", "PLUSGSTDACT", sqf.format());
			// For a site-level action, a record clashes when it has the same site, is system
			// level, or is org level in this org. For example, creating a number at org A, site S1
			// fails if the same number already exists at org level in org A.
			if(!mxSet.isEmpty())
			{
				if(!mxSet.getMbo(0).isNull("siteid"))
				{
					MboValue site = getMboValue("siteid");
					String args1[] = {stdActNumMbv.getColumnTitle(), stdActNum, site.getColumnTitle(), mxSet.getMbo(0).getString("siteid")};

					if (BidiUtils.isBidiEnabled())
					{
						args1[0] = BidiUtils.buildAndPush("", "", args1[0], getUserInfo().getLangCode());
						args1[1] = BidiUtils.buildAndPush(getName(), "stdactnum", args1[1], getUserInfo().getLangCode());
						args1[2] = BidiUtils.buildAndPush("", "", args1[2], getUserInfo().getLangCode());
						args1[3] = BidiUtils.buildAndPush(mxSet.getMboSetInfo(), "siteid", args1[3], mxSet.getMbo(0).getUserInfo().getLangCode());
					}

					throw new MXApplicationException("plusgsta","duplicateSitekey", args1);
				}
				else if(mxSet.getMbo(0).isNull("orgid") && mxSet.getMbo(0).isNull("siteid"))
				{
					throw new MXApplicationException("plusgsta","StdActExistsAtSystemLevel", args);
				}
				else if(!mxSet.getMbo(0).isNull("orgid") && mxSet.getMbo(0).isNull("siteid"))
				{
					MboValue org = getMboValue("orgid");
					// This message names this record's own orgid, which matched the clash through
					// placeholder :2.
					String args1[] = {stdActNumMbv.getColumnTitle(), stdActNum, org.getColumnTitle(), orgId};
					if (BidiUtils.isBidiEnabled())
					{
						args1[0] = BidiUtils.buildAndPush("", "", args1[0], getUserInfo().getLangCode());
						args1[1] = BidiUtils.buildAndPush(getName(), "stdactnum", args1[1], getUserInfo().getLangCode());
						args1[2] = BidiUtils.buildAndPush("", "", args1[2], getUserInfo().getLangCode());
						args1[3] = BidiUtils.buildAndPush(getMboSetInfo(), "orgid", args1[3], getUserInfo().getLangCode());
					}
					throw new MXApplicationException("plusgsta","StdActExistsAtOrgLevel", args1);
				}
			}
		}
	}


        /**
         * Returns the characteristics built at construction, which hold the review-item child
         * relation and the stdactnum number field.
         */
        public PlusGBasicMboCharacteristics getMboCharacteristics()
        throws RemoteException
        {
               return this.characteristics;
        }	
        
        public void setFactoryClass (PlusGMboBehaviorFactory factory)
        throws RemoteException
        {
               this.factory = factory;
        }        
        
        /**
         * Registers PLUSGOWNERHISTORY as another child relation, handled by whatever factory is
         * current when it is called.
         */
        public void setOwnerHistory(boolean ownerHistory){
        	this.characteristics.addChildren("PLUSGOWNERHISTORY", this.factory);
        }

}
