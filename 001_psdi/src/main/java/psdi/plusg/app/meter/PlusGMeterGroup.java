/*
 * Refuses deletion of a meter group while any related certification consent record exists;
 * otherwise the inherited delete checks decide.
 */
package psdi.plusg.app.meter;

import java.rmi.RemoteException;

import psdi.app.meter.MeterGroup;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGMeterGroup extends MeterGroup implements PlusGMeterGroupRemote{

    private static final long serialVersionUID = 2770089596492820772L;

    public PlusGMeterGroup(MboSet ms) throws RemoteException, MXException {
        super(ms);
    }
    
    /**
     * Overriding this method to check for relationships
     */
    public void canDelete() throws MXException, RemoteException {
    	// This check runs before super.canDelete, so its error takes precedence over any error
    	// from the inherited checks.
    	if (!getMboSet("PLUSGCERTCONSENT").isEmpty()) {
    		throw new MXApplicationException("plusgsystem", "inUseByCertification");
    	}
    	super.canDelete();
    }
}
