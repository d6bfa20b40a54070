/*
 * Set class for meters: it builds each record as a PlusGMeter, so that class's delete checks apply
 * to meters loaded here.
 */
package psdi.plusg.app.meter;

import java.rmi.RemoteException;

import psdi.app.meter.MeterSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGMeterSet extends MeterSet implements PlusGMeterSetRemote{
	 /** need this for serialization */
    private static final long serialVersionUID = -1515067369241050425L;
	public PlusGMeterSet(MboServerInterface sessionContext) throws RemoteException, MXException {
		super(sessionContext);
	}
	
    /**
     * The inherited set code calls this factory for every record it creates.
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new PlusGMeter(ms);
    }

}
