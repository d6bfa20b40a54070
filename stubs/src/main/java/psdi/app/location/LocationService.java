/*
 * Stand-in for the maintenance host's location service (MXServer.lookup("LOCATION")): the list
 * criteria of the location fields: the stored ones (CRITERIA) first, else the host's named
 * cross-site criteria, built from the location types (LOCTYPE): CROSSSITEALL (every location),
 * CROSSSITEINVENTORY (storeroom, labor, courier and holding locations),
 * CROSSSITEINVENTORY_NOHOLDING (the same but holding ones) and CROSSSITENONINVENTORY (the others).
 */
package psdi.app.location;

import java.rmi.RemoteException;

import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXException;

public class LocationService extends AppService implements LocationServiceRemote
{
	private static final String[] INVENTORY = { "STOREROOM", "LABOR", "COURIER", "HOLDING" };

	public LocationService(MXServer server) throws RemoteException
	{
		super(server);
	}

	public String getCriteria(String name) throws MXException, RemoteException
	{
		String stored = super.getCriteria(name);
		if (stored != null)
			return stored;
		psdi.mbo.Translate translate = getMXServer().getMaximoDD().getTranslator();
		switch (name.toUpperCase())
		{
		case "CROSSSITEALL":
			return "1=1";
		case "CROSSSITEINVENTORY":
			return "type in (" + translate.toExternalList("LOCTYPE", INVENTORY) + ")";
		case "CROSSSITEINVENTORY_NOHOLDING":
			return "type in (" + translate.toExternalList("LOCTYPE", new String[] { "STOREROOM", "LABOR", "COURIER" }) + ")";
		case "CROSSSITENONINVENTORY":
			return "type not in (" + translate.toExternalList("LOCTYPE", INVENTORY) + ")";
		default:
			return null;
		}
	}
}
