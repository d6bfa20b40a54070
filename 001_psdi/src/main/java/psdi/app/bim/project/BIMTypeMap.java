/*
 * Type map record that cannot be deleted while any project refers to it; otherwise its spec list
 * rows are deleted along with it.
 */
package psdi.app.bim.project;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class BIMTypeMap extends Mbo implements BIMTypeMapRemote {

	public static final String TABLE_NAME = "BIMTYPEMAP";
	
	public static final String RELATIONSHIP_SPECLIST = "SPECLIST";
	public static final String RELATIONSHIP_PROJECTS = "PROJECTS";

	public static final String FIELD_MAPNAME = "MAPNAME";
	public static final String FIELD_ORGID = "ORGID";
	public static final String FIELD_SITEID = "SITEID";
	public static final String FIELD_DESCRIPTION = "DESCRIPTION";
	
	public BIMTypeMap(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
	
	public void delete(long accessModifier) throws MXException, RemoteException{
		// can't delete if referenced by a project
		MboSetRemote mboSet = this.getMboSet(RELATIONSHIP_PROJECTS);
		// The reference check runs first, so a referenced map throws type-map-no-delete with
		// nothing deleted; the spec list is removed before super.delete.
		if (mboSet.count() > 0) {
			throw new MXApplicationException("bimimport", "type-map-no-delete");
		}
		
		mboSet = this.getMboSet(RELATIONSHIP_SPECLIST);
		mboSet.deleteAll(accessModifier);
		super.delete(accessModifier);
	}
}
