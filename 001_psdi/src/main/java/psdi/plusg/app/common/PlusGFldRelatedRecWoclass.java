/*
 * Handles the related work-order class field on a related-record row. validate and action both
 * work out the owner record key the same way and run the row's duplicate check with it. action
 * then copies the work-order class into relatedrecclass and resolves the related record, filling
 * site and org when they are blank.
 */
package psdi.plusg.app.common;

import java.rmi.RemoteException;

import psdi.app.ticket.FldRelatedRecWoclass;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.plusg.app.plusglog.PlusGShiftLogRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldRelatedRecWoclass extends FldRelatedRecWoclass {
	public PlusGFldRelatedRecWoclass(MboValue mbv) throws MXException {
		super(mbv);
	}

	public void validate() throws MXException, RemoteException {		
		PlusGRelatedRec mbo = (PlusGRelatedRec)this.getMboValue().getMbo();
		String recordKey=null; 
		String moduleName = null;
		String relationName = null;
		try {
			relationName = mboValue.getMbo().getThisMboSet().getRelationName();
			moduleName = mbo.getOwner().getName();
			recordKey= mbo.getString("recordkey");
			// A shift-log owner with a related log entry is checked as that log entry, using the
			// entry's key.
			if (mbo.getOwner() instanceof PlusGShiftLogRemote && !mbo.getString("RELATEDLOGENTRY").isEmpty()) {
				moduleName = "PLUSGSHFTLOGENTRY";
				recordKey= mbo.getString("RELATEDLOGENTRY");
			}
		}catch(RemoteException re){
			throw new MXApplicationException("system", "remoteexception");
		}
			
		// In validate, only PLUSGRELATEDTICKET_ALL swaps in the shift log id; action below also
		// accepts PLUSGRELATEDWO_ALL.
		if("PLUSGSHIFTLOG".equalsIgnoreCase(moduleName) && "PLUSGRELATEDTICKET_ALL".equalsIgnoreCase(relationName)){
			recordKey=mbo.getOwner().getString("plusgshiftlogid");		
    	}

		String relClass =mbo.getString("relatedrecwoclass");		
		String relKey =mbo.getString("relatedrecwonum");
		String relSiteId =mbo.getString("relatedrecsiteid");	
		// Duplicate checking is left to the row's own method, with the class, the owner key, this
		// row's unique id and the related key, class and site.
		mbo.checkDuplicateRelatedRec(mbo.getString("class"),recordKey,mbo.getUniqueIDValue(),relKey, relClass,  relSiteId);
		
	}
	
	public void action() throws MXException, RemoteException {

		MboRemote mbo = this.getMboValue().getMbo();
	    String relClass =mbo.getString("relatedrecwoclass");
		String relKey =mbo.getString("relatedrecwonum");
		String relSiteId =mbo.getString("relatedrecsiteid");
		
		String recordKey=null; 
		String moduleName = null;
		String relationName = null;
		
		try {
			relationName = mboValue.getMbo().getThisMboSet().getRelationName();
			moduleName = mbo.getOwner().getName();
			recordKey= mbo.getString("recordkey");
			if (mbo.getOwner() instanceof PlusGShiftLogRemote && !mbo.getString("RELATEDLOGENTRY").isEmpty()) {
				moduleName = "PLUSGSHFTLOGENTRY";
				recordKey= mbo.getString("RELATEDLOGENTRY");
			}
		} catch (RemoteException re) {
			throw new MXApplicationException("system", "remoteexception");
		}
			
		if("PLUSGSHIFTLOG".equalsIgnoreCase(moduleName) && ("PLUSGRELATEDTICKET_ALL".equalsIgnoreCase(relationName) || "PLUSGRELATEDWO_ALL".equalsIgnoreCase(relationName) )){
			recordKey=mbo.getOwner().getString("plusgshiftlogid");		
    	}		
		
		((PlusGRelatedRec)mbo).checkDuplicateRelatedRec(mbo.getString("class"),recordKey,mbo.getUniqueIDValue(),relKey, relClass,  relSiteId);
		
		// Keeps relatedrecclass equal to the work-order class. The Wonum field's getAppLink
		// resolves internal classes from relatedrecclass.
		mbo.setValue("relatedrecclass", relClass, 11L);
		// false selects work order resolution, unlike the true passed by the ticket key field.
		MboRemote ticket =((PlusGRelatedRec)mbo).validateRelTkIdAndRelTkClass(false, relKey, relClass,  relSiteId);
		if (ticket != null)
        {
		    // The related site and org are filled only when no related site is set.
		    if(relSiteId.equalsIgnoreCase("")){
	            ((PlusGRelatedRec)mbo).copyRelatedRecSiteOrg(ticket);
            }
		}
	}
}
