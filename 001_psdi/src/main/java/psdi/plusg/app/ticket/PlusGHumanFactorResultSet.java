package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set whose rows are PlusGHumanFactorResult objects. It adds no behaviour beyond creating them.
 */
public class PlusGHumanFactorResultSet extends PlusGInvestigationCommonSet implements PlusGHumanFactorResultSetRemote
{
    /**
     * Constructor. Mandatory &mdash; called as part of creating an instance.
     * 
     * @throws RemoteException
     *             EJB remote-related exception
     * @param ms
     *            MboServerInterface - because we're on an MboSet, we always
     *            need this
     */
    public PlusGHumanFactorResultSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    // Create an instance of our own Mbo type
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        // Every row this set creates or loads is built here, so this decides the row class.
        return new PlusGHumanFactorResult(ms);
    }

}
