/*
 * Holds the solution-list entries linked to a ticket and creates each one as a PlusGSolutionList.
 * When an entry is made the default, updateDefaultSolution clears the default flag on the other
 * entries. When a set owned by a PROBLEM record is saved, saveTransaction picks a check by
 * relation name. Under PLUSGSOLUTIONLST, newly added entries must point at solutions that are not
 * lessons learned. Under PLUSGSOLUTIONLST_LESSONLEARNED, they must point at lessons learned. A
 * mismatch throws before the parent save runs.
 */
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.txn.MXTransaction;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGSolutionListSet extends
		PlusGInvestigationCommonSet implements PlusGSolutionListSetRemote {

	/**
	 * Constructor
	 * 
	 * @param ms
	 * @throws java.rmi.RemoteException
	 */
	public PlusGSolutionListSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return (Mbo) new PlusGSolutionList(ms);
	}

	public void updateDefaultSolution(String ticketId, MboRemote thisMbo) throws MXException, RemoteException {

		if (!isEmpty()) {
			int i = 0;
			MboRemote solution = null;
			// Walks the set by index until getMbo returns null. A null ticketId matches every
			// entry.
			while ((solution = getMbo(i)) != null) {
				if (ticketId==null || solution.getString("ticketid").equals(ticketId)) {
					// Entries whose solution equals thisMbo's solution are skipped, so thisMbo
					// itself keeps its flag.
					if (solution.getString("solution").equals(thisMbo.getString("solution"))) {
						i++;
						continue;
					}
	
					// Only acts when thisMbo is the default. For example, if A is the default and
					// B is made the default, A's flag is cleared and its field is made editable
					// again.
					if (solution.getBoolean("isdefault") && thisMbo.getBoolean("isdefault")) {
						solution.setValue("isdefault", false, 11L);
						solution.setFieldFlag("isdefault", READONLY, false);
					}
				}

				i++;
			}
		}
	}
	
	@Override
	public void saveTransaction(MXTransaction tx) throws MXException, RemoteException {
		
		MboRemote relMbo = this.getOwner();
		if (relMbo != null && relMbo.isBasedOn("PROBLEM")) {
			// Any other relation name gets no check.
			if (this.getRelationName().equals("PLUSGSOLUTIONLST")) {
				this.checkSolutions(false, "invalidSolution");				
			}
			else if (this.getRelationName().equals("PLUSGSOLUTIONLST_LESSONLEARNED")) {
				this.checkSolutions(true, "invalidLesson");
			}
		}
		
		// Reached only if checkSolutions did not throw.
		super.saveTransaction(tx);
	}

	private void checkSolutions(boolean checkSolutionIsLesson, String msgKey) throws RemoteException, MXException {
        MboSetEnumeration mSetEnum = new MboSetEnumeration(this);		
		while (mSetEnum.hasMoreElements()) {
			MboRemote currSolutionItem = mSetEnum.nextMbo();
			
			// Only entries added in this transaction are checked; existing ones pass unchecked.
			if (currSolutionItem.toBeAdded()) {
				MboSetRemote solutionSet = currSolutionItem.getMboSet("SOLUTION");
				// Resetting makes the relation reload the current solution.
				solutionSet.reset();
				//always check only the first mbo here (= current solution)
				MboRemote currSolution = solutionSet.getMbo(0);
				
				// An entry with no solution is skipped. For example, when checkSolutionIsLesson is
				// false and plusgislesslearned is true, msgKey is thrown with the solution name.
				if (currSolution!=null && currSolution.getBoolean("plusgislesslearned") != checkSolutionIsLesson) {
					Object args[] = {currSolution.getString("solution")};
					if(BidiUtils.isBidiEnabled())
						args[0] = BidiUtils.buildAndPush(currSolution.getName(), "solution", (String)args[0],
								currSolution.getUserInfo().getLangCode());
					throw new MXApplicationException("plusginv", msgKey, args);
				}
			}
		}		
	}
	
}
