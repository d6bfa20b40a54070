/*
 * Spec map entry record that, when created under an attribute map, takes that map's
 * BIMATTRIBUTEMAPID as its parent key.
 */
package psdi.app.bim.project;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class BIMSpecMapEntry extends Mbo implements BIMSpecMapEntryRemote {

	public static final String TABLE_NAME = "BIMSPECMAPENTRY";
	
	public static final String FIELD_BIMATTRIBUTEMAPID = "BIMATTRIBUTEMAPID";
	public static final String FIELD_ASSETATTRID = "ASSETATTRID";
	public static final String FIELD_COBIEATTRIBUTE = "COBIEATTRIBUTE";
	public static final String FIELD_DATATYPE = "DATATYPE";
	public static final String FIELD_DESCRIPTION = "DESCRIPTION";
	public static final String FIELD_ORGID = "ORGID";
	public static final String FIELD_SITEID = "SITEID";

	public BIMSpecMapEntry(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
	
	public void add() throws MXException, RemoteException
	{
		MboRemote owner = this.getOwner();
		// The key is copied before super.add() only when the owner is a BIMAttributeMapRemote;
		// otherwise this method leaves BIMATTRIBUTEMAPID unset.
		if ( (owner != null) && (owner instanceof BIMAttributeMapRemote)) {
			this.setValue(FIELD_BIMATTRIBUTEMAPID, owner.getInt(FIELD_BIMATTRIBUTEMAPID));
		}
		super.add();
	}

}
