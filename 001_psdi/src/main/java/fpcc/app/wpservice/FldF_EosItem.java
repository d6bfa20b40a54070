/*
 * Lookup and action for the service item field of a service line, with list rules that depend on
 * LINETYPE. setEosItemList sets the relationship, key map and list criteria; the constructor calls
 * it once, and getList calls it again so later changes to the line type or work order fields are
 * reflected. action clears ITEMNUM, description, category, specification and unit. It then refills
 * ITEMNUM for SERVICEITEM, and refills category, specification and unit from DBUtil.getEOSItem for
 * every type except SERVICEMATERIAL.
 */
package fpcc.app.wpservice;

import fpcc.app.util.DBUtil;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * 服务项目
 * 
 *         维修工单计划累计-服务要求
 * 
 */
public class FldF_EosItem extends MAXTableDomain
{
	/**
	 * 构造函数
	 */
	public FldF_EosItem(MboValue mbv)
	{
		super(mbv);
		try
		{
			// Exceptions while building the list are printed, and the constructor still completes.
			setEosItemList();
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		catch (MXException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 选择服务项目时先清空项目内码，描述，类别，规格，单位。
	 * 当服务类型为服务项目时，项目内码为服务项目；
	 * 当服务类型不是服务材料时，类别，规格，单位从服务项目得到。
	 */
	public void action() throws MXException, RemoteException
	{
		super.action();

		MboRemote mboRemote = this.getMboValue().getMbo();

		// The line type is read once. The five fields below are then cleared, so an item whose
		// lookup finds nothing leaves them empty rather than holding the previous item's values.
		String fServiceType = mboRemote.getString("LINETYPE");
		// 取消默认值
		// 清空ITEMNUM
		this.getMboValue("ITEMNUM").setValueNull(NOACCESSCHECK);
		// 清空DESCRIPTION
		this.getMboValue("DESCRIPTION").setValueNull(NOACCESSCHECK);
		// 清空类别，F_CATEGORY
		this.getMboValue("F_CATEGORY").setValueNull(NOACCESSCHECK);
		// 清空规格，F_SPECIFICATION,'规格'
		this.getMboValue("F_SPECIFICATION").setValueNull(NOACCESSCHECK);
		// 清空单位，F_UN
		this.getMboValue("F_UN").setValueNull(NOACCESSCHECK);

		// 服务类型为服务项目
		if ("SERVICEITEM".equals(fServiceType))
		{
			// 项目内码 = 服务项目
			this.getMboValue("ITEMNUM").setValue(this.getMboValue().getString(), NOACCESSCHECK);
		}

		if (!"SERVICEMATERIAL".equals(fServiceType))
		{
			// DBUtil.getEOSItem receives the line, its type and the new F_EOSITEM; a null result
			// leaves the cleared fields empty.
			MboRemote eOSItem = DBUtil.getEOSItem(this.getMboValue().getMbo(), fServiceType, this.getMboValue("F_EOSITEM").getString());
			if (eOSItem != null)
			{
				this.getMboValue("F_CATEGORY").setValue(eOSItem.getString("F_CATEGORY"), NOACCESSCHECK);
				// 规格，F_SPECIFICATION,'规格'
				this.getMboValue("F_SPECIFICATION").setValue(eOSItem.getString("F_SPECIFICATION"), NOACCESSCHECK);
				// 单位，F_UN
				this.getMboValue("F_UN").setValue(eOSItem.getString("F_UN"), NOVALIDATION_AND_NOACCESSCHECK);
			}
		}
	}

	@Override
	public MboSetRemote getList() throws MXException, RemoteException
	{
		setEosItemList();
		return super.getList();
	}

	public void setEosItemList() throws MXException, RemoteException
	{
		MboRemote mboRemote = this.getMboValue().getMbo();

		// These defaults apply to every type except SERVICEITEM: the F_SELFITEM relationship
		// matched by itemnum, with a pick filling F_EOSITEM, DESCRIPTION and F_CATEGORY from
		// ITEMNUM, DESCRIPTION and F_CATEGORY. Only SERVICEITEM switches the relationship to ITEM.
		String relationshipName = "F_SELFITEM";
		String relationshipCriteria = "itemnum = :f_eositem";
		String targetFields[] =
		{ "F_EOSITEM", "DESCRIPTION", "F_CATEGORY", };
		String sourceFields[] =
		{ "ITEMNUM", "DESCRIPTION", "F_CATEGORY" };

		String fServiceType = mboRemote.getString("LINETYPE");

		String criteria = "1=1";
		if ("SERVICEITEM".equals(fServiceType))
		{
			relationshipName = "ITEM";
			criteria += " AND F_SERVTYPE = 'S' or ITEMTYPE = 'ITEM'  ";
		}
		else if ("SERVICEMATERIAL".equals(fServiceType))
		{
			criteria += " AND F_SELFITEMID = '0' ";
		}
		else if ("SERVICE".equals(fServiceType))
		{
			MboRemote wo = mboRemote.getOwner();
			String eosnum = wo.getString("F_EOSNUM");
			String wolo1 = wo.getString("WOLO1");
			// For SERVICE, the list is limited to whichever of the owner's F_EOSNUM and WOLO1
			// values are set. For example, E1 and W2 give F_EOSNUM='E1' OR F_EOSNUM='W2', and with
			// both empty no filter beyond 1=1 is added.
			if (!(eosnum == null || eosnum.equals("")))
			{
				if (!(wolo1 == null || wolo1.equals("")))
				{
					criteria += " AND ((F_EOSNUM='"+eosnum.replace("'", "''")+"') OR (F_EOSNUM='"+wolo1.replace("'", "''")+"'))";
				}
				else
				{
					criteria += " AND (F_EOSNUM='"+eosnum.replace("'", "''")+"')";
				}
			}
			else
			{
				if (!(wolo1 == null || wolo1.equals("")))
				{
					criteria += " AND (F_EOSNUM='"+wolo1.replace("'", "''")+"')";
				}
			}
		}

		this.setRelationship(relationshipName, relationshipCriteria);
		this.setLookupKeyMapInOrder(targetFields, sourceFields);
		this.setListCriteria(criteria);
	}
}
