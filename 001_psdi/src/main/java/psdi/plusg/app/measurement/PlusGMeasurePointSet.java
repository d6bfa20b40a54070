/*
 * Set class for measure points: it makes each record it builds a PlusGMeasurePoint, so the added
 * delete checks apply to every record in this set.
 */
package psdi.plusg.app.measurement;

import java.rmi.RemoteException;

import psdi.app.measurement.MeasurePointSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGMeasurePointSet extends MeasurePointSet implements PlusGMeasurePointSetRemote{
	
	 /** need this for serialization */
    private static final long serialVersionUID = -1205073818691795750L;
	
	public PlusGMeasurePointSet(MboServerInterface sessionContext) throws RemoteException, MXException {
		super(sessionContext);
	}
	
    /**
     * The inherited set code calls this to build each record, so returning the subclass here is
     * what wires in its canDelete.
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new PlusGMeasurePoint(ms);
    }
}
