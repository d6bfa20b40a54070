/*
 * Lookup for this field, drawn from F_AMMI rows in the same orgid. Picking a row copies mi,
 * subunit, itemnum and f_ammiid into f_mi, f_subunit, itemnum and f_ammiid.
 */
package fpcc.app.matusetrans;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldF_MI extends MAXTableDomain
{

	public FldF_MI(MboValue mbv) {
		super(mbv);
		setRelationship("F_AMMI", "orgid=:orgid");	
		String[] lookupKeys = { "f_mi", "f_subunit", "itemnum","f_ammiid" };
		String[] targetAttrs = { "mi", "subunit", "itemnum","f_ammiid" };
		setLookupKeyMapInOrder(lookupKeys, targetAttrs);
	}
	
	public MboSetRemote getList() throws MXException, RemoteException 
	{
		String subunit = getMboValue("F_SUBUNIT").getString();
		
		// The asset comes from the owning record, so an owner with ASSETNUM is required. The list
		// is narrowed to that asset and, when F_SUBUNIT is non-empty, to that subunit too. Single
		// quotes are doubled.
		String assetnum = getMboValue().getMbo().getOwner().getString("ASSETNUM");
		if (subunit != null && !subunit.equals("")) {
			setListCriteria("assetnum='" + assetnum.replace("'", "''") + "' and subunit='" + subunit.replace("'", "''") + "'");			
		} else {
			setListCriteria("assetnum='" + assetnum.replace("'", "''") + "'");
		}

		return super.getList();
	}
}
