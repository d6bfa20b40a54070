package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatefulMboRemote;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Remote view of the permit to work. Issue records cast their owner to this interface to read
 * getExtendedDate, so the owner of an issue must implement it.
 */
public interface PlusGPermitWorkRemote extends PlusGBasicStatefulMboRemote 
{
	/* === Copy relation and bulk methods === */
	
	/**
     * Gets the whereclause used in order to retrieve the people who can be added as reviewers or approvers
     * @return whereclause used in order to retrieve the people who can be added as reviewers or approvers
     * @throws RemoteException
     * @throws MXException
     */
	public String getReviewApproveValidPeopleWhereClause() throws RemoteException, MXException;
	
	/**
     * Gets the whereclause used in order to retrieve the people who can be added as permit work issuers or acceptors
     * @param exclArgs ':' separated list of values that should be excluded from the whereclause
     * @return String whereclause used in order to retrieve the people who can be added as permit work issuers or acceptors
     * @throws RemoteException
     * @throws MXException
     */
	public String getIssueAcceptanceValidPeopleWhereClause(String exclArgs) throws RemoteException, MXException;
	
	/**
     * Gets the whereclause used in order to retrieve the people who can be added as reviewers or approvers
     * @return whereclause used in order to retrieve the people who can be added as reviewers or approvers
     * @throws RemoteException
     * @throws MXException
     */
	public String getReviewApproveWhereClause() throws RemoteException, MXException;
	
	/**
     * Gets the whereclause used in order to retrieve the people who can be added as permit work issuers or acceptors
     * @param exclValues ':' separated list of values that should be excluded from the whereclause
     * @return String whereclause used in order to retrieve the people who can be added as permit work issuers or acceptors
     * @throws RemoteException
     * @throws MXException
     */
	public String getIssueAcceptanceWhereClause(String exclValues) throws RemoteException, MXException;

	/**
     * Copies the reviewers from one 'Permit to work' to another
     * @param reviewers the set of new 'Permit to work' reviewers
     * @throws MXException
     * @throws RemoteException
     */
	public void copyPeopleReviewers(MboSetRemote reviewers) throws RemoteException, MXException;
	
	/**
     * Copies the approvers from one 'Permit to work' to another
     * @param approvers the set of new 'Permit to work' approvers
     * @throws RemoteException
     * @throws MXException
     */
	public void copyPeopleApprovers(MboSetRemote approvers) throws RemoteException, MXException;
	
	/**
     * Copies the issuers from one 'Permit to work' to another
     * @param issue the set of new 'Permit to work' issuers
     * @throws RemoteException
     * @throws MXException
     */
	public void copyPeopleIssue(MboSetRemote issue) throws RemoteException, MXException;
	
	/**
     * Copies the acceptors from one 'Permit to work' to another
     * @param acceptance the set of new 'Permit to work' acceptors
     * @throws RemoteException
     * @throws MXException
     */
	public void copyPeopleAcceptance(MboSetRemote acceptance) throws RemoteException, MXException;
	
	/**
     * Copies the Multisite requirements from one 'Permit to work' to another
     * @param siteChecker the set of new 'Permit to work' Multisite requirements
     * @throws RemoteException
     * @throws MXException
     */
	public void copyPeopleSiteChecker(MboSetRemote siteChecker) throws RemoteException, MXException;
	
	/**
     * Copies the counter signatories from one 'Permit to work' to another
     * @param peopleCounterSign the set of new 'Permit to work' counter signatories
     * @throws RemoteException
     * @throws MXException
     */
	public void copyPeopleCounterSignatory(MboSetRemote peopleCounterSign) throws RemoteException, MXException;
	
	/**
     * Copy the w/o related produced by the given 'Permit To work' to a given R&R set
     * @param mboSetRemote
     * @throws RemoteException 
     * @throws MXException 
     */
	public void copyWOToRelatedRecSet(MboSetRemote mboSetRemote)  throws MXException, RemoteException ;
		
	/**
     * Copy the tickets related to the current 'Permit To work' to a given R&R set
     * @param mboSetRemote
     * @throws RemoteException 
     * @throws MXException 
     */
	public void copyTicketToRelatedRecSet(MboSetRemote mboSetRemote)  throws MXException, RemoteException ;
		
	/**
     * Copies the related actions
     * @param actions a set of PW actions
     * @throws RemoteException
     * @throws MXException
     */
	public void copyActions(MboSetRemote actions) throws RemoteException, MXException;
	/**
	 * Same parameter shape as copyActions: each of these takes a set of actions to copy.
	 */
	public void copyHazRevActions(MboSetRemote actions) throws RemoteException, MXException;
	public void copyEmergencyActions(MboSetRemote actions) throws RemoteException, MXException;
	
	
	/**
     * Copies the related operating procedures
     * @param operatingProcedures a set of PW operating procedures
     * @throws RemoteException
     * @throws MXException
     */
	public void copyOperatingProcedures(MboSetRemote operatingProcedures) throws RemoteException, MXException;
	
	/**
     * Copies from template an action group
     * @param actionGroupId the action group ID
     * @throws RemoteException
     * @throws MXException
     */
	public void copyStandardActionGroup(int actionGroupId) throws RemoteException, MXException;
	/**
	 * Same parameter shape as copyStandardActionGroup: each of these takes an action group ID.
	 */
	public void copyReviewActionGroup(int actionGroupId) throws RemoteException, MXException;
	public void copyHazRevActionGroup(int actionGroupId) throws RemoteException, MXException;
	public void copyEmergencyActionGroup(int actionGroupId) throws RemoteException, MXException;
	
	
	/**
     * Copies PW from template, the related PW conditions
     * @param pwTemplateConditions the PW conditions from template
     * @throws RemoteException
     * @throws MXException
     */
	public void copyConditionsForWork(MboSetRemote pwTemplateConditions) throws RemoteException, MXException;
	

	
	public void extend() throws MXException, RemoteException;
	
	/* === Copy from ticket related methods === */
	/**
     * Creates a PW with the specified type, and copies all the related records from current ticket to this PW
     * @param type - the type value
     * @throws MXException
     * @throws RemoteException
     */
	public MboRemote createPermitWork(String type) throws MXException, RemoteException;
	
	/**
     * Creates a PW template, and copies all the related records from this PW to the created PW template 
     * @return the created PW template
     * @throws RemoteException
     * @throws MXException
     */
	public MboRemote createTemplate() throws RemoteException, MXException;
	
	/**
     * Creates a New PW  from Template,
     * @return the created PW 
     * @throws RemoteException
     * @throws MXException
     */
	public MboRemote createFromTemplate() throws RemoteException, MXException;
	
	
	/**
     * Creates defect record and copies all the related records from current ticket
     * @throws RemoteException
     * @throws MXException
     * @return created Defect
     */
	public MboRemote createDefect() throws RemoteException, MXException; 
	
	/**
     * Creates incident record and copies all the related records from current ticket
     * @throws RemoteException
     * @throws MXException
     * @return created Incident
     */
	public MboRemote createIncident() throws RemoteException, MXException; 
	
	/**
     * Creates LOTO and copies all the related records from current ticket
     * @param loto the LOTO record
     * @param permitWork the permit work record
     * @throws RemoteException
     * @throws MXException
     */
    public void createLOTO(MboRemote loto, MboRemote permitWork) throws MXException, RemoteException; 

    /**
     * Creates Investigation and copies all the related records from current ticket
     * @throws RemoteException
     * @throws MXException
     * @return created Investigation
     */
	public MboRemote createInvestigation() throws RemoteException, MXException; 
	
	/**
     * Creates an Moc request and copies all the related records from current ticket
     * @throws RemoteException
     * @throws MXException
     * @return created Change/MocRequest
     */
	public MboRemote createMOCRequest() throws RemoteException, MXException; 
	
	/**
     * Creates an Bypass and copies all the related records from current ticket
     * @throws RemoteException
     * @throws MXException
     * @return created Bypass
     */
	public MboRemote createBypass() throws RemoteException, MXException; 
	
	
	/**
	 * Create Action tracking(Action/Target) and copies data from current ticket
	 * @param ra - Risk assessment or Investigation record
	 * @return created Mbo
	 * @throws RemoteException
	 * @throws MXException
	 */
	public MboRemote createActionTracking(MboRemote ra) throws RemoteException, MXException;
	
	/* === Extension methods === */
	
	/**
     * Validates if it's possible to extend the current permit work 
     * @throws MXException
     * @throws RemoteException
     */
	public void validateExtensionPossible() throws RemoteException, MXException;
	
	/**
     * Creates a new 'Permit to work extension' as a mirror of the current one, with some values specific to an extension
     * @throws MXException
     * @throws RemoteException
     */
	public void createNewExtension() throws RemoteException, MXException;
	

	/**
	 * Distinct from getExtendedDate. PlusGPermitWorkIssue caps an issue's finish date with
	 * getExtendedDate, not with this method, so changing either one affects different checks.
	 */
	public Date getPermitValidityDate() throws RemoteException, MXException;
	
	/**
	 * Returns last defined validity date including extensions
	 * @return
	 * @throws RemoteException
	 * @throws MXException
	 */
	public Date getExtendedDate() throws RemoteException, MXException;
	
	/**
     * Returns the start date of the last permit work issue/extension (the one that enabled the extension)
     * @return last issue date
     * @throws RemoteException
     * @throws MXException
     */
	public Date getExtensionStartDate() throws RemoteException, MXException;
	
	/**
     * Returns last defined finish date including extensions
     * @return finish date including the extensions
     * @throws RemoteException
     * @throws MXException
     */
	public Date getExtensionFinishDate() throws RemoteException, MXException; 
	
	/**
     * Gets the last permit work issue start date
     * @param currentIssue current issue
     * @return the date or null
     * @throws MXException 
     * @throws RemoteException 
     */
	public Date getLastIssueStartDate(MboRemote currentIssue) throws RemoteException, MXException;

	/**
     * Gets the last permit work issue finish date
     * @param currentIssue current issue
     * @return the date or null
     * @throws MXException 
     * @throws RemoteException 
     */
	public Date getLastIssueFinishDate(MboRemote currentIssue) throws RemoteException, MXException;

}
