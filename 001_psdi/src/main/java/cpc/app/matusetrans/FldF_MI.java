/*
 * Lookup for the MI field that lists F_AMMI rows of the same organization and, on selection,
 * copies mi, subunit, itemnum and f_ammiid into f_mi, f_subunit, itemnum and f_ammiid, pair by
 * pair in that order.
 */
package cpc.app.matusetrans;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldF_MI extends MAXTableDomain {
	public FldF_MI(MboValue mbo) {
		super(mbo);
		this.setRelationship("F_AMMI", "orgid=:orgid");
		String[] fromFields = new String[] { "f_mi", "f_subunit", "itemnum", "f_ammiid" };
		String[] toFields = new String[] { "mi", "subunit", "itemnum", "f_ammiid" };
		this.setLookupKeyMapInOrder(fromFields, toFields);
	}

	public MboSetRemote getList() throws MXException, RemoteException {
		String subunit = this.getMboValue("F_SUBUNIT").getString();
		String assetnum = this.getMboValue().getMbo().getOwner().getString("ASSETNUM");
		// quotes are doubled so values stay inside the SQL literals
		String assetnumSql = String.valueOf(assetnum).replace("'", "''");
		// The list is always limited to the owner record's ASSETNUM; a non-empty F_SUBUNIT narrows
		// it further to that subunit.
		if (subunit != null && !subunit.equals("")) {
			//依子單位過濾
			this.setListCriteria("assetnum='" + assetnumSql + "' and subunit='" + subunit.replace("'", "''") + "'");
		}else {
			//依機器設備編號過濾
			this.setListCriteria("assetnum='" + assetnumSql + "'");
		}

		return super.getList();
	}
}
