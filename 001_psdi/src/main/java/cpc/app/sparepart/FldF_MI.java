/*
 * Lookup domain that picks an MI for a spare part from the F_AMMI rows of the record's asset.
 * Choosing an entry fills both the MI and the subunit.
 */
package cpc.app.sparepart;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldF_MI extends MAXTableDomain {

	public FldF_MI(MboValue mbv) {
		super(mbv);
		// Validation looks up F_AMMI rows within the record's organisation.
		setRelationship("F_AMMI", "orgid=:orgid");
		String[] mappedKeys = { "f_mi", "f_subunit" };
		String[] mappedColumns = { "mi", "subunit" };
		// Keys and columns pair by position: f_mi is filled from mi and f_subunit from subunit.
		setLookupKeyMapInOrder(mappedKeys, mappedColumns);
	}

	public MboSetRemote getList() throws MXException, RemoteException {
		String subUnit = getMboValue("F_SUBUNIT").getString();
		// With no subunit chosen, the list offers every MI of the asset; otherwise it offers only
		// those under that subunit.
		if (subUnit == null || subUnit.equals("")) {
			setListCriteria("assetnum=:assetnum");
		} else {
			setListCriteria(
					"assetnum=:assetnum and subunit='" + subUnit.replace("'", "''") + "'");
		}

		return super.getList();
	}

}
