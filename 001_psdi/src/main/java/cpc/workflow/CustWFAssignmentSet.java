/*
 * Assignment set that builds a CustWFAssignment for each row. Inbox queries get a default order of
 * latest due date first when no order is set.
 */
package cpc.workflow;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;
import psdi.workflow.WFAssignmentSet;

public class CustWFAssignmentSet extends WFAssignmentSet implements CustWFAssignmentSetRemote {

	private static final long serialVersionUID = 1L;

	public CustWFAssignmentSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);

	}

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
    	
        return new CustWFAssignment(ms);
    }
    
    public void getInboxAssignments() throws RemoteException, MXException
    {
    	String orderBy = this.getOrderBy();
    	// An order the caller already set is kept. Only a null or empty order is replaced before
    	// the inherited inbox query runs.
    	if (orderBy == null || orderBy.equals(""))
    	{
    		this.setOrderBy(" DUEDATE desc");
    	}
    	super.getInboxAssignments();
    }

}
