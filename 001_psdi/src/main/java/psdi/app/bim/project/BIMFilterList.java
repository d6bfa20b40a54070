/*
 * Business object for a named filter list. When added under an owner record, it copies that
 * owner's BIMSESSIONID, SITEID and ORGID before the normal add runs.
 */
package psdi.app.bim.project;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class BIMFilterList extends Mbo implements BIMFilterListRemote {

	public static final String TABLE_NAME = "BIMFILTERLIST";

	public static final String RELATIONSHIP_BIMFILTERLIST = "BIMFILTERLIST";
	public static final String RELATIONSHIP_BIMFILTERS = "BIMFILTERS";

	public static final String FIELD_FILTERNAME = "FILTERNAME";
	public static final String FIELD_SITEID = "SITEID";
	public static final String FIELD_ORGID = "ORGID";
	public static final String FIELD_BIMSESSIONID = "BIMSESSIONID";
	public static final String FIELD_DESCRIPTION = "DESCRIPTION";

    /**
     * Constructor
     */
    public BIMFilterList(MboSet ms) throws RemoteException {
        super(ms);
    }

    /**
     * The values are copied before super.add() so the new record starts with its parent's session,
     * site and org.
     */
    public void add() throws MXException, RemoteException {
		// With no owner, none of the three fields is set here.
		if (this.getOwner() != null) {
			setValue(FIELD_BIMSESSIONID, this.getOwner().getLong(FIELD_BIMSESSIONID));
			// Inherit org,site,... from parent.
			setValue(FIELD_SITEID, this.getOwner().getString(FIELD_SITEID));
			setValue(FIELD_ORGID, this.getOwner().getString(FIELD_ORGID));
		}
		
		super.add();
	}
}
