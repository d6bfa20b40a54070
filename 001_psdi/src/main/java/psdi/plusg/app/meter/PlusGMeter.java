/*
 * Refuses deletion of a meter while a policy or a certification consent record refers to it,
 * checked in that order. The first reference found picks the error, and the inherited delete
 * checks run only when neither is found.
 */
package psdi.plusg.app.meter;

import java.rmi.RemoteException;

import psdi.app.meter.Meter;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGMeter extends Meter implements PlusGMeterRemote {

    private static final long serialVersionUID = 2770089596492820772L;

    public PlusGMeter(MboSet ms) throws RemoteException, MXException {
        super(ms);
    }
    
    /**
     * Overriding this method to check for relationships
     */
    public void canDelete() throws MXException, RemoteException {
    	if (!getMboSet("PLUSGPOLICY").isEmpty()) {
    		throw new MXApplicationException("plusgsystem", "inUseByPolicy");
    	}
    	if (!getMboSet("PLUSGCERTCONSENT").isEmpty()) {
    		throw new MXApplicationException("plusgsystem", "inUseByCertification");
    	}
    	super.canDelete();
    }

    
}
