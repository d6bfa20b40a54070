package psdi.plusg.app.plusgrsk;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGIBasicMbo;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

/**
 * Interface of business logic class of Risk Assessment.
 */

public interface PlusGRiskAssessRemote extends StatefulMboRemote,	PlusGIBasicMbo
{
	
	/**
	 * Returns true if the Risk Assessment is in a read-only status. 
	 */
    public boolean isMboInReadOnlyStatus()  throws RemoteException,MXException;
	/**
	 * Set the Owner and Ownergroup.
	 */
    public void ownership() throws RemoteException, MXException;

    /**
	 * set the Ownergroup.
	 */
    public void setOwnerGroup(String groupName) throws RemoteException, MXException;
    
	/**
	 * set the Owner.
	 */
    public void setOwner(String workerCode) throws RemoteException, MXException;
    
    
    /**
     * Copy the related ticket to Related Records table.
     */
    public void copyTicketToRelatedRecSet(MboSetRemote setTicket) throws MXException, RemoteException;
    
    /**
     * Copy the related WO to Related Records table.
     */
    public void copyWOToRelatedRecSet(MboSetRemote setTicket) throws MXException, RemoteException;
    
    /**
     * Like every member here, this can throw RemoteException, since the interface extends
     * StatefulMboRemote.
     */
    public void componentAdded()throws MXException, RemoteException;
    /**
     * Returns template Risk Assessment.
     */
    MboRemote createTemplate() throws RemoteException, MXException;
    
    /**
     * Returns Risk Assessment based on selected template Risk Assessment.
     */
    MboRemote createFromTemplate() throws RemoteException, MXException;

    /**
     * Returns where clause to populate Reviewer and Approver dialog.
     */
    public String getReviewApproveValidPeopleWhereClause() throws RemoteException,MXException;
    
    /**
     * Returns where clause to populate Reviewer and Approver dialog.
     */
    public String getReviewApproveWhereClause() throws RemoteException, MXException;
    
    /**
     * Copy the Reviewer.
     */
    public void copyReviwer(MboSetRemote remote) throws RemoteException, MXException;
    
    /**
     * Copy the approver.
     */
    public void copyApprover(MboSetRemote remote) throws RemoteException, MXException;
    
    /**
     * Copy the Standard Action Group in Risk Assessment.
     */
    public void copyStandardActionGroup(int copyStandard) throws RemoteException, MXException;
    
    /**
     * Copy the Review Action Group in Risk Assessment.
     */
    public void copyReviewActionGroup(int copyReview) throws RemoteException, MXException;
    
}
