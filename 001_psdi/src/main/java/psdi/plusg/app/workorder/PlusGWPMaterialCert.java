/*
 * A certificate row under a plan material line. add copies the material's wpitemid and, when the
 * material has an item, that item's itemid and itemsetid. init locks pertypenum on saved rows, and
 * also locks certprovider unless the work order two owners up has internal status WAPPR.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * This reflects the material certificate view for Workorders
 *
 */
public class PlusGWPMaterialCert extends Mbo implements PlusGWPMaterialCertRemote {

	private static final long serialVersionUID = 3150622605628712203L;

	/**
	 * Fields that become read-only once the row is saved; init applies this list to every row not
	 * being added.
	 */
	protected final String[] READONLY_AFTER_SAVE_FIELDS = { "pertypenum" };

	public PlusGWPMaterialCert(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	public void init() throws MXException {
		super.init();
		if (!toBeAdded()) {
			setFieldFlag(READONLY_AFTER_SAVE_FIELDS, READONLY, true);
			try {
				// Assumes the owner chain runs from certificate to material to work order, and
				// that the material's owner supplies the status.
				MboRemote owner = getOwner().getOwner(); // The work order owning the material
				if (!getTranslator().toInternalString("WOSTATUS", owner.getString("status"), owner).equalsIgnoreCase("WAPPR")) 
				{ // To prevent update if not in Waiting Approval
					setFieldFlag("certprovider", READONLY, true);
				}
			}
			catch (RemoteException e) {
				throw new MXApplicationException("system", "remoteexception");
			}
		}
	}

	public void add() throws MXException, RemoteException {
		super.add();
		final MboRemote po = getOwner();
		setValue("wpitemid", po.getInt("wpitemid"));
		// Item fields are copied only when the material has an itemnum; otherwise only wpitemid is
		// set.
		if (!po.getMboValueData("itemnum").isNull()) {
			MboRemote item = po.getMboSet("ITEM").getMbo(0);
			setValue("itemid", item.getInt("itemid"));
			setValue("itemsetid", item.getString("itemsetid"));
		}
	}
}
