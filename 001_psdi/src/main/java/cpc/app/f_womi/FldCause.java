/*
 * Lookup for a mechanism row's CAUSE field over FAILURELIST in the same organization; a chosen
 * entry's failurecode is copied into CAUSE. The list shows only the children of the problem entry
 * named by the owner's FAILURECODE and PROBLEMCODE.
 */
package cpc.app.f_womi;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class FldCause extends MAXTableDomain {
	public FldCause(MboValue mbv) throws RemoteException, MXException {
		super(mbv);
		setRelationship("FAILURELIST", "orgid=:orgid");
		String []lookupKeys={"cause"};
		String []lookupTargets={"failurecode"};
		setLookupKeyMapInOrder(lookupKeys,lookupTargets);
	}

	public MboSetRemote getList()throws MXException, RemoteException
	{
		MboRemote womi = getMboValue().getMbo();
		String failureCode = womi.getOwner().getString("FAILURECODE");
		String problemCode = womi.getOwner().getString("PROBLEMCODE");
		boolean noParent = true;
		if(failureCode != null && !failureCode.equals("") && problemCode != null && !problemCode.equals("")){
			// quotes are doubled so the codes stay SQL string literals
			String problemWhere = "failurecode='"+problemCode.replace("'", "''")+"' and parent in (select failurelist from failurelist where failurecode='"+failureCode.replace("'", "''")+"')";
			// The named set can be reused on the record, so its relationship is replaced and reset
			// to re-query with the current codes.
			MboSetRemote problemSet = womi.getMboSet("$FAILURELIST", "FAILURELIST", problemWhere);
			problemSet.setRelationship(problemWhere);
			problemSet.reset();
			// For example, failure PUMP with problem LEAK, where LEAK's FAILURELIST id is 42,
			// gives the criteria parent = 42. A missing code or no match falls back to parent = 0.
			if(problemSet.count() > 0){
				MboRemote problem = problemSet.getMbo(0);
				int id = problem.getInt("FAILURELIST");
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
