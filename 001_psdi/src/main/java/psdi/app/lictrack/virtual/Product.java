/*
 * Non-persistent record holding one product's name and description, filled in by its owning set.
 */
package psdi.app.lictrack.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.util.MXException;

public class Product extends NonPersistentMbo implements ProductRemote {

	
	public Product(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
	
}
