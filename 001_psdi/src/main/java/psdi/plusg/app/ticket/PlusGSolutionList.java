/*
 * Row of a problem's solution list. On add, it copies the ticket id from its owning ticket. On
 * save, it makes sure a PLUSGRELATEDREC row of type PLUSGRLTTK links the solution to the owning
 * problem. On delete, it removes that link and, if the row was the default solution, clears the
 * owner's solution text fields. toBeUpdated makes the row read-only while the owning ticket is in
 * history and not being edited in history. Save and delete both find the link through
 * getRelatedTkSolutionSet.
 */
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.app.ticket.TicketRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusg.app.solution.PlusGSolution;
import psdi.util.MXException;

public class PlusGSolutionList extends PlusGInvestigationCommon implements PlusGSolutionListRemote
{

	
	public PlusGSolutionList(MboSet ms) throws RemoteException {
		super(ms);
	}
	
	@Override
	public void add() throws MXException, RemoteException
	{
		super.add();
		MboRemote ticket = getOwner();
		if (ticket instanceof TicketRemote)
		{
			setValue("ticketid", ticket.getString("ticketid"), 11L);
		}
	}
	
	@Override
	public void delete(long flags) throws MXException, RemoteException
	{
		super.delete(flags);
		MboRemote problem = getOwner();
		// Only the default solution's text is copied onto the problem, so only deleting that row
		// blanks those fields.
		if(getBoolean("isdefault"))
		{
			problem.setValueNull("solution");
			problem.setValueNull("problemcode_longdescription");
			problem.setValueNull("fr1code_longdescription");
			problem.setValueNull("fr2code_longdescription");
		}
		
		// The where clause binds :solution from this row's solution attribute, so the set holds
		// the matching SOLUTION record or is empty.
		MboSetRemote solutionSet = getMboSet("$SOLUTION",
				"SOLUTION", "solution =:solution");
		PlusGSolution solutionMbo;
		if(solutionSet != null && solutionSet.count() > 0)
		{
			MboSetRemote tkSolutionSet;
			solutionMbo = (PlusGSolution) solutionSet.getMbo(0);
			tkSolutionSet = getRelatedTkSolutionSet(solutionMbo, problem);
			MboRemote relatedRecord;
			relatedRecord = tkSolutionSet.getMbo(0);
			if(tkSolutionSet.getMbo(0) != null)
			{
				relatedRecord.delete(NOACCESSCHECK);
			}
		}
	}
	
	@Override
	public boolean toBeUpdated() throws RemoteException
	{
		MboRemote problem = getOwner();
		if(problem instanceof TicketRemote)
		{
			try
			{
				// History tickets make the list read-only unless the ticket is being edited in
				// history. Each call sets the flag again, so leaving history turns editing back
				// on.
				if(problem.getBoolean("historyflag") && !(((TicketRemote) problem).isTicketInEditHist()))
				{
					this.setFlag(READONLY, true);
				}
				else
				{
					this.setFlag(READONLY, false);
				}
			}
			catch(MXException ex) {
				// An MXException here is only logged, and the read-only flag keeps its earlier
				// value.
				if (getMboLogger().isErrorEnabled()) {
					getMboLogger().error(ex.getMessage(), ex);
				}
			}
		}
		return super.toBeUpdated();
	}
	
	public void validateDefaultSolution() throws MXException, RemoteException
	{
		PlusGSolutionListSet solutionListSet = (PlusGSolutionListSet) this.getThisMboSet();
		// The check is handed to the set with this row's ticketid, which lets it compare against
		// the other rows in the list.
		solutionListSet.updateDefaultSolution(getString("ticketid"), this);
	}
	
	@Override
	protected void save() throws MXException, RemoteException
	{
		super.save();
		MboSetRemote solutionSet;
		MboRemote problem = getOwner();
		if(problem instanceof PlusGProblemRemote)
		{
			solutionSet = getMboSet("$SOLUTION",
					"SOLUTION", "solution =:solution");
			
			// Nothing is linked when the problem itself is being deleted.
			if(solutionSet != null && solutionSet.count() > 0 && ! problem.toBeDeleted())
			{
				addRelatedRecords(solutionSet, problem);
			}
		}
	}
	
	public void addRelatedRecords(MboSetRemote solutionSet, MboRemote problem) throws MXException, RemoteException
	{
		MboRemote relatedRecord;
		MboSetRemote tkSolutionSet;
		PlusGSolution solutionMbo;
		if(solutionSet != null && solutionSet.count() > 0)
		{
			solutionMbo = (PlusGSolution) solutionSet.getMbo(0);
			tkSolutionSet = getRelatedTkSolutionSet(solutionMbo, problem);
			// A link is added only if none exists, so repeated saves do not create duplicate
			// related records.
			if(tkSolutionSet.isEmpty())
			{
				relatedRecord = tkSolutionSet.add();
				relatedRecord.setValue("relatedreckey", problem.getString("ticketid"), 11L);
				relatedRecord.setValue("relatedrecclass", problem.getString("class"), 11L);
				relatedRecord.setValue("relatedrecsiteid", problem.getString("siteid"), 11L);
				relatedRecord.setValue("relatedrecorgid", problem.getString("orgid"), 11L);
				relatedRecord.setValue("relatetype", ((Mbo) problem).getTranslator().toExternalDefaultValue("RELATETYPE", "PLUSGRLTTK", 
					relatedRecord), 11L);
			}
		}
	}
	
	public MboSetRemote getRelatedTkSolutionSet(MboRemote solution, MboRemote problem) throws MXException, RemoteException
	{
		// The external values of PLUSGRLTTK are inserted into the IN clause. The solution id,
		// ticket id, class and site are bound through SqlFormat, and a related record with a null
		// site also matches.
		String values = getTranslator().toExternalList("RELATETYPE", "PLUSGRLTTK");
		SqlFormat sqlFormat = new SqlFormat(problem, "recordkey = :1 and relatedreckey = :2 and "
			+ "relatedrecclass = :3 and (relatedrecsiteid =:4 or relatedrecsiteid is null) and relatetype in (" + values + ")");
    	sqlFormat.setObject(1, "SOLUTION", "SOLUTIONID",solution.getString("solutionid"));
    	sqlFormat.setObject(2, "TICKET", "TICKETID", problem.getString("ticketid"));
    	sqlFormat.setObject(3, "TICKET", "CLASS", problem.getString("class"));
    	sqlFormat.setObject(4, "TICKET", "SITEID", problem.getString("siteid"));
		// The result is read through the solution's $RELATEDREC relationship, so a new row added
		// to it belongs to the solution's side.
		return solution.getMboSet("$RELATEDREC", "PLUSGRELATEDREC", sqlFormat.format());	
	}

}
