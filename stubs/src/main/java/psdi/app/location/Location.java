/*
 * Stand-in for the maintenance host's location (object LOCATIONS) record.
 * A status change takes the record to the desired status (STATUS, and STATUSDATE where the
 * object has one); the host's checks of the change are not rebuilt. On a map a location takes the
 * place of its service address (SERVICEADDRESS).
 */
package psdi.app.location;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.StatefulMbo;
import psdi.util.MXException;

public class Location extends StatefulMbo implements LocationRemote, com.ibm.tivoli.maximo.map.interfaces.AutoLocatable
{
	public Location(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public String getStatusListName()
	{
		return "LOCATIONSTATUS";
	}

	/** The asset at the location when it is the only one there, else null. */
	public String getAssetForLocation() throws MXException, RemoteException
	{
		MboSetRemote assets = getMboSet("$ASSETATLOC", "ASSET", "location = :location and siteid = :siteid");
		return assets.count() == 1 ? assets.getMbo(0).getString("assetnum") : null;
	}

	private boolean isType(String internal) throws MXException, RemoteException
	{
		return internal.equals(getTranslator().toInternalString("LOCTYPE", getString("type"), this));
	}

	/** A storeroom (LOCTYPE STOREROOM). */
	public boolean isStore() throws MXException, RemoteException
	{
		return isType("STOREROOM");
	}

	public boolean isLabor() throws MXException, RemoteException
	{
		return isType("LABOR");
	}

	public boolean isCourier() throws MXException, RemoteException
	{
		return isType("COURIER");
	}

	public boolean isOperating() throws MXException, RemoteException
	{
		return isType("OPERATING");
	}

	/** A location that holds inventory: storeroom, labor, courier or holding location. */
	public boolean isInventory() throws MXException, RemoteException
	{
		return isStore() || isLabor() || isCourier() || isType("HOLDING");
	}

	/** The user may use the storeroom: the stand-in models no storeroom authorisation, every user may. */
	public void authorizeUserStore(String userName) throws MXException, RemoteException
	{
	}

	/** Whether another HOLDING location is at the site. */
	public boolean doesHoldingLocationExistForSite(String siteId) throws MXException, RemoteException
	{
		SqlFormat sqf = new SqlFormat(this, "siteid = :1 and location <> :location and type in ("
				+ getTranslator().toExternalList("LOCTYPE", "HOLDING", this) + ")");
		sqf.setObject(1, "LOCATIONS", "SITEID", siteId);
		return !getMboSet("$holdingloc", "LOCATIONS", sqf.format()).isEmpty();
	}

	/** The top of the location's hierarchy in the system (LOCHIERARCHY parents followed up), this location when it has no parent. */
	public MboRemote getTopParentInSystem(String systemId) throws MXException, RemoteException
	{
		String location = getString("location");
		for (int depth = 0; depth < 1000; depth++)
		{
			SqlFormat sqf = new SqlFormat(this, "systemid = :1 and location = :2 and siteid = :siteid");
			sqf.setObject(1, "LOCHIERARCHY", "SYSTEMID", systemId);
			sqf.setObject(2, "LOCHIERARCHY", "LOCATION", location);
			MboRemote hierarchy = getMboSet("$tophier" + depth, "LOCHIERARCHY", sqf.format()).getMbo(0);
			if (hierarchy == null || hierarchy.isNull("parent"))
				break;
			location = hierarchy.getString("parent");
		}
		SqlFormat sqf = new SqlFormat(this, "location = :1 and siteid = :siteid");
		sqf.setObject(1, "LOCATIONS", "LOCATION", location);
		return getMboSet("$toploc", "LOCATIONS", sqf.format()).getMbo(0);
	}

	/** The work orders that name the location as their repair facility; null when none does. */
	public MboSetRemote getMbosThatReferToThisRepairFacility() throws MXException, RemoteException
	{
		MboSetRemote wos = getMboSet("$repfacwo", "WORKORDER", "repairfacility = :location and repfacsiteid = :siteid");
		return wos.isEmpty() ? null : wos;
	}

	/** The location's service address, or null. */
	public MboRemote getAutoLocateObject() throws MXException, RemoteException
	{
		return getAutoLocateObject(null);
	}

	public MboRemote getAutoLocateObject(com.ibm.tivoli.maximo.map.interfaces.AutoLocatable parent) throws MXException, RemoteException
	{
		return getMboSet("SERVICEADDRESS").getMbo(0);
	}
}
