/*
 * Plan material set whose rows are all PlusGWPMaterial, so each material line gets the item lock
 * and the certificate copying.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WPMaterialSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGWPMaterialSet extends WPMaterialSet implements PlusGWPMaterialSetRemote {

	private static final long serialVersionUID = 3079570339627212907L;

	public PlusGWPMaterialSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}
	
	@Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
		return new PlusGWPMaterial(ms);
    }
}
