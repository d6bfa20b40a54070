/*
 * Work order of class PLUSGMCR for a change request. Field locking in init and editHistory, and
 * the copy exclusions in skipCopyField, control what a user can edit or duplicate.
 * createInvestigation opens a linked investigation ticket from the request. It saves that ticket
 * first and then this work order set, and reports the new ticket id as a warning on this set.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.plusg.util.PlusGUtil;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGMOCRequest extends PlusGWO implements PlusGMOCRequestRemote {

	public PlusGMOCRequest(MboSet mboset) throws MXException, RemoteException 
	{
		super(mboset);
	}
	
	
	
	
	/**
	 * super.init runs first so the base class can set its own flags; the flags set here then lock
	 * these four fields on every initialized request.
	 */
	public void init() throws MXException
	{
		super.init();

		String[] list1 = {
				"plusgrequestemail",
				"plusgrevieweremail",
				"changeby",
				"changedate"
		};
		setFieldFlag(list1,READONLY,true);

		
	}
	 
	 public void add() throws MXException , RemoteException 
    {
		super.add();
		// woclass is filled from the WOCLASS domain's external value for internal PLUSGMCR, which
		// marks every new record of this class as a change request.
		setValue("woclass",getTranslator().toExternalDefaultValue("WOCLASS","PLUSGMCR",this) ,11L);
	}

	
	/**
	 * Returning true drops an attribute from a duplicated record. The name is lowercased first, so
	 * a match does not depend on case; for example, "PlusGHighRisk" is caught by "plusghighrisk".
	 */
	protected boolean skipCopyField(MboValueInfo mbovaluei) throws RemoteException, MXException 
	{
        String s = mbovaluei.getAttributeName().toLowerCase();
        // Requester, on-behalf-of and reviewer contact fields, plus the temporary and high-risk
        // flags, are not carried into a copy.
        if(("reportedbyid".equals(s)) || ("reportedbyname".equals(s)) || ("phone".equals(s)) || ("plusgrequestemail".equals(s))  || ("onbehalfofid".equals(s)) 
        		|| ("onbehalfofname".equals(s)) || ("plusgreviewerphone".equals(s)) || ("plusgrevieweremail".equals(s)) || ("plusgtemp".equals(s)) ||"plusghighrisk".equals(s))
        {
        	return true;
        }
        // The required, definite-until and temporary-until dates are also left blank on a copy;
        // any other attribute is decided by the parent class.
        if("plusgrequireddate".equals(s) || "plusgdefuntildate".equals(s) || "plusgtempuntildate".equals(s))
            return true;
        
        return super.skipCopyField(mbovaluei);
    }
	
	
	
	 /**
	  * After the base class opens the record for history editing, changeby and changedate are
	  * locked again so the audit fields stay read-only.
	  */
	 public void editHistory() throws MXException, RemoteException
	 {
		super.editHistory(); 
	    String[] list2 = {"changeby","changedate"};
	    setFieldFlag(list2,READONLY,true);
	    
	 }
	
	/**
	 * Creates a PROBLEM ticket flagged as an investigation, records this request as its
	 * originator, and returns the new ticket.
	 */
	public MboRemote createInvestigation() throws MXException,RemoteException 
	 {
	   
	 	// The PROBLEM set is fetched under this user's session; saving it later commits only the
	 	// new ticket, not this work order.
	 	MboSet probset = (MboSet)getMboServer().getMboSet("PROBLEM", getUserInfo());
	 	MboRemote probrecset = probset.add();
	 	// siteid, origrecordid, origrecordclass, assetsiteid and origwoid all point back to this
	 	// request, with wonum used as the original record key.
	 	probrecset.setValue("siteid",getString("siteid") , 11L);
	 	probrecset.setValue("origrecordid",getString("wonum") , 11L);
	 	probrecset.setValue("origrecordclass",getString("woclass") , 11L);
	 	probrecset.setValue("assetsiteid",getString("siteid"),NOACCESSCHECK); 
	 	probrecset.setValue("origwoid", getString("wonum"), NOACCESSCHECK); 
	 	probrecset.setValue("plusgisinvestig", true,11L);
	 		
	 	new PlusGUtil();
	 	// class comes from the TKCLASS domain's external value for INVESTIGATION; the instance
	 	// created just above is not used by this static call.
	 	probrecset.setValue("class",PlusGUtil.getExternalValue("TKCLASS", "INVESTIGATION",probrecset),11L);
	         
	 	// The asset and location are copied only when the new ticket already has both set, and
	 	// then only the ones that differ. If either field is blank on the ticket, nothing is
	 	// copied here.
	 	if(!probrecset.getString("assetnum").equalsIgnoreCase("") && !probrecset.getString("location").equalsIgnoreCase(""))
	 		 {
	 		 	if(!getString("assetnum").equalsIgnoreCase(probrecset.getString("assetnum"))) 
	        	 {
	 		 		probrecset.setValue("assetnum",	getString("assetnum"),NOACCESSCHECK);
	        	 }
	 		 	if(!getString("location").equalsIgnoreCase(probrecset.getString("location"))) 
	        	 {
	 		 		probrecset.setValue("location", getString("location"),NOACCESSCHECK); 
	        	 
	        	 }
	 		 }
	 		        
	 	// hasfollowupwork is set on this request before either set is saved, so the change is
	 	// written by the save of this set below.
	 	this.setValue("hasfollowupwork",true, NOACCESSCHECK);
	 	// The related-record row links the ticket back to this work order, with a relate type from
	 	// the RELATETYPE domain's ORIGINATOR value.
	 	MboSetRemote prelated = probrecset.getMboSet("RELATEDRECORD");
	 	MboRemote prelatedrecset = prelated.add();
	 	prelatedrecset.setValue("relatedreckey", getString("wonum"),11L);
	 	prelatedrecset.setValue("relatedrecclass", getString("woclass"), 11L);
	 	prelatedrecset.setValue("relatedrecsiteid", getString("siteid"), 11L);
	 	prelatedrecset.setValue("relatedrecorgid", getString("orgid"), 11L);
	 	prelatedrecset.setValue("relatetype", getTranslator().toExternalDefaultValue("RELATETYPE","ORIGINATOR",prelatedrecset),11L);
	         
	         
	          // The ticket set is saved before this work order set, so the ticket and its
	          // related-record row exist when the follow-up flag is committed.
	          probset.save();
	          
	         
	        // Saving and resetting this set discards the loaded rows, so the cursor position is
	        // captured first and restored with moveTo afterwards. This keeps the user on the same
	        // record.
	        MboSetRemote ms1 = getThisMboSet();
	        int cp = ms1.getCurrentPosition();
	        ms1.save();
          ms1.reset();
          ms1.moveTo(cp);
	           
	          // The new ticketid is the message parameter; when bidirectional text is enabled, it
	          // is wrapped for the user's language first.
	          String param[] = { probrecset.getString("ticketid") };
	          if (BidiUtils.isBidiEnabled())
	          {
	        	  param[0] = BidiUtils.buildAndPush(probrecset.getName(), "ticketid", param[0], probrecset.getUserInfo().getLangCode());
	          }
	        ((MboSet) getThisMboSet()).addWarning(new MXApplicationException("plusgtk", "InvestigationCreated", param));
	        
	        return probrecset;
	 }

	
}
