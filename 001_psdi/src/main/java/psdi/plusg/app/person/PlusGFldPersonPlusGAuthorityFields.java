package psdi.plusg.app.person;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PlusGFldPersonPlusGAuthorityFields extends MboValueAdapter {

	public PlusGFldPersonPlusGAuthorityFields(MboValue mboValue) {
		super(mboValue);
	}
	
	/**
	 * After the inherited action, a PlusGPersonRemote record recomputes its authority flags; other
	 * records are ignored.
	 */
	public void action() throws MXException, RemoteException {
		super.action();
		
		Mbo mbo = mboValue.getMbo();
		
		// check to be sure it's a person.. This method doesn't exist in hierarchy polymorphism.
		if (mbo instanceof PlusGPersonRemote) {
			((PlusGPersonRemote)mbo).initAuthorityFlags();
		}
	}
}
