/*
 * Remote interface of a shift log record, the owner of log entries. Its operations copy team
 * members, losses and person revisions from a previous log set, and copy tickets and work orders
 * into related records. They also build tickets, work orders, bypasses, benefits, loss entries and
 * templates, and manage linear asset fields. Entry code relies on isMboInReadOnlyStatus to block
 * adds and field toggling. It also relies on the inherited getInternalStatus, where INACTIVE locks
 * every entry attribute.
 */
package psdi.plusg.app.plusglog;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.plusg.app.plusgben.PlusGBenefitRemote;
import psdi.util.MXException;

public interface PlusGShiftLogRemote extends StatefulMboRemote
{
	void compareDates() throws MXException, RemoteException;
	
	/**
	 * PlusGShiftLogEntrySet checks this in both canAdd and setActionModify.
	 */
	boolean isMboInReadOnlyStatus() throws RemoteException, MXException;
	
	void copyTeamMembers(MboSetRemote prevShiftLogSet) throws MXException, RemoteException;
	
	void copyLosses(MboSetRemote prevShiftLogSet) throws MXException, RemoteException;
	
	void copyTicketToRelatedRecSet(MboSetRemote journalTicketSet) throws MXException, RemoteException;
	
	void copyWOToRelatedRecSet(MboSetRemote workOrderSet) throws MXException, RemoteException;
	
	void createTicket(MboRemote mbo, String defectInvestigation) throws MXException, RemoteException;
	
	void addRelatedRecords(MboRemote psdiTicket) throws MXException, RemoteException;
		
	MboRemote createShiftLogTemplate(MboRemote addMbo) throws MXException, RemoteException;
	
	void applyTemplate(MboRemote childShiftLog) throws RemoteException, MXException;

	/**
	 * Declared with the same signature as on PlusGShiftLogEntryRemote.
	 */
	void clearLinearAssetFields() throws MXException, RemoteException;
	
	void setLinearAssetFieldsReadOnly(boolean readOnly) throws MXException, RemoteException;	

	public MboRemote createBypass() throws RemoteException, MXException;	
	
	public MboRemote createBenefit(PlusGBenefitRemote benefit, MboRemote logentry) throws MXException, RemoteException;
	
	public void createLossEntry(PlusGBenefitRemote benefit, MboRemote logentry) throws MXException, RemoteException;	
	
	public void createWO(MboRemote journalWO) throws MXException, RemoteException;
	
	public void createRelatedRecs4WO(MboRemote psdiWO) throws MXException, RemoteException;
	
	public void setValus4Bypass(MboRemote psdiBypass) throws RemoteException, MXException;	
	
	public void createRelatedRecs4Bypass(MboRemote psdiBypass) throws MXException, RemoteException;
	
	public void copyRevPersonSet(MboSetRemote prevShiftLogSet) throws MXException, RemoteException;
	
}
