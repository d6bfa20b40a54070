/*
 * System map entry of a project. When created, it copies the project's id, site and org.
 * Validation requires that a row with a system id either be a network or be tied to a location.
 */
package psdi.app.bim.project;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class BIMSystemMapEntry extends Mbo implements BIMSystemMapEntryRemote {

    public static final String TABLE_NAME = "BIMSYSTEMMAPENTRY";
	
	public static final String FIELD_BIMPROJECTID = "BIMPROJECTID";
	public static final String FIELD_ORGID = "ORGID";
	public static final String FIELD_SITEID = "SITEID";
	
	public static final String FIELD_COBIESYSTEM = "COBIESYSTEM";
	public static final String FIELD_SYSTEMID = "SYSTEMID";
	public static final String FIELD_NETWORK = "NETWORK";
	public static final String FIELD_LOCATION = "LOCATION";
	public static final String FIELD_DESCRIPTION = "DESCRIPTION";
	
	public static final String RELATIOINSHIP_BIMSYSTEMMAPENTRY = "BIMSYSTEMMAPENTRY";
	
	public BIMSystemMapEntry(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	public void add() throws MXException, RemoteException {
		// Key fields are copied from the owner before super.add(); the owner is read through
		// BIMProject field names, and with no owner nothing is copied.
		if (this.getOwner() != null) {
			this.setValue(FIELD_BIMPROJECTID, this.getOwner().getLong(BIMProject.FIELD_BIMPROJECTID));
			this.setValue(FIELD_SITEID, this.getOwner().getString(BIMProject.FIELD_SITEID));
			this.setValue(FIELD_ORGID, this.getOwner().getString(BIMProject.FIELD_ORGID));
		}
		super.add();
	}
	
	public void appValidate() throws MXException, RemoteException
	{
		final String cobieSystem = this.getString(FIELD_COBIESYSTEM);
		final String systemId = this.getString(FIELD_SYSTEMID);
		boolean isNetwork = this.getBoolean(FIELD_NETWORK);
		final String location = this.getString(FIELD_LOCATION);

		// Passes when SYSTEMID is empty, NETWORK is true or LOCATION is set. Example: SYSTEMID S1
		// with NETWORK false and LOCATION empty throws system-map-conn-point-required, with
		// COBIESYSTEM as its message parameter.
		if ( (systemId == null) || (systemId.length() <= 0) || isNetwork ||
				((location != null) && (location.length() > 0)) ) {
			return;
		}
		String[] params = {cobieSystem};
		throw new MXApplicationException("bimimport", "system-map-conn-point-required", params);
	}
}
