/*
 * Lookup domain for REMEDYCODE. The list is narrowed to FAILURELIST children of the cause node
 * that sits under the problem node under the record's FAILURECODE node, and a chosen row's
 * failurecode is written into remedycode. FldProblemCode and FldCauseCode build the two upper
 * levels the same way.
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
public class FldRemedyCode extends MAXTableDomain {
			
	/**
	 * Constructor 建構子。
	 *
	 * @param mbv the mbo value
	 * @throws MXException the mx exception
	 * @throws RemoteException the remote exception
	 */
	public FldRemedyCode(MboValue mbv) throws RemoteException, MXException {
		super(mbv);
		
		setRelationship("FAILURELIST", "");
		String[] relateFields = { "remedycode" };
		String[] selectFields = { "failurecode" };
		setLookupKeyMapInOrder(relateFields, selectFields);
		
	}
	
	/**
	 * Gets the list 對策代碼清單。
	 *
	 * @return the list
	 * @throws MXException the mx exception
	 * @throws RemoteException the remote exception
	 */
	@Override
	public MboSetRemote getList() throws MXException, RemoteException {
		// 連到自己
		MboRemote mbo = this.getMboValue().getMbo();
		String failureCode = this.getMboValue("FAILURECODE").getString();
		String problemCode = this.getMboValue("PROBLEMCODE").getString();
		String causeCode = this.getMboValue("CAUSECODE").getString();
		String criteria = "parent = 0";
		// All three codes must be non-empty, otherwise the list uses parent = 0. Example:
		// FAILURECODE F, PROBLEMCODE P and CAUSECODE C find the C node whose parent is a P node
		// whose parent is an F node, and its children are listed.
		if (failureCode != null && !failureCode.equals("") && causeCode != null && !causeCode.equals("") && problemCode != null && !problemCode.equals("")) {
			String failureCriteria = "failurecode='" + causeCode.replace("'", "''") + "' and parent in (select failurelist from failurelist where failurecode='" + problemCode.replace("'", "''") + "' and parent in (select failurelist from failurelist where failurecode='" + failureCode.replace("'", "''") + "'))";
			MboSetRemote failureLists = mbo.getMboSet("$FAILURELIST", "FAILURELIST", failureCriteria);
			failureLists.setRelationship(failureCriteria);
			failureLists.reset();
			// When several cause nodes match, the first one returned sets the parent.
			if (failureLists.count() > 0) {
				MboRemote failureListMbo = failureLists.getMbo(0);
				int failurelist = failureListMbo.getInt("FAILURELIST");
				criteria = "parent = " + failurelist;
			}
		}
		setListCriteria(criteria);
		return (super.getList());
	}

}
