package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * A property map row (SKDPROPERTYMAP): which object attribute a scheduler object attribute shows.
 */
public class SKDPropertyMap extends Mbo {

	public SKDPropertyMap(MboSet ms) throws RemoteException {
		super(ms);
	}

	/**
	 * Rejects a second row mapping the same scheduler attribute of the scheduler object for the
	 * object (scheduler/propskdattrdupe).
	 */
	public void checkSKDAttrDuplicates(String objectname, String skdobjectname, String skdattributename)
			throws MXException, RemoteException {
		SqlFormat sqf = new SqlFormat(getUserInfo(),
				"objectname=:1 and skdobjectname=:2 and skdattributename=:3 and skdpropertymapid<>:4");
		sqf.setObject(1, "SKDPROPERTYMAP", "objectname", objectname);
		sqf.setObject(2, "SKDPROPERTYMAP", "skdobjectname", skdobjectname);
		sqf.setObject(3, "SKDPROPERTYMAP", "skdattributename", skdattributename);
		sqf.setLong(4, getUniqueIDValue());
		MboSetRemote dupes = getMboSet("$skdattrdupe", "SKDPROPERTYMAP", sqf.format());
		if (!dupes.isEmpty())
			throw new MXApplicationException("scheduler", "propskdattrdupe", new Object[] { skdattributename, objectname });
	}
}
