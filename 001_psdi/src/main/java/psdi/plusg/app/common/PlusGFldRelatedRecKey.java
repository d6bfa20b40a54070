/*
 * Supplies the related-record key field on a related-record row, linking it to tickets. The
 * constructor pairs the row's class and key with the lookup's class and ticketid. getAppLink picks
 * the application to open from the internal class, with defects and investigations sent to their
 * own applications. getList filters the inherited lookup by the chosen class and keeps the owner
 * record out of the list. validate does nothing; action does the duplicate check and fills the
 * related ids, but only for the shift-log related-ticket relation.
 */
package psdi.plusg.app.common;

import java.rmi.RemoteException;

import psdi.app.common.TicketWOUtility;
import psdi.app.ticket.FldTicketId;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.plusg.app.plusglog.PlusGShiftLogRemote;
import psdi.plusg.util.PlusGUtil;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldRelatedRecKey  extends FldTicketId
{
	public PlusGFldRelatedRecKey (MboValue mbv) throws MXException
	{ 
        super(mbv);
        // The two arrays pair by position: relatedrecclass takes the lookup's class and
        // relatedreckey takes its ticketid.
        this.setLookupKeyMapInOrder
        (
            new String[]
            {
                "relatedrecclass", 
                "relatedreckey"
            }, 
            new String[]
            {
                "class", 
                "ticketid"
            }
        );
    }
	
	/**
	 * Overrides the inherited check with an empty body, so a typed key is not checked here; the
	 * only checks are in action, and only in the shift-log case.
	 */
	public void validate() throws MXException, RemoteException
	{
	    
	}
	
	public String[ ] getAppLink() throws MXException, RemoteException {
        Mbo mbo = mboValue.getMbo();
        // Defect and investigation are found as external values of the internal TKCLASS values, so
        // a site synonym for DEFECT still routes to plusgdef.
        final String defectClass = PlusGUtil.getExternalValue("TKCLASS", "DEFECT", mbo); //use from synonym
        final String investigationClass = PlusGUtil.getExternalValue("TKCLASS", "INVESTIGATION", mbo);
        // With no class chosen yet, every ticket application is offered.
        if (mbo.isNull("relatedrecclass")) {
            return new String[] { "problem", "sr", "incident", "plusgdef", "plusginv" };
        }
        String relatedClass = mbo.getString("relatedrecclass");
        // Ticket classes are tried first. For example, a class whose internal value is PROBLEM and
        // which equals the external INVESTIGATION value gives plusginv, while any other PROBLEM
        // synonym gives problem.
        String internalClass = TicketWOUtility.getInternalTicketClass(mbo, mbo.getString("relatedrecclass"));
        if (internalClass != null) {
            if (internalClass.equals("PROBLEM")) {
                if (relatedClass.equals(investigationClass)) {
                    return new String[] { "plusginv" };
                }
                return new String[] { "problem" };
            }
            if (internalClass.equals("SR")) {
                return new String[] { "sr" };
            }
            if (internalClass.equals("INCIDENT")) {
                if (relatedClass.equals(defectClass)) {
                    return new String[] { "plusgdef" };
                }
                return new String[] { "incident" };
            }
        }
        // Reached when the class is not a ticket class, or is a ticket class with none of the
        // three internal values above; work order classes are tried next.
        final String internalwoclass = TicketWOUtility.getInternalWorkOrderClass(mbo, mbo.getString("relatedrecclass"));
        if (internalwoclass != null) {
            if (internalwoclass.equals("WORKORDER") || internalwoclass.equals("ACTIVITY")) {
                return new String[] { "wotrack" };
            }
            if (internalwoclass.equals("CHANGE")) {
                return new String[] { "change" };
            }
            if (internalwoclass.equals("RELEASE")) {
                return new String[] { "release" };
            }
            if (internalwoclass.equals("PLUSGIMP")) {
                return new String[] { "plusgimp" };
            }
            if (internalwoclass.equals("PLUSGMCR")) {
                return new String[] { "plusgmcr" };
            }
            if (internalwoclass.equals("PLUSGMOC")) {
                return new String[] { "plusgmoc" };
            }
            if (internalwoclass.equals("PLUSGDRL")) {
                return new String[] { "plusgdrl" };
            }
        }
        // Classes that match no branch fall back to the inherited choice.
        return super.getAppLink();
    }
		
	  
	    
	    public MboSetRemote getList() throws MXException, RemoteException {
	         
	    	MboRemote srcMbo = this.getMboValue().getMbo();
	    	MboRemote parentMbo = srcMbo.getOwner();
	    	
	    	//TicketWO to be excluded from current selection
	    	String ownerId = null;
	    	String ownerClass = null;
	    	// The owner's id and class come from columns that depend on its type. Only ticket and
	    	// work order owners get a class; a work order's WONUM becomes the id. Owner types not
	    	// listed leave both values null.
	    	if(parentMbo.isBasedOn("TICKET")){
	    		ownerId = parentMbo.getString("TICKETID");
	    		ownerClass = parentMbo.getString("class");
	    	}else if(parentMbo.isBasedOn("WORKORDER")){
	    		ownerId = parentMbo.getString("WONUM");
	    		ownerClass = parentMbo.getString("woclass");
	    	}else if(parentMbo.isBasedOn("PLUSGBENEFIT")){
	    		ownerId = parentMbo.getString("plusgbenefitid");
	    		ownerClass = null;
	    	}else if(parentMbo.isBasedOn("SOLUTION")){
	    		ownerId = parentMbo.getString("solutionid");
	    		ownerClass = null;
	    	}else if(parentMbo.isBasedOn("PLUSGRISKASSESS")){
	    		ownerId = parentMbo.getString("plusgriskassessid");
	    		ownerClass = null;
	    	}else if(parentMbo.isBasedOn("PLUSGSHIFTLOG")){
	    		ownerId = parentMbo.getString("plusgshiftlogid");
	    		ownerClass = null;
	    	}else if(parentMbo.isBasedOn("PLUSGPOLICY")){
	    		ownerId = parentMbo.getString("plusgpolicyid");
	    		ownerClass = null;
	    	}else if(parentMbo.isBasedOn("PLUSGRUNLOG")){
	    		// A run log owner is keyed by its plusgshiftlogid column.
	    		ownerId = parentMbo.getString("plusgshiftlogid");
	    		ownerClass = null;
	    	}else if(parentMbo.isBasedOn("PLUSGPERMITWORK")){
	    		ownerId = parentMbo.getString("plusgpermitworkid");
	    		ownerClass = null;
	    	}
	    	
	    	// The inherited list is kept and only its relationship is rewritten below.
	    	MboSetRemote relatedTktTo =super.getList();
	        
	        String existRelationship = null;
	        
	        //Restricted to the class selected
	        if(!srcMbo.isNull("relatedrecclass")){
	        	// With a class chosen, the class filter is appended to any existing where clause
	        	// with and.
	        	existRelationship = relatedTktTo.getRelationship();
				String amendedRelationship = null;
	    		// The owner is excluded only when the chosen class equals the owner's class; a
	    		// null ownerClass never matches. For example, for an SR owner 1001 with SR chosen,
	    		// the clause becomes class =:1 and a ticketid filter against 1001.
	    		if (srcMbo.getString("relatedrecclass").equals(ownerClass)) { //if relatedrecclass is same as the owner class, exclude current selection
	    			// This inner format resolves its own :1 into the ticketid value before the
	    			// text is embedded, which leaves class =:1 as the only bind for the second
	    			// SqlFormat.
	    			SqlFormat sqlf=new SqlFormat(this.getMboValue().getMbo().getUserInfo(), "ticketid != :1");
			        sqlf.setObject(1, "TICKET", "TICKETID", ownerId);
			        if(existRelationship == null || existRelationship.equals("")){
			        	amendedRelationship = "class =:1" + " and " + sqlf.format(); 
			        }else{
			        	amendedRelationship = existRelationship + " and class =:1" + " and " + sqlf.format(); 
			        }
	    		}else{
			        if(existRelationship == null || existRelationship.equals("")){
			        	amendedRelationship = "class =:1 "; 
			        }else{
			        	amendedRelationship = existRelationship + " and class =:1"; 
			        }
	    		}	

		        SqlFormat sqlf=new SqlFormat(this.getMboValue().getMbo().getUserInfo(), amendedRelationship);
		        // Binds :1 to the chosen relatedrecclass value.
		        sqlf.setObject(1, "TICKET", "CLASS", this.getMboValue("relatedrecclass").getString());
		        relatedTktTo.setRelationship(sqlf.format());
	        }else{
	        	//shift log owners get no restriction, otherwise exclude the owner itself
	        	if(parentMbo.isBasedOn("PLUSGSHIFTLOG")){	      	    	
        	      //do nothing
		        }else{
					SqlFormat sqlf;
					if (parentMbo.isBasedOn("TICKET") || parentMbo.isBasedOn("WORKORDER")){
						// The or removes only the row whose ticketid and class both match the
						// owner, so another class using the same id stays listed.
						sqlf=new SqlFormat(this.getMboValue().getMbo().getUserInfo(), "ticketid != :1 or class !=:2");
						sqlf.setObject(1, "TICKET", "TICKETID", ownerId);
						sqlf.setObject(2, "TICKET", "CLASS", ownerClass);
						
					}else{
						sqlf=new SqlFormat(this.getMboValue().getMbo().getUserInfo(), "ticketid != :1");
						sqlf.setObject(1, "TICKET", "TICKETID", ownerId);
					}
					// Unlike the class branch, this sets the relationship outright instead of
					// appending to the existing one.
					relatedTktTo.setRelationship(sqlf.format());
		        }
	        }
	        
	        return relatedTktTo;
	    }
	    
	   /**
	    * On change, works out the owner module and the record key. A shift-log owner with a
	    * related log entry is treated as the log entry module, keyed by that entry.
	    */
	   public void action() throws MXException, RemoteException {
		   String recordKey = null; 
		   String moduleName = null;
		   String relationName = null;
		   try {
			    relationName = mboValue.getMbo().getThisMboSet().getRelationName();
			    moduleName = mboValue.getMbo().getOwner().getName();
			    recordKey = mboValue.getMbo().getString("recordkey");
			    
			    if (mboValue.getMbo().getOwner() instanceof PlusGShiftLogRemote && !mboValue.getMbo().getString("RELATEDLOGENTRY").isEmpty()) {
					moduleName = "PLUSGSHFTLOGENTRY";
					recordKey= mboValue.getMbo().getString("RELATEDLOGENTRY");
				}
			} catch (RemoteException re) {
				// A remote failure is raised again as a system application error.
				throw new MXApplicationException("system", "remoteexception");
			}
				
			// The remaining steps run only for the PLUSGRELATEDTICKET_ALL relation under a shift
			// log or a shift-log entry.
			if(("PLUSGSHFTLOGENTRY".equalsIgnoreCase(moduleName)||"PLUSGSHIFTLOG".equalsIgnoreCase(moduleName)) && "PLUSGRELATEDTICKET_ALL".equalsIgnoreCase(relationName)){
				PlusGRelatedRec mbo = (PlusGRelatedRec)this.getMboValue().getMbo();		
				String relKey =mbo.getString("relatedreckey");
				String relClass =mbo.getString("relatedrecclass");
				String relSiteId =mbo.getString("relatedrecsiteid");
				String recordId =null;		
				// The duplicate check is keyed on the shift log's own id for a shift log, and on
				// the log entry's key otherwise.
				if("PLUSGSHIFTLOG".equalsIgnoreCase(moduleName))
					recordId=mboValue.getMbo().getOwner().getString("plusgshiftlogid");		
				else
					recordId=recordKey;
				// The duplicate check runs before any related field is written, so a duplicate
				// leaves the row unchanged.
				mbo.checkDuplicateRelatedRec(mbo.getString("class"),recordId,mbo.getUniqueIDValue(),relKey, relClass,  relSiteId);
				mbo.setValue("is4relatedlogentry", false,11L);
				
				// true here, where the work order field classes pass false, when resolving the
				// related record.
				MboRemote relateMbo = mbo.validateRelTkIdAndRelTkClass(true, relKey, relClass,  relSiteId);
				if (relateMbo != null)
				{
					// relatedrecid takes the ticket's ticketuid, and relatedrecnum mirrors the
					// key.
					mbo.setValue("relatedrecid", relateMbo.getString("ticketuid"));
					mbo.setValue("relatedrecnum", relKey);	
					// Site and org are copied from the related ticket only when the row has no
					// related site.
					if(relSiteId.equalsIgnoreCase("")){
					    mbo.copyRelatedRecSiteOrg(relateMbo);
					}			
				}
				
				// A cleared key also nulls relatedrecnum and relatedrecwonum.
				if(getMboValue().getString().isEmpty()) {
					mbo.setValueNull("relatedrecnum", 11L);
					mbo.setValueNull("relatedrecwonum", 11L);
				}}
	
	    }
	
	}
