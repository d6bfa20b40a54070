package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WPMaterialRemote;
import psdi.util.MXException;

/**
 * Extension of WPMaterial to be able to extrapolate the certificates from the
 * MBO ItemPlusGCert to WPMaterial
 *
 */
public interface PlusGWPMaterialRemote extends WPMaterialRemote {

	/**
	 * Replaces the material's certificates with those of its item that fit the owner's org and
	 * site.
	 */
	void copyItemCertificates() throws RemoteException, MXException;
}
