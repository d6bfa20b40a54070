/*
 * Pick-list domain for the failure mode. It reads CLASSIFICATIONID from the record's owner's owner
 * and cuts it to two characters. It then lists FAILURELIST rows whose parent is the row with that
 * code, copying FAILURECODE into the field.
 */
package fpcc.app.f_sys_failure;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * 查询过滤值列表
 */
public class FldFmode extends MAXTableDomain
//---------------------------------------------
{
	public FldFmode(MboValue mbv) throws MXException, RemoteException
	//-------------------------------------------------------------------
	{
		super(mbv);
		// The record must sit two levels below a record with CLASSIFICATIONID. This is read once,
		// when the domain is built.
		MboRemote workorder = mbv.getMbo().getOwner().getOwner();
		String cnid = workorder.getString("CLASSIFICATIONID");
		// 若CNID多于2位，则对故障代码进行截取
		if(cnid.length() > 2)
		{
			// For example, "ELPUMP" becomes "EL", while a code of one or two characters is used
			// whole.
			cnid = cnid.substring(0, 2);
		}
		setRelationship("FAILURELIST", "orgid = :orgid or orgid is null");
		setListCriteria("PARENT in (select FAILURELIST from FAILURELIST where FAILURECODE='" + cnid.replace("'", "''") + "')");
		// 失效模式的映射
		String[] lookupKeys = {mbv.getAttributeName()};
		String[] lookupTargets = {"FAILURECODE"};
		setLookupKeyMapInOrder(lookupKeys, lookupTargets);
	}

}
