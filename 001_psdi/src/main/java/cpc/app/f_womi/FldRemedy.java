/*
 * Lookup for a mechanism row's REMEDY field over FAILURELIST in the same organization, copying
 * failurecode into REMEDY. Its list holds the children of the cause entry found by walking down
 * the hierarchy from the owner's FAILURECODE, then PROBLEMCODE, then this row's CAUSE.
 */
package cpc.app.f_womi;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class FldRemedy extends MAXTableDomain {
	public FldRemedy(MboValue mbv) throws RemoteException, MXException {
		super(mbv);
		setRelationship("FAILURELIST", "orgid=:orgid");
		String []lookupKeys={"remedy"};
		String []lookupTargets={"failurecode"};
		setLookupKeyMapInOrder(lookupKeys,lookupTargets);
	}

	public MboSetRemote getList()throws MXException, RemoteException
	{
		MboRemote womi = getMboValue().getMbo();
		String failureCode = womi.getOwner().getString("FAILURECODE");
		String problemCode = womi.getOwner().getString("PROBLEMCODE");
		String cause = getMboValue("CAUSE").getString();
		boolean noParent = true;
		// All three codes must be non-empty. The nested subqueries require the cause to sit under
		// the problem, which in turn sits under the failure code.
		if(failureCode != null && !failureCode.equals("") && cause != null && !cause.equals("") && problemCode != null && !problemCode.equals("")){
			// quotes are doubled so the codes stay SQL string literals
			String causeWhere = "failurecode='"+cause.replace("'", "''")+"' and parent in (select failurelist from failurelist where failurecode='"+problemCode.replace("'", "''")+"' and parent in (select failurelist from failurelist where failurecode='"+failureCode.replace("'", "''")+"'))";
			// The named set can be reused on the record, so its relationship is replaced and reset
			// to re-query with the current codes.
			MboSetRemote causeSet = womi.getMboSet("$FAILURELIST_REMEDYCAUSE", "FAILURELIST", causeWhere);
			causeSet.setRelationship(causeWhere);
			causeSet.reset();
			// For example, PUMP, LEAK and SEAL, where SEAL's id is 77, give parent = 77. Otherwise
			// the list falls back to parent = 0.
			if(causeSet.count() > 0){
				MboRemote causeMbo = causeSet.getMbo(0);
				int id = causeMbo.getInt("FAILURELIST");
				setListCriteria("parent = "+id);
				noParent = false;
			}
		}
		if(noParent){
			setListCriteria("parent = 0");
		}
		return super.getList();
	}
}
