package psdi.plusg.app.solution;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.app.solution.Solution;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
  * Class to implement the following Business Rules associated with
  * the Solution Management Module:
  * 1) Apply, Take Ownership of Solution.
  *   a) Add Original Originator, Site, Org to Solution
  *   b) Add operation to Apply Owner or Owner group
  *   c) Take Ownership of Solution
  * 2) Delete and duplicate a solution
  *   a) duplicate a solution together with its benefit list.
  *	  b) allow user to delete a solution record if no 
  *	     other solution is referencing it.
  * 3) Associated records
  *	  a) add associated records to a solution.
  *   b) delete associated records with the solution, and copy
  *		 Tickets, WO, Benefits while adding them in a solution. 
  */
public class PlusGSolution extends Solution implements PlusGSolutionRemote
{
	public PlusGSolution(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/**
	  * Override of the init method to flag off controls on the
	  * UI that should not be directly editable by an end user.
	  */
	public void init() throws MXException
	{
		super.init(); 
		// These fields stay read-only for the user. Owner fields are still set by applyOwner,
		// applyOwnerGroup and takeOwnership, which bypass access checks.
		String[] cantChange = { 
													"plusgorigorg",
													"plusgorigsite",
													"changeby",
													"changedate",
													"plusgownerappdate", 
													"plusgowngrpappdate", 
													"plusgglobalappdate", 
													"plusgregappdate",
													"plusglocalappdate",
													"recordkey",
													"relatetype",
													"relatedreckey",
													"relatedrecclass",
													"relatedrecsiteid",
													"relatedrecorgid",
													"plusgowner",
													"plusgownergroup",
													"plusgappbyglobal",
													"plusgappbyowngrp"};
													
		setFieldFlag(cantChange, MboConstants.READONLY, true);
	} 

	public void initFieldFlagsOnMbo(String parentMboName) throws MXException
	{
		super.initFieldFlagsOnMbo(parentMboName);
	    try
	    {
	    	// do not run this process if this is a new solution record as you do
	    	// not want to disable the is global or regional fields
	    	String[] cantChange = {};

	    	// The checks run in order, so when several type flags are set the last true one
	    	// decides (local over regional over global). If no flag is set, the array stays empty
	    	// and nothing is locked.
	    	if ( !toBeAdded() )
	      {
		        if (getBoolean("plusgisglobalsoln"))
		        {
       				cantChange = new String[] {"plusgisregsoln","plusgislocalsoln", "plusgsolnref"};
       			}
       			if (getBoolean("plusgisregsoln"))
       			{
       				cantChange = new String[] {"plusgisglobalsoln","plusgislocalsoln", "plusgsolnref"};
       			}
       			
       			// If this solution is a local one then lock the global and regional fields so they cannot be changed.
       			// Also lock the solution reference field.
       			if (getBoolean("plusgislocalsoln"))
       			{
       				cantChange = new String[] {"plusgisglobalsoln", "plusgisregsoln", "plusgsolnref"};
       			}
	            setFieldFlag(cantChange, MboConstants.READONLY, true);
	      } 
	    }
	    catch (RemoteException ex)
	    {
	      // A RemoteException is only logged, and flags already applied remain.
	      if (getMboLogger().isErrorEnabled())
	      {
	        getMboLogger().error(ex.getMessage(), ex);
	      }
	    }
	}

	public void add() throws MXException, RemoteException
	{
		super.add();
		// The originator is the current user's person id, and the report date is the server's
		// date.
		setValue("plusgsoloriginator", getUserInfo().getPersonId(), MboConstants.NOACCESSCHECK);
		setValue("plusgrepdate", MXServer.getMXServer().getDate(), MboConstants.NOACCESSCHECK);
	}
	
	protected boolean skipCopyField(MboValueInfo mboValueInfo) throws RemoteException, MXException
	{
		String attribute = mboValueInfo.getAttributeName();
		// Originator, ownership, approval, validity dates, type flags and reference are not
		// carried into a duplicate. Names are matched in upper case.
		if ("PLUSGSOLORIGINATOR".equals(attribute) || "PLUSGORIGNAME".equals(attribute) || 
		    "PLUSGORIGPHONE".equals(attribute) || "PLUSGORIGEMAIL".equals(attribute) || 
			"PLUSGADDCONTACTINF".equals(attribute) || "PLUSGORIGORG".equals(attribute) || 
			"PLUSGORIGSITE".equals(attribute) || "PLUSGOWNER".equals(attribute) || 
			"PLUSGOWNERGROUP".equals(attribute) || "PLUSGOWNERAPP".equals(attribute) || 
			"PLUSGOWNERGROUPAPP".equals(attribute) || "PLUSGGLOBALAPP".equals(attribute) || 
			"PLUSGREGIONALAPP".equals(attribute)|| "PLUSGLOCALAPP".equals(attribute) || 
			"PLUSGREPDATE".equals(attribute) || "PLUSGVALIDFROM".equals(attribute) || 
			"PLUSGEXPIRESDATE".equals(attribute) || "PLUSGOWNERAPPDATE".equals(attribute) || 
			"PLUSGOWNGRPAPPDATE".equals(attribute) || "PLUSGGLOBALAPPDATE".equals(attribute) || 
			"PLUSGREGAPPDATE".equals(attribute)|| "PLUSGLOCALAPPDATE".equals(attribute) || 
			"PLUSGAPPBYOWNGRP".equals(attribute) || "PLUSGAPPBYGLOBAL".equals(attribute) || 
			"PLUSGAPPBYREG".equals(attribute)|| "PLUSGAPPBYLOCAL".equals(attribute) || 
			"PLUSGISGLOBALSOLN".equals(attribute) || "PLUSGISREGSOLN".equals(attribute) || 
			"PLUSGISLOCALSOLN".equals(attribute) || "PLUSGSOLNREF".equals(attribute))
		{
			return true;
		}
		return super.skipCopyField(mboValueInfo);
	}

	// overriding super class Mbo method.
	public MboRemote duplicate() throws MXException, RemoteException
	{
		// Only an unmodified record can be duplicated; otherwise an error is raised before
		// anything is copied.
		if (isModified())
        {
            throw new MXApplicationException("jspmessages", "cancelactionsave");
        }
        
		MboRemote copiedProxy = super.duplicate(); 

        // This solution's benefit lines are copied into the new solution's PLUSGSOLNBENLIST. The
        // benefit line drops SOLUTION on copy and its add() takes it from the new owner.
        MboSetRemote copiedBenList = getMboSet("PLUSGSOLNBENLIST");
        MboSetRemote originalBenList = copiedProxy.getMboSet("PLUSGSOLNBENLIST");
        copiedBenList.copy(originalBenList); 

		return copiedProxy;
	}

	/**
	  * Checks whether the solution can be deleted.
	  */
	public void canDelete() throws MXException, RemoteException
	{
		// RCFA results, or tickets related with relatetype RELATEDTOTICKET, block deletion. Both
		// checks run before the inherited ones.
		MboSetRemote rcfaSet = getMboSet( "PLUSGRCFARESULTS"); 
		if( !rcfaSet.isEmpty()) 
			throw new MXApplicationException("plusgsol", "dependentsFound"); 
		MboSetRemote relatedTickets = getMboSet("PLUSGRELATEDTICKET");
		relatedTickets.setWhere("relatetype = 'RELATEDTOTICKET'");
		if ( !relatedTickets.isEmpty())
			throw new MXApplicationException("plusgsol", "SolutionNoDeleteRelatedRec");
		super.canDelete();
	}

	/**
	  * Perform Regional specific processing of the delete of a solution.
	  * Solutions referenced by other solutions (found with listReferencedBy)
	  * cannot be deleted; an error lists the referencing solutions.
	  * Otherwise the solution and its associated records are deleted.
	  *
	  */
	public void delete(long accessModifier) throws MXException, RemoteException
	{
	    // Referencing solution names are joined with ", ": S1 and S2 give "S1, S2". Any reference
	    // aborts the delete before anything is marked.
	    PlusGSolutionSet solutions = listReferencedBy();
	    String strRef = null;
	    for (int n=0; n < solutions.count(); n++)
	    {
	        PlusGSolution tmpSln = (PlusGSolution) solutions.getMbo(n);
	        String strSln = tmpSln.getString("solution");
	        strRef = (strRef != null) ? strRef + ", " + strSln : strSln;
	    }
	    
	    if (strRef != null)
	    {
	    	Object[] params = {getString("solution"), strRef};
	    	/* BidiUtils: bidi-enable dialog */
	    	if (BidiUtils.isBidiEnabled()) 
	    	{
	    		params[0] = BidiUtils.buildAndPush(getName(), "solution", (String)params[0], getUserInfo().getLangCode());
	    		params[1] = BidiUtils.buildAndPush("", "", (String)params[1], getUserInfo().getLangCode());
	    	}
	    	throw new MXApplicationException("solution", "solutionHasReferences", params);
	    	
	    }
	    	
	    // Associated records are removed after the solution itself is marked, all without access
	    // checks.
	    super.delete(accessModifier);
		deleteAssociatedRecords();
	}

	private void deleteAssociatedRecords()throws MXException, RemoteException
	{
			getMboSet("PLUSGRELATEDTICKET").deleteAll(MboConstants.NOACCESSCHECK);
			getMboSet("PLUSGRELATEDWO").deleteAll(MboConstants.NOACCESSCHECK);
			getMboSet("PLUSGSOLNBENLIST").deleteAll(MboConstants.NOACCESSCHECK);
			getMboSet("PLUSGWORKLOG").deleteAll(MboConstants.NOACCESSCHECK);
			getMboSet("PLUSGCOMMLOG").deleteAll(MboConstants.NOACCESSCHECK);
			// delete the document links object.
			getMboSet("DOCLINKS").deleteAll(MboConstants.NOACCESSCHECK);
	}

	public String getString(String attribute) throws MXException, RemoteException
	{
		try
		{
			return super.getString(attribute);
		}
		catch (MXException ex)
		{
			// Special case for issue where solution does not have site/org set.
			if ((attribute.equalsIgnoreCase("siteid") || attribute.equalsIgnoreCase("orgid")) &&
																			  ex.getErrorGroup().equals("system") &&
																			  ex.getErrorKey().equals("noattribute"))
				return "";
			else
				throw ex;
		}
	}

	/**
	  * This method adding a tkt a set of different objects i.e. PLUSGRELATEDTICKET
	  */
	public void copyTicketToRelatedRecSet(MboSetRemote ticketSet) throws MXException, RemoteException
	{

			MboSetRemote solutionTkt = getMboSet("PLUSGRELATEDTICKET");

			// consider the attr1 as ticketid, class, siteid, orgid and the attr2
			// as relatedreckey, relatedrecclass, relatedrecsiteid, relatedrecorgid.
			String[] attr1 = {"ticketid", "class", "siteid", "orgid"};
			// The arrays are matched by position: ticketid to relatedreckey, class to
			// relatedrecclass, and so on. Both must have the same length.
			String[] attr2 = {"relatedreckey", "relatedrecclass", "relatedrecsiteid", "relatedrecorgid"};

			// this will remove any entries that are already added to PLUSGRELATEDTICKET relationship
			// and give an warning message.
			compareSet(ticketSet, attr1, solutionTkt, attr2);	

			// only new tkts will now be added to PLUSGRELATEDTICKET relation solution.
			solutionTkt.copy(ticketSet , attr1, attr2);
	}

	/**
	  * This method adding a wo to different objects i.e. PLUSGRELATEDWO
	  */
	public void copyWOToRelatedRecSet(MboSetRemote woSet) throws MXException, RemoteException
	{

			MboSetRemote solutionWO = getMboSet("PLUSGRELATEDWO");

			// consider the attr1 as relatedrecsiteid, relatedrecorgid, relatedrecwoclass, relatedrecwonum
			// and the attr2 as siteid, orgid, woclass, wonum.
			String[] attr1 = {"relatedrecsiteid", "relatedrecorgid", "relatedrecwoclass", "relatedrecwonum"};
			// Here attr2 is the source side and attr1 the target, the reverse of the ticket
			// method's argument order.
			String[] attr2 = {"siteid", "orgid", "woclass", "wonum"};

			// this will remove any entries that are already added to PLUSGRELATEDWO relationship
			// and give an warning message.
			compareSet(woSet, attr2, solutionWO, attr1);

			// only new wo will now be added to PLUSGRELATEDWO relation solution.
			solutionWO.copy(woSet , attr2, attr1);
	}

	/**
	  * This method comparing old tkts list with new selected tkts list. If the newly
	  * tkts are already present in the old one then those tkts are removed from
	  * the new selected tkts list and adding notification.
	  */
	public void compareSet(MboSetRemote newSet, String[] attr1, MboSetRemote oldSet, String[] attr2) throws RemoteException, MXException
	{
		// Only selected rows of newSet are compared. Each match is unselected and becomes a
		// warning on this solution's set, so the copy goes on with the rest. attr1 names newSet
		// fields and attr2 oldSet fields, paired by position.
		Vector newVect = null;
		MboRemote oldMbo = null;
		MboSet thisSet = (MboSet) getThisMboSet();

		// get the selected MBOs from the new relatedTkt / WO set.
		newVect = newSet.getSelection();

		// comparing MBOs of PLUSGRELATEDTICKET / PLUSGRELATEDWO with new selected list of MBOs.
		MboSetEnumeration setEnum = new MboSetEnumeration(oldSet);
		while (setEnum.hasMoreElements())
		{
			oldMbo = setEnum.nextMbo();

			// if new MBO is already added then notify the user.
			for (MboRemote newMbo : (Vector<MboRemote>)newVect)
			{
				// while adding same mbo again to the solution associatedRecrd list this should not be done.
				if (isEqual(oldMbo, attr2, newMbo, attr1))
				{
					Object[] params = {newMbo.getString(attr1[1]),newMbo.getString(attr1[0]),
																	getMboValueInfoStatic("solution").getTitle(), getString("solution")};
					newMbo.unselect();
					// BidiUtils: bidi-enable dialog
					if (BidiUtils.isBidiEnabled()) 
					{
						// BidiUtils: push values in safe mode as they are values plus class derived info
						params[0] = BidiUtils.buildAndPush(newMbo.getName(), newMbo.getMboValueInfoStatic(attr1[1]).getAttributeName(), (String)params[0], newMbo.getUserInfo().getLangCode());
						params[1] = BidiUtils.buildAndPush(newMbo.getName(), newMbo.getMboValueInfoStatic(attr1[0]).getAttributeName(), (String)params[1], newMbo.getUserInfo().getLangCode());
						
						params[2] = BidiUtils.buildAndPush("", "", (String)params[2], getUserInfo().getLangCode());
						params[3] = BidiUtils.buildAndPush(getName(), "solution", (String)params[3], getUserInfo().getLangCode());
						
					}
					
					thisSet.addWarning(new MXApplicationException("plusgsystem",
												"alreadyAssociated", params));
				}
			}
		}
	}

	private boolean isEqual(MboRemote oldRec, String[] attr1, MboRemote newRec, String[] attr2) throws RemoteException, MXException
	{
		// Values are compared as strings, pair by pair over attr1's length, stopping at the first
		// mismatch. attr2 must be at least as long. Empty arrays count as equal.
		int attrLength = attr1.length;
		boolean equal = true;

		for (int i = 0; i < attrLength; i++)
		{
			if (!oldRec.getString(attr1[i]).equals(newRec.getString(attr2[i])))
			{
				equal = false;
				break;
			}
		}

		return equal;
	}

	/**
	  * This method copying the benefits to solution.
	  */
	 public void copyBenefitsToSolution(MboSetRemote benSet) throws MXException, RemoteException
	 {
		 MboSetRemote solutionBen = getMboSet("PLUSGSOLNBENLIST");

			// copy the benefit id into the solution benefit list
			String[] attr1 = {"plusgbenefitid"};
			// Only plusgbenefitid is copied, with no duplicate check. The line's solution comes
			// from its add().
			solutionBen.copy(benSet , attr1, attr1);
	 }


	 public void applyOwner(String ownedPersonID) throws RemoteException, MXException
	 {
		// No access check, so this works although plusgowner is read-only from init.
		setValue("plusgowner", ownedPersonID, MboConstants.NOACCESSCHECK);
	 }


	 public void applyOwnerGroup(String ownedPersonGroup) throws RemoteException, MXException
	 {
		setValue("plusgownergroup", ownedPersonGroup, MboConstants.NOACCESSCHECK);
	 }


	 /**
	   * Set the current user to be the Owner for the solution
	   * @exception RemoteException An error occured in the remote method call.
	   * @exception MXException An error occured in Maximo business object layer.
	   */
	 public void takeOwnership() throws MXException, RemoteException
	 {
		setValue("plusgowner", getUserInfo().getPersonId(), MboConstants.NOACCESSCHECK);
	 }

	/**
	  * Returns a set of local solutions that have a reference to this solution.
	  *
	  * @return PlusGSolutionSet
	  * @throws MXException, RemoteException
	  */
	public PlusGSolutionSet listReferencedBy() throws RemoteException, MXException
	{
	    // The cast holds only while this relationship yields a PlusGSolutionSet.
	    return (PlusGSolutionSet) getMboSet("PLUSGREFSOLUTION");
	}
}
