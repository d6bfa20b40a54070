/*
 * Project record set whose getMboInstance builds each row as a BIMProject, so every row follows
 * that class's add, delete and save rules.
 */
package psdi.app.bim.project;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class BIMProjectSet extends MboSet implements BIMProjectSetRemote {

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new BIMProject(ms);
	}

	public BIMProjectSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

}
