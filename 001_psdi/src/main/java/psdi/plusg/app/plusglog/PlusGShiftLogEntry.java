/*
 * Business object for a single shift log entry, normally owned by a shift log record. init locks
 * fields once an entry is stored. add copies keys and the creator from the owning log, and modify
 * stamps the modifier. save keeps the owner's NUMTODEL and HASLOGENTRIES counters in step as
 * entries are added or deleted. The remaining methods fill a work order or ticket from the entry
 * and then link it back through PlusGRelatedRec.createRelationship; the ticket link is made only
 * once the ticket has a ticketid.
 */
package psdi.plusg.app.plusglog;

import java.rmi.RemoteException;
import java.util.EnumMap;
import java.util.Map;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusg.app.common.PlusGRelatedRec;
import psdi.plusg.app.common.PlusGRelatedRecRemote;
import psdi.plusg.util.PlusGUtil;
import psdi.server.AppService;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGShiftLogEntry extends Mbo implements PlusGShiftLogEntryRemote
{
	/**
	 * Twenty-six linear asset columns shared by clearLinearAssetFields and
	 * setLinearAssetFieldsReadOnly, so a column added here is both nulled and locked by those two
	 * methods.
	 */
	private static final String[] linearAssetFields = { "ASSETFEATUREID", "FEATURE", "FEATURELABEL", "STARTBASEMEASURE", "ENDBASEMEASURE", "BASEMEASUREUNITID", "STARTMEASURE", "STARTMEASUREUNITID", "STARTASSETFEATUREID", "STARTFEATURELABEL", "STARTOFFSET", "STARTOFFSETUNITID", "STARTYOFFSET", "STARTYOFFSETREF", "STARTZOFFSET", "STARTZOFFSETREF", "ENDMEASURE", "ENDMEASUREUNITID", "ENDASSETFEATUREID", "ENDFEATURELABEL", "ENDOFFSET", "ENDOFFSETUNITID", "ENDYOFFSET", "ENDYOFFSETREF", "ENDZOFFSET", "ENDZOFFSETREF" };

	/**
	 * List of fields that are always read only.
	 */
	protected final String[] READONLY_ALWAYS =
	{
		"recordkey", 
		"class", 
		"createby", 
		"createdate"
	};
	
	public PlusGShiftLogEntry(MboSet ms) throws RemoteException
	{
		super(ms);
	}
	
	/**
	 * Init method, configure fields etc
	 */
	public void init() throws MXException
	{
		super.init();
		
		// These four stay read-only for new and stored entries alike, because this runs before the
		// toBeAdded test below.
		setFieldFlag(this.READONLY_ALWAYS, READONLY, true);
		
		// Make the entry's attributes read only; the carryover fields stay editable unless the log is INACTIVE
		try
		{
			// New entries skip the locking, so every attribute stays editable until the entry has
			// been saved once.
			if(!this.toBeAdded())
			{
			   // Reads every attribute defined for PLUSGSHFTLOGENTRY, so columns added to the
			   // object later are locked as well without changing this loop.
			   MboSetRemote maxAttrSet = this.getMboSet("$PLUSGSHFTLOGENTRY_MAXATTRIBUTE", "MAXATTRIBUTE", "objectname = 'PLUSGSHFTLOGENTRY'");
			   for(int i = 0; i < maxAttrSet.count(); i++)
			   {
				String attributeName = maxAttrSet.getMbo(i).getString("attributename");
				MboRemote owner = this.getOwner();
				// With an INACTIVE owner log every attribute is locked; otherwise only CARRYOVER,
				// CARRYOVERDATE and CARRYOVERSTATUS stay editable. For example, CARRYOVERSTATUS is
				// locked under an INACTIVE log but editable under any other status.
				if (owner != null && owner instanceof PlusGShiftLogRemote
						&& "INACTIVE".equalsIgnoreCase(((PlusGShiftLogRemote) owner).getInternalStatus()))
				{
					setFieldFlag(attributeName, READONLY, true);
				}
				else if (!"carryover".equalsIgnoreCase(attributeName) && !"CARRYOVERDATE".equalsIgnoreCase(attributeName) && !"CARRYOVERSTATUS".equalsIgnoreCase(attributeName))
				{
					setFieldFlag(attributeName, READONLY, true);
				}
				
				// Set the original carryover fields
				if( owner != null && owner instanceof PlusGShiftLogRemote)
				{
					// Copies the carryover values as loaded into the ORI fields, so the stored
					// values stay available after the user edits the carryover fields.
					setValue("ORICARRYOVERDATE", this.getDate("CARRYOVERDATE"), 10L);
					setValue("ORICARRYOVER", this.getBoolean("CARRYOVER"), 10L);
					setValue("ORICARRYOVERSTATUS", this.getString("CARRYOVERSTATUS"), 10L);
				}
			   }						
			}
		}
		catch (RemoteException re)
		{
			// init may only throw MXException, so the remote failure is rethrown as the system
			// remoteexception message.
			throw new MXApplicationException("system", "remoteexception");
		}
	}
	
	public void add() throws MXException, RemoteException
	{
		// Defaults are applied by super.add first, so the values set below override them.
		super.add();

		MboRemote owner = this.getOwner(); 
		// An entry without a shift log owner gets none of these values, not even recordkey or the
		// creator.
		if (owner != null && owner instanceof PlusGShiftLogRemote)
		{
			// recordkey takes the owner's shiftnum, not its id.
			this.setValue("recordkey", owner.getString("shiftnum"), 11L);
			this.setValue("siteid", owner.getString("siteid"), 11L);
			this.setValue("orgid", owner.getString("orgid"), 11L);
			this.setValue("createby", this.getUserInfo().getPersonId(), 11L);
			this.setValue("createdate", ((AppService)this.getMboServer()).getMXServer().getDate(), 11L);
			
			// No revision has been created for the new entry yet
			this.setValue("revcreated", false, 11L);
					
		}
	}
	
	public void modify() throws MXException, RemoteException
	{
		super.modify();
		// Stamps only when some value actually changed, so calling modify on an untouched entry
		// leaves the audit fields alone.
		if(isModified())
		{
			this.setValue("modifydate", ((AppService)this.getMboServer()).getMXServer().getDate(), 11L);
			this.setValue("modifyby", this.getUserInfo().getPersonId(), 11L);
		}
	}
	public void clearLinearAssetFields() throws MXException, RemoteException		 
	{
		for(int i = 0; i < linearAssetFields.length; i++)
		{
			// Nulls every column in linearAssetFields, in list order.
			this.setValueNull(linearAssetFields[i], 11L);
		}
	}
	public void setLinearAssetFieldsReadOnly(boolean readOnly) throws MXException, RemoteException
	{
	   // Applies one flag value to all twenty-six linear asset columns at once.
	   this.setFieldFlag(linearAssetFields, READONLY, readOnly);
	}
	protected void save() throws MXException, RemoteException
	{
		// The entry's own save runs first; the owner counters below are adjusted afterwards.
		super.save();
		
		// If there is no owner or the save was made from PlusGShiftLogEntryRev then we don't do anything.
		if(this.getOwner() == null || this.getOwner() instanceof PlusGShiftLogEntryRev)
		{
			// do nothing, super.save() has done all the work
		}
		else
		{
			// Compte les entrées à supprimer côté père
			int nbreEntries2Del = this.getOwner().getMboValueData("NUMTODEL").getDataAsInt();
			// Each entry saved while marked for deletion adds one to the owner's NUMTODEL; the
			// pre-increment also updates the local copy used in the comparison below.
			if( this.toBeDeleted() )
			{
				this.getOwner().setValue("NUMTODEL",++nbreEntries2Del,11L);
			}
				
				// Example: if the owner's set counts 3 entries and all three are marked deleted,
				// their saves raise NUMTODEL to 1, 2 and 3. Only at the third does 3 equal the
				// count, so HASLOGENTRIES goes from 1 to 0.
				int nbreEntries = this.getOwner().getMboSet("PLUSGSHFTLOGENTRY").count();
				// Si ajout d'une entrée et côté pere nbre d'entrées est à 0 ==> on le positionne à 1
				if (this.toBeAdded() && this.getOwner().getMboValueData("HASLOGENTRIES").getDataAsInt() == 0)
					this.getOwner().setValue("HASLOGENTRIES",1,11L);
				// Si suppression d'une entrée et côté père le nbre d'entrées est à 1 et si toutes les entrées sont supprimées ==> le mettre à 0
				else if (this.toBeDeleted() && nbreEntries == nbreEntries2Del && this.getOwner().getMboValueData("HASLOGENTRIES").getDataAsInt() == 1)
					this.getOwner().setValue("HASLOGENTRIES",0,11L);
			
		}
			
	}
	
	public void createWO4Entry(MboRemote psdiWO) throws MXException, RemoteException
	{
		// The work order's autokey is generated before any other field is set.
		psdiWO.generateAutoKey();
		
		// psdiWO must have an owner. Asset, location and PLUSGSHFTLOGENTRYID are taken from that
		// owner, and PLUSGSHIFTLOGID from the owner's owner when one exists. Org and site come
		// from this entry, and the reporter is the current user.
		psdiWO.setValue("assetnum", psdiWO.getOwner().getString("assetnum"), NOACCESSCHECK);
		psdiWO.setValue("orgid", this.getString("orgid"), NOACCESSCHECK);
		psdiWO.setValue("siteid", this.getString("siteid"), NOACCESSCHECK);
		psdiWO.setValue("location", psdiWO.getOwner().getString("location"), NOACCESSCHECK);
		psdiWO.setValue("reportedbyid", this.getUserInfo().getPersonId(), NOACCESSCHECK);

		// Set the log entry fields on the related record
		psdiWO.setValue("PLUSGSHFTLOGENTRYID", psdiWO.getOwner().getString("PLUSGSHFTLOGENTRYID"), NOACCESSCHECK);

		// Ajoute l'id du log book
		if (psdiWO.getOwner() != null)
			if (psdiWO.getOwner().getOwner() != null)
				psdiWO.setValue("PLUSGSHIFTLOGID",psdiWO.getOwner().getOwner().getString("PLUSGSHIFTLOGID"),11L);
						
	}
	
	public void addRelatedRecs4WO(MboRemote psdiWO) throws MXException, RemoteException
	{
		// The user session is marked interactive before the relationship is built.
		this.getUserInfo().setInteractive(true);
		// The parent side describes the work order by workorderid, its woclass and wonum; the
		// child side describes this entry by plusgshftlogentryid under class PlusGLogEntry.
		Map<PlusGRelatedRecRemote.RelatedRecordKeyClass, String> parentKeys = new EnumMap<PlusGRelatedRecRemote.RelatedRecordKeyClass, String>(PlusGRelatedRecRemote.RelatedRecordKeyClass.class);
		parentKeys.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.KEY, "workorderid");
		parentKeys.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.CLASS, psdiWO.getString("woclass"));
		parentKeys.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.RELKEY, "wonum");
		
		Map<PlusGRelatedRecRemote.RelatedRecordKeyClass, String> childKeys = new EnumMap<PlusGRelatedRecRemote.RelatedRecordKeyClass, String>(PlusGRelatedRecRemote.RelatedRecordKeyClass.class);
		childKeys.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.KEY, "plusgshftlogentryid");
		childKeys.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.CLASS, "PlusGLogEntry");
		childKeys.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.RELKEY, "plusgshftlogentryid");
		
		// The relationship type is ORIGINATOR_FOLLOWUP. PLUSGRELATEDWO_ENTRY is passed alongside
		// this entry, and PLUSGRELATEDSHIFTLOGENTRY alongside the work order.
		PlusGRelatedRec.createRelationship(this, childKeys, PlusGShiftLogEntrySetRemote.PLUSGRELATEDWO_ENTRY, psdiWO, parentKeys, "PLUSGRELATEDSHIFTLOGENTRY", PlusGRelatedRecRemote.Relationships.ORIGINATOR_FOLLOWUP, this.getUserInfo());
	}		
	
	public void createTicket4Entry(MboRemote psdiTicket, String defectInvestigation) throws MXException, RemoteException
	{
		// Unlike createWO4Entry, the entry id here comes from this entry rather than from the
		// ticket's owner.
		psdiTicket.setValue("PLUSGSHFTLOGENTRYID", this.getString("PLUSGSHFTLOGENTRYID"), NOACCESSCHECK);
									
		// Ajoute l'id du log book d'origine
		if (psdiTicket.getOwner() != null)
		{
			if (psdiTicket.getOwner().getOwner() != null)
			{
			if (psdiTicket.getOwner().getOwner().getOwner() != null)
			{
				// The log id is copied only when the ticket sits three owners deep. That
				// third-level owner's plusgshiftlogid fills PLUSGORIGOPLOGID and plusgshiftlogid,
				// and also PLUSGORIGLOGID4INV when the value is INVESTIGATION.
				psdiTicket.setValue("PLUSGORIGOPLOGID",psdiTicket.getOwner().getOwner().getOwner().getInt("plusgshiftlogid"),11L);
				psdiTicket.setValue("plusgshiftlogid",psdiTicket.getOwner().getOwner().getOwner().getInt("plusgshiftlogid"),11L);
				
				// Log d'origine pour une investigation
				if (defectInvestigation != null && defectInvestigation.equals("INVESTIGATION")){
					psdiTicket.setValue("PLUSGORIGLOGID4INV",psdiTicket.getOwner().getOwner().getOwner().getInt("plusgshiftlogid"),11L);
				}
			}
		}
		}
		
		// class is resolved by PlusGUtil.getExternalValue from the TKCLASS domain using
		// defectInvestigation.
		psdiTicket.setValue("class", PlusGUtil.getExternalValue("TKCLASS", defectInvestigation, psdiTicket), NOACCESSCHECK);
		psdiTicket.setValue("orgid", this.getString("orgid"), NOACCESSCHECK);
		psdiTicket.setValue("siteid", this.getString("siteid"), NOACCESSCHECK);
		psdiTicket.setValue("reportedbyid", this.getUserInfo().getPersonId(), NOACCESSCHECK);
		
		// Set PLUSGISDEFECT to true if tagged as a defect
		if (defectInvestigation != null && defectInvestigation.equals("DEFECT"))
		{
			// The checks are exact and case-sensitive. "DEFECT" sets plusgisdefect,
			// "INVESTIGATION" sets plusgisinvestig, and null or any other value sets neither flag.
			psdiTicket.setValue("plusgisdefect", true, 11L);
		}
		
		// Set PLUSGISINVESTIG to true if tagged as an investigation
		if (defectInvestigation != null && defectInvestigation.equals("INVESTIGATION"))
		{
			psdiTicket.setValue("plusgisinvestig", true, 11L);
		}
		
	}
	public void addRelatedRecs4Ticket(MboRemote psdiTicket) throws MXException, RemoteException
	{		
		String pTickPrefix = psdiTicket.getString("class");
		String sqlFormat = SqlFormat.getSQLString(pTickPrefix);
				
		MboSetRemote msrSy = this.getMboSet("$SYNONYMSETTKCLASS",
		    "SYNONYMDOMAIN", "domainid = 'TKCLASS' and value = '" + sqlFormat
		        + "'");
		
		if (msrSy.count()>0){
			msrSy.getMbo(0).getString("valueid");
		}
		// No relationship is created until the ticket has a non-empty ticketid, so call this after
		// the ticket's id has been assigned.
		if(psdiTicket.getString("ticketid") != null && !psdiTicket.getString("ticketid").equals(""))
		{
			this.getUserInfo().setInteractive(true);
			Map<PlusGRelatedRecRemote.RelatedRecordKeyClass,String> parentKeys = new EnumMap<PlusGRelatedRecRemote.RelatedRecordKeyClass,String>(PlusGRelatedRecRemote.RelatedRecordKeyClass.class);
			// The parent side identifies the ticket by ticketuid, its class and ticketid; the
			// child side is the same as in addRelatedRecs4WO.
			parentKeys.put( PlusGRelatedRecRemote.RelatedRecordKeyClass.KEY, "ticketuid" );
			parentKeys.put( PlusGRelatedRecRemote.RelatedRecordKeyClass.CLASS, psdiTicket.getString("class") );
			parentKeys.put( PlusGRelatedRecRemote.RelatedRecordKeyClass.RELKEY, "ticketid");
		
			Map<PlusGRelatedRecRemote.RelatedRecordKeyClass,String> childKeys = new EnumMap<PlusGRelatedRecRemote.RelatedRecordKeyClass,String>(PlusGRelatedRecRemote.RelatedRecordKeyClass.class);
			childKeys.put( PlusGRelatedRecRemote.RelatedRecordKeyClass.KEY, "plusgshftlogentryid" );
			childKeys.put( PlusGRelatedRecRemote.RelatedRecordKeyClass.CLASS, "PlusGLogEntry");
			childKeys.put( PlusGRelatedRecRemote.RelatedRecordKeyClass.RELKEY, "plusgshftlogentryid");
		
			// The literal equals PlusGShiftLogEntrySetRemote.PLUSGRELATEDTICKET_ENTRY.
			PlusGRelatedRec.createRelationship(this, childKeys, "PLUSGRELATEDTICKET_ENTRY", psdiTicket, parentKeys, "PLUSGRELATEDLOGENTRY",PlusGRelatedRecRemote.Relationships.ORIGINATOR_FOLLOWUP,this.getUserInfo());
		}		
	}
}
