/*
 * Stand-in for the maintenance host's set of import/export requests: the application and its
 * primary object it is opened from, and whether it imports, exports (from a list of records or
 * from one record) or serves an enterprise service (neither).
 */
package psdi.iface.app.common;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

public class MaxIfaceLoadSet extends NonPersistentMboSet implements MaxIfaceLoadSetRemote
{
	private String loadType = "";
	private String primaryObject;
	private boolean fromList;

	public MaxIfaceLoadSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new MaxIfaceLoad(ms);
	}

	/** The host's part: IMPORT, EXPORT or another type, the application's primary object, opened from a list. */
	public void setLoadType(String loadType, String primaryObject, boolean fromList)
	{
		this.loadType = loadType;
		this.primaryObject = primaryObject;
		this.fromList = fromList;
	}

	/** As setLoadType; a load type ending in IMPORT imports (IFIMPORT: an import of the structure's file). */
	public void setImportExport(String loadType, String osName, String primaryObject, boolean fromList, int maxCount)
	{
		setLoadType(loadType.toUpperCase().endsWith("IMPORT") ? "IMPORT" : loadType.toUpperCase().endsWith("EXPORT") ? "EXPORT"
				: loadType, primaryObject, fromList);
	}

	public boolean isImport()
	{
		return loadType.equals("IMPORT");
	}

	public boolean isExport()
	{
		return loadType.equals("EXPORT");
	}

	public boolean fromList()
	{
		return fromList;
	}

	public String getAppName() throws RemoteException
	{
		return getApp();
	}

	public String getPrimaryObject()
	{
		return primaryObject;
	}
}
