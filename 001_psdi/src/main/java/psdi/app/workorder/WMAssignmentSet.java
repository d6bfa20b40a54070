package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set of assignments of the work manager's view (WMAssignment). While new rows are saved it counts
 * them, so that the last one to make its ASSIGNMENT record can discard the view rows.
 */
public class WMAssignmentSet extends AssignmentSet
{
    /** True until the first new row of a save has counted the rows to be added. */
    boolean firstTimeThrough = true;
    int nnToBeAdded = 0;
    int nnProcessedSoFar = 0;

    public WMAssignmentSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new WMAssignment(ms);
    }
}
