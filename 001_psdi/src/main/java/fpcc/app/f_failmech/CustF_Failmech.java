/*
 * Failure mechanism record whose init, after the base initialisation, makes its two code fields
 * and two notation fields read-only unless the record is still being added. Only new rows can have
 * these values typed in.
 */
package fpcc.app.f_failmech;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMbo;
import psdi.util.MXException;

public class CustF_Failmech extends CustomMbo implements CustF_FailmechRemote {

	private static final long serialVersionUID = 1L;

	public CustF_Failmech(MboSet ms) throws RemoteException {
		super(ms);
	}

	public void init() throws MXException {
		super.init();
		// Existing records keep their codes and notations read-only
		setFieldFlag("FMCODENUM", READONLY, !(this.toBeAdded()));
		setFieldFlag("SMCODENUM", READONLY, !(this.toBeAdded()));
		setFieldFlag("FMNOTATION", READONLY, !(this.toBeAdded()));
		setFieldFlag("FMENGNOTATION", READONLY, !(this.toBeAdded()));
	}
}
