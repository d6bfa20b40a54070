/*
 * Pick-list domain for the remedy. It draws FAILURELIST rows of the record's organization and
 * copies failurecode into remedy. The list holds the children of the cause row reached down the
 * chain FAILURECODE, PROBLEMCODE, CAUSE. The first two codes come from the owner and CAUSE from
 * this record. Any blank code or missing row leaves the list empty.
 */
package fpcc.app.f_womi;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * 回复（FAILCODE表中联系在FAILCODE指定CODE之下）
 * 
 */
public class FldRemedy extends MAXTableDomain
//------------------------------------------------------------------------------
{
	public FldRemedy(MboValue mbv) throws RemoteException, MXException
	//----------------------------------------------------------------
	{
		super(mbv);
		setRelationship("FAILURELIST", "orgid=:orgid");
		String[] lookupKeys = {"remedy"};
		String[] lookupTargets = {"failurecode"};
		setLookupKeyMapInOrder(lookupKeys, lookupTargets);
	}

	/**
	 * 根据故障原因过滤
	 */
	public MboSetRemote getList() throws MXException, RemoteException
	//-------------------------------------------------------------------
	{
		MboRemote womi = getMboValue().getMbo();
		String failureCode = womi.getOwner().getString("FAILURECODE");
		String problemCode = womi.getOwner().getString("PROBLEMCODE");
		// CAUSE is read from this record, so the remedy list follows the cause picked on the same
		// row. Changing CAUSE changes which remedies appear the next time the list opens.
		String causeValue = getMboValue("CAUSE").getString();
		boolean noParent = true;
		// 取故障代码，问题代码，原因代码
		if(failureCode != null && !failureCode.equals("") && causeValue != null && !causeValue.equals("") && problemCode != null && !problemCode.equals(""))
		{
			// 查询原因代码
			String causeWhere = "failurecode='" + causeValue.replace("'", "''") + "' and parent in (select failurelist from failurelist where failurecode='" + problemCode.replace("'", "''") + "' and parent in (select failurelist from failurelist where failurecode='" + failureCode.replace("'", "''") + "'))";
			// The where-clause walks three levels down. For example, F1, P1 and C1 select the row
			// coded C1, whose parent is coded P1, whose parent is coded F1. The set is named apart
			// from FldCause's $FAILURELIST, and setRelationship plus reset query this call's
			// clause.
			MboSetRemote causeSet = womi.getMboSet("$FAILURELIST_REMEDYCAUSE", "FAILURELIST", causeWhere);
			causeSet.setRelationship(causeWhere);
			causeSet.reset();
			if(causeSet.count() > 0)
			{
				// Only the first match is used. For example, a cause row with FAILURELIST 57 gives
				// "parent = 57".
				MboRemote cause = causeSet.getMbo(0);
				int id = cause.getInt("FAILURELIST");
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
