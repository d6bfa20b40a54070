/*
 * Set of cause-analysis records that keeps an in-memory registry of the line numbers its records
 * claim, and checks whether any record refers to a given line. The registry is created on the
 * first registration and stays null until then, so getLineNumbers can return null, and
 * unregistering before any registration does nothing.
 */
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Set;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGInvCauseAnalysisSet extends PlusGInvestigationCommonSet implements PlusGInvCauseAnalysisSetRemote {
	
	private static final long serialVersionUID = 3574834232378246151L;
	private Set<Integer> lineNumbers = null;

	public PlusGInvCauseAnalysisSet(MboServerInterface ms)
			throws RemoteException {
		super(ms);
	}
	
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PlusGInvCauseAnalysis(ms);
	}
	
	@Override
	public void registryLineNumber(int lineNumber) throws RemoteException {
		if (lineNumbers == null) {
			lineNumbers = new HashSet<Integer>();
		}
		
		lineNumbers.add(lineNumber);
	}
	
	@Override
	public void unregistryLineNumber(int lineNumber) throws RemoteException {
		if (lineNumbers != null) {
			lineNumbers.remove(lineNumber);
		}
	}
	
	@Override
	public Set<Integer> getLineNumbers() throws RemoteException {
		return lineNumbers;
	}
	
	@Override
	public boolean isLineNumberInUse(int lineNumber) throws RemoteException, MXException {
		boolean value = false;
		
		int total = count();
		// Stops at the first record whose rellinenumber equals the given line; an empty set
		// returns false.
		for (int i = 0; i < total && !value; i++) {
			value = getMbo(i).getInt("rellinenumber") == lineNumber; 
		}
			
		
		return value;
	}

}
