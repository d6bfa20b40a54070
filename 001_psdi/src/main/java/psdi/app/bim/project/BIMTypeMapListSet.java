/*
 * Set for project type map list rows; getMboInstance builds every row as a BIMTypeMapList, so new
 * rows take their project keys from the owner.
 */
package psdi.app.bim.project;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class BIMTypeMapListSet extends MboSet implements BIMTypeMapListSetRemote
{

    public static final int DETETE_FILES_ALL = 4;
	public static final int DETETE_FILES_MODIFIED = 1;
	public static final int DETETE_FILES_MARKED_FOR_DETLETE = 2;

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new BIMTypeMapList(ms);
	}
		
	public BIMTypeMapListSet(MboServerInterface ms) throws RemoteException, MXException {
		super(ms);
	}
}
