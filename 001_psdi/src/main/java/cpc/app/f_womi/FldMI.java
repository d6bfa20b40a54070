/*
 * Lookup for a mechanism row's MI field over F_AMMI in the same organization, copying mi and
 * f_ammiid. Picking an MI fills SUBUNIT from the matching F_AMMI row, and a filled SUBUNIT in turn
 * narrows the MI list.
 */
package cpc.app.f_womi;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class FldMI extends MAXTableDomain {

	public FldMI(MboValue mbv) {
		super(mbv);
		setRelationship("F_AMMI","orgid=:orgid");
		String [] lookupKeys = {"mi", "f_ammiid"};
		String [] lookupTargets = {"mi", "f_ammiid"};
		setLookupKeyMapInOrder(lookupKeys,lookupTargets);
	}
	
	public void action() throws MXException, RemoteException {
		super.action();
		MboValue mboValue = getMboValue();
		if(!mboValue.isNull() && !mboValue.getString().equals("")){
			// The set name carries the MI value, so each MI gets its own named set. When several
			// F_AMMI rows share the MI, only the first match's SUBUNIT is used.
			MboSetRemote ammiSet = mboValue.getMbo().getMboSet("$F_AMMI_"+mboValue.getString(), "F_AMMI", "MI='"+mboValue.getString().replace("'", "''")+"'");
			if(ammiSet.count() > 0){
				MboRemote ammi = ammiSet.getMbo(0);
				String subunit = ammi.getString("SUBUNIT");
				
				MboValue subunitValue = getMboValue("SUBUNIT");
				subunitValue.setValue(subunit);
			}
		}
	}

	public MboSetRemote getList()throws MXException, RemoteException
	{
		boolean isNoCheck = true;
		MboValue subunitValue = getMboValue("SUBUNIT");
		// The list is always limited to this row's ASSETNUM, plus its SUBUNIT when that is
		// non-empty. Quotes are doubled so the SQL literal stays intact.
		if(!subunitValue.isNull() && !subunitValue.getString().equals("")){
			setListCriteria("assetnum=:assetnum and subunit='"+subunitValue.getString().replace("'", "''")+"'");
			isNoCheck = false;
		}
		if(isNoCheck){
			setListCriteria("assetnum=:assetnum");
		}
		return super.getList();
	}
}
