/*
 * Field domain that fills an owner field from PERSON. Choosing a person copies PERSONID into the
 * field and the person's F_DEPT into DEPTID. When DEPTID is set, the pick list shows only persons
 * of that department.
 */
package fpcc.app.f_preprocess_reason;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 *<B>功能描述：</B> 连接值列表业务
 */
@SuppressWarnings("serial")
public class FldOwnerID extends MAXTableDomain
//--------------------------------------------------------------------------------
{
	public FldOwnerID(MboValue mbv) throws MXException
	//--------------------------------------------------------------------------------
	{
		super(mbv);
		setRelationship("PERSON", "1=1");
		String[] lookupKeys = {mbv.getAttributeName(), "DEPTID"};
		String[] lookupTargets = {"PERSONID", "F_DEPT"};
		// Keys and targets pair by position: the domain's own attribute takes PERSONID, and DEPTID
		// takes F_DEPT.
		setLookupKeyMapInOrder(lookupKeys, lookupTargets);
	}
	
	/**
	 * 根据部门编号过滤值列表
	 */
	public MboSetRemote getList() throws MXException, RemoteException
	//--------------------------------------------------------------------------------
	{
		String criteria = "1=1";
		if(!getMboValue("DEPTID").isNull())
		{
			// Quotes are doubled so the value stays inside one SQL literal. For example, DEPTID D1
			// gives "1=1 AND F_DEPT='D1'"; a null DEPTID leaves just "1=1".
			criteria += " AND F_DEPT='" + getMboValue("DEPTID").getString().replace("'", "''") + "'";
		}
		setListCriteria(criteria);
		return super.getList();
	}
}
