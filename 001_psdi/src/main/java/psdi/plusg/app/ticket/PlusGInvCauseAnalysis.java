/*
 * Cause-analysis child record of a ticket that numbers itself and keeps its set's registry of line
 * numbers current. When a record is loaded, init registers its stored line number. When one is
 * added, it takes the set's highest linenumber plus one, registers it, and copies ticketid and
 * class from the owner. canDelete refuses removal while a row in the set points at this line
 * through rellinenumber, and delete then unregisters the number.
 */
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGInvCauseAnalysis extends PlusGInvestigationCommon implements PlusGInvCauseAnalysisRemote {
	
	private static final long serialVersionUID = 5607082698759004718L;


	public PlusGInvCauseAnalysis(MboSet ms) throws RemoteException {
		super(ms);
	}

	@Override
	public void init() throws MXException {
		super.init();
		
		MboValue lineNumberMV = getMboValue("linenumber");
		
		PlusGInvCauseAnalysisSetRemote commentSet = (PlusGInvCauseAnalysisSetRemote) getThisMboSet();
		
		int lineNumber;
		try {
			// Rows with no line number yet are left out of the registry.
			if (!lineNumberMV.isNull()) {
				lineNumber = lineNumberMV.getInt();
				commentSet.registryLineNumber(lineNumber);
			}
		} catch (RemoteException e) {
			// The remote exception becomes a generic application error and its cause is not kept.
			throw new MXApplicationException("system", "remoteexception");
		}
	}
	
	@Override
	public void add() throws MXException, RemoteException {
		super.add();
		
		MboRemote owner = getOwner();
		
		int maxLineNumber = (int) this.getThisMboSet().max("linenumber");
		
		int newLineNumber = maxLineNumber + 1;
		
		PlusGInvCauseAnalysisSetRemote commentSet = (PlusGInvCauseAnalysisSetRemote) getThisMboSet();
		commentSet.registryLineNumber(newLineNumber);
		
		
		setValue("linenumber", newLineNumber);
		setValue("ticketid", owner.getString("ticketid"));
		setValue("class", owner.getString("class"));
	}
	
	@Override
	public void canDelete() throws MXException, RemoteException {
		super.canDelete();
		
		PlusGInvCauseAnalysisSetRemote commentSet = (PlusGInvCauseAnalysisSetRemote) getThisMboSet();
		
		int lineNumber = this.getInt("linenumber");
		
		// Each row's rellinenumber is checked against this row's line, so a line that another row
		// refers to cannot be deleted.
		if (commentSet.isLineNumberInUse(lineNumber)) {
			throw new MXApplicationException("plusginv", "lineNumberInUse");
		}
	}
	
	@Override
	public void delete() throws MXException, RemoteException {
		super.delete();
		
		PlusGInvCauseAnalysisSetRemote commentSet = (PlusGInvCauseAnalysisSetRemote) getThisMboSet();
		
		int lineNumber = this.getInt("linenumber");
		
		// Unregistering comes after the parent delete, so the number is only released once that
		// call has returned.
		commentSet.unregistryLineNumber(lineNumber);
	}
	
	

}
