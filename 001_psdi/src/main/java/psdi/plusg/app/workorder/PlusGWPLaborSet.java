/*
 * Plan labor set whose rows are all PlusGWPLabor, so the qualification handling applies to each
 * labor line loaded or added through it.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WPLaborSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGWPLaborSet extends WPLaborSet implements PlusGWPLaborSetRemote {

	public PlusGWPLaborSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}
	
    protected Mbo getMboInstance(MboSet ms) throws MXException,RemoteException
    {
        return new PlusGWPLabor(ms);
    }
}
