/*
 * Declares the remote contract of a certificate record. It defines status code strings and
 * operations to copy action groups, reviewers, approvers and the certificate into other sets. It
 * also builds reviewer and approver where clauses, creates related defects, incidents,
 * investigations, work orders, templates and certifications, and creates audits.
 * PlusGCertLocationsSet checks owners against this interface before it reads their locationsid.
 */
package psdi.plusg.app.plusgcert;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatefulMboRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface PlusGCertRemote extends PlusGBasicStatefulMboRemote {
	//Status names
	static final String			STATUS_DRAFT								= "DRAFT";
	static final String			STATUS_ACTIVE								= "ACTIVE";
	static final String			STATUS_INACTIVE								= "INACTIVE";
	static final String			STATUS_INPRG								= "INPRG";
	static final String			STATUS_COMP									= "COMP";
	
	

	void copyStandardActionGroup(int parentActionGroupNum) 
		throws RemoteException, MXException;
	
	void copyReviewActionGroup(int parentActionGroupNum) 
		throws RemoteException, MXException;

	String getReviewApproveValidPeopleWhereClause() 
		throws RemoteException, MXException;
	
	String getReviewApproveWhereClause() 
		throws RemoteException, MXException;
	 
	void copyReviwer(MboSetRemote msr)
		throws RemoteException, MXException;
 
	void copyApprover(MboSetRemote msr)
		throws RemoteException, MXException;
	
	void copyCertToRelatedRecSet(MboSetRemote msr)
		throws MXException, RemoteException;
	
	public MboRemote createDefect()
		throws RemoteException, MXException;
	
	public MboRemote createIncident()
			throws RemoteException, MXException;
	
	
	public MboRemote createInvestigation()
			throws RemoteException, MXException;
	
	public MboRemote createWorkOrder()
			throws RemoteException, MXException;
	
	public MboRemote createTemplate()
			throws RemoteException, MXException;
	
	public MboRemote createFromTemplate()
			throws RemoteException, MXException;
	
	public MboRemote createCertification()
			throws RemoteException, MXException;

	public void createAudit(MboRemote tt) throws MXException, RemoteException;
	public void addRelatedRecords4Audit(MboRemote tt) throws MXException, RemoteException;
}
