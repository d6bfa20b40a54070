/*
 * Field class that asks the owning record to reinitialize its fields through initFields when this
 * value changes, but only if that record implements PlusGPersonCertRemote.
 */
package psdi.plusg.app.person;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PlusGFldPersonCertCertAchieved extends MboValueAdapter {

	public PlusGFldPersonCertCertAchieved(MboValue mbv) throws RemoteException, MXException {
		super(mbv);
	}
	
	public void action() throws MXException, RemoteException {
		final Mbo mbo = this.getMboValue().getMbo();
		if (mbo instanceof PlusGPersonCertRemote) {
			((PlusGPersonCertRemote)mbo).initFields();
		}
	}

}
