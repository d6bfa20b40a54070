/*
 * Lookup domain for PROBLEMCODE on the asset status record. The list shows the FAILURELIST
 * children of the node whose failure code equals the record's FAILURECODE, and the constructor
 * maps a chosen row's failurecode back into problemcode.
 */
package fpcc.app.f_assetstatus;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * [說明]:維修資產歷史記錄 </br>
 */
public class FldProblemCode extends MAXTableDomain {
	
	/**
	 * Constructor 建構子。
	 *
	 * @param mbv the mbo value
	 */
	public FldProblemCode(MboValue mbv) {
		super(mbv);
		
		setRelationship("FAILURELIST", "");
		String[] relateFields = { "problemcode" };
		String[] selectFields = { "failurecode" };
		setLookupKeyMapInOrder(relateFields, selectFields);
		
	}
	
	/**
	 * Gets the list 問題代碼清單。
	 *
	 * @return the list
	 * @throws MXException the mx exception
	 * @throws RemoteException the remote exception
	 */
	@Override
	public MboSetRemote getList() throws MXException, RemoteException {
		
		String failureCode = this.getMboValue("FAILURECODE").getString();
		String criteria = "parent = 0";
		
		// 連到自己
		MboRemote mbo = this.getMboValue().getMbo();
		String failureCriteria = "failurecode='" + String.valueOf(failureCode).replace("'", "''") + "'";
		MboSetRemote failureLists = mbo.getMboSet("$FAILURELIST", "FAILURELIST", failureCriteria);
		failureLists.setRelationship(failureCriteria);
		failureLists.reset();
		// The matching node becomes the parent only when exactly one FAILURELIST row matches; zero
		// or several matches keep the parent = 0 criteria.
		if (failureLists.count() == 1) {
			MboRemote failureListMbo = failureLists.getMbo(0);
			int failurelist = failureListMbo.getInt("FAILURELIST");
			criteria = "parent = " + failurelist;
		}
		setListCriteria(criteria);
		return (super.getList());
	}

}
