/*
 * Holds shared ticket logic that works on whatever ticket record is passed in, because the class
 * keeps no state of its own. One group of methods keeps the global, regional and local flags
 * consistent: it fixes which flags are read-only, derives the "related to" flags from the
 * referenced ticket, and adds or removes the matching related-record rows. Another group spawns
 * records from a ticket, such as work orders, follow-up tickets and risk assessments. Both
 * createWO and createTicket first check for existing follow-ups, then copy the classification
 * through doClassificationCreate and the ticket's multi-asset rows, then save the new record's
 * set.
 */
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.app.assetcatalog.AssetCatalogServiceRemote;
import psdi.app.ticket.Ticket;
import psdi.app.workorder.MultiAssetLocCISetRemote;
import psdi.app.workorder.WO;
import psdi.app.workorder.WOActivity;
import psdi.app.workorder.WOActivitySetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusg.app.solution.PlusGSolution;
import psdi.plusg.util.PlusGUtil;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.CombineWhereClauses;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGTicketCommon{

	public PlusGTicketCommon() {
	}
	/**
	 * Clears all four regional and local flags so that a new ticket starts as neither regional nor
	 * local and is related to neither.
	 */
	public void add(MboRemote mbo) throws MXException, RemoteException {
		mbo.setValue("plusgisregional", false, 11L);
		mbo.setValue("plusgreltoregional", false, 11L);
		mbo.setValue("plusgislocal", false, 11L);
		mbo.setValue("plusgrelatetolocal", false, 11L);
	}
	/**
	 * Exactly one branch applies, because the checks run in a fixed order: global first, then
	 * regional, local and global incident. A ticket with both isglobal and plusgisregional set
	 * gets only the global branch's locks. The chosen flag stays editable and the other type flags
	 * are locked. For the non-global types the global ticket reference fields are locked as well.
	 * The fieldName argument is not read.
	 */
	public void initFieldFlagsOnMbo(String fieldName, MboRemote mboRemote) throws MXException, RemoteException
    {
    	if(mboRemote.getInt("isglobal") == 1){
        	mboRemote.setFieldFlag(new String[] {"plusgisregional", "plusgislocal", "plusgglobalincident"}, MboConstants.READONLY, true);	                	
        }
      	//plusgisregional is set
        else if(mboRemote.getInt("plusgisregional") == 1){
            mboRemote.setFieldFlag(new String[] {"isglobal", "plusgislocal", "plusgglobalincident", "globalticketid", "globalticketclass"}, MboConstants.READONLY, true);
	    //plusgislocal is set
        }else if(mboRemote.getInt("plusgislocal") == 1){
            mboRemote.setFieldFlag(new String[] {"isglobal", "plusgisregional", "plusgglobalincident", "globalticketid", "globalticketclass"}, MboConstants.READONLY, true);
	//plusgglobalincident is set	            	
        }else if(mboRemote.getInt("plusgglobalincident") == 1){
            mboRemote.setFieldFlag(new String[] { "isglobal", "plusgislocal","plusgisregional", "globalticketid", "globalticketclass"}, MboConstants.READONLY, true);
        }
    }
	
	public void canDelete(MboRemote mbo) throws MXException, RemoteException{
		// Each check throws on the first dependency it finds, so the related-record sets are
		// tested before the more costly ticket queries below run.
		MboSetRemote plusgRelRecSet = mbo.getMboSet("PLUSGRELATEDREC");            
		if(plusgRelRecSet.isEmpty() == false){
			throw new MXApplicationException("plusgticket","dependentsFound");
		}
		MboSetRemote plusgRelRecordSet = mbo.getMboSet("PLUSGRELATEDRECORD");
		if(plusgRelRecordSet.isEmpty() == false){
		throw new MXApplicationException("plusgticket","dependentsFound");
		}

		// If this is a Regional / local record, cannot delete it, if there are TC's linked to it.
		if(mbo.getBoolean("plusgisregional")){
			// Finds tickets whose globalticketid and globalticketclass point at this ticket's own
			// id and class, that is, tickets linked under this regional record.
			SqlFormat sqlf1 = new SqlFormat(mbo.getUserInfo(), "globalticketid=:1 and globalticketclass=:2");
			sqlf1.setObject(1, "TICKET", "globalticketid", mbo.getString("ticketid"));
			sqlf1.setObject(2, "TICKET", "globalticketclass", mbo.getString("class"));
			MboSetRemote tkSet = mbo.getMboSet("$TICKET","TICKET",  sqlf1.format());

			if(!tkSet.isEmpty()){
				throw new MXApplicationException("plusgtk", "TicketNoDeleteRegional");
			}
		}

		// Same lookup as the regional case, with a different message. A ticket flagged both
		// regional and local hits the regional check first.
		if(mbo.getBoolean("plusgislocal")){
			SqlFormat sqlf1 = new SqlFormat(mbo.getUserInfo(), "globalticketid=:1 and globalticketclass=:2");
			sqlf1.setObject(1, "TICKET", "globalticketid", mbo.getString("ticketid"));
			sqlf1.setObject(2, "TICKET", "globalticketclass", mbo.getString("class"));
			MboSetRemote tkSet = mbo.getMboSet("$TICKET","TICKET",  sqlf1.format());

			if(!tkSet.isEmpty()){
				throw new MXApplicationException("plusgtk", "TicketNoDeleteLocal");
			}
		}
	}
	
	/**
	 * Runs in two phases. When the ticket is being saved, the related flags are rebuilt from the
	 * ticket that globalticketid and globalticketclass point to. Then, on every call, the
	 * PLUSGRELATEDREGIONALREC and PLUSGRELATEDLOCALREC rows are added or removed to match the
	 * flags that result.
	 */
	public  void appValidate(MboRemote mbo) throws MXException,RemoteException{
		if (mbo.toBeSaved()) 
		{
			// No global reference means the ticket is related to nothing, so all three "related
			// to" flags are cleared.
			if(mbo.isNull("globalticketid") && mbo.getString("globalticketid").equals(""))
			{
				mbo.setValue("relatedtoglobal", false, 11L); 
				mbo.setValue("plusgreltoregional", false, 11L); 
				mbo.setValue("plusgrelatetolocal", false, 11L); 
			}
			else
			{
				MboSetRemote relGlblret = mbo.getMboSet("TKRELATEDTOGLOBAL");		
				// Points the TKRELATEDTOGLOBAL set at the referenced ticket by id and class. The
				// reset forces a re-query, so the set does not keep rows from an earlier
				// reference.
				SqlFormat sf = new SqlFormat("ticketid = :1 and class = :2");
				sf.setObject(1, "TICKET", "globalticketid", mbo.getString("globalticketid"));  
				sf.setObject(2, "TICKET", "globalticketclass", mbo.getString("globalticketclass"));				
				relGlblret.setRelationship(sf.format());				
				relGlblret.reset();
				
				if( relGlblret.getMbo(0)!= null)
				{					
					// The referenced ticket's type is checked in the order global, regional,
					// local, and exactly one "related to" flag is set. If the referenced ticket
					// has none of the three flags, the current values are left as they are.
					if(relGlblret.getMbo(0).getBoolean("isglobal"))
					{
						mbo.setValue("relatedtoglobal", true, 11L);
						mbo.setValue("plusgreltoregional", false, 11L);
						mbo.setValue("plusgrelatetolocal", false, 11L);
					}
					else if(relGlblret.getMbo(0).getBoolean("plusgisregional"))
					{
						mbo.setValue("relatedtoglobal", false, 11L);
						mbo.setValue("plusgreltoregional", true, 11L);
						mbo.setValue("plusgrelatetolocal", false, 11L);
					}
					else if(relGlblret.getMbo(0).getBoolean("plusgislocal"))
					{
						mbo.setValue("relatedtoglobal", false, 11L);
						mbo.setValue("plusgreltoregional", false, 11L);
						mbo.setValue("plusgrelatetolocal", true, 11L);
					}					
				}
			}

		}
		// Setup relationship
		MboSetRemote relatedRegional = mbo.getMboSet("PLUSGRELATEDREGIONALREC");
		MboRemote relrec = null;
		if (mbo.getBoolean("plusgreltoregional")==true) {
			String globalTkId = mbo.getString("globalticketid");
			String globalTkClass = mbo.getString("globalticketclass");
			// A regional relation without both a global ticket id and class can't produce a
			// related-record key, so validation fails here.
			if ( (globalTkId == null || globalTkId.equals("")) || (globalTkClass == null || globalTkClass.equals(""))) {
				throw new MXApplicationException("plusgtk", "RequireRegionalValues");
			}
			 
			// At most one relationship row is created: when a row already exists, it is kept
			// unchanged even if the global reference has changed.
			if (relatedRegional.isEmpty()==true) {

				relrec = relatedRegional.add();
				relrec.setValue("relatedreckey", mbo.getString("globalticketid"),  11L);
				relrec.setValue("relatedrecclass", mbo.getString("globalticketclass"),  11L);
				relrec.setValue("relatedrecsiteid", mbo.getString("siteid"),  11L);
				relrec.setValue("relatedrecorgid", mbo.getString("orgid"),  11L);
				relrec.setValue("relatetype", ((Mbo) mbo).getTranslator().toExternalDefaultValue("RELATETYPE", "ISREGIONAL", relrec),  11L);
			}		
		} else if ( (mbo.getOwner() != null && mbo.getOwner().isBasedOn("RELATEDRECORD")) ||  relatedRegional.isEmpty()==true) {
				
		} else {
			relatedRegional.getMbo(0).delete(MboConstants.NOACCESSCHECK);
		}

		//Setup relationship
		MboSetRemote relatedLocal = mbo.getMboSet("PLUSGRELATEDLOCALREC");
		relrec = null;
		if (mbo.getBoolean("plusgrelatetolocal")==true) {
			String globalTkId = mbo.getString("globalticketid");
			String globalTkClass = mbo.getString("globalticketclass");
			// Same rule as the regional block: a local relation needs both the global ticket id
			// and class.
			if ( (globalTkId == null || globalTkId.equals("")) || (globalTkClass == null || globalTkClass.equals(""))) {
				throw new MXApplicationException("plusgtk", "RequireLocalValues");
			}
			if (relatedLocal.isEmpty()==true) {
				relrec = relatedLocal.add();
				relrec.setValue("relatedreckey", mbo.getString("globalticketid"),  11L);
				relrec.setValue("relatedrecclass", mbo.getString("globalticketclass"),  11L);
				relrec.setValue("relatedrecsiteid", mbo.getString("siteid"),  11L);
				relrec.setValue("relatedrecorgid", mbo.getString("orgid"),  11L);
				relrec.setValue("relatetype", ((Mbo) mbo).getTranslator().toExternalDefaultValue("RELATETYPE", "ISLOCAL", relrec),  11L);
			}			
		}else if ( (mbo.getOwner() != null && mbo.getOwner().isBasedOn("RELATEDRECORD")) || (relatedLocal.isEmpty()==true)){
		} else{
			relatedLocal.getMbo(0).delete(MboConstants.NOACCESSCHECK);
		}
	}
	
	
	// Code to update relationship
	public void save(MboRemote mbo ) throws MXException,RemoteException{
		// Investigation-class tickets are skipped completely. For other tickets, the :solution
		// bind in the where clause is filled from this ticket's solution field.
		if (!"INVESTIGATION".equals(mbo.getString("class"))) {
			MboSetRemote solutionSet = mbo.getMboSet("$SOLUTION", "SOLUTION","solution =:solution");
			
			// A ticket that has a matching solution and is not being deleted gets its
			// ticket-to-solution related row created or updated.
			if (solutionSet != null && solutionSet.count() > 0 && !mbo.toBeDeleted()){
				//------Create Relationship for Solution---------------
				
				updateRelatedRecords(solutionSet, mbo);
			}
			// With no solution, or on delete, the first related row found for the ticket is
			// removed. The lookup uses the first record of this ticket's set as the owner.
			if ((solutionSet.count() == 0 && mbo.getThisMboSet() != null) || mbo.toBeDeleted()){
				//------Delete Relationship for Solution---------------
				MboSetRemote reltkSolution = getRelatedTkSolutionSet((Ticket) mbo.getThisMboSet().getMbo(0), mbo);
				MboRemote relSolution = reltkSolution.getMbo(0);
				if (reltkSolution.getMbo(0) != null){
					relSolution.delete(MboConstants.NOACCESSCHECK);
					
				}
			}		
		}
	}

	public void updateRelatedRecords(
			MboSetRemote solutionSet, MboRemote mbo)
	throws MXException, RemoteException {
		// Only the first solution in the set is used. If there is none, nothing happens.
		if (solutionSet != null && solutionSet.getMbo(0) != null){
			MboSetRemote reltkSolution = getRelatedTkSolutionSet((PlusGSolution) solutionSet.getMbo(0), mbo);
			
			// When no related row exists yet, it is created keyed by this ticket's id, class, site
			// and org with the PLUSGRLTTK relate type. Otherwise the existing row's recordkey is
			// changed to the solution's solutionid.
			if (reltkSolution.isEmpty() == true){
				MboRemote relSolution = reltkSolution.add();				
				relSolution.setValue("relatedreckey", mbo.getString("ticketid"), 11L);
				relSolution.setValue("relatedrecclass", mbo.getString("class"), 11L);
				relSolution.setValue("relatedrecsiteid", mbo.getString("siteid"), 11L);
				relSolution.setValue("relatedrecorgid", mbo.getString("orgid"), 11L);
				relSolution.setValue("relatetype", ((Mbo) mbo).getTranslator().toExternalDefaultValue("RELATETYPE", "PLUSGRLTTK", relSolution), 11L);
				
			}
			else{
				reltkSolution.getMbo(0).setValue("recordkey", ((PlusGSolution) solutionSet.getMbo(0)).getString("solutionid"));
			}
		}
	}

	/**
	 * Matches related rows by ticket id, class and site, where a null site also matches. The
	 * relate type is the external value of RELATEDTOTICKET resolved against the owner. The set is
	 * opened under the owner, so callers delete or add rows in the owner's context.
	 */
	public MboSetRemote getRelatedTkSolutionSet(MboRemote owner, MboRemote mbo) throws MXException, RemoteException
	{
		SqlFormat sqlf2 = new SqlFormat(mbo, "relatedreckey = :1 and relatedrecclass = :2 and " +
				"(relatedrecsiteid =:3 or relatedrecsiteid is null) and relatetype = :4");		
		sqlf2.setObject(1, "TICKET", "TICKETID", mbo.getString("ticketid"));
		sqlf2.setObject(2, "TICKET", "CLASS", mbo.getString("class"));
		sqlf2.setObject(3, "TICKET", "SITEID", mbo.getString("siteid"));
		PlusGUtil pgutil=new PlusGUtil();
		sqlf2.setObject(4, "SYNONYMDOMAIN", "VALUE", pgutil.getExternalValue("RELATETYPE", "RELATEDTOTICKET", owner));				
		MboSetRemote reltks = owner.getMboSet("$RELATEDREC", "PLUSGRELATEDREC", sqlf2.format());		
		return reltks;		
	}
	
	
	
	
	/**
	 * Builds a filter for the pick set from the first flag that is true on the ticket, in the
	 * order global, regional, local. Example: for a regional ticket, only tickets that are not
	 * global, not local, and related to neither global nor local remain. A ticket with none of the
	 * flags adds an empty clause.
	 */
	public MboSetRemote similarTickets(MboRemote ticket, MboSet pickSet) throws RemoteException, MXException {
		CombineWhereClauses cwc = new CombineWhereClauses();  
		String plusgReq = "";
		if(ticket.getBoolean("isglobal")){
			plusgReq += "plusgisregional = :no and plusgislocal =:no and plusgreltoregional = :no and plusgrelatetolocal = :no";
		}
		else if(ticket.getBoolean("plusgisregional")){
			plusgReq += "isglobal = :no and plusgislocal =:no and relatedtoglobal = :no and plusgrelatetolocal = :no";
		}
		else if(ticket.getBoolean("plusgislocal")){
			plusgReq += "isglobal = :no and plusgisregional =:no and relatedtoglobal = :no and plusgreltoregional = :no";
		}
		
		cwc.addWhere(plusgReq);
		pickSet.setUserWhere(cwc.getWhereClause());
		pickSet.reset();
		return pickSet;
		

	}
	
	   

    public static final String PLUSGINCIDENT = "PLUSGINC";
    
    public static final String PLUSGPROBLEM = "PLUSGINV";
    
    /**
     * Creates a work order from the ticket and returns a two-element Vector. Element 0 is a String
     * array whose slot 0 holds the new wonum, and element 1 is the work order itself. The work
     * order's set is saved before returning.
     */
    public Vector createWO(String wotname, String wotclass, Ticket theTicket, String woTemplate) throws MXException, RemoteException
    {
        String site = theTicket.findTkSite();
        Vector woVector = new Vector();
        // Without a resolvable site a work order can't be placed, so the call fails. The message
        // names the work order class description, wrapped for bidirectional text when that is
        // enabled.
        if(site == null || site.equals(""))
        {
            String woTypeDesc = theTicket.getWOClassDescription(wotclass);
            Object params[] = {
                woTypeDesc
            };
            if(BidiUtils.isBidiEnabled())
                params[0] = BidiUtils.buildAndPush("", "", (String)params[0], theTicket.getUserInfo().getLangCode());
            throw new MXApplicationException("ticket", "RequireSite", params);
        }
        MboSetRemote multiAssetSet = theTicket.getMboSet("MULTIASSETLOCCI");
        // The array has one slot per multi-asset row plus one, but only slot 0 is filled below.
        String woDestNum[] = new String[multiAssetSet.count() + 1];
        boolean isFollowUp = checkForFollowups(theTicket);
        String multiOpt = theTicket.getTranslator().toInternalString("CREATEWOMULTI", theTicket.getString("createwomulti"));
        // The bitwise XOR with true negates isEmpty, and && binds tighter than ||. So
        // InheritStatus is cleared when follow-ups already exist, or when the option is TOPLEVEL
        // and the ticket has multi-asset rows.
        if(isFollowUp || multiOpt.equalsIgnoreCase("TOPLEVEL") && (multiAssetSet.isEmpty() ^ true))
            theTicket.setValue("InheritStatus",false,MboConstants.NOACCESSCHECK);
        UserInfo currentUser = theTicket.getUserInfo();
        MboSetRemote woSet = theTicket.getMboServer().getMboSet(wotname, currentUser);
        String insSite = currentUser.getInsertSite();
        // When the user's insert site differs from the ticket's site, the set is made to insert at
        // the ticket's site. The org comes from assetorgid, falling back to the ticket's orgid
        // when that is blank.
        if(insSite == null || !insSite.equalsIgnoreCase(site))
        {
            String insertOrg = theTicket.getString("assetorgid");
            if(insertOrg == null || insertOrg.equals(""))
                insertOrg = theTicket.getString("orgid");
            woSet.setInsertSite(site);
            woSet.setInsertOrg(insertOrg);
        }
        MboRemote woMbo = woSet.add();
        
        UserInfo user = woMbo.getUserInfo();
        // Non-interactive mode lasts for all of the field setting below, and the finally block
        // turns it back on even when an exception is thrown.
        user.setInteractive(false);
        try {
        // The wonum is captured straight after add, before any other value is set.
        woDestNum[0] = woMbo.getString("wonum");
        woMbo.setValue("siteid", site, MboConstants.NOACCESSCHECK);
        woMbo.setValue("origrecordclass", theTicket.getString("class"), MboConstants.NOACCESSCHECK);
        woMbo.setValue("origrecordid", theTicket.getString("ticketid"), MboConstants.NOACCESSCHECK);
        woMbo.setValue("origtkid", theTicket.getString("ticketid"), MboConstants.NOACCESSCHECK);
        woMbo.setValueNull("onbehalfof", MboConstants.NOACCESSCHECK);
        // This is called after siteid is set because assignJobPlan reads the work order's site and
        // org to decide which job plans apply.
        assignJobPlan(woTemplate, woMbo, theTicket);
        // Work type for activities comes from the site's organization setting
    	
        if(wotclass.equals("PLUSGACT"))
        {
        	 SqlFormat sqlf = new SqlFormat( "siteid = :1");  
             sqlf.setObject(1, "SITE", "siteid", site);
             MboSetRemote siteSet = theTicket.getMboSet("$SITE", "SITE", sqlf.format());

            // The work type comes from the PLUSGWORKTYPETRA setting for the org of the ticket's
            // site, taken from the first SITE row that matches.
            woMbo.setValue("worktype", theTicket.getMboServer().getMaxVar().getString("PLUSGWORKTYPETRA", siteSet.getMbo(0).getString("orgid")), MboConstants.NOACCESSCHECK);
            
        }
        // Only when the new work order already has both an asset and a location are they
        // overwritten with the ticket's values, compared case-insensitively.
        if(!woMbo.getString("assetnum").equalsIgnoreCase("") && !woMbo.getString("location").equalsIgnoreCase("")){
            if(!theTicket.getString("assetnum").equalsIgnoreCase(woMbo.getString("assetnum")))            	
                woMbo.setValue("assetnum", theTicket.getString("assetnum"), MboConstants.NOACCESSCHECK);
            if(!theTicket.getString("location").equalsIgnoreCase(woMbo.getString("location")))            	
                woMbo.setValue("location", theTicket.getString("location"), MboConstants.NOACCESSCHECK);
        }
        
        
        // Any failure while copying the classification is caught here, so it never stops work
        // order creation.
        try{

		doClassificationCreate(woMbo, theTicket, woMbo.getString("wonum"));
        }catch (Exception e){
        	
        }
        woMbo.setValue("targetdesc", theTicket.getString("targetdesc"),  MboConstants.NOACCESSCHECK);
        if(!theTicket.isNull("assetnum")){
            // The ticket's linear reference, when it has one, goes into the work order's first
            // LINEARRELATED row.
            MboSetRemote assetSet=theTicket.getMboSet("ASSET");
            MboRemote asset = assetSet.getMbo(0);
            // Linear data is copied only when the ticket's asset is linear and the ticket has at
            // least one LINEARRELATED row. The work order's first linear row is reused, or one is
            // added.
            if (asset != null && asset.getBoolean("IsLinear") && !theTicket.getMboSet("LINEARRELATED").isEmpty()){
                MboSetRemote linRelSet = theTicket.getMboSet("LINEARRELATED");
                MboRemote linRel = linRelSet.getMbo(0);
         	    MboSetRemote woLinRelSet = woMbo.getMboSet("LINEARRELATED");
                MboRemote woLinRel = woLinRelSet.isEmpty() ? woLinRelSet.add() : woLinRelSet.getMbo(0);
                this.copyLinearFieldsToWO(woLinRel, linRel);
            }
        }
        
        // Handle the multi asset/location creation option
        if(multiOpt.equalsIgnoreCase("CHILD")){
            createChildWOFromTkMulti(woMbo.getMboSet("SHOWCHILDREN"), theTicket);
        }
        else if(multiOpt.equalsIgnoreCase("TASK")){
        	
                createWoTaskFromTkMulti((WOActivitySetRemote) woMbo.getMboSet("WOACTIVITY"), theTicket);
        }
        else if(multiOpt.equalsIgnoreCase("MULTI")){
            MultiAssetLocCISetRemote newSet = (MultiAssetLocCISetRemote)woMbo.getMboSet("MULTIASSETLOCCI");
            theTicket.getMboSet("MULTIASSETLOCCI").copy(newSet);
        }
        else if(multiOpt.equalsIgnoreCase("TOPLEVEL")){
            int i = 0;
            MboRemote multiAssetSetRemote = multiAssetSet.getMbo(i);
            // Walks the multi-asset rows by index until getMbo returns null. Each row becomes
            // another work order in the same set, so a single save writes them all.
            for(;   multiAssetSetRemote != null; multiAssetSetRemote = multiAssetSet.getMbo(i))
            {
                MboRemote toplevelWo = woSet.add();
                String insertSite2 = multiAssetSetRemote.getString("siteid");
                toplevelWo.setValue("origrecordclass", theTicket.getString("class"), MboConstants.NOACCESSCHECK);
                toplevelWo.setValue("origtkid", theTicket.getString("ticketid"), MboConstants.NOACCESSCHECK);
                
                try{
                	doClassificationCreate(toplevelWo, theTicket, toplevelWo.getString("wonum"));
                    }catch (Exception e)
                    {
                    	
                    }
                // The site is set after the classification copy and takes the multi-asset row's
                // site, not the ticket's.
                toplevelWo.setValue("siteid", insertSite2, MboConstants.NOACCESSCHECK);
                toplevelWo.setValue("assetnum", multiAssetSetRemote.getString("assetnum"), MboConstants.NOACCESSCHECK);
                toplevelWo.setValue("location", multiAssetSetRemote.getString("location"), MboConstants.NOACCESSCHECK);
                toplevelWo.setValue("cinum", multiAssetSetRemote.getString("cinum"), MboConstants.NOACCESSCHECK);
                toplevelWo.setValue("targetdesc", multiAssetSetRemote.getString("targetdesc"), MboConstants.NOACCESSCHECK);
                if(!theTicket.isNull("assetnum")){
                    MboSetRemote assetSet=theTicket.getMboSet("ASSET");
                    MboRemote asset = assetSet.getMbo(0);
                    // Whether data is copied depends on the ticket's own asset being linear, but
                    // the linear fields come from the multi-asset row.
                    if (asset != null && asset.getBoolean("IsLinear")){
                        MboSetRemote woLinRelSet = toplevelWo.getMboSet("LINEARRELATED");
                        MboRemote linRel = null;
                        if(woLinRelSet.isEmpty())
                        {
                            linRel = woLinRelSet.add();
                        }
                        else
                        {
                            linRel = woLinRelSet.getMbo(0);
                        }
                        this.copyLinearFieldsToWO(linRel, multiAssetSetRemote);
                    
                  
                    }
                    
                }
                toplevelWo.setValue("origrecordid", theTicket.getString("ticketid"), MboConstants.NOACCESSCHECK);
                i++;
            }

        }
        
		    
        } finally {
            user.setInteractive(true);
        }
        // The Vector is filled before the save, so it holds the wonum that was captured at add
        // time.
        woVector.addElement(woDestNum);
        woVector.addElement(woMbo);
        woSet.save();
        woSet.reset();
        return woVector;
    }

    /**
     * Returns true when the ticket already has related tickets or work orders, that is, when
     * either relationship set is not empty.
     */
    protected boolean checkForFollowups(Ticket mbo)throws MXException, RemoteException{
        boolean ticketSetCount = false;
        MboSetRemote ticketSet = mbo.getMboSet("TICKET");
        MboSetRemote workSet = mbo.getMboSet("WORKORDER");
        if( !ticketSet.isEmpty() || !workSet.isEmpty()) {
            ticketSetCount = true;
        }
        return ticketSetCount;
    }


    /**
     * Copies one linear reference from a ticket-side row to a work-order-side row: feature ids,
     * offsets, measures, and Y and Z offsets with their references.
     */
    private void copyLinearFieldsToWO(MboRemote linWO,MboRemote linTK) throws MXException, RemoteException{

        linWO.setValue("assetfeatureid",linTK.getLong("assetfeatureid"), 11L);
        // Feature name and label are looked up only for a non-null, non-zero feature id, and they
        // are taken from the first ASSETFEATURE row.
        if(linTK.isNull("assetfeatureid") == false && linTK.getLong("assetfeatureid") !=0L )
        {
           MboSetRemote assetFeatSet = linTK.getMboSet("ASSETFEATURE");
           MboRemote assetFeat = assetFeatSet.getMbo(0);
           linWO.setValue("feature",assetFeat.getString("feature"),11L);
           linWO.setValue("featurelabel",assetFeat.getString("label"),11L);

        }


        linWO.setValue("STARTASSETFEATUREID",linTK.getLong("STARTASSETFEATUREID"),11L);
        linWO.setValue("ENDASSETFEATUREID",linTK.getLong("ENDASSETFEATUREID"),11L);

        linWO.setValue("STARTOFFSET",linTK.getDouble("STARTOFFSET"),11L);
        linWO.setValue("ENDOFFSET",linTK.getDouble("ENDOFFSET"),11L);

        linWO.setValue("STARTMEASURE",linTK.getDouble("STARTMEASURE"),11L);
        linWO.setValue("ENDMEASURE",linTK.getDouble("ENDMEASURE"),11L);

        linWO.setValue("STARTYOFFSET",linTK.getDouble("STARTYOFFSET"),11L);
        linWO.setValue("ENDYOFFSET",linTK.getDouble("ENDYOFFSET"),11L);

        linWO.setValue("STARTYOFFSETREF",linTK.getString("STARTYOFFSETREF"),11L);
        linWO.setValue("ENDYOFFSETREF",linTK.getString("ENDYOFFSETREF"),11L);
        
          linWO.setValue("STARTZOFFSET",linTK.getDouble("STARTZOFFSET"),11L);
          linWO.setValue("ENDZOFFSET",linTK.getDouble("ENDZOFFSET"),11L);
          linWO.setValue("STARTZOFFSETREF",linTK.getString("STARTZOFFSETREF"),11L);
            linWO.setValue("ENDZOFFSETREF",linTK.getString("ENDZOFFSETREF"),11L);
       


    }

    private void createChildWOFromTkMulti(MboSetRemote childSet, Ticket theTicket) throws MXException, RemoteException
    {
        MboSetRemote multiSet = theTicket.getMboSet("MULTIASSETLOCCI");
        int i = 0;
        MboRemote tkMulti = multiSet.getMbo(i);

        
        // Adds one child work order per multi-asset row. A key is generated on each child before
        // any field is set.
        for( ; tkMulti != null; tkMulti = multiSet.getMbo(i))
        {
        	
        	WO tempMbo = (WO)childSet.addAtEnd();
        	 tempMbo.generateAutoKey();
          tempMbo.setValue("origrecordclass" , theTicket.getString("class"), MboConstants.NOACCESSCHECK);
          tempMbo.setValue("origtkid" , theTicket.getString("ticketid"), MboConstants.NOACCESSCHECK);
      	   handleCreatingChildTaskWO(tempMbo , tkMulti, theTicket);
      	   i++;
         
        }


    }

    private void createWoTaskFromTkMulti(MboSetRemote woactivityset, Ticket theTicket) throws MXException, RemoteException
    {
        MboSetRemote multiSet = theTicket.getMboSet("MULTIASSETLOCCI");
        int i = 0;
        MboRemote tkMulti = multiSet.getMbo(i);
        
        // Adds one activity per multi-asset row to the work order's WOACTIVITY set, with the same
        // field handling as child work orders.
        while(tkMulti != null)
        {
          WOActivity tempTask = (WOActivity)woactivityset.add();
          tempTask.setValue("origrecordclass" , theTicket.getString("class"), MboConstants.NOACCESSCHECK);
          tempTask.setValue("origtkid" , theTicket.getString("ticketid"), MboConstants.NOACCESSCHECK);
      	  handleCreatingChildTaskWO(tempTask , tkMulti, theTicket);
          i++;
          tkMulti = multiSet.getMbo(i);
        }
    }
    
    // childMbo is what is being created, tkMbo is the single Multi record (and where we get the data from)
    private void handleCreatingChildTaskWO (MboRemote childMbo, MboRemote tkMbo, Ticket theTicket) throws MXException, RemoteException
    {
    	MboRemote tkMulti = tkMbo;

        	String mboSiteId = tkMulti.getString("siteid");
            if (mboSiteId.equalsIgnoreCase(theTicket.findTkSite()))
            {
                
                childMbo.setValue("assetnum", tkMulti.getString("assetnum"), MboConstants.NOACCESSCHECK);
                childMbo.setValue("location", tkMulti.getString("location"), MboConstants.NOACCESSCHECK);
                childMbo.setValue("cinum", tkMulti.getString("cinum"), MboConstants.NOACCESSCHECK);
                childMbo.setValue("targetdesc", tkMulti.getString("targetdesc"), MboConstants.NOACCESSCHECK);

		if (!tkMulti.isNull("assetnum"))
                {
                    MboSetRemote assetSet = tkMulti.getMboSet("ASSET");
                    MboRemote asset = assetSet.getMbo(0);
                    // Linear data is copied only for a linear asset, onto the child's first
                    // LINEARRELATED row, which is added when none exists.
                    if (asset != null && asset.getBoolean("IsLinear")){
			 	
			    MboSetRemote linRelSet = childMbo.getMboSet("LINEARRELATED");
                MboRemote woLinRel = null;
              
                    if(linRelSet.isEmpty())
                    {
                        woLinRel = linRelSet.add();
                    }
                else
                    {
                         woLinRel = linRelSet.getMbo(0);
                    }
    	            this.copyLinearFieldsToWO(woLinRel, tkMulti);
		}
                          
                } 
	    }
            else
            {
                childMbo.setValueNull("assetnum", MboConstants.NOACCESSCHECK);
                childMbo.setValueNull("location", MboConstants.NOACCESSCHECK);
                childMbo.setValueNull("cinum", MboConstants.NOACCESSCHECK);
                childMbo.setValueNull("targetdesc", MboConstants.NOACCESSCHECK);

                MboSetRemote woMultiSet = childMbo.getMboSet("MULTIASSETLOCCI");
                MboRemote woMulti = woMultiSet.add();
                woMulti.setValue("siteid", mboSiteId, MboConstants.NOACCESSCHECK);
                woMulti.setValue("orgid", tkMulti.getString("orgid"), MboConstants.NOACCESSCHECK);
                woMulti.setValue("assetnum", tkMulti.getString("assetnum"), MboConstants.NOACCESSCHECK);
                woMulti.setValue("location", tkMulti.getString("location"), MboConstants.NOACCESSCHECK);
                woMulti.setValue("cinum", tkMulti.getString("cinum"), MboConstants.NOACCESSCHECK);
                woMulti.setValue("targetdesc", tkMulti.getString("targetdesc"), MboConstants.NOACCESSCHECK);

		if (!tkMulti.isNull("assetnum"))
                {
                    MboSetRemote assetSet = tkMulti.getMboSet("ASSET");
                    MboRemote asset = assetSet.getMbo(0);
                    if (asset != null && asset.getBoolean("IsLinear")){
                                      // For a row at another site, the linear fields go onto the
                                      // new multi-asset row, not onto a LINEARRELATED row.
                                      copyLinearFieldsToWO(woMulti, tkMulti);
                    }
		}
            }
    }

    private void assignJobPlan(String templateNum, MboRemote targetMbo, Ticket theTicket)
        throws MXException, RemoteException
    {
        // A null or blank template leaves the job plan unset.
        if(templateNum == null || templateNum.trim().length() <= 0)
            return;
        // Accepts an active job plan with the given number at the target's org and site, at the
        // org with no site, or with neither org nor site. The jpnum is set only when at least one
        // such plan exists.
        String formatString = "jpnum = :1 and ((orgid=:2 and siteid=:3) or (orgid=:4 and siteid is null) or (orgid is null and siteid is null)) and status in (" + theTicket.getTranslator().toExternalList("JOBPLANSTATUS", "ACTIVE") + ")";
        SqlFormat sqlf = new SqlFormat(formatString);
        sqlf.setObject(1, "JOBPLAN", "jpnum", templateNum);
        sqlf.setObject(2, "JOBPLAN", "orgid", targetMbo.getString("orgid"));
        sqlf.setObject(3, "JOBPLAN", "siteid", targetMbo.getString("siteid"));
        sqlf.setObject(4, "JOBPLAN", "orgid", targetMbo.getString("orgid"));
        MboSetRemote jpSet = theTicket.getMboSet("$TKACTIVEJPSET", "JOBPLAN", sqlf.format());
        if(jpSet.count() > 0)
            targetMbo.setValue("jpnum", templateNum, MboConstants.NOACCESSCHECK);
    }
    

    

    public void doClassificationCreate(MboRemote targetMbo, MboRemote sourceMbo, String woNumStr) throws MXException, RemoteException
    {
    	// A source with no classification leaves the target unchanged.
    	if (sourceMbo.isNull("classstructureid"))return;
    	try
    	{
            targetMbo.setValue("classstructureid", sourceMbo.getString("classstructureid"), 10L);
            MXServer server = ((AppService)((Mbo) sourceMbo).getMboServer()).getMXServer();
            AssetCatalogServiceRemote assetCatalogService = (AssetCatalogServiceRemote)server.lookup("ASSETCATALOG");
            // A blank number is replaced by a fixed placeholder string before it is passed to
            // generateSpecSet.
            if (woNumStr == null || woNumStr.equals(""))woNumStr = "someValueNotImportant";
            String mbosetname = assetCatalogService.getCorrectObjectName(targetMbo);
            // Specifications are generated only when the target's object-specific SPECCLASS set is
            // empty, so existing specification rows are never duplicated. Any exception in this
            // block is caught and ignored.
            MboSetRemote specclass = targetMbo.getMboSet(mbosetname+"SPECCLASS");
            if(specclass.isEmpty())
            assetCatalogService.generateSpecSet(targetMbo, woNumStr, sourceMbo);
    	}catch (Exception e){}
    }
    

	/**
	 * tkSetNames[0] names the object set to create the ticket in, and tkSetNames[1] is the
	 * internal class. The new ticket is filled from the source, given a template if one is found,
	 * and saved in its own set before it is returned.
	 */
	public MboRemote createTicket(Ticket sourceMbo, String[] tkSetNames, String tktempId)
    throws MXException, RemoteException
	{
		if(checkForFollowups(sourceMbo))
		    sourceMbo.setValue("InheritStatus", false, MboConstants.NOACCESSCHECK);
		MboSetRemote destSet = sourceMbo.getMboServer().getMboSet(tkSetNames[0], sourceMbo.getUserInfo());
		MboRemote destMbo = destSet.add();
		
		// DEFECT tickets copy the benefit, new class and defect fields and set plusgisdefect.
		// INVESTIGATION tickets only set plusgisinvestig.
		if(tkSetNames[1].equals("DEFECT"))
		{
			destMbo.setValue("plusgbenefitid", sourceMbo.getString("plusgbenefitid"), MboConstants.NOACCESSCHECK);
			destMbo.setValue("plusgnewclass", sourceMbo.getString("plusgnewclass"), MboConstants.NOACCESSCHECK);
			destMbo.setValue("plusgdefecttype", sourceMbo.getString("plusgdefecttype"), MboConstants.NOACCESSCHECK);
			destMbo.setValue("plusgdefectref", sourceMbo.getString("plusgdefectref"), MboConstants.NOACCESSCHECK);
			destMbo.setValue("plusgisdefect", true, 11L);
		}
		else if(tkSetNames[1].equals("INVESTIGATION"))
		{
			destMbo.setValue("plusgisinvestig", true, 11L);
		}
		
		// Only incident sources record their TICKETUID as the originating incident.
		if(sourceMbo instanceof PlusGIncident){
		destMbo.setValue("plusgorigincid", sourceMbo.getString("TICKETUID"));
		}
		
		PlusGUtil pgutil=new PlusGUtil();
		// The class is stored as the external value of tkSetNames[1] in the TKCLASS domain.
		destMbo.setValue("class", pgutil.getExternalValue("TKCLASS", tkSetNames[1], destMbo), 11L);
		destMbo.setValue("origrecordclass", sourceMbo.getString("class"), MboConstants.NOACCESSCHECK);
		destMbo.setValue("origrecordid", sourceMbo.getString("ticketid"), MboConstants.NOACCESSCHECK);
		
		try
    	{
    		doClassificationCreate(destMbo, sourceMbo, destMbo.getString("ticketid"));
    	}catch (Exception e){}
		destMbo.setValue("origtkid", sourceMbo.getString("ticketid"), MboConstants.NOACCESSCHECK);
		// As in createWO, the asset and location are aligned with the source only when the new
		// ticket already has both.
		if(!destMbo.getString("assetnum").equalsIgnoreCase("") && !destMbo.getString("location").equalsIgnoreCase("")){
			if(!sourceMbo.getString("assetnum").equalsIgnoreCase(destMbo.getString("assetnum")))
				destMbo.setValue("assetnum", sourceMbo.getString("assetnum"), MboConstants.NOACCESSCHECK);
			if(!sourceMbo.getString("location").equalsIgnoreCase(destMbo.getString("location")))
				destMbo.setValue("location", sourceMbo.getString("location"), MboConstants.NOACCESSCHECK);
		}

		destMbo.setValue("cinum", sourceMbo.getString("cinum"), MboConstants.NOACCESSCHECK);

		sourceMbo.getMboSet("MULTIASSETLOCCI").copy(destMbo.getMboSet("MULTIASSETLOCCI"));

		if(tktempId != null && !tktempId.equals(""))
		{
			SqlFormat sqlf2 = new SqlFormat(sourceMbo.getUserInfo(), "templateid = :1");
			sqlf2.setObject(1, "tktemplate", "templateid", tktempId);
			MboRemote template = sourceMbo.getMboSet("$tickettemplatefor use", "TKTEMPLATE", sqlf2.format()).getMbo(0);
			// The template is applied after the origin, asset, CI and multi-asset rows are set, so
			// values it sets can replace the ones copied earlier.
			if(template != null)
				((Ticket)destMbo).applyTemplate(template);
		}
		// isglobal is copied from the source only when the new ticket's value is already non-null.
		if(!destMbo.isNull("isglobal"))
			destMbo.setValue("isglobal", sourceMbo.getInt("isglobal"));

		destSet.save();
		return destMbo;
	}

	public void validateGlobalFields(Ticket sourcembo, String tempId) throws MXException,RemoteException 
	{
		// When either the global ticket id or the class is null there is no reference to check, so
		// the method returns without error.
		if(sourcembo.isNull("GlobalTicketId") || sourcembo.isNull("GlobalTicketClass")){
			return;
		}
		else{
			  MboSetRemote glbtktempMboSet = sourcembo.getMboSet("GLOBALTICKET");
			  // The reference is valid only if the GLOBALTICKET set has a row that is global,
			  // regional or local. An empty result throws NotvalidTicket. The tempId argument is
			  // not read.
			  glbtktempMboSet.setWhere("isGlobal = :yes" + " or plusgisregional = :yes or plusgislocal = :yes");
			  glbtktempMboSet.reset();	 
			  if (glbtktempMboSet.isEmpty()){
				  throw new MXApplicationException("ticket", "NotvalidTicket");
			  }
		}
	}
	
	/**
	 * Creates a risk assessment carrying the source's description, with a PLUSGRELATEDTICKET row
	 * pointing back at the source as ORIGINATOR. The new assessment's id and number are stored on
	 * the source. The assessment set is saved first and the source's set after it.
	 */
	public MboRemote createRiskAssessment( MboRemote sourcembo) throws RemoteException,MXException 
	{
	
		MboSetRemote sourceRiskSet = MXServer.getMXServer().getMboSet("PLUSGRISKASSESS",sourcembo.getUserInfo());
		MboRemote destRisk = sourceRiskSet.add();
		destRisk.setValue("description",sourcembo.getString("description"));
		
		MboRemote relatedO = destRisk.getMboSet("PLUSGRELATEDTICKET").add();
		relatedO.setValue("relatedreckey", sourcembo.getString("ticketid"));
		relatedO.setValue("relatedrecclass", sourcembo.getString("class"));
		relatedO.setValue("relatetype", MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("RELATETYPE", "ORIGINATOR", relatedO), 11L);
		sourcembo.setValue("plusgriskassessid", destRisk.getString("plusgriskassessid"), MboConstants.NOVALIDATION_AND_NOACCESSCHECK);
		sourcembo.setValue("plusgriskassessnum", destRisk.getString("riskassessnum"), MboConstants.NOVALIDATION_AND_NOACCESSCHECK);
		sourceRiskSet.save();
		sourcembo.getThisMboSet().save();
		return destRisk;

	}

// Copy location and asset from the source record when they are set
 public void setAssetLocationValue(MboRemote globalt,MboRemote sourcembo) throws MXException, RemoteException
 	{

	// Only non-empty values are copied, so a blank location or asset on the source never clears
	// the target's value.
	if(sourcembo.getString("location") != null && !sourcembo.getString("location").isEmpty()){
		globalt.setValue("location",sourcembo.getString("location"),MboConstants.NOVALIDATION_AND_NOACCESSCHECK);
	 }
	if(sourcembo.getString("assetnum") != null && !sourcembo.getString("assetnum").isEmpty()){
		globalt.setValue("assetnum",sourcembo.getString("assetnum"),MboConstants.NOVALIDATION_AND_NOACCESSCHECK);
	 }
 	}
 
 /**
  * The two parameters differ only in case. sourceMbo owns the new PLUSGRELATEDTICKET row, and
  * sourcembo is the record the row points to as ORIGINATOR. sourceMbo's set is saved first, then
  * sourcembo's.
  */
 public void createRelatedRecord(MboRemote sourcembo, MboRemote sourceMbo) throws RemoteException,MXException
 {

	 MboRemote relatedKM = sourceMbo.getMboSet("PLUSGRELATEDTICKET").add();
	 relatedKM.setValue("relatedreckey", sourcembo.getString("ticketid"));
	 relatedKM.setValue("relatedrecclass", sourcembo.getString("class"));
	 relatedKM.setValue("relatedrecsiteid", sourcembo.getString("siteid"));
     relatedKM.setValue("relatedrecorgid", sourcembo.getString("orgid"));
	 relatedKM.setValue("relatetype", MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("RELATETYPE", "ORIGINATOR", relatedKM), 11L);
	 sourceMbo.getThisMboSet().save();
	 sourcembo.getThisMboSet().save();
	 
 }	
}
