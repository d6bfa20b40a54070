/*
 * Manages a risk assessment record through its status lifecycle, its child records and its links
 * to other records. New records start in DRAFT. init() makes ACTIVE or INACTIVE records fully
 * read-only and picks a status-driven behavior for the record and its registered children, and
 * changeStatus() picks it again after each transition. canDelete() allows deletion only in DRAFT
 * or INACTIVE and only when no work order, ticket, job plan, location, policy, permit, audit,
 * certification, asset or hazard still refers to the record. save() checks org/site compliance of
 * linked job plans, locations, classifications and standard actions. validateRiskAssessKey() keeps
 * the number unique across system, organization and site levels.
 */
package psdi.plusg.app.plusgrsk;

import psdi.plusg.app.workorder.PlusGWO;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboCharacteristics;
import com.ibm.tivoli.maximo.oilandgas.mbo.businessobjects.PlusGBasicMboBO;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;
import com.ibm.tivoli.maximo.oilandgas.plusgrsk.strategy.PlusGRiskChildBehaviorFactory;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.plusg.app.common.PlusGCommon;
import psdi.plusg.app.plusgstag.PlusGStdActGrpRemote;
import psdi.plusg.app.safety.PlusGHazardRemote;
import psdi.plusg.util.PlusGUtil;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * 
 * PlusGRiskAssess class extends StatefulMbo 
 * 
 */

@SuppressWarnings({"squid:S00115" })
public class PlusGRiskAssess extends StatefulMbo implements
		PlusGRiskAssessRemote {

	// Holds the child relationship names with their behavior factories and the current status
	// behavior; init() and changeStatus() replace that behavior with
	// factory.getInstance(getInternalStatus()).
	protected PlusGBasicMboCharacteristics characteristics = new PlusGBasicMboCharacteristics(this);
	// Behavior factory passed to every child registered in the constructor and asked for the
	// behavior that matches the internal status.
	PlusGMboBehaviorFactory factory = new PlusGRiskChildBehaviorFactory();
	// fields to be readonly after save
	protected final String[] READONLY_AFTER_SAVE_FIELDS = 
			new String[]{"riskassessnum","orgid","siteid"};
	
	// fields not to be copy in duplicate funtion
	protected final String[] NOT_DUPLICATE_FIELDS = new String[]{"plusgriskassessid","riskassessnum","description","status","statusdate",
																	  "approvedby","approvaldate","mostsigrisk","mostsigpriority",
																	  "hasld","description_longdescription","langcode"
	};
	
	// The constructor registers the review, approval, standard action and team relationships, then
	// the owner history relationship through setOwnerHistory, all with the factory assigned just
	// before.
	public PlusGRiskAssess(MboSet ms) throws RemoteException {
		super(ms);
		setFactoryClass(factory);
		factory = new PlusGRiskChildBehaviorFactory();
		// init() visits each child registered here and locks its set when it is empty and the
		// status behavior does not allow changes.
		characteristics.addChildren("PLUSGRISKREV", factory);
		characteristics.addChildren("PLUSGRISKAPPR", factory);
		characteristics.addChildren("PLUSGRISKSTDACT", factory);
		characteristics.addChildren("PLUSGRISKTEAM", factory);
		characteristics.setNumberField("riskassessnum");
		// setOwnerHistory registers PLUSGOWNERHISTORY as a further child with the current factory,
		// whatever boolean it is given.
		setOwnerHistory(true);
	}
	
	// StatefulMbo uses the handler returned here to validate and apply each status change
	// requested through changeStatus().
	protected StatusHandler getStatusHandler() {
		return new PlusGRiskAssessStatusHandler(this);
	}

	// Status history rows are read from the PLUSGRISKSTATUS relationship, which has the same name
	// as the status domain returned by getStatusListName().
	protected MboSetRemote getStatusHistory() throws MXException, RemoteException {
		return getMboSet("PLUSGRISKSTATUS");
	}
	
	public String getStatusListName(){
		return "PLUSGRISKSTATUS";
	}
	
	public void add() throws MXException, RemoteException {
		super.add();
		// toExternalDefaultValue maps the internal DRAFT to the domain's default external value,
		// so the stored status is always a valid value of this site's domain.
		setValue("status", 
				getTranslator().toExternalDefaultValue("PLUSGRISKSTATUS",
				"DRAFT", this));
		setValue("statusdate", MXServer.getMXServer().getDate());
		// The current user's person id becomes the preparer, and the status date is the server
		// date rather than the client's.
		setValue("preparedby", getUserInfo().getPersonId());
	}
	


	/**
	 * General initialization on object creation
	 * Initialize field properties for the new object.
	 * PlusG Risk Assessment must follow PlusG Risk Assessment life cycle. 
	 * 
	 */
	public void init() throws MXException {
		super.init();
		try {
			setPropagateKeyFlag(false);
						
			// For ACTIVE or INACTIVE records, every attribute that MAXATTRIBUTE lists for
			// PLUSGRISKASSESS is flagged read-only, and so is the classification set.
			if (isMboInReadOnlyStatus()) {
				// all fields should be readonly <INACTIVE><ACTIVE>
				MboSetRemote att = getMboSet("$PLUSGRISKASSESS" + "_" + "MAXATTRIBUTE",																	
						"MAXATTRIBUTE", "objectname = 'PLUSGRISKASSESS'");			
				
				for (int i = 0; i < att.count(); i++) {
					
					setFieldFlag(att.getMbo(i).getString("attributename"), READONLY,true);
				}
				
				MboSetRemote cs = getMboSet("CLASSSTRUCTURE");
				cs.setFlag(READONLY, true);				
				
			} else if (!toBeAdded()) {
				// Once a record has been saved, its number, org and site stay fixed even in
				// editable statuses, because the uniqueness check in validateRiskAssessKey runs
				// only for new records.
				setFieldFlag(READONLY_AFTER_SAVE_FIELDS, READONLY, true);
			}

			// The behavior is chosen from the internal status each time the record is initialised,
			// so a record loaded in DRAFT and one loaded in ACTIVE follow different rules.
			characteristics.setBehavior(factory.getInstance(getInternalStatus()));
			for (String childName : characteristics.getChildren()) {
				PlusGMboBehaviorFactory childrenFactory = 
					characteristics.getChildrenFactory(childName);
				if (childrenFactory != null) {
					MboSetRemote childMboSet = getMboSet(childName);
					// Only empty child sets are locked here, and a set that already holds rows
					// keeps its flags; the lock is the inverse of isChangeOnMboAllowed. For
					// example, if the child behavior for ACTIVE forbids changes, an empty team set
					// becomes read-only and no row can be added.
					if (childMboSet.isEmpty()) {
						if (getInternalStatus() == null) {
							childMboSet.setFlag(READONLY, !childrenFactory.getInstance(getInternalStatus())
									.isChangeOnMboAllowed());
						} else {
							childMboSet.setFlag(READONLY, !childrenFactory.getInstance(getInternalStatus())
									.isChangeOnMboAllowed());
						}
					}
				}
			}
		} catch (RemoteException re) {
			// init() may throw only MXException, so a RemoteException is rewrapped as the
			// system/remoteexception message.
			throw new MXApplicationException("system", "remoteexception"); //$NON-NLS-1$  //$NON-NLS-2$
		}
	}

	/**
	 * Indicates if record is in readonly state (status INACTIVE or ACTIVE)
	 * 
	 * @return true if status is INACTIVE or ACTIVE, false otherwise
	 * @throws RemoteException
	 * @throws MXException 
	 */ 
	public boolean isMboInReadOnlyStatus() throws RemoteException, MXException {
		
		// A blank status counts as not read-only. Any other status is translated to its internal
		// value and compared case-insensitively, so DRAFT gives false and a synonym of ACTIVE
		// gives true.
		boolean isReadOnly = false;
		
		if ( !getString("status") 
				.equals("") &&
			( 
		          getTranslator().toInternalString("PLUSGRISKSTATUS", 
					  getString("status"), this).equalsIgnoreCase("INACTIVE")								
		       || 
	              getTranslator().toInternalString("PLUSGRISKSTATUS", 
					  getString("status"), this).equalsIgnoreCase("ACTIVE")	
			)
		   ) {

			isReadOnly = true;
		}

	    return isReadOnly; 
	}
	
	/**
	 * This method changes status of the RiskAssess.
	 * 
	 * @param status
	 *            The status to change to.
	 * @param date
	 *            The date the status is effective upto.
	 * @param memo
	 *            log message added with status change. can be null.
	 * @param flags
	 *            status change flags.
	 * @throws RemoteException
	 *             If error occurs while communicationg with the mbo server.
	 * @throws MXException
	 *             If the new status equals the current status or the status
	 *             change fails.
	 */	
	public void changeStatus(String status, Date date, String memo, long flags)
		throws MXException, RemoteException {
				
		// The current status is read before the handler runs, so the equality check compares the
		// stored value with the requested one.
		String oldStatus = getString("status");
		
		MboValue mv = getMboValue("riskassessnum");			
		
		// One parameter array (number column title, number value, requested status) serves both
		// the failure error and the success warning.
		String[] msgParam = new String[3];			
				
		msgParam[0] = mv.getColumnTitle();
		msgParam[1] = mv.getString();
		msgParam[2] = status;
		
		// With bidirectional text enabled, each parameter is wrapped with direction markers on its
		// own before it is merged into the message text.
		if (BidiUtils.isBidiEnabled()) {
			// Left to right markers have to be added, as
			// parameters are added to the combined string buffer
			msgParam[0] = BidiUtils.buildAndPush("", "", msgParam[0], getUserInfo().getLangCode());
			msgParam[1] = BidiUtils.buildAndPush(getName(), "riskassessnum", msgParam[1], getUserInfo().getLangCode());
			msgParam[2] = BidiUtils.buildAndPush("", "", msgParam[2], getUserInfo().getLangCode());
		}
		
		// The comparison uses the raw external strings, so asking for the current status fails
		// with statusChangeFailure before StatefulMbo is called.
		if (oldStatus.equals(status)) {
			
			throw new MXApplicationException ("plusgsystem", "statusChangeFailure", 
												msgParam);		
		}	
			
		// The behavior must be rebuilt after the transition; otherwise later edits in this session
		// would still follow the rules of the old status.
		super.changeStatus(status, date, memo, flags);
			
		// reset behaviour strategy
		characteristics.setBehavior(factory.getInstance(getInternalStatus()));

		MboSetRemote set = getThisMboSet();
		
		// Success is added to the set as a warning rather than thrown, so the caller goes on and
		// the user still sees the confirmation.
		set.addWarning(new MXApplicationException ("plusgsystem", "statusChangeSuccess",
												   msgParam));		
	}
	
	public void canDelete() throws MXException, RemoteException {	
		 	
		 // Only DRAFT or INACTIVE records may be deleted. In any other status the error lists both
		 // allowed statuses in their external form, for example "Draft, Inactive".
		 if(!getTranslator().toInternalString("PLUSGRISKSTATUS", getString("status"), this).equalsIgnoreCase("DRAFT") &&
		     !getTranslator().toInternalString("PLUSGRISKSTATUS", getString("status"), this).equalsIgnoreCase("INACTIVE")
		 ){
			String draft = getTranslator().toExternalList("PLUSGRISKSTATUS", "DRAFT", this) ;
			String inact = getTranslator().toExternalList("PLUSGRISKSTATUS", "INACTIVE", this) ;
			String status = draft + ", " + inact;
			
			final String lang = getUserInfo().getLangCode();	
			
			if (BidiUtils.isBidiEnabled()) {
				// Under bidi, each status name and the ", " separator are pushed one at a time, so
				// the combined list keeps its reading order.
				StringBuffer bufStat = new StringBuffer();
				bufStat.append(BidiUtils.buildAndPush(	this.getMboSetInfo(),
													 "status", 
													 draft,
													 lang));
				bufStat.append(	BidiUtils.pushBidiString(", ", lang));
				bufStat.append(BidiUtils.buildAndPush(	this.getMboSetInfo(),
													 "status", 
													 inact,
													 lang));				
				status = bufStat.toString();
			}
			
			Object[] msgParam = new Object[3];			
			 
			// Here the title comes from the static value info and the number from the raw value
			// data, unlike changeStatus(), which reads both through the MboValue.
			msgParam[0] = getMboValueInfoStatic("riskassessnum").getTitle(); 
			msgParam[1] = getMboValueData("riskassessnum").getData(); 
			msgParam[2] = status;
			
			if (BidiUtils.isBidiEnabled()) {
				msgParam[0] = BidiUtils.buildAndPush("", "", (String) msgParam[0],	getUserInfo().getLangCode());
				msgParam[1] = BidiUtils.buildAndPush(getName(), "riskassessnum", (String) msgParam[1], getUserInfo().getLangCode());
				msgParam[2] = BidiUtils.buildAndPush("", "", (String) msgParam[2], getUserInfo().getLangCode());
			}			
					 
			throw new MXApplicationException ("plusgsystem", "deleteAllowedStatus", 
						msgParam);
		 }else{
			String[] msgParam = new String[1];
			 
			 msgParam[0] = getMboValue("riskassessnum").getColumnTitle();
			 
			 if (BidiUtils.isBidiEnabled()) {
				 msgParam[0] = BidiUtils.buildAndPush("", "", msgParam[0], getUserInfo().getLangCode());				
			 }
			 
			 // Related work order links are checked before related ticket links; each failure gets
			 // its own message, whose parameter is the number column title.
			 if(!getMboSet("PLUSGRELATEDWO").isEmpty()){
				 throw new MXApplicationException("plusgsystem","recordNoDeleteRelatedWO", msgParam);
			 }else if(!getMboSet("PLUSGRELATEDTICKET").isEmpty()){
				 throw new MXApplicationException("plusgsystem","recordNoDeleteRelatedTicket", msgParam);
			 }
			 
			 int count;
		
			 // The bypass count is taken first, and count is reused for the permit, audit,
			 // certification and asset checks below.
			 count = getMboSet("PLUSGBYP").count();
			 
			 if(count>0){
				 throw new MXApplicationException("plusgsystem","inUseBypass");
			 }
						
			 MboSetRemote woSet = getMboSet("PLUSGWO");
			 MboSetRemote jpSet = getMboSet("PLUSGJP");
			 MboSetRemote ticketSet = getMboSet("PLUSGTICKET");			
			
			 // Job plan tasks are found by a direct query on JOBTASK, with :plusgriskassessid
			 // bound from this record.
			 MboSetRemote jobTaskSet = getMboSet("$JOBTASK", "JOBTASK", "plusgriskassessid = :plusgriskassessid");
			 
			 // Work order, job plan and ticket references share a single message. The order of the
			 // checks decides which message the user sees when several kinds of reference exist at
			 // once.
			 if(woSet.count()>0 || jpSet.count()>0 || ticketSet.count()>0){
				 throw new MXApplicationException("plusgrsk", "riskAssessmentInUse");
			 }else if(jobTaskSet.count()>0){
				 throw new MXApplicationException("plusgsystem","inUseByJobPlanTask");
			 }else if(!getMboSet("PLUSGLOC").isEmpty()){
				 throw new MXApplicationException("plusgsystem","inUseByLocation");
			 }else if(!getMboSet("PLUSGPOLICY").isEmpty()){
				 throw new MXApplicationException("plusgsystem","inUseByPolicy");
			 }			 
			 
			 count = getMboSet("PLUSGPERMITWORK").count();		
			 
			 if(count>0){
				 throw new MXApplicationException("plusgsystem","inUseByPermitToWork");
			 }
			 
			 count = getMboSet("PLUSGAUDFIND").count();
			 
			 if(count>0){
				 throw new MXApplicationException("plusgsystem","inUseByAuditSurvey");
			 }
			 
			 count = getMboSet("PLUSGCERT").count();
			 if(count>0){
				 throw new MXApplicationException("plusgsystem","inUseByCertification");
			 }
		 
			 count = getMboSet("PLUSGASSET").count();
			 if(count>0){
				 throw new MXApplicationException("plusgsystem","inUseByAsset");
			 }
			 
			 if(getMboSet("HAZARD").count()>0){
				 throw new MXApplicationException("plusgsystem","inUseByHazard");
			 }
			 
			 // The inherited delete rules are checked only after every reference check has passed.
			 super.canDelete();
		 }
	}
	
	public MboRemote duplicate() throws MXException, RemoteException {
		
		// A record with unsaved changes cannot be duplicated, so the copy always starts from the
		// stored state.
		if (isModified()) {
	    	throw new MXApplicationException("plusgsystem", "mustSave");
	     }  		
		
        // copy() consults skipCopyField, so the id, number, description, status, approval fields,
        // most significant risk and priority, long description flags and language are not carried
        // over.
        MboRemote newRow = copy();        
        
        getMboSet("DOCLINKS").copy(newRow.getMboSet("DOCLINKS"));
        getMboSet("PLUSGRISKASSESSSPECCLASS").copy(newRow.getMboSet("PLUSGRISKASSESSSPECCLASS"));
        
        // Hazard rows are copied as a set first. Their precautions have to be matched afterwards,
        // because the copied hazards are new rows with their own child sets.
        MboSetRemote from = getMboSet("PLUSGHAZRISK");
        MboSetRemote to = newRow.getMboSet("PLUSGHAZRISK");
        from.copy(to);
                
        // copy the precautions of each hazard to its copied counterpart
        MboSetEnumeration mboEnum = new MboSetEnumeration(from);
        while(mboEnum.hasMoreElements()){
        	MboRemote rec = mboEnum.nextMbo();
        	
        	// For each source hazard, the copied set is scanned from its start until the first row
        	// with the same hazarduid, and the source precautions are copied into that row. For
        	// example, with source hazards 5 and 7, the copy of 7 receives 7's precautions. If two
        	// source rows share a hazarduid, both match the first copied row with that uid.
        	boolean notFound = true;
        	MboSetEnumeration mboCopiedEnum = new MboSetEnumeration(to);
        	while(notFound){
        		if(mboCopiedEnum.hasMoreElements()){
        			MboRemote recCopied = mboCopiedEnum.nextMbo(); 
            		int hazard = recCopied.getInt("hazarduid");
                	if(hazard == rec.getInt("hazarduid")){
                		notFound = false;
                		MboSetRemote hazrisk = rec.getMboSet("PLUSGHAZRISKPREC");
                		MboSetRemote hazriskCopied = recCopied.getMboSet("PLUSGHAZRISKPREC");
                		hazrisk.copy(hazriskCopied);
            		}
        		}else{
        			// When the copied set is exhausted without a match, the scan ends and no
        			// precautions are copied for that hazard.
        			notFound = false;
        		}        		      		        		                       	
        	}
        	
        }
        
        // Team members and standard actions are copied last, straight from this record's sets into
        // the new row's sets.
        getMboSet("PLUSGRISKTEAM").copy(newRow.getMboSet("PLUSGRISKTEAM"));
        getMboSet("PLUSGRISKSTDACT").copy(newRow.getMboSet("PLUSGRISKSTDACT"));
        
        return newRow;
	}

	// The inherited decision is kept and can only be widened: any attribute whose name matches
	// NOT_DUPLICATE_FIELDS, case-insensitively, is skipped as well.
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {

		boolean b = super.skipCopyField(mvi);

		String fieldName = mvi.getAttributeName();
		for (int i = 0; i < NOT_DUPLICATE_FIELDS.length; i++) {
			if (NOT_DUPLICATE_FIELDS[i].equalsIgnoreCase(fieldName)) {
				b = true;
			}
		}

		return b;

	}
	
	public void setOwner(String newOwner) 
		throws RemoteException, MXException {
		
		// NOACCESSCHECK lets the owner be assigned even when the field is read-only, for example
		// on an ACTIVE record after init() has locked every attribute.
		setValue("owner", newOwner, NOACCESSCHECK);
	}
	
	public void setOwnerGroup(String newOwnerGroup) 
		throws RemoteException, MXException {
		
		setValue("ownergroup", newOwnerGroup, NOACCESSCHECK);
	}
	
	public void ownership()
		throws RemoteException, MXException {
		
		// Taking ownership sets OWNER to the current user's person id, and the next save() then
		// adds an owner history row because OWNER is modified.
		String newOwner = getUserInfo().getPersonId();				
		setOwner(newOwner);
	}
	
	public void copyHazards(MboSetRemote selectedHazards) 
		throws RemoteException, MXException {

        // getSelection returns the rows the user marked in the passed set, and each one becomes a
        // new PLUSGHAZRISK row.
        Vector selectedList = selectedHazards.getSelection();
        MboSetRemote hazRiskSet = getMboSet("PLUSGHAZRISK");
        Vector items = new Vector();
        try {
	        MboRemote mbo = null;
	        MboRemote item = null;
	        int selectedCount = selectedList.size();
	        for (int i = 0; i < selectedCount; i++) {           
	        	mbo = (PlusGHazardRemote) selectedList.elementAt(i);
	        	// Every row added in this call is kept in items, so it can be removed again if a
	        	// later step fails.
	        	item = hazRiskSet.add();
	        	items.add(item);
	    	    item.setFlag(1048576L, true);
	    	    // The new hazard row takes the selected hazard's uid and id, which duplicate()
	    	    // later uses to match copied hazards with their precautions.
	    	    item.setValue("hazarduid", mbo.getInt("hazarduid"));
	    	    item.setValue("hazardid", mbo.getString("hazardid"));
	        }
        } catch (MXException e) {
        	// If any add or setValue throws, every row added in this call is removed before the
        	// error is rethrown, so the set never keeps part of a batch.
        	for (final MboRemote bo : (java.util.List<MboRemote>) items) {
   			 hazRiskSet.remove(bo);
        	}        	
        	throw e;
        }
	}

	protected void save() throws MXException, RemoteException {
		
		// record owner history when owner or owner group changed
		MboValue ownerVal = getMboValue("OWNER");
		MboValue ownerGrp = getMboValue("OWNERGROUP");
		// An owner history row is queued whenever the owner or owner group changed. It is added
		// before the compliance checks, so a later check failure aborts the whole save.
		if (ownerVal.isModified() || ownerGrp.isModified()) {
			getMboSet("PLUSGOWNERHISTORY").add(NOACCESSCHECK);		
		}

		MboSetRemote mSRemote = getMboSet("PLUSGJOBPLAN");
		int mCount;
		String[] msgParam = null;
		
		// Only the first job plan in PLUSGJOBPLAN is checked. If it is not org/site compliant with
		// this record, invalidSystemOrgSite names the job plan number and the risk assessment
		// number column.
		if( mSRemote != null) {
		mCount = mSRemote.count();
		if(mCount > 0) {
		
			MboRemote jobPlanMbo = mSRemote.getMbo(0);
			
			if(!PlusGCommon.isSystemOrgSiteCompliant(this,jobPlanMbo))
			{   
				msgParam = new String[3];
				msgParam[0] = jobPlanMbo.getMboValueInfoStatic("jpnum").getTitle();
				msgParam[1] = jobPlanMbo.getMboValueData("jpnum").getData();
				msgParam[2] = getMboValue("riskassessnum").getColumnTitle();
				
				if (BidiUtils.isBidiEnabled()) {
					msgParam[0] = BidiUtils.buildAndPush("", "", msgParam[0], jobPlanMbo.getUserInfo().getLangCode());
					msgParam[1] = BidiUtils.buildAndPush(jobPlanMbo.getName(), "jpnum", msgParam[1], jobPlanMbo.getUserInfo().getLangCode());
					msgParam[2] = BidiUtils.buildAndPush("", "", msgParam[2], getUserInfo().getLangCode());
				}
				
				throw new MXApplicationException("plusgsystem","invalidSystemOrgSite",msgParam);
			}
		   }
		}
		
		MboSetRemote mSRemote1 = getMboSet("PLUSGLOCATIONS");
		int mCount1;
		if(mSRemote1 != null) {
		mCount1 = mSRemote1.count();
		if(mCount1 > 0) {
		
			MboRemote locationMbo = mSRemote1.getMbo(0);		
		
			// The location check runs only when both org and site are set on this record, and
			// again only the first related location is compared.
			if( (!isNull("orgid")) && (!isNull("siteid")) && (!PlusGCommon.isSystemOrgSiteCompliant(this,locationMbo)))
			{   
				msgParam = new String[3];

				msgParam[0] = locationMbo.getMboValueInfoStatic("location").getTitle();
				msgParam[1] = locationMbo.getMboValueData("location").getData();
				msgParam[2] = getMboValue("riskassessnum").getColumnTitle();
			
				if (BidiUtils.isBidiEnabled()) {
					msgParam[0] = BidiUtils.buildAndPush("", "", msgParam[0], locationMbo.getUserInfo().getLangCode());
					msgParam[1] = BidiUtils.buildAndPush(locationMbo.getName(), "location", msgParam[1], locationMbo.getUserInfo().getLangCode());
					msgParam[2] = BidiUtils.buildAndPush("", "", msgParam[2], getUserInfo().getLangCode());
				}
									
				throw new MXApplicationException("plusgsystem","invalidSystemOrgSite",msgParam);
			}
		   }
		}
		
		
		MboRemote mbotemp;
		// The classification check runs when either org or site is set, and it uses the Core
		// variant of the compliance check.
		if(!getMboValue("orgid").isNull() || !getMboValue("siteid").isNull()) {
		MboSetRemote mSetClsStr = getMboSet("CLASSSTRUCTURE");
		
		if(mSetClsStr != null) {
			int count = mSetClsStr.count();
			if(count > 0) {
				mbotemp = mSetClsStr.getMbo(0);
			
				if(!PlusGCommon.isSystemOrgSiteCompliantCore(this,mbotemp))
				{   
					msgParam = new String[3];
				
					msgParam[0] = mbotemp.getMboValueInfoStatic("classificationid").getTitle();
					msgParam[1] = mbotemp.getMboValueData("classificationid").getData();
					msgParam[2] = getMboValue("riskassessnum").getColumnTitle();
				
					if (BidiUtils.isBidiEnabled()) {
						msgParam[0] = BidiUtils.buildAndPush("", "", msgParam[0], mbotemp.getUserInfo().getLangCode());
						msgParam[1] = BidiUtils.buildAndPush(mbotemp.getName(), "classificationid", msgParam[1], mbotemp.getUserInfo().getLangCode());
						msgParam[2] = BidiUtils.buildAndPush("", "", msgParam[2], getUserInfo().getLangCode());
					}
					
					throw new MXApplicationException("plusgsystem","invalidSystemOrgSite",msgParam);
				}
			
			}
		}
		}
		
		
		MboValue mv = getMboValue("approvedby");
		// approvaldate is stamped only when approvedby holds a value and was changed; clearing
		// approvedby leaves the old approval date as it is.
		if (!mv.isNull()) {
			if (mv.isModified()) {
				setValue("approvaldate", MXServer.getMXServer().getDate());
			}
		}
		
		// The header checks run before the inherited save, while the standard action check runs
		// after it and can still abort the save by throwing.
		super.save();
		
		MboSetRemote mSetStdAct = getMboSet("PLUSGRISKSTDACT");
		int count = mSetStdAct.count();
		
		if(count > 0)
		
		for(int i=0; i< count; i++){
			
			MboRemote stdact = mSetStdAct.getMbo(i);
			MboSetRemote parentmbos = null;
			MboRemote parentmbo = null;
			if(stdact != null) {
			// The master standard action is the first row of PLUSGSTDACT. When that set is empty,
			// parentmbo stays null and the row is skipped.
			parentmbos = stdact.getMboSet("PLUSGSTDACT");
			parentmbo = parentmbos.getMbo(0);
			}
			if(parentmbo != null) {
				if(!PlusGCommon.isSystemOrgSiteCompliant(this,parentmbo)){
					msgParam = new String[3];
					msgParam[0] = parentmbo.getMboValueInfoStatic("stdactnum").getTitle();
					msgParam[1] = parentmbo.getMboValueData("stdactnum").getData();
					msgParam[2] = getMboValue("riskassessnum").getColumnTitle();
											
					if (BidiUtils.isBidiEnabled()) {
						// Under bidi, the title and number of the standard action and the number
						// column title are each pushed with their object and attribute names.
						msgParam[0] = BidiUtils.buildAndPush(parentmbo.getName(), "stdactnum", msgParam[0], getUserInfo().getLangCode());
						msgParam[1] = BidiUtils.buildAndPush(parentmbo.getName(), "stdactnum", msgParam[1], getUserInfo().getLangCode());
						msgParam[2] = BidiUtils.buildAndPush(getName(), "riskassessnum", msgParam[2], getUserInfo().getLangCode());
					}				
										
					throw new MXApplicationException("plusgsystem","invalidSystemOrgSite",msgParam);					
					}
			}
		}
	}
	
	// Override delete() method to delete related objects
	public void delete(long accessModifier) throws MXException, RemoteException {
		
		// After the record itself is deleted, its hazards, status history, bookmarks, attachments,
		// work log, communications, specifications, team and standard actions are deleted with
		// NOACCESSCHECK, so read-only flags do not block them.
		super.delete(accessModifier);
		getMboSet("PLUSGHAZRISK").deleteAll(NOACCESSCHECK);
		getMboSet("PLUSGRISKSTATUS").deleteAll(NOACCESSCHECK);
		getMboSet("BOOKMARK").deleteAll(NOACCESSCHECK);
		getMboSet("DOCLINKS").deleteAll(NOACCESSCHECK);
		getMboSet("PLUSGWORKLOG").deleteAll(NOACCESSCHECK);
		getMboSet("COMMLOG").deleteAll(NOACCESSCHECK);
		getMboSet("PLUSGRISKASSESSSPEC").deleteAll(NOACCESSCHECK);
		getMboSet("PLUSGRISKTEAM").deleteAll(NOACCESSCHECK);
		getMboSet("PLUSGRISKSTDACT").deleteAll(NOACCESSCHECK);
		
	}
	
	 public void copyTicketToRelatedRecSet(MboSetRemote selectedTicket) throws MXException, RemoteException {
     	MboSetRemote relatedToTickets  = getMboSet("PLUSGRELATEDTICKET");
         
         // The source and target arrays pair by position: ticketid goes to relatedreckey, class to
         // relatedrecclass, siteid to relatedrecsiteid and orgid to relatedrecorgid.
         String[] sourceFields = {"ticketid", "class", "siteid", "orgid"};			
         String[] targetFields = {"relatedreckey", "relatedrecclass", "relatedrecsiteid", "relatedrecorgid"};
         
         // compareSet receives the selection, the related set and both field lists before any copy
         // is made.
         PlusGCommon.compareSet(selectedTicket, sourceFields,  relatedToTickets, targetFields, this);			
         
         relatedToTickets.copy(selectedTicket, sourceFields, targetFields);
	}

     public void copyWOToRelatedRecSet(MboSetRemote selectedWO) throws MXException, RemoteException {
        MboSetRemote relatedToWOs  = getMboSet("PLUSGRELATEDWO");
        
        // The pairs line up by index even though the targets are declared first: siteid to
        // relatedrecsiteid, orgid to relatedrecorgid, woclass to relatedrecwoclass, wonum to
        // relatedrecwonum.
        String[] targetFields = {"relatedrecsiteid", "relatedrecorgid", "relatedrecwoclass", "relatedrecwonum"};
        String[] sourceFields = {"siteid", "orgid", "woclass", "wonum"};
          
        PlusGCommon.compareSet(selectedWO, sourceFields, relatedToWOs, targetFields, this);
        relatedToWOs.copy(selectedWO, sourceFields, targetFields);
   }
     
     public void validateKeyUniqueness() throws MXException, RemoteException {	 
     	// Only new records get the level-aware check; existing records go straight to the
     	// inherited uniqueness check.
     	if (toBeAdded()) {    		
     		validateRiskAssessKey();
     	}
     	
     	super.validateKeyUniqueness();
     	
     }
     
     /**
      * Checks that the risk assessment number is unique at system, organization and site level.
      * On failure the organization and site are cleared before the exception is rethrown.
      */
     public void validateRiskAssessKey() throws RemoteException, MXException {
     	
     	Object[] keyParams = null;
    	 MboSetRemote vRiskAssess = null;
     	String riskassessnum;
     	
     	MboValue mvRisk = getMboValue("riskassessnum");
     	MboValue mvOrg = getMboValue("orgid");
     	MboValue mvSite = getMboValue("siteid");     	
    
     	// Without a number there is nothing to compare, so the method returns before any query
     	// runs.
     	if (mvRisk.isNull()) {
     		return;
     	}
     	
 		// keyParams holds only the column title and number, and it is used for the system-level
 		// messages, which name no org or site.
 		keyParams = new Object[] { mvRisk.getColumnTitle(), mvRisk.getString() };
 		if (BidiUtils.isBidiEnabled()) {
 			keyParams[0] = BidiUtils.buildAndPush("", "",(String) keyParams[0], getUserInfo().getLangCode());
 			keyParams[1] = BidiUtils.buildAndPush(getName(),"riskassessnum", (String) keyParams[1], getUserInfo().getLangCode());
        	}    	

     	try {
     		Object[] params = null;
     		// System level (org and site both empty): any existing row with the same number is a
     		// conflict. A system-level match gives duplicateSystemkey; otherwise
     		// mustbeSiteOrgLevel is raised, for example when R1 already exists at site S1.
     		if (mvOrg.isNull() && mvSite.isNull()) {
     			SqlFormat sqf = new SqlFormat(getUserInfo(), "riskassessnum = :1");             
     			sqf.setObject(1, "PLUSGRISKASSESS", "riskassessnum", mvRisk.getString());
     			vRiskAssess = getMboSet("$VALIDATERISKASSESS", "PLUSGRISKASSESS", sqf.format());
     			
     			if (!vRiskAssess.isEmpty()) {
     				riskassessnum = vRiskAssess.getMbo(0).isNull("orgid")  
     	    					&& vRiskAssess.getMbo(0).isNull("siteid") ? 
     	    					"duplicateSystemkey" 
     	    					: "mustbeSiteOrgLevel";
     				throw new MXApplicationException("plusgsystem", riskassessnum, keyParams);
     			}
     		}     		
     		// Org level: the query finds the same number in the same org or at system level. An
     		// org-level match gives duplicateOrgkey, a system-level match gives
     		// existsAtSystemLevel with keyParams, and any other match gives existsAtSiteLevel.
     		if (!mvOrg.isNull() && mvSite.isNull()) {
     			SqlFormat sqf = new SqlFormat(getUserInfo(), 
     		                                  "riskassessnum=:1 and (orgid=:2 or (orgid is null and siteid is null))");             
     			sqf.setObject(1, "PLUSGRISKASSESS", "riskassessnum", mvRisk.getString());
     			sqf.setObject(2, "PLUSGRISKASSESS", "orgid", mvOrg.getString());
     			vRiskAssess = getMboSet("$VALIDRISKASSESS", "PLUSGRISKASSESS", sqf.format());

     			if (!vRiskAssess.isEmpty()) {
     				params = new Object[] { mvRisk.getColumnTitle(),mvRisk.getString(), mvOrg.getColumnTitle(),vRiskAssess.getMbo(0).getString("orgid") };
     				
     				if (BidiUtils.isBidiEnabled()) {
     					params[0] = BidiUtils.buildAndPush("", "",(String) params[0], getUserInfo().getLangCode());
     					params[1] = BidiUtils.buildAndPush(getName(),
     							"riskassessnum", (String) params[1], getUserInfo().getLangCode());
     					params[2] = BidiUtils.buildAndPush("", "",(String) params[2], getUserInfo().getLangCode());
     					params[3] = BidiUtils.buildAndPush(vRiskAssess.getMboSetInfo(),
     							"orgid", (String) params[3], vRiskAssess.getMbo(0).getUserInfo().getLangCode());
     				}
     				riskassessnum = !vRiskAssess.getMbo(0).isNull("orgid") 
     						&& vRiskAssess.getMbo(0).isNull("siteid") 
     						? "duplicateOrgkey" 
     						: vRiskAssess.getMbo(0).isNull("orgid") 
     							&& vRiskAssess.getMbo(0).isNull("siteid") 
     								? "existsAtSystemLevel" 
     									: "existsAtSiteLevel";
     				throw new MXApplicationException("plusgsystem", riskassessnum, riskassessnum.equals("existsAtSystemLevel") 
     						? keyParams 
     								: params);
     			}
     		} 
     		// Site level: the query finds the same number at the same site, at org level in the
     		// same org, or at system level. Only the first returned row decides the message.
     		if (!mvOrg.isNull() && !mvSite.isNull()) {
     			SqlFormat sqf = new SqlFormat(getUserInfo(), 
     					"riskassessnum=:1 and (siteid=:2 or (orgid=:3 and siteid is null) or (orgid is null and siteid is null))");             
     			sqf.setObject(1, "PLUSGRISKASSESS", "riskassessnum", mvRisk.getString());
     			sqf.setObject(2, "PLUSGRISKASSESS", "siteid", mvSite.getString());
     			sqf.setObject(3, "PLUSGRISKASSESS", "orgid", mvOrg.getString());
     			vRiskAssess = getMboSet("$VALIDRISKASSESS", "PLUSGRISKASSESS", sqf.format());

     			if (!vRiskAssess.isEmpty()) {
     				// A match that carries a site is reported as duplicateSitekey with that site.
     				if (!vRiskAssess.getMbo(0).isNull("siteid")) {
     					params = new Object[] { mvRisk.getColumnTitle(),
     							mvRisk.getString(), mvSite.getColumnTitle(),vRiskAssess.getMbo(0).getString("siteid") };
     					if (BidiUtils.isBidiEnabled()) {
     						params[0] = BidiUtils.buildAndPush("", "",(String) params[0], getUserInfo().getLangCode());
     						params[1] = BidiUtils.buildAndPush(getName(),
     								"riskassessnum", (String) params[1], getUserInfo().getLangCode());
     						params[2] = BidiUtils.buildAndPush("", "",(String) params[2], getUserInfo().getLangCode());
     						params[3] = BidiUtils.buildAndPush(vRiskAssess.getMboSetInfo(),
     								"siteid", (String) params[3], vRiskAssess.getMbo(0).getUserInfo().getLangCode());
     					}
     					throw new MXApplicationException("plusgsystem", "duplicateSitekey", params);
     				} else {
     					// Otherwise a system-level match gives existsAtSystemLevel with keyParams,
     					// and an org-level match gives existsAtOrgLevel with params naming this
     					// record's org.
     					riskassessnum = vRiskAssess.getMbo(0).isNull("orgid") 
     		     						&& vRiskAssess.getMbo(0).isNull("siteid") 
     		     						? "existsAtSystemLevel" 
     		     					  : !vRiskAssess.getMbo(0).isNull("orgid") 
     		     						&& vRiskAssess.getMbo(0).isNull("siteid") ? "existsAtOrgLevel" : null;
     					if (!vRiskAssess.getMbo(0).isNull("orgid") && vRiskAssess.getMbo(0).isNull("siteid")) {
     						params = new Object[] { mvRisk.getColumnTitle(),mvRisk.getString(), mvOrg.getColumnTitle(),mvOrg.getString() };
     						if (BidiUtils.isBidiEnabled()) {
     							params[0] = BidiUtils.buildAndPush("", "",(String) params[0], getUserInfo().getLangCode());
     							params[1] = BidiUtils.buildAndPush(getName(),"riskassessnum", (String) params[1], getUserInfo().getLangCode());
     							params[2] = BidiUtils.buildAndPush("", "",(String) params[2], getUserInfo().getLangCode());
     							params[3] = BidiUtils.buildAndPush(getMboSetInfo(),
     									"orgid", (String) params[3], getUserInfo().getLangCode());
     						}
     					}
     					throw new MXApplicationException("plusgsystem", riskassessnum, riskassessnum
     							.equals("existsAtSystemLevel") ? keyParams : params);
     				}
     			}
     		}
     	} catch (MXException e) {
     		// Any MXException raised in the try block, including the conflict errors above, clears
     		// org and site before it is rethrown, so the user has to choose them again. When a
     		// site is set without an org, no branch runs and nothing is checked.
     		setValueNull("orgid");
     		setValueNull("siteid");
     		throw e;
     	}
     }
  
     public void componentAdded() throws MXException, RemoteException {      	 
         // Existing records are left as they are; on a new record, adding a component locks org
         // and site.
         if(!toBeAdded())
             return;            
         
         String[] fieldsToUnselect = {"ORGID", "SITEID"};
         setFieldFlag(fieldsToUnselect, READONLY, true); 
     }     

     public void clearClassification() throws RemoteException, MXException {
    	 // Clears the classification link and passes modifier flags to setValueNull.
    	 setValueNull("classstructureid", 18L);
     }         
    
     public MboRemote createTemplate() throws RemoteException, MXException{
    	 // Only a non-template record may become a template. duplicate() also requires saved data,
    	 // so the template starts from the stored state and has its template flag set.
    	 if(getInt("template")==1)
    		 throw new MXApplicationException("plusgsystem", "recordMustNotBeTemplate");
    	 
    	 MboRemote rec = duplicate();
    	 rec.setValue("template", true);
    	 return rec;
     }
     
     public MboRemote createFromTemplate() throws RemoteException, MXException{
    	 // A new record may be created only from a template; the copy is made through duplicate()
    	 // and has its template flag turned off.
    	 if(getInt("template")==0)
    		 throw new MXApplicationException("plusgsystem", "recordMustBeTemplate");
    	 MboRemote rec = duplicate();
    	 rec.setValue("template", false);
    	 return rec;
     }

     public void copyReviwer(MboSetRemote selectedReviwer) throws RemoteException , MXException	{
     	// Each selected row's personid is copied into a new reviewer row through the shared copy
     	// helper; copyApprover does the same for approvers.
     	PlusGBasicMboBO.copySelectedRecord(selectedReviwer, getMboSet("PLUSGRISKREV"), "personid", "personid");
     }
     
     public void copyApprover(MboSetRemote selectedApprover) throws RemoteException , MXException	{
     	PlusGBasicMboBO.copySelectedRecord(selectedApprover, getMboSet("PLUSGRISKAPPR"), "personid", "personid");
     }
     
     public String getReviewApproveValidPeopleWhereClause() throws RemoteException, MXException {

 		// Only people whose status is a synonym of the internal ACTIVE value in PERSONSTATUS are
 		// eligible.
 		String whereClause = "status in (select value from synonymdomain where maxvalue='ACTIVE' and domainid='PERSONSTATUS')";
 		
 		// When PLUSGRISKREVAPP is true for this record's org/site, candidates must also carry
 		// plusgriskrevapp = :yes.
 		boolean requireElegible = getMboServer().getMaxVar().getBoolean("PLUSGRISKREVAPP",
 				getOrgSiteForMaxvar("PLUSGRISKREVAPP"));
 		
 		return requireElegible 
 				? PlusGUtil.mergeWhere(whereClause, "plusgriskrevapp = :yes")
 				: whereClause;
 	}
     
     public String getReviewApproveWhereClause() throws RemoteException, MXException {
    	 
    	 // The clauses are built from the people currently on the reviewer and approver sets, then
    	 // merged with the eligibility clause.
    	 String reviewer = PlusGUtil.formatWhereClause("personid", "personid", getMboSet("PLUSGRISKREV"));
    	 String approver = PlusGUtil.formatWhereClause("personid", "personid", getMboSet("PLUSGRISKAPPR"));
  			
  		return PlusGUtil.mergeWhere(PlusGUtil.mergeWhere(reviewer, approver), 
  									getReviewApproveValidPeopleWhereClause());
  	 }
     
     public MboSetRemote getMboSet(String relationshipName) throws MXException, RemoteException {
    	 
    	 // NOTSELECTEDREVAPPR is built on each call against PERSON with the computed clause, so it
    	 // reflects the reviewers and approvers present at that moment; every other name goes to
    	 // the normal lookup.
    	 if (relationshipName.equals("NOTSELECTEDREVAPPR")) {
 			return getMboSet(relationshipName, "PERSON", getReviewApproveWhereClause());
 		} else {
 			return super.getMboSet(relationshipName);
 		}
     }
     
     @Override
     public PlusGBasicMboCharacteristics getMboCharacteristics() throws RemoteException{
    	 return characteristics;
     }
     
     public void setFactoryClass(PlusGMboBehaviorFactory factory) throws RemoteException {
    	 // Replaces the factory that later registrations and status lookups use; children
    	 // registered before the call keep the factory they were given.
    	 this.factory = factory;
     }
     
     public void setOwnerHistory(boolean b) {
    	 characteristics.addChildren("PLUSGOWNERHISTORY", factory);
     }
     
     public void copyStandardActionGroup(int plusgStdActGroupId) throws RemoteException, MXException {
  	   
  	   final MboSetRemote safMbo = getMboSet("PLUSGRISKSTDACT");
  	   Vector items = new Vector();
  	   
  	   try {
  		   
  		   MboSetRemote addedSafMboSet = 
  				   getMboSet("$PLUSGSTDACTGRP", "PLUSGSTDACTGRP", "plusgstdactgrpid = " + plusgStdActGroupId);
		   PlusGStdActGrpRemote stdActGroupMbo = (PlusGStdActGrpRemote) addedSafMboSet.getMbo(0);
		   MboSetRemote stdActGroupStdActMboSet = stdActGroupMbo.getMboSet("PLUSGSTDACTINGRP");
		   MboRemote safGrpMbo = safMbo.getOwner();
		   // The master action ids already on PLUSGRISKSTDACT are collected first, so a group
		   // action that is already present is skipped instead of added twice.
		   Set<Integer> safStdActIdsSet = new HashSet<Integer>();
		   
		   // iterate through existing ACTIONS and get their master action IDs
		   MboSetEnumeration safMboEnumeration = new MboSetEnumeration(safMbo);
		   while(safMboEnumeration.hasMoreElements()) {
			   safStdActIdsSet.add(safMboEnumeration.nextMbo().getInt("plusgstdactid"));
		   }
		   
		   // items is still empty here, so oldActionsCount is 0 and newActionsCount equals the
		   // number of rows this call added.
		   int oldActionsCount = items.size();
		   
		   for (int i = 0; i < stdActGroupStdActMboSet.count(); i++) {
			   MboRemote stdActGroupStdActMbo = stdActGroupStdActMboSet.getMbo(i).getMboSet("PLUSGSTDACT").getMbo(0);

			   if (safStdActIdsSet.contains(stdActGroupStdActMbo.getInt("plusgstdactid"))) {
				   continue;
			   }

			   String status = 
					   stdActGroupStdActMbo.getString("status");
			   String intStatus =	
					   getTranslator().toInternalString("PLUSGSTDACTSTATUS", status, this);

			   // Group actions whose internal status is not ACTIVE, or that are not org/site
			   // compliant with the owner of the standard action set, are skipped.
			   if(!intStatus.equalsIgnoreCase("ACTIVE") ||
					   !PlusGCommon.isSystemOrgSiteCompliant(safGrpMbo, stdActGroupStdActMbo)) {
				   continue;
			   }

			   MboRemote safMbo1 = safMbo.add();
			   items.add(safMbo1);
			   safMbo1.setFlag(1048576L, true);
			   safMbo1.setValue("plusgstdactid", stdActGroupStdActMbo.getString("plusgstdactid"));
			   // Each added row records the master action id and the group's id and number, both
			   // set with NOACCESSCHECK.
			   safMbo1.setValue("plusgstdactgrpid", stdActGroupMbo.getInt("plusgstdactgrpid"), NOACCESSCHECK);
			   safMbo1.setValue("stdactgrpnum", stdActGroupMbo.getString("stdactgrpnum"), NOACCESSCHECK);                                

		   }		   

		   int newActionsCount = items.size() - oldActionsCount;

		   // If nothing was added, noStandardActionsAdded is raised. For example, a group of three
		   // actions with two already present and one inactive adds 0 rows.
		   if (newActionsCount <= 0) {

			   String[] params = new String[2];
			   params[0] = stdActGroupMbo.getMboValueInfoStatic("stdactgrpnum").getTitle();
			   params[1] = stdActGroupMbo
					   .getString("stdactgrpnum");
					
			   if (BidiUtils.isBidiEnabled()) {
							 params[0] = BidiUtils.buildAndPush("", "", params[0], stdActGroupMbo.getUserInfo().getLangCode());
							 params[1] = BidiUtils.buildAndPush(stdActGroupMbo.getName(), "stdactgrpnum", params[1],stdActGroupMbo.getUserInfo().getLangCode());
			   }
					
			   throw new MXApplicationException
					   ("plusgstdactgrp", "noStandardActionsAdded", params);
		   }

	   } catch (MXException e) {
		   // On any MXException, including noStandardActionsAdded, the rows added in this call are
		   // removed before the error is rethrown.
		   for (final MboRemote bo : (java.util.List<MboRemote>) items) {
			   safMbo.remove(bo);
		   }

		   throw e;
	   }
      }

	/**
	 * Copies the active standard actions of the group to the review actions (PLUSGRISKREVACT).
	 */
	public void copyReviewActionGroup(int copyReview) throws RemoteException, MXException {
		// Passes this record, the group argument and the PLUSGRISKREVACT relationship name to the
		// shared helper on PlusGWO.
		PlusGWO.copyStandardActionGroup(this, copyReview, "PLUSGRISKREVACT");
	}
}
