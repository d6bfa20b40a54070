/*
 * Persistent consequence record whose internal status controls editing, deleting and copying. New
 * records start in DRAFT. init locks every attribute in ACTIVE or INACTIVE, and otherwise locks
 * only READONLY_AFTER_SAVE_FIELDS once the record is saved. Status changes go through
 * PlusGConsqStatusHandler and queue a success warning. Deletion is refused outside DRAFT or
 * INACTIVE, or while hazard risks or incidents refer to the record, and a delete cascades to six
 * child sets. duplicate copies the record, its attachments and its risk list, but only from an
 * unmodified record.
 */
package psdi.plusg.app.plusgcon;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGConsq extends StatefulMbo implements PlusGConsqRemote
{
	
	/**
	 * These attributes are locked by init on a record that is already saved and is not in a
	 * read-only status.
	 */
	protected final String READONLY_AFTER_SAVE_FIELDS[] = {"consqnum", "orgid", "severity", "displaysequence"};
	/**
	 * skipCopyField leaves these attributes out of a copy, so none of the source's values for them
	 * carry over.
	 */
	protected final String NOT_DUPLICATE_FIELDS[] = {"plusgconsqid", "consqnum", "description", "status", "statusdate", "displaysequence"};
	
	
	public PlusGConsq(MboSet mboset)
	throws RemoteException
	{
		super(mboset);
	}
	
	protected StatusHandler getStatusHandler()
	  {
	    return new PlusGConsqStatusHandler(this);
	  }
	
	protected MboSetRemote getStatusHistory() throws MXException, RemoteException  {
	  	return getMboSet("PLUSGCONSQSTATUS");
	  }
	
	public String getStatusListName()
	{
		return "PLUSGCONSQSTATUS";
	}

	@Override
	  public void add()
			  throws MXException, RemoteException
			  {
			    super.add();
			    // The status is set to the external value the PLUSGCONSQSTATUS list maps to the
			    // internal DRAFT, so a site synonym is honoured. The status date is the server's
			    // current date.
			    setValue("status", getTranslator().toExternalDefaultValue("PLUSGCONSQSTATUS", "DRAFT", this));
			    setValue("statusdate", MXServer.getMXServer().getDate());
			  }
	

	public void init() throws MXException {
	    super.init();
	    try {
	    	
	    	// In ACTIVE or INACTIVE, each attribute listed for PLUSGCONSQ in MAXATTRIBUTE is made
	    	// read-only by name, one row at a time.
	    	if (isMboInReadOnlyStatus()){
	    		MboSetRemote maxAttributeMboSet = getMboSet("$PLUSGCONSQ_MAXATTRIBUTE", "MAXATTRIBUTE", "objectname = 'PLUSGCONSQ'");
	    		for(int i = 0; i < maxAttributeMboSet.count(); i++){
	    			setFieldFlag(maxAttributeMboSet.getMbo(i).getString("attributename"), READONLY, true);
	    		}
	    		
	    	}else if (!toBeAdded()) {
	        // A saved, editable record keeps only these four fields locked; a new record stays
	        // fully editable.
	        setFieldFlag(READONLY_AFTER_SAVE_FIELDS, READONLY, true);
	      }} catch (RemoteException e) {
	        // init declares only MXException, so a RemoteException is rethrown as an application
	        // error.
	        throw new MXApplicationException("system", "remoteexception");
	      }
	  }
	
	public boolean isMboInReadOnlyStatus() throws RemoteException, MXException {
		boolean isInReadOnlyStatus = false;
		String status = getString("status");

    	 // An empty status is not translated and counts as editable. Otherwise the status is
    	 // mapped to its internal value and compared ignoring case, so a site synonym of ACTIVE
    	 // also returns true.
    	 if (!status.equals("") &&  (getTranslator().toInternalString("PLUSGCONSQSTATUS", getString("status"), this).equalsIgnoreCase("INACTIVE") || 
			   getTranslator().toInternalString("PLUSGCONSQSTATUS", getString("status"), this).equalsIgnoreCase("ACTIVE"))){
    		 isInReadOnlyStatus = true;
    	 }
		return isInReadOnlyStatus;
	}

	
	public void changeStatus(String newStatus, Date eventTime, String memo,long changeStatusOptions)
		    throws MXException, RemoteException
	{
		String currentStatus = this.getString("status");
		MboValue consqnum = this.getMboValue("consqnum");
		// The failure and success messages share these arguments: the number's column title, its
		// value and the requested status.
		String[] args = {consqnum.getColumnTitle(), consqnum.getString(), newStatus};
		
		if (BidiUtils.isBidiEnabled()) {
            args[0] = BidiUtils.buildAndPush("", "", args[0], this.getUserInfo().getLangCode());
            args[1] = BidiUtils.buildAndPush(this.getName(), "consqnum", args[1], this.getUserInfo().getLangCode());
            args[2] = BidiUtils.buildAndPush("", "", args[2], this.getUserInfo().getLangCode());
        }
		
		// The comparison is exact on the raw strings, so only a request for the identical status
		// value is refused.
		if (currentStatus.equals(newStatus))
		{
			throw new MXApplicationException("plusgsystem", "statusChangeFailure", args);
		} else {
			super.changeStatus(newStatus, eventTime, memo, changeStatusOptions);
			// A successful change also queues a warning with the same arguments on this record's
			// set.
			this.getThisMboSet().addWarning(new MXApplicationException("plusgsystem", "statusChangeSuccess", args));
		}
	}
	
	public void canDelete()
		    throws MXException, RemoteException
	{
		String currentStatus = this.getTranslator().toInternalString("PLUSGCONSQSTATUS", this.getString("status"));
		String draftStatus, inactiveStatus, allowedStatus, langCode;
		
		// Only DRAFT and INACTIVE records may be deleted. For any other status the error lists
		// both allowed external names; it reads "DRAFT, INACTIVE" when the external values equal
		// the internal ones.
		if (!currentStatus.equalsIgnoreCase("DRAFT") && !currentStatus.equalsIgnoreCase("INACTIVE"))
		{
			draftStatus = this.getTranslator().toExternalList("PLUSGCONSQSTATUS", "DRAFT", this);
			inactiveStatus = this.getTranslator().toExternalList("PLUSGCONSQSTATUS", "INACTIVE", this);
			allowedStatus = draftStatus + ", " + inactiveStatus;
			
			langCode = this.getUserInfo().getLangCode();
		    if (BidiUtils.isBidiEnabled())
		    {
		      allowedStatus = BidiUtils.buildAndPush(this.getMboSetInfo(), "status",draftStatus, langCode) + 
		        BidiUtils.pushBidiString(", ", langCode) + 
		        BidiUtils.buildAndPush(this.getMboSetInfo(), "status", inactiveStatus, langCode);
		    }
		    Object[] args = { allowedStatus };
			throw new MXApplicationException("plusgcon", "deleteAllowedStatus", args);
		}
		
		// Even in an allowed status, any related hazard risk or any potential or actual incident
		// blocks deletion before the inherited checks run.
		if (this.getMboSet("PLUSGHAZRISK").count() > 0) {
			throw new MXApplicationException("plusgcon", "consequenceInUse");
		}
		
		if (this.getMboSet("PLUSGINCIDENTPOTEN").count() > 0 || this.getMboSet("PLUSGINCIDENTACT").count() > 0) {
			throw new MXApplicationException("plusgsystem", "inUseByIncident");
		}
		
		super.canDelete();
	}
	
	@Override
	public MboRemote duplicate()
		    throws MXException, RemoteException
	{
		if (this.isModified()) {
			throw new MXApplicationException("plusgsystem", "mustSave");
		}
		
		// copy() skips the fields skipCopyField rejects. The attachments and the risk list are
		// then copied into the new record's own child sets.
		MboRemote dupMbo = copy();
		this.getMboSet("DOCLINKS").copy(dupMbo.getMboSet("DOCLINKS"));
		this.getMboSet("PLUSGRISKLIST").copy(dupMbo.getMboSet("PLUSGRISKLIST"));
		
		return dupMbo;
	}
	
	protected boolean skipCopyField(MboValueInfo mi)
		    throws RemoteException, MXException
	{
		boolean skipCopyField = super.skipCopyField(mi);
		String attributeName = mi.getAttributeName();
		// The inherited decision is only widened here: any name in NOT_DUPLICATE_FIELDS, matched
		// ignoring case, is skipped.
		for (int i = 0; i < NOT_DUPLICATE_FIELDS.length; i++)
		{
			if (NOT_DUPLICATE_FIELDS[i].equalsIgnoreCase(attributeName)) {
		        skipCopyField = true;
		      }
		}
		return skipCopyField;
	}
	
	
	public MboSetRemote getMboSet(String name)
		    throws MXException, RemoteException
	{
		// A zombie record gets no special relationship. For any other record, this name yields a
		// PLUSGCONSQ set of records that share this one's organization, severity and display
		// sequence, and the severity and display-sequence validators use it.
		if (this.isZombie()){
			return super.getMboSet(name);
		}else{
			if( name.equals("VALIDATE_DISPLAY_SEQUENCE_SEVERITY")){
				return getMboSet(name, "PLUSGCONSQ", "orgid = :orgid and severity = :severity and displaysequence = :displaysequence");
			}
		}
		return super.getMboSet(name);
	}
	
	
	
	public void delete(long accessModifier)
		    throws MXException, RemoteException
	{
		// After the record itself is deleted, its PLUSGRISKLIST, PLUSGCONSQSTATUS, BOOKMARK,
		// DOCLINKS, PLUSGWORKLOG and COMMLOG sets are deleted without access checks.
		super.delete(accessModifier);
	    getMboSet("PLUSGRISKLIST").deleteAll(NOACCESSCHECK);
		getMboSet("PLUSGCONSQSTATUS").deleteAll(NOACCESSCHECK);
		getMboSet("BOOKMARK").deleteAll(NOACCESSCHECK);
		getMboSet("DOCLINKS").deleteAll(NOACCESSCHECK);
		getMboSet("PLUSGWORKLOG").deleteAll(NOACCESSCHECK);
		getMboSet("COMMLOG").deleteAll(NOACCESSCHECK);
	}
	
	public MboSetRemote getRiskList()
			throws RemoteException, MXException
		  {
		    return getMboSet("PLUSGRISKLIST");
		  }
	
}
