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
public class FldCauseCode extends MAXTableDomain {
	
	/**
	 * Constructor 建構子。
	 *
	 * @param mbv the mbo value
	 * @throws MXException the mx exception
	 * @throws RemoteException the remote exception
	 */
	public FldCauseCode(MboValue mbv) throws RemoteException, MXException {
		super(mbv);
		
		// The lookup writes the chosen FAILURELIST record's failurecode into causecode.
		setRelationship("FAILURELIST", "");
		String[] relateFields = { "causecode" };
		String[] selectFields = { "failurecode" };
		setLookupKeyMapInOrder(relateFields, selectFields);
		
	}
	
	/**
	 * Gets the list 原因代碼清單。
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
		// Without both a failure code and a problem code, only entries whose parent is 0 are
		// listed.
		String criteria = "parent = 0";
		if (failureCode != null && !failureCode.equals("") && problemCode != null && !problemCode.equals("")) {
			// Finds the problem entry under the failure code entry; its FAILURELIST id becomes the
			// parent filter for causes. With several matches the first is used.
			String failureCriteria = "failurecode='" + problemCode.replace("'", "''") + "' and parent in (select failurelist from failurelist where failurecode='" + failureCode.replace("'", "''") + "')";
			MboSetRemote failureLists = mbo.getMboSet("$FAILURELIST", "FAILURELIST", failureCriteria);
			failureLists.setRelationship(failureCriteria);
			failureLists.reset();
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
