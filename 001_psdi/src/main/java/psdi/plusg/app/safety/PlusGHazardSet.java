/*
 * Hazard set whose getMboInstance builds PlusGHazard, so every record it loads or adds carries the
 * PlusG hazard rules.
 */
package psdi.plusg.app.safety;

import java.rmi.RemoteException;

import psdi.app.safety.HazardSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGHazardSet extends HazardSet implements PlusGHazardSetRemote {

	public PlusGHazardSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PlusGHazard(ms);
	}

}
