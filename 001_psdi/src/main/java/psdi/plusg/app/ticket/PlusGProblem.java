package psdi.plusg.app.ticket;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.app.ticket.Problem;
import psdi.app.ticket.TicketRemote;
import psdi.app.ticket.TicketSet;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.plusg.app.workorder.PlusGWO;
import psdi.plusg.util.PlusGUtil;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * @see psdi.app.ticket.Problem#add()
 * @see psdi.app.ticket.Problem#initFieldFlagsOnMbo(String)
 * @see psdi.app.ticket.Problem#canDelete()
 * @see psdi.app.ticket.Problem#appValidate()
 */
public class PlusGProblem extends Problem implements PlusGProblemRemote
{
	/**
	 * The pair passed to createTicket when an investigation is created from this ticket.
	 */
	static final String[] INVESTIGATION = {"PROBLEM", "INVESTIGATION"};

	/* fields that are handled specially in copy routines
	 */
	protected final String[] NOT_DUPLICATE_FIELDS = {					
			"plusgincimpact", 												
			"plusginctype",
			"plusgextincref",
			"plusgisregional", 
			"plusgreltoregional", 
			"plusgislocal", 
			"plusgrelatetolocal",
			"plusgsubcode", 
			"plusgsubremarks", 
			"plusgmicode", 
			"plusgmiremarks", 
			"plusgfailmech",
			"plusgfailmechrem",
			"plusgfailsubdiv",
			"plusgfailsubdivrem",
			"plusgsafetyfailcat",
			"plusghardfailmode",
			"plusgccf",
			"plusgauditid",
			"plusgauditnum",
			"plusgdetectionmethod",
			"plusgbarrierfail",
			"plusgbarrierfaildetect",						
			"plusghassafetycrit" ,
			"plusgsafetycritelm",
			"plusgfailfix",
			"plusgmigrationreq"
			};
	
	
	public PlusGProblem(MboSet ms) throws MXException, RemoteException
	{
		super(ms);

	}

	public void init() throws MXException
	{
		super.init();														
		
		// These four fields get flag 7L on every record, whether new or existing.
		setFieldFlag(new String[] { "plusgincimpact", "plusginctype", "plusgextincref", "plusgapprovaldate" }, READONLY, true);
		
		// Only existing records are checked, because a new record's status cannot be closed yet.
		if (!toBeAdded()) 
		{
			try 
			{
				// The status is turned into its internal value, so any synonym of CLOSED or
				// RESOLVED counts.
				if (getTranslator().toInternalString("PROBLEMSTATUS", getString("status"),this).equals("CLOSED") ||
					getTranslator().toInternalString("PROBLEMSTATUS", getString("status"),this).equals("RESOLVED") ) 
				{	
					// Flag 7L is set on the sequence-of-events set while the ticket is closed or
					// resolved, and cleared otherwise.
					getMboSet("PLUSGSEQOFEVENTS").setFlag(READONLY, true);
				}
				else
				{
					getMboSet("PLUSGSEQOFEVENTS").setFlag(READONLY, false);
				}
			}
			catch (RemoteException e) 
			{
				throw new MXApplicationException("system", "remoteexception");
			}
	   }
	}
	
	/*
    *  For Investigation the class is changed and plusgisinvestig is set
    *
    */
	public void add() throws MXException, RemoteException
	{
		super.add();

		PlusGTicketCommon ticketCommon = new PlusGTicketCommon();
		// The shared ticket defaults are applied after the base add has set up the record.
		ticketCommon.add(this);

		String s = getThisMboSet().getApp();
		if (s != null && s.equals(PlusGProblemSetRemote.PLUSGINVESTIGATION))
		{
			// In the investigation app the record is marked as an investigation. Its class is set
			// to the external TKCLASS value of INVESTIGATION.
			setValue("plusgisinvestig", true, 11L);
    	     	     
			//set the Class synonym alis
	        PlusGUtil util = new PlusGUtil();
	        String classx = util.getExternalValue("TKCLASS", "INVESTIGATION", this);
	        setValue("class", classx, 11L);
		}
	}


	public  void initFieldFlagsOnMbo(String attribute) throws MXException
	{
		super.initFieldFlagsOnMbo(attribute);

		PlusGTicketCommon ticketCommon = new PlusGTicketCommon();
		try 
		{
			ticketCommon.initFieldFlagsOnMbo(attribute, this);
		}
		catch (RemoteException ex)
		{
			// A remote failure is only logged, so the shared flag setup can be left incomplete.
			if (this.getMboLogger().isErrorEnabled())
			{
				this.getMboLogger().error(ex.getMessage(), ex);
			}
		}
	}				
	

	public void canDelete() throws MXException, RemoteException
	{
		// if the mbo is only in add state, there is nothing to check
		if (!this.toBeAdded())
		{
			PlusGTicketCommon ticketCommon = new PlusGTicketCommon();
			// The shared ticket rules run before the base Problem checks.
			ticketCommon.canDelete(this);
			super.canDelete(); 
		}
	}

	
	public void appValidate() throws MXException, RemoteException 
	{
		PlusGTicketCommon ticketCommon = new PlusGTicketCommon();
		// The shared validation runs before the base Problem validation.
		ticketCommon.appValidate(this);
		super.appValidate();
	}

	
	/**
	 *  This needs to be overriden so the call can be redirected to the common ticket logic
	 *  		
	 */ 
	public MboSetRemote similarTickets() throws RemoteException, MXException
	{
		TicketSet set = (TicketSet) super.similarTickets();									
		PlusGTicketCommon ticketCommon = new PlusGTicketCommon();
		return ticketCommon.similarTickets(this, set);
	}


	/**
	 *  Filter fields that are handled individually in subclasses of the Ticket (Problem, Incident, etc)
	 *  This method sees attributes that will be apparent on the PlusGProblem class
	 */ 
	protected boolean skipCopyField(MboValueInfo mboValueInfo) throws RemoteException, MXException 
	{
		// A field the base class already skips stays skipped. Listed fields are matched ignoring
		// case.
		boolean skipFlag = super.skipCopyField(mboValueInfo);

		String fieldName = mboValueInfo.getAttributeName();
		for (int i = 0; i < NOT_DUPLICATE_FIELDS.length; i++)
		{
	 		if	(NOT_DUPLICATE_FIELDS[i].equalsIgnoreCase(fieldName))
	 		{
	 			skipFlag = true;
	 		}
		}

		return skipFlag;

	}

	public void delete(long accessModifier) throws MXException, RemoteException
	{
		super.delete(accessModifier);
		// Child lists are deleted only after the base delete succeeds, all with modifier 2L.
		deleteAssociatedRecords();
	}	

	protected void save() throws MXException, RemoteException 
	{
		// The shared save logic runs after the base save.
		super.save();
		PlusGTicketCommon ticketCommon = new PlusGTicketCommon();
		ticketCommon.save(this);
	}

	private void deleteAssociatedRecords() throws MXException, RemoteException
	{
		//delete related list of attendees
		getMboSet(PlusGProblemSet.PLUSGLSTATTENDEE).deleteAll(NOACCESSCHECK);
		
		//delete related root cause and failure analysis
		getMboSet(PlusGProblemSet.PLUSGRCFARESULTS).deleteAll(NOACCESSCHECK);
		
		//delete related solution list data
		getMboSet(PlusGProblemSet.PLUSGSOLUTIONLST).deleteAll(NOACCESSCHECK);
		
		//delete related solution list lesson learned data
		getMboSet(PlusGProblemSet.PLUSGSOLUTIONLST_LESSONLEARNED).deleteAll(NOACCESSCHECK);
		
		//delete related cause analysis data
		getMboSet(PlusGProblemSet.PLUSGINVCAUSEAN).deleteAll(NOACCESSCHECK);
	}

	public void copyAttendeesToProblem(MboSetRemote attendeeList)throws MXException, RemoteException
	{	
		/* Check if Main ticket is history or not, if yes, then cannot add
		 * Attendee records to ticket
		 */
		MboRemote owner  = getOwner();
		// Copying is refused while the owning ticket is in history and not in edit-history mode.
		if (owner != null && (owner instanceof TicketRemote))
		{
			TicketRemote t = (TicketRemote)owner;
			boolean main = t.isTicketInEditHist();
			if (owner.getBoolean("HistoryFlag") && !main)
			{
				Object aobj[] = { this.getString("ticketid") };
				if (BidiUtils.isBidiEnabled())
				{
					aobj[0] = BidiUtils.buildAndPush(this.getName(), "ticketid", (String)aobj[0], this.getUserInfo().getLangCode());
				}
				throw new MXApplicationException("ticket", "TicketHistory", aobj); 
			}
		}
		
		//merge new set w/ existing set
		MboSetRemote destinationSet = getMboSet("PLUSGLSTATTENDEE");
		// Each source row is copied into PLUSGLSTATTENDEE, with personid mapped to personid.
		destinationSet.copy(attendeeList, new String[]{"personid"}, new String[]{"personid"});
	}	
	
	public void copySolutionsToProblem(MboSetRemote solSet) throws MXException, RemoteException
	{
		/* Check if Main ticket is history or not, if yes, then cannot add
		 * Solution records to ticket
		 */ 
		MboRemote owner  = getOwner();
		if (owner != null && (owner instanceof TicketRemote))
		{
			TicketRemote t = (TicketRemote)owner;
			boolean main = t.isTicketInEditHist();
			if (owner.getBoolean("HistoryFlag") && !main)
			{
				Object aobj[] = { this.getString("ticketid") };
				if (BidiUtils.isBidiEnabled())
				{
					aobj[0] = BidiUtils.buildAndPush(this.getName(), "ticketid", (String)aobj[0], this.getUserInfo().getLangCode());
				}
				throw new MXApplicationException("ticket", "TicketHistory", aobj); 
			}
		}
		
		//merge new set w/ existing set 
		MboSetRemote destinationSet = getMboSet("PLUSGSOLUTIONLST") ;
		// Each source row is copied into PLUSGSOLUTIONLST, with solution mapped to solution.
		destinationSet.copy(solSet, new String[]{"solution"}, new String[]{"solution"});
	}
	
	public MboSetRemote getMboSet(String setName) throws MXException, RemoteException
	{  
		// A zombie record skips the custom relationship and always uses the base lookup.
		if (isZombie())
		{
			return super.getMboSet(setName);
		}
		else if (setName.equals("RELATEDATTENDEELIST"))
		{
			// Lists the people named in this ticket's attendee list whose status maps to ACTIVE.
			MboSetRemote destinationSet = getMboSet(setName, "PERSON",
					PlusGUtil.mergeWhere(
							PlusGUtil.formatWhereClause("personid", "personid", getMboSet(PlusGProblemSet.PLUSGLSTATTENDEE)),
							"status in (select value from synonymdomain where maxvalue='ACTIVE' and domainid='PERSONSTATUS')"));
			return destinationSet;
		}
		else 
		{
			return super.getMboSet(setName);
		}		
	}


	public Vector createImprovement() throws MXException, RemoteException
	{
		PlusGTicketCommon ticketCommon = new PlusGTicketCommon();
		Vector actionList = ticketCommon.createWO("PLUSGIMPROVE", "PLUSGIMP", this, null);
		return actionList;
	}

	public MboRemote createInvestigation() throws MXException, RemoteException
	{
		PlusGTicketCommon ticketCommon = new PlusGTicketCommon();
		return ticketCommon.createTicket(this, INVESTIGATION, null);
	}
	
	public Vector createMOC(String ticket, String woClass) throws MXException, RemoteException
	{
		PlusGTicketCommon ticketCommon = new PlusGTicketCommon();
		Vector actionsList = ticketCommon.createWO(woClass, ticket, this, null);
		return actionsList;
	}

	public Vector createAction() throws MXException, RemoteException
	{
		PlusGTicketCommon ticketCommon = new PlusGTicketCommon();
		Vector actionsList = ticketCommon.createWO("PLUSGACT", "PLUSGACT", this, null);
		return actionsList;
	}


	/***
	 * Create Risk Assessment and save directly.
	 * 
	 * @return the created risk assessment
	 * @throws RemoteException
	 * @throws MXException
	 * @see PlusGTicketCommon#createRiskAssessment(psdi.mbo.MboRemote)
	 */
	public MboRemote createRiskAssessment() throws RemoteException, MXException 
	{
		PlusGTicketCommon ticketCommon = new PlusGTicketCommon();
		MboRemote riskAssessment = ticketCommon.createRiskAssessment(this);
		// Saving the whole set also saves any other pending changes in it.
		getThisMboSet().save();
		return riskAssessment;
	}
	
	/**
	 * Create a new solution and register it as a related record of this ticket.
	 */
	public MboRemote createSolution() throws MXException, RemoteException
	{
		MboRemote solution = super.createSolution();
	    PlusGTicketCommon ticketCommon = new PlusGTicketCommon();
	    // The solution is registered as a related record only after the base class has created it.
	    ticketCommon.createRelatedRecord(this, solution);
	    return solution;
	    	    
	}		

	/**
	 * Copies the active standard actions of the group to the review actions (PLUSGINVREVACT).
	 */
	public void copyReviewActionGroup(int groupId) throws RemoteException, MXException
	{
		PlusGWO.copyStandardActionGroup(this, groupId, "PLUSGINVREVACT");
	}

	/**
	 * Adds the selected shift logs to the related records of the investigation.
	 */
	public void copyLogToRelatedRecSet(MboSetRemote logSet) throws MXException, RemoteException
	{
		getMboSet("PLUSGRELATEDLOG").copy(logSet, new String[] { "plusgshiftlogid", "shiftnum", "shiftnum" },
				new String[] { "relatedrecid", "relatedrecnum", "relatedreckey" });
	}
}
