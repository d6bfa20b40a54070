package psdi.app.bim.project;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set of filter lists; getMboInstance makes every record a BIMFilterList.
 */
public class BIMFilterListSet extends MboSet implements BIMFilterListSetRemote  {

	/**
	 * Flag to indicate deletion of asset data files for all modified objects.
	 */
	public static final int DETETE_FILES_ALL = 4;

	/**
	 * Flag to indicate deletion of asset data files for objects that were
	 * modified but not deleted.
	 */
	public static final int DETETE_FILES_MODIFIED = 1;

	/**
	 * Flag to indicate deletion of asset data files for objects that are marked
	 * for deletion.
	 */
	public static final int DETETE_FILES_MARKED_FOR_DETLETE = 2;
	
	/*
     * Provides a mechanism to create the appropriate instance of the filter list.
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new BIMFilterList(ms);
    }

    /**
     * Constructor
     */
    public BIMFilterListSet(MboServerInterface ms) throws RemoteException, MXException {
        super(ms);
    }
}
