/*
 * Tag-out set whose getMboInstance builds PlusGTagOut, so every record it holds has the PlusG
 * delete and duplicate rules.
 */
package psdi.plusg.app.safety;

import java.rmi.RemoteException;

import psdi.app.safety.TagOutSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGTagOutSet extends TagOutSet implements PlusGTagOutSetRemote {
	public PlusGTagOutSet(MboServerInterface ms)throws MXException, RemoteException {
		super(ms);
	}
	
	protected Mbo getMboInstance(MboSet ms)throws MXException, RemoteException {
		return new PlusGTagOut(ms);
	}
}
