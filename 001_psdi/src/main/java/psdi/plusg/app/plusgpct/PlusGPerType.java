/*
 * Business object for a PLUSGPERTYPE record with a status lifecycle. New records start as DRAFT,
 * status history goes to PLUSGPERTYPESTAT, and transitions go through PlusGPerTypeStatusHandler.
 * init sets read-only state when a record loads: the personalcert/materialcert pair lock each
 * other, ACTIVE or INACTIVE records lock every attribute and the classification, and saved records
 * lock their key fields. New keys are checked for clashes across system, organization and site
 * levels. Deletion is refused while other records reference the type, and duplicate builds a copy
 * that leaves out key, status and a few descriptive fields.
 */
package psdi.plusg.app.plusgpct;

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
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGPerType extends StatefulMbo implements PlusGPerTypeRemote {

	private static final long serialVersionUID = -3224738431407120656L;

	/**
	 * Locked by init once the record is no longer new, so the key and its site/org placement
	 * cannot change after the first save.
	 */
	protected final String[] READONLY_AFTER_SAVE_FIELDS =
	{ "pertypenum", "orgid", "siteid" };

	/**
	 * Matched case-insensitively by skipCopyField. These attributes are not carried onto a copy
	 * made by duplicate, so the copy needs its own number and level and does not inherit the
	 * description, reference or cert expiry date.
	 */
	protected final String[] NOT_DUPLICATE_FIELDS =
	{ "pertypenum", "status", "orgid", "siteid", "description", "reference", "certexpdate"};

	public PlusGPerType(MboSet ms) throws RemoteException {
		super(ms);
	}

	/**
	 * A new record gets the external value for DRAFT in the PLUSGPERTYPESTATUS list, with the
	 * server's current date as the status date.
	 */
	public void add() throws MXException, RemoteException {
		super.add();
		setValue("status", getTranslator().toExternalDefaultValue("PLUSGPERTYPESTATUS", "DRAFT", this));
		setValue("statusdate", MXServer.getMXServer().getDate());
	}
	
	//This is equivalent to having a decent onLoad trigger!
	public void init() throws MXException {

		// The cert pair is locked here so that a record loaded with one box ticked already shows
		// the other as read-only.
		super.init();
		
		try {
			// Example: materialcert = 1 and personalcert = 0 locks personalcert and leaves
			// materialcert editable.
			getMboValue("personalcert").setFlag(MboConstants.READONLY, getMboValue("materialcert").getInt() == 1);
			getMboValue("materialcert").setFlag(MboConstants.READONLY, getMboValue("personalcert").getInt() == 1);
			
			// Read-only if status is INACTIVE or ACTIVE
			if(!getString("status").equals("") && ((getTranslator().toInternalString("PLUSGPERTYPESTATUS", getString("status"), this).equalsIgnoreCase("INACTIVE")) || getTranslator().toInternalString("PLUSGPERTYPESTATUS", getString("status"), this).equalsIgnoreCase("ACTIVE"))){			
				// Reached only for a non-empty status whose internal value is ACTIVE or INACTIVE.
				// The attribute names come from MAXATTRIBUTE metadata for PLUSGPERTYPE, so every
				// attribute defined for the object is locked, not a fixed list.
				MboSetRemote maxAttrSet = getMboSet("$PLUSGPERTYPE_MAXATTRIBUTE", "MAXATTRIBUTE", "objectname = 'PLUSGPERTYPE'");
				
				for(int i=0; i < maxAttrSet.count(); i++){
					setFieldFlag(maxAttrSet.getMbo(i).getString("attributename"),MboConstants.READONLY, true);
				}
				
				// The classification child set is locked as a whole as well.
				getMboSet("CLASSSTRUCTURE").setFlag(MboConstants.READONLY, true);
			}
			
			// New records skip this block, so their key fields stay editable until the first save.
			if (!this.toBeAdded()) {
				if (!isNull("regulationid")) {
					// regulationnum is filled from the first row of the PLUSGREGULATION
					// relationship, skipping access checks and validation.
					setValue("regulationnum", getMboSet("PLUSGREGULATION").getMbo(0).getString("regulationid"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION);
				}

				setFieldFlag(READONLY_AFTER_SAVE_FIELDS, MboConstants.READONLY, true);
			}
			
		} catch (RemoteException e) {
			// init may only throw MXException, so a RemoteException is turned into an application
			// error without its cause.
			throw new MXApplicationException("system", "remoteexception");

		}
	}

	protected void save() throws MXException, RemoteException {
		// If owner or ownergroup changed since the record was read, one PLUSGOWNERHISTORY row is
		// added before the inherited save runs.
		if (getMboValue("OWNER").isModified() || getMboValue("OWNERGROUP").isModified()) {
			// Record an owner history entry when ownership changes
			getMboSet("PLUSGOWNERHISTORY").add(MboConstants.NOACCESSCHECK);
		}
		
		super.save();
	}

	@Override
	public String getStatusListName() {
		// The value list used to translate status values here and in add, init and canDelete.
		return "PLUSGPERTYPESTATUS";
	}

	@Override
	protected StatusHandler getStatusHandler() {
		return new PlusGPerTypeStatusHandler(this);
	}

	@Override
	protected MboSetRemote getStatusHistory() throws MXException, RemoteException {
		// The status history relationship; delete also removes these rows.
		return getMboSet("PLUSGPERTYPESTAT");
	}
	
	@Override
	public void validateKeyUniqueness() throws MXException, RemoteException
    {
		// The cross-level key check runs only for new records, since init makes pertypenum, orgid
		// and siteid read-only once a record is saved.
		if (toBeAdded()) {
			validatePerTypeKey();
        }
		
		super.validateKeyUniqueness();
    }
	
	/**
	 * Chooses one of three checks by which of orgid and siteid are null, and throws a message
	 * specific to the kind of clash. A record with siteid but no orgid matches none of the
	 * branches and passes through unchecked here.
	 */
	public void validatePerTypeKey() throws RemoteException, MXException
	{
		MboSetRemote pertypeSet=null;
		MboValue pertypenumMV = getMboValue("pertypenum");
		MboValue orgidMV = getMboValue("orgid");
		MboValue siteidMV = getMboValue("siteid");
		
		// A blank number skips every level check.
		if (pertypenumMV.isNull()) 
			return;
        
        // Holds the column title and number for the messages that name only the number. When
        // bidirectional text is enabled, each part is wrapped for the user's language.
        Object[] params =
        { pertypenumMV.getColumnTitle(), pertypenumMV.getString() };
        
        if( BidiUtils.isBidiEnabled() )
        {
        	params[0] = BidiUtils.buildAndPush("", "", (String) params[0], getUserInfo().getLangCode());
        	params[1] = BidiUtils.buildAndPush(getName(), "pertypenum", (String) params[1], getUserInfo().getLangCode());
        }
        
        try
        {
        	// System level validation. attribute orgid and siteid are null.
        	if (orgidMV.isNull() && siteidMV.isNull())
        	{
        		// A system-level record clashes with the same number at any level. The first
        		// returned row decides the message: a system row gives duplicateSystemkey, and any
        		// other row gives mustbeSiteOrgLevel.
        		SqlFormat sqf = new SqlFormat(getUserInfo(), "pertypenum = :1");
        		sqf.setObject(1, "PLUSGPERTYPE", "pertypenum", pertypenumMV.getString());
        		pertypeSet = getMboSet("$VALIDATEPERTYPE", "PLUSGPERTYPE", sqf.format());
        		
        		if (!pertypeSet.isEmpty())
        		{
        			if (pertypeSet.getMbo(0).isNull("orgid") && pertypeSet.getMbo(0).isNull("siteid")) 
        			{
        				throw new MXApplicationException("plusgpertype", "duplicateSystemkey", params);
        			}
        			
        			throw new MXApplicationException("plusgpertype", "mustbeSiteOrgLevel", params);
        		}
        	}
        	 
        	// Org level validation. siteid is null.
        	if (!orgidMV.isNull()&& siteidMV.isNull()){
        		
        		// Matches rows in this organization at org or site level, plus system rows; the
        		// same number in other organizations is allowed. Example: number X exists at site
        		// S1 in org O1 and the new record is at org O1, so the first row has a siteid and
        		// existsAtSiteLevel is thrown. Only the first returned row decides which message
        		// is used.
        		SqlFormat sqf = new SqlFormat(getUserInfo(), "pertypenum=:1 and (orgid=:2 or (orgid is null and siteid is null))");
        		sqf.setObject(1, "PLUSGPERTYPE", "pertypenum", pertypenumMV.getString());
        		sqf.setObject(2, "PLUSGPERTYPE", "orgid", orgidMV.getString());
        		pertypeSet = getMboSet("$VALIDATEPERTYPE", "PLUSGPERTYPE", sqf.format());
        		
        		if (!pertypeSet.isEmpty()) 
        		{	 
        			Object[] params2 =
                    { pertypenumMV.getColumnTitle(), pertypenumMV.getString(), orgidMV.getColumnTitle(), pertypeSet.getMbo(0).getString("orgid") };
        			
        			if( BidiUtils.isBidiEnabled() )
        			{
        				params2[0] = BidiUtils.buildAndPush("", "", (String) params2[0], getUserInfo().getLangCode());
        				params2[1] = BidiUtils.buildAndPush(getName(), "pertypenum", (String) params2[1], getUserInfo().getLangCode());
                    
        				params2[2] = BidiUtils.buildAndPush("", "", (String) params2[2], getUserInfo().getLangCode());
        				params2[3] = BidiUtils.buildAndPush(pertypeSet.getMboSetInfo(), "orgid", (String) params2[3], pertypeSet.getMbo(0).getUserInfo().getLangCode());
        			}
                    
        			if (!pertypeSet.getMbo(0).isNull("orgid") && pertypeSet.getMbo(0).isNull("siteid")) 
        			{	 
        				throw new MXApplicationException("plusgpertype", "duplicateOrgkey", params2);
        			}
        			
        			if (pertypeSet.getMbo(0).isNull("orgid") && pertypeSet.getMbo(0).isNull("siteid")) 
        			{
        				throw new MXApplicationException("plusgpertype", "existsAtSystemLevel", params);
        			}
        			
        			throw new MXApplicationException("plusgpertype", "existsAtSiteLevel", params2);
        		} 
        	} 
        	
        	// Site level validation.
        	if (!orgidMV.isNull() && !siteidMV.isNull()) 
        	{	 
        		// Matches rows at this site, org-level rows in this organization, and system rows;
        		// the same number at other sites of the same organization is allowed.
        		SqlFormat sqf = new SqlFormat(getUserInfo(), "pertypenum=:1 and (siteid=:2 or (orgid=:3 and siteid is null) or (orgid is null and siteid is null))");
        		sqf.setObject(1, "PLUSGPERTYPE", "pertypenum", pertypenumMV.getString());
        		sqf.setObject(2, "PLUSGPERTYPE", "siteid", siteidMV.getString());
        		sqf.setObject(3, "PLUSGPERTYPE", "orgid", orgidMV.getString());
        		pertypeSet = getMboSet("$VALIDATEPERTYPE", "PLUSGPERTYPE", sqf.format());
        		
        		if (!pertypeSet.isEmpty()) 
        		{ 
        			// A site-level match is reported with the matched row's siteid and takes
        			// precedence over the level checks below.
        			if (!pertypeSet.getMbo(0).isNull("siteid")) 
        			{	 
        				Object[]  params7=
                        { pertypenumMV.getColumnTitle(), pertypenumMV.getString(), siteidMV.getColumnTitle(), pertypeSet.getMbo(0).getString("siteid") };
        				
        				if(BidiUtils.isBidiEnabled()){
        					params7[0] = BidiUtils.buildAndPush("", "", (String) params7[0], getUserInfo().getLangCode());
        					params7[1] = BidiUtils.buildAndPush(getName(), "pertypenum", (String) params7[1], getUserInfo().getLangCode());
                            
        					params7[2] = BidiUtils.buildAndPush("", "", (String) params7[2], getUserInfo().getLangCode());
        					params7[3] = BidiUtils.buildAndPush(pertypeSet.getMboSetInfo(), "siteid", (String) params7[3], pertypeSet.getMbo(0).getUserInfo().getLangCode());
        				}
                        
        				throw new MXApplicationException("plusgpertype", "duplicateSitekey", params7);
        			}
        			
        			if (pertypeSet.getMbo(0).isNull("orgid") && pertypeSet.getMbo(0).isNull("siteid")) 
        			{
        				throw new MXApplicationException("plusgpertype", "existsAtSystemLevel", params);
        			}
        			
        			// An org-level match is reported with this record's own orgid. The query
        			// forced it to equal the matched row's orgid, since system rows were handled
        			// just above.
        			if (!pertypeSet.getMbo(0).isNull("orgid") && pertypeSet.getMbo(0).isNull("siteid")) 
        			{

        				Object[]  params4=
                        { pertypenumMV.getColumnTitle(), pertypenumMV.getString(), orgidMV.getColumnTitle(), orgidMV.getString() };

        				if(BidiUtils.isBidiEnabled()){
        					params4[0] = BidiUtils.buildAndPush("", "", (String) params4[0], getUserInfo().getLangCode());
        					params4[1] = BidiUtils.buildAndPush(getName(), "pertypenum", (String) params4[1], getUserInfo().getLangCode());
                            
        					params4[2] = BidiUtils.buildAndPush("", "", (String) params4[2], getUserInfo().getLangCode());
        					params4[3] = BidiUtils.buildAndPush(getMboSetInfo(), "orgid", (String) params4[3], getUserInfo().getLangCode());
        				}
        				throw new MXApplicationException("plusgpertype", "existsAtOrgLevel", params4);
        			}

        		} 
        	} 

        	

        }
        catch (MXException mxe) 
        { 
        	// Every failure in this method, including the messages thrown above, blanks orgid and
        	// siteid before rethrowing, so the record is left without a level.
        	setValueNull("orgid");
            setValueNull("siteid");
        	throw mxe;
        } 
	}
	
	/**
	 * Makes the logged-in user's person ID the owner; setOwner's setValue runs the owner field's
	 * validation and action.
	 */
	public void ownership() throws RemoteException, MXException   //Claim ownership for the current user
	{ 
		String currentuser = getUserInfo().getPersonId(); 
		setOwner(currentuser); 
	} 
	
	public MboRemote duplicate() throws MXException, RemoteException {

		// Unsaved changes block duplication, so the copy cannot pick up edits that were never
		// saved.
		if (isModified()) {
			throw new MXApplicationException("plusgsystem", "mustSave");
		}

		// copy() builds the new record, and skipCopyField below decides which attributes it leaves
		// out.
		MboRemote newRecord = copy();
	
		// Copy Documents
		getMboSet("DOCLINKS").copy(newRecord.getMboSet("DOCLINKS"));
		
		// Keep personal and material cert flags mutually read-only on the copy
		newRecord.setFieldFlag("personalcert",MboConstants.READONLY, getMboValue("materialcert").getInt() == 1);
		newRecord.setFieldFlag("materialcert",MboConstants.READONLY, getMboValue("personalcert").getInt() == 1);
		
		return newRecord;
	}
	
	@Override
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {
		
		// Starts from the inherited decision and only adds skips: a name in NOT_DUPLICATE_FIELDS
		// is never copied, and every other attribute keeps the inherited answer.
		boolean skipCopyField = super.skipCopyField(mvi);
		
		String attrname = mvi.getAttributeName();
	    for(int j = 0; j < NOT_DUPLICATE_FIELDS.length; j++)
	    {
	        if(NOT_DUPLICATE_FIELDS[j].equalsIgnoreCase(attrname))
	            skipCopyField = true;
	    }

        return skipCopyField;

	}
	
	public void setOwner(String owner) throws RemoteException, MXException {
		// NOACCESSCHECK lets the owner be set even though init makes every attribute of ACTIVE and
		// INACTIVE records read-only.
		setValue("owner", owner, MboConstants.NOACCESSCHECK);

	}

	public void setOwnerGroup(String ownergroup) throws RemoteException, MXException {
		// Bypasses access checks for the same reason as setOwner, so a group can be assigned on a
		// locked record.
		setValue("ownergroup", ownergroup, MboConstants.NOACCESSCHECK);

	}
	
	@Override
	public String getName() {
		// The fixed object name also appears in the bidi wrapping of pertypenum in message
		// parameters.
		return "PLUSGPERTYPE";
	}
	
	
	public void canDelete() throws MXException, RemoteException {
		
        // Only DRAFT or INACTIVE records can be deleted. The status is translated to its internal
        // value first, so synonyms count, and the message lists both statuses in their external
        // form.
        if(!((getTranslator().toInternalString("PLUSGPERTYPESTATUS", getString("status"), this)).equalsIgnoreCase("DRAFT")) &&
        		!((getTranslator().toInternalString("PLUSGPERTYPESTATUS", getString("status"), this)).equalsIgnoreCase("INACTIVE")))
		{
			String s1 = getTranslator().toExternalList("PLUSGPERTYPESTATUS", "DRAFT", this);
			String s2 = getTranslator().toExternalList("PLUSGPERTYPESTATUS", "INACTIVE", this);
			String statuses =  s1 + ", " + s2 ;
			String userLangCode = getUserInfo().getLangCode();
			
			if (BidiUtils.isBidiEnabled())
            {
				// With bidi enabled, each status and the separator are wrapped separately before
				// they are joined.
				statuses = BidiUtils.buildAndPush(getMboSetInfo(), "status",  s1, userLangCode) +
						   BidiUtils.pushBidiString(", ",userLangCode) +
						   BidiUtils.buildAndPush(getMboSetInfo(), "status", s2, userLangCode);
            }
			
			Object[] parms = { statuses };
			throw new MXApplicationException("plusgpertype", "deleteAllowedStatus", parms);
		}
		
		// References are checked in a fixed order and only the first match is reported. Links from
		// work orders, job plans and work orders themselves share the pertypeInUse message. The
		// inherited delete check runs only when nothing refers to the record.
		MboSetRemote mbsRef1 = getMboSet("PLUSGWOPERTYPE");	//Relationship to PLUSGWOPERTYPE
		MboSetRemote mbsRef2 = getMboSet("PLUSGJPPERTYPE");	//Relationship to PLUSGJPPERTYPE
		MboSetRemote mbsRef3 = getMboSet("PLUSGPERSONCERT");
		MboSetRemote mbsRef4 = getMboSet("PLUSGITEMCERT");
		MboSetRemote mbsRef5 = getMboSet("PLUSGPRITEMCERT");
		MboSetRemote mbsRef6 = getMboSet("PLUSGPOITEMCERT");
		MboSetRemote mbsRef7 = getMboSet("PLUSGWPMATCERT");
		// Work orders and job tasks are found through their plusgpertypeid column with ad hoc
		// relationships bound to this record's key.
		MboSetRemote mbsRef8 = getMboSet("$WORKORDER", "WORKORDER", "plusgpertypeid = :plusgpertypeid");
		MboSetRemote mbsRef9 = getMboSet("$JOBTASK", "JOBTASK", "plusgpertypeid = :plusgpertypeid");
		
		
		if (mbsRef1.count() > 0 || mbsRef2.count() > 0 || mbsRef8.count() > 0) {
			throw new MXApplicationException("plusgpertype", "pertypeInUse");
		}
		else if (mbsRef9.count() > 0) {
			throw new MXApplicationException("plusgsystem", "inUseByJobPlanTask");
		}		
		else if (mbsRef3.count() > 0) {
			throw new MXApplicationException("plusgpertype", "pertypeInUsePerson");
		}
		else if (mbsRef4.count() > 0) {
			throw new MXApplicationException("plusgpertype", "pertypeInUseItem");
		}
		else if (mbsRef5.count() > 0) {
			throw new MXApplicationException("plusgpertype", "pertypeInUsePR");
		}
		else if (mbsRef6.count() > 0) {
			throw new MXApplicationException("plusgpertype", "pertypeInUsePO");
		}
		else if (mbsRef7.count() > 0) {
			throw new MXApplicationException("plusgpertype", "pertypeInUseWPMaterial");
		}
		else if (getMboSet("PLUSGDRL").count() > 0) {
			throw new MXApplicationException("plusgsystem", "inUseByDrillingCompletion");
		}
		else if (getMboSet("QUALIFICATION").count() > 0) {
			throw new MXApplicationException("plusgsystem", "inUseByQualification");
		}
		else if (getMboSet("HAZARD").count() > 0) {
			throw new MXApplicationException("plusgsystem", "inUseByHazard");
		}
		else if (getMboSet("PLUSGPERMITWORK").count() > 0) {
			throw new MXApplicationException("plusgsystem", "inUseByPermitToWork");
		}
		else if (getMboSet("PLUSGAUDIT").count() > 0) {
			throw new MXApplicationException("plusgsystem", "inUseByAuditSurvey");
		}
		else if (getMboSet("PLUSGCERT").count() > 0) {
			throw new MXApplicationException("plusgsystem", "inUseByCertification");
		}
		else if(!getMboSet("PLUSGASSETCERT").isEmpty()) {
			throw new MXApplicationException("plusgsystem", "inUseByAsset");
		}
		else if(!getMboSet("PLUSGLOCCERT").isEmpty()) {
			throw new MXApplicationException("plusgsystem", "inUseByLocation");
		}
		else {
			super.canDelete();
		}

    }
	
	/**
	 * Refuses a change to the current status, comparing the stored value with the requested one as
	 * exact, case-sensitive strings. Example: ACTIVE to ACTIVE throws statusChangeFailure before
	 * the inherited change runs.
	 */
	public void changeStatus(String status, Date date, String memo, long accessModifier) throws MXException, RemoteException
    {
        String previousStatus = getString("status");

        String[] params;
        
        MboValue value = getMboValue("pertypenum");
        params = new String[] { value.getColumnTitle(), value.getString(), status };

        if( BidiUtils.isBidiEnabled() )
        {
            params[0] = BidiUtils.buildAndPush("", "", params[0], getUserInfo().getLangCode());
            params[1] = BidiUtils.buildAndPush(getName(), "pertypenum", params[1], getUserInfo().getLangCode());
            params[2] = BidiUtils.buildAndPush("", "", params[2], getUserInfo().getLangCode());
        }

        if (previousStatus.equals(status)) {
            throw new MXApplicationException("plusgsystem", "statusChangeFailure", params);
        }
        
        super.changeStatus(status, date, memo, accessModifier);
        // The success message is added to the owning set as a warning, so it reaches the user
        // without interrupting the status change.
        getThisMboSet().addWarning(new MXApplicationException("plusgsystem", "statusChangeSuccess", params));
    }
	
	public void delete(long accessModifier) throws MXException, RemoteException 
	{
		// After the record itself is marked for deletion, its attached documents, bookmarks,
		// status history, work log and communication log rows are removed with it, bypassing
		// access checks.
		super.delete(accessModifier);
		getMboSet("DOCLINKS").deleteAll(MboConstants.NOACCESSCHECK);
		getMboSet("BOOKMARK").deleteAll(MboConstants.NOACCESSCHECK);
		getMboSet("PLUSGPERTYPESTAT").deleteAll(MboConstants.NOACCESSCHECK);
		getMboSet("PLUSGWORKLOG").deleteAll(MboConstants.NOACCESSCHECK);
		getMboSet("COMMLOG").deleteAll(MboConstants.NOACCESSCHECK);		
	}
	// Clears the classification field
	public void clearClassification() throws RemoteException, MXException {


			setValueNull("classstructureid", 18L);
	
	}
}
