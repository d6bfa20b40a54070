/*
 * Set class for meter groups: it builds each record as a PlusGMeterGroup, so that class's delete
 * check applies to every group loaded here.
 */
package psdi.plusg.app.meter;

import java.rmi.RemoteException;

import psdi.app.meter.MeterGroupSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGMeterGroupSet extends MeterGroupSet implements PlusGMeterGroupSetRemote{
	
	 /** need this for serialization */
    private static final long serialVersionUID = -1515067369241050425L;
	public PlusGMeterGroupSet(MboServerInterface sessionContext) throws RemoteException, MXException {
		super(sessionContext);
	}
	
    /**
     * The inherited set code calls this factory to create every record in the set.
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new PlusGMeterGroup(ms);
    }

}
