/*
 * Project-level type map list entry that takes the owning project's id, site and org when it is
 * created.
 */
package psdi.app.bim.project;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class BIMTypeMapList extends Mbo implements BIMTypeMapListRemote {

	public static final String TABLE_NAME = "BIMTYPEMAPLIST";
	
	public static final String RELATIONSHIP_BIMTYPEMAPLIST = "BIMTYPEMAPLIST";
	public static final String RELATIONSHIP_BIMATYPEMAP = "BIMATYPEMAP";

	public static final String FIELD_MAPNAME = "MAPNAME";
	public static final String FIELD_SITEID = "SITEID";
	public static final String FIELD_ORGID = "ORGID";
	public static final String FIELD_BIMPROJECTID = "BIMPROJECTID";
	public static final String FIELD_DESCRIPTION = "DESCRIPTION";

	public BIMTypeMapList(MboSet ms) throws RemoteException {
		super(ms);
	}
	
	public void add() throws MXException, RemoteException
	{
		// Values are copied before super.add() and only when an owner exists; the owner is read
		// with BIMProject field names, so it is expected to be a project row.
		if (this.getOwner() != null) {
			this.setValue(FIELD_BIMPROJECTID, this.getOwner().getLong(BIMProject.FIELD_BIMPROJECTID));
			this.setValue(FIELD_SITEID, this.getOwner().getString(BIMProject.FIELD_SITEID));
			this.setValue(FIELD_ORGID, this.getOwner().getString(BIMProject.FIELD_ORGID));
		}
		super.add();
	}

}
