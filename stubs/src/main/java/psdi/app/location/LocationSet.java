/*
 * Stand-in for the maintenance host's set of location (object LOCATIONS) records.
 */
package psdi.app.location;

import psdi.mbo.MboRemote;
import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class LocationSet extends MboSet implements LocationSetRemote
{
	public LocationSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new Location(ms);
	}

	private boolean storeroom;

	/** Locations added to the set from now on are storerooms (TYPE STOREROOM). */
	public void setStoreroom()
	{
		storeroom = true;
	}

	public MboRemote addAtIndex(long accessModifier, int index) throws MXException, RemoteException
	{
		MboRemote location = super.addAtIndex(accessModifier, index);
		if (storeroom)
			location.setValue("type", getTranslator().toExternalDefaultValue("LOCTYPE", "STOREROOM", location), NOACCESSCHECK);
		return location;
	}

	/** Whether the set is the storerooms' (setStoreroom). */
	public boolean isStoreroom()
	{
		return storeroom;
	}

	/** The condition that limits locations to the storerooms the user may use: all of them (no storeroom authorisation is modelled). */
	public String getSqlForAuthorizedStorerooms()
	{
		return "1=1";
	}
}
