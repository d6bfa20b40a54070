/*
 * Lookup for the replacement item number whose source table and filter depend on what is already
 * filled in: with no subunit it lists all F_AMMI rows of the organization, with a subunit but no
 * MI it lists F_AMSUBUNIT rows of the owner's asset and subunit, and with both it lists F_AMMI
 * rows of that asset, subunit and MI. Each branch sets the relationship, field map and criteria
 * afresh on every getList call, so the list follows the current F_SUBUNIT and F_MI values.
 */
package cpc.app.matusetrans;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldF_ReplItemnum extends MAXTableDomain {
	public FldF_ReplItemnum(MboValue mbo) {
		super(mbo);
	}

	public MboSetRemote getList() throws MXException, RemoteException {
		// No subunit: items come from F_AMMI, and this branch sets an unrestricted list criteria.
		if (this.getMboValue("F_SUBUNIT").isNull()) {
			//依物件料號
			this.setRelationship("F_AMMI", "orgid=:orgid");
			String[] fromFields = new String[] {
				"f_replitemnum", "f_ammiid", "F_REPLMANU", "F_REPLSER"
			};
			String[] toFields = new String[] { "itemnum", "f_ammiid", "manufacturer", "ser" };
			this.setLookupKeyMapInOrder(fromFields, toFields);
			// This also replaces any criteria that an earlier call left from another branch.
			this.setListCriteria("1=1");
		} else {
			if (this.getMboValue("F_MI").isNull()) {
				//依子單位
				this.setRelationship("F_AMSUBUNIT", "orgid=:orgid");
				// F_AMSUBUNIT rows carry no f_ammiid in this map, so picking one fills only the
				// item, manufacturer and serial fields.
				String[] fromFields = new String[] {
					"f_replitemnum", "F_REPLMANU", "F_REPLSER"
				};
				String[] toFields = new String[] { "itemnum", "manufacturer", "ser" };
				this.setLookupKeyMapInOrder(fromFields, toFields);
				String subunit = this.getMboValue("F_SUBUNIT").getString();
				String assetnum = this.getMboValue().getMbo().getOwner().getString("ASSETNUM");
				
				// quotes are doubled so values stay inside the SQL literals
				this.setListCriteria("assetnum='" + String.valueOf(assetnum).replace("'", "''")
						+ "' and subunit='" + String.valueOf(subunit).replace("'", "''") + "'");
			} else {
				//明細
				this.setRelationship("F_AMMI", "orgid=:orgid");
				String[] fromFields = new String[] {
					"f_replitemnum", "f_ammiid", "F_REPLMANU", "F_REPLSER"
				};
				String[] toFields = new String[] { "itemnum", "f_ammiid", "manufacturer", "ser" };
				this.setLookupKeyMapInOrder(fromFields, toFields);
				String assetnum = this.getMboValue().getMbo().getOwner().getString("ASSETNUM");
				String subunit = this.getMboValue("F_SUBUNIT").getString();
				String mi = this.getMboValue("F_MI").getString();
				this.setListCriteria("assetnum='" + String.valueOf(assetnum).replace("'", "''")
						+ "' and subunit='" + String.valueOf(subunit).replace("'", "''")
						+ "' and mi='" + String.valueOf(mi).replace("'", "''") + "'");
			}
		}

		return super.getList();
	}
}
