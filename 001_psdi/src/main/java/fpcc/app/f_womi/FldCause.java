/*
 * Pick-list domain for the failure cause. It draws FAILURELIST rows of the record's organization
 * and copies failurecode into cause. The list shows the children of the problem row found under
 * the owner's FAILURECODE and PROBLEMCODE. It is empty when either code is blank or no such
 * problem row exists.
 */
package fpcc.app.f_womi;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * 故障原因（FAILCODE表中指定CODE）
 * 
 */
public class FldCause extends MAXTableDomain
//------------------------------------------------------------------------------
{
	public FldCause(MboValue mbv) throws RemoteException, MXException
	//----------------------------------------------------------------
	{
		super(mbv);
		setRelationship("FAILURELIST", "orgid=:orgid");
		String[] lookupKeys = {"cause"};
		String[] lookupTargets = {"failurecode"};
		setLookupKeyMapInOrder(lookupKeys, lookupTargets);
	}

	/**
	 * 添加过滤
	 */
	public MboSetRemote getList() throws MXException, RemoteException
	//---------------------------------------------------------------------
	{
		MboRemote womi = getMboValue().getMbo();
		// Both codes come from the owner, which must exist. A null or empty code sends the method
		// straight to the "parent = 0" criteria.
		String failureCode = womi.getOwner().getString("FAILURECODE");
		String problemCode = womi.getOwner().getString("PROBLEMCODE");
		boolean noParent = true;
		// 根据故障和问题填入过滤条件
		if(failureCode != null && !failureCode.equals("") && problemCode != null && !problemCode.equals(""))
		{
			// 查询问题代码
			String problemWhere = "failurecode='" + problemCode.replace("'", "''") + "' and parent in (select failurelist from failurelist where failurecode='" + failureCode.replace("'", "''")
					+ "')";
			// Finds the row whose code is PROBLEMCODE and whose parent has code FAILURECODE.
			// setRelationship and reset make the named set query this call's where-clause, so the
			// result follows the owner's current codes.
			MboSetRemote problemSet = womi.getMboSet("$FAILURELIST", "FAILURELIST", problemWhere);
			problemSet.setRelationship(problemWhere);
			problemSet.reset();
			if(problemSet.count() > 0)
			{
				// Only the first match is used. For example, a problem row with FAILURELIST 42
				// gives the criteria "parent = 42".
				MboRemote problem = problemSet.getMbo(0);
				int id = problem.getInt("FAILURELIST");
				setListCriteria("parent = " + id);
				// 排除本应有故障，却没有的情况
				noParent = false;
			}
		}

		// 没有条件时，也不应显示所有数据，设置永远无法查询成功的条件
		if(noParent)
		{
			setListCriteria("parent = 0");
		}
		return super.getList();
	}
}
