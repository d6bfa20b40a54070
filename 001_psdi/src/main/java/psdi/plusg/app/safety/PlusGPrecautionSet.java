/*
 * Precaution set whose getMboInstance returns PlusGPrecaution, so every record read or added
 * through it applies the PlusG delete check.
 */
package psdi.plusg.app.safety;

import java.rmi.RemoteException;

import psdi.app.safety.PrecautionSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGPrecautionSet extends PrecautionSet implements PlusGPrecautionSetRemote {

	public PlusGPrecautionSet(MboServerInterface ms) throws MXException,	RemoteException
	{
		super(ms);
	}
	
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		
		return new PlusGPrecaution(ms);
	}

}
