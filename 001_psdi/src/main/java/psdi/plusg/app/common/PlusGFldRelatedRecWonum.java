/*
 * Handles the related work-order number field. validate rejects a number that matches no current
 * work order and runs the row's duplicate check. action mirrors the number into relatedreckey,
 * resolves the work order and fills the related id, number and site, and for a permit-to-work
 * owner adds the matching record on the work order side. getAppLink picks the application to open
 * from the internal class, and the lookup maps site, org, class and number.
 */
package psdi.plusg.app.common;

import java.rmi.RemoteException;
import java.util.EnumMap;
import java.util.Map;

import psdi.app.common.TicketWOUtility;
import psdi.app.ticket.FldRelatedRecWonum;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.plusg.app.common.PlusGRelatedRecRemote.RelatedRecordKeyClass;
import psdi.plusg.app.plusglog.PlusGShiftLogRemote;
import psdi.plusg.app.plusgptw.PlusGPermitWorkRemote;
import psdi.plusg.util.PlusGUtil;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldRelatedRecWonum extends FldRelatedRecWonum {

	public PlusGFldRelatedRecWonum(MboValue mbv) throws MXException {
		super(mbv);
	}

	public void validate() throws MXException, RemoteException {
		PlusGRelatedRec mbo = (PlusGRelatedRec)this.getMboValue().getMbo();
		MboValue mbv = this.getMboValue();
		String recordKey=null; 
		String moduleName = null;
		String relationName = null;
		try {
			relationName = mboValue.getMbo().getThisMboSet().getRelationName();
			moduleName = mbo.getOwner().getName();
			recordKey= mbo.getString("recordkey");
			// As in the other related-record fields, a shift-log owner with a related log entry is
			// treated as that entry.
			if (mbo.getOwner() instanceof PlusGShiftLogRemote && !mbo.getString("RELATEDLOGENTRY").isEmpty()) {
				moduleName = "PLUSGSHFTLOGENTRY";
				recordKey= mbo.getString("RELATEDLOGENTRY");
			}
		}catch(RemoteException re){
			throw new MXApplicationException("system", "remoteexception");
		}
		// An empty number skips the existence check. Otherwise the number must match a work order
		// whose historyflag is :no.
		if (getMboValue().getString().isEmpty() == false) {
			SqlFormat sqf = new SqlFormat(mbo.getUserInfo(), "wonum=:1 and historyflag = :no");
			sqf.setObject(1, "WORKORDER", "wonum", getMboValue().getString());
			MboSetRemote workorderset = mbo.getMboSet("$WORKORDER",
				"WORKORDER", sqf.format());
			if (workorderset.isEmpty()) {
            // The error message shows the field's title and the value as entered.
            String[] aParam = { mbo.getMboValueInfoStatic(mbv.getAttributeName()).getTitle(), 
                    mbo.getMboValueData(mbv.getAttributeName()).getData() };        
            // With bidi enabled, both message parameters are wrapped for the user's language.
            if (BidiUtils.isBidiEnabled()) {
                  aParam[0] = BidiUtils.buildAndPush("", "", aParam[0], mbo.getUserInfo().getLangCode()); 
                  aParam[1] = BidiUtils.buildAndPush(mbo.getName(), mbv.getAttributeName(), aParam[1], mbo.getUserInfo().getLangCode());
               } 
            throw new MXApplicationException("system",  "notvalid", aParam);
			}
		}
		
		// For a shift log on either the related-ticket or the related-work-order relation, the
		// owner's plusgshiftlogid replaces the record key.
		if("PLUSGSHIFTLOG".equalsIgnoreCase(moduleName) && ("PLUSGRELATEDTICKET_ALL".equalsIgnoreCase(relationName) || "PLUSGRELATEDWO_ALL".equalsIgnoreCase(relationName) )){
			recordKey=mbo.getOwner().getString("plusgshiftlogid");		
    	}
		
		String relClass =mbo.getString("relatedrecwoclass");		
		String relKey =mbo.getString("relatedrecwonum");
		String relSiteId =mbo.getString("relatedrecsiteid");	
		mbo.checkDuplicateRelatedRec(mbo.getString("class"),recordKey,mbo.getUniqueIDValue(),relKey, relClass,  relSiteId);
	}

	public void action() throws MXException, RemoteException {

		PlusGRelatedRec mbo = (PlusGRelatedRec)this.getMboValue().getMbo();
		
		 // relatedreckey is set first, so the key field reflects the new number before the checks
		 // below run.
		 mbo.setValue("relatedreckey",mbo.getString("relatedrecwonum"), 11L);
		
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
		}catch(RemoteException re){
			throw new MXApplicationException("system", "remoteexception");
		}
			
		if("PLUSGSHIFTLOG".equalsIgnoreCase(moduleName) && ("PLUSGRELATEDTICKET_ALL".equalsIgnoreCase(relationName) || "PLUSGRELATEDWO_ALL".equalsIgnoreCase(relationName) )){
			recordKey=mbo.getOwner().getString("plusgshiftlogid");		
    	}		
		
		mbo.checkDuplicateRelatedRec(mbo.getString("class"),recordKey,mbo.getUniqueIDValue(),relKey, relClass,  relSiteId);
		// false selects work order resolution; a null result skips all filling below.
		MboRemote workorder = mbo.validateRelTkIdAndRelTkClass(false, relKey, relClass,  relSiteId);
		
		if (workorder != null)
        {
		    // relatedrecid takes the work order's workorderid, and relatedrecnum mirrors the
		    // number.
		    mbo.setValue("relatedrecid", workorder.getString("workorderid"));
		    mbo.setValue("relatedrecnum", relKey);
		    if(relSiteId.equalsIgnoreCase("")){
	            mbo.copyRelatedRecSiteOrg(workorder);
            }
		}
		MboRemote caller = this.getMboValue().getMbo();
		// For a permit-to-work owner, a matching related record is created from the work order
		// back to the permit.
		if (workorder != null && caller.getOwner() instanceof PlusGPermitWorkRemote && caller instanceof PlusGRelatedRecRemote) {
			PlusGRelatedRecRemote relatedMbo = (PlusGRelatedRecRemote)caller;
			// Takes the first work order through relatedrecwo, which is expected to exist once the
			// work order was resolved above.
			MboRemote workorderMbo = mbo.getMboSet("relatedrecwo").getMbo(0);
			// The to-side map names the work order's id column, its class value and its wonum
			// column. The from-side map names the permit's id column and the PLUSGPERMITWORK
			// class.
			Map<RelatedRecordKeyClass, String> toKeyMap = new EnumMap<RelatedRecordKeyClass, String>(RelatedRecordKeyClass.class);
			toKeyMap.put(RelatedRecordKeyClass.KEY, "workorderid");
			toKeyMap.put(RelatedRecordKeyClass.CLASS, relClass);
			toKeyMap.put(RelatedRecordKeyClass.RELKEY, "wonum");
			Map<RelatedRecordKeyClass, String> fromKeyMap = new EnumMap<RelatedRecordKeyClass, String>(RelatedRecordKeyClass.class);
			fromKeyMap.put(RelatedRecordKeyClass.KEY, "plusgpermitworkid");
			fromKeyMap.put(RelatedRecordKeyClass.CLASS, "PLUSGPERMITWORK");
			fromKeyMap.put(RelatedRecordKeyClass.RELKEY, "plusgpermitworkid");
			relatedMbo.createRelatedRecord(workorderMbo.getMboSet("PLUSGRELATEDPTW"), workorderMbo, toKeyMap, this.getMboValue().getMbo().getOwner(), fromKeyMap);
		}
	}
	 
	public String[] getAppLink() throws MXException, RemoteException
	 {
	        String[] aApp = null;
	        Mbo mbo = mboValue.getMbo();
	        final String defectClass = PlusGUtil.getExternalValue("TKCLASS", "DEFECT", mbo); //use from synonym
	        final String investigationClass = PlusGUtil.getExternalValue("TKCLASS", "INVESTIGATION", mbo);
	        // With no work-order class, every work order application is offered.
	        if (mbo.isNull("relatedrecwoclass") == true)
	            aApp = new String[] {"wotrack","plusgact","release","change","activity","plusgimp","plusgmcr","plusgmoc","plusgdrl"};
	        else
	        {
	        	// Internal classes come from relatedrecclass, while the null check above and the
	        	// defect and investigation checks use relatedrecwoclass. The Woclass field's
	        	// action keeps the two equal.
	        	String TicketClass = TicketWOUtility.getInternalTicketClass(mbo, mbo.getString("relatedrecclass"));
	        	String WOClass = TicketWOUtility.getInternalWorkOrderClass(mbo, mbo.getString("relatedrecclass"));
	        	String relatedClass = mbo.getString("relatedrecwoclass");
	        	
	            if(TicketClass != null && TicketClass.equals("PROBLEM") == true 
	            	&& relatedClass.equals(investigationClass) == true)
	                aApp = new String[] {"plusginv"};
	            else if(TicketClass != null && TicketClass.equals("INCIDENT") == true 
	            	&& relatedClass.equals(defectClass) == true)
	            	aApp = new String[] {"plusgdef"};
	            else if(WOClass != null && WOClass.equals("PLUSGIMP") == true)
	            	aApp = new String[] {"plusgimp"};
	            else if(WOClass != null && WOClass.equals("PLUSGMCR") == true)
	            	aApp = new String[] {"plusgmcr"};
	            else if(WOClass != null && WOClass.equals("PLUSGMOC") == true)
	            	aApp = new String[] {"plusgmoc"};
	            else if(WOClass != null && WOClass.equals("PLUSGDRL") == true)
	            	aApp = new String[] {"plusgdrl"};
	            else if(WOClass != null && WOClass.equals("PLUSGBYP") == true)//bypass request internal wo class
	            	aApp = new String[] {"plusgbyp"};
	            else if(WOClass != null && WOClass.equals("PLUSGACT") == true)//bypass request activity internal wo class
	            	aApp = new String[] {"plusgact"};	            	
	            else
	           //as normal destination based on relatedrecwoclass
	            aApp = super.getAppLink();
	        }
	        return aApp;
	    }
	 
	
	public void setValueFromLookup(MboRemote lookupMbo)
    	throws MXException, RemoteException
    {
        //setting the keymap
		this.setKeyMap(lookupMbo.getName().toUpperCase(), new String[] {"relatedrecsiteid","relatedrecorgid","relatedrecwoclass","relatedrecwonum"}, new String[] {"siteid","orgid","woclass","wonum"});
        //here perform super's logic
        super.setValueFromLookup(lookupMbo);
    }
	
	
	
	
}
