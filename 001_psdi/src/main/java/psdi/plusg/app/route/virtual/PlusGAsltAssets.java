/*
 * Non-persistent record used as a row of its set; when a new row is added, it fills orgid and
 * siteid from the insert organization and site.
 */
package psdi.plusg.app.route.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXException;

public class PlusGAsltAssets extends NonPersistentMbo implements NonPersistentMboRemote {

	public PlusGAsltAssets(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	public void add() throws MXException, RemoteException {
		setValue("orgid", getInsertOrganization(), 11L);
		setValue("siteid", getInsertSite(), 11L);
	}

}
