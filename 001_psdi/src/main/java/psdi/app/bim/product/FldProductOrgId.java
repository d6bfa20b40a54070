/*
 * Keeps a product's ITEMSETID in step with its organization. When ORGID changes, it reads the
 * ORGANIZATION row with that ORGID and copies that row's ITEMSETID onto the product.
 */
package psdi.app.bim.product;

import java.rmi.RemoteException;

import psdi.app.site.FldOrganizationID;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * 组织
 *
 */
public class FldProductOrgId extends FldOrganizationID {

	public FldProductOrgId(MboValue mbv) throws MXException {
		super(mbv);
	}
	
	/**
	 * 当组织发生改变时，监测到该方法，将相应的物料项集设置为该组织相对应的物料项集
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void action() throws MXException, RemoteException 
	{
		//若没有改变直接返回
		if(!getMboValue().isModified())
			return;
		
		//获取当前组织
		String orgid = getMboValue().getString();
		
		//获取产品信息
		MboRemote mbo = getMboValue().getMbo();
		
		//如果组织选择为空，则物料项集为空
		if (orgid == null || orgid.length() == 0) 
		{
			// Clears the item set; the query below still runs and overwrites the value only when
			// an organization row matches.
			mbo.setValue("ITEMSETID", "", 66L);
		}

		//查询当前的组织
		SqlFormat sqf = new SqlFormat(mbo, SqlFormat.getUpperFunction("orgid")+" = :1");
		// Binds orgid as a value of ORGANIZATION.ORGID; the column side of the comparison is
		// wrapped in the database's upper-case function.
		sqf.setObject(1, "ORGANIZATION", "ORGID", orgid);
		MboSetRemote orgMboSet = mbo.getMboSet("$Org", "ORGANIZATION", sqf.format());
		
		//将当前的物料项集设置为对应组织的物料项集
		if (!orgMboSet.isEmpty()) 
		{
			MboRemote orgMbo = orgMboSet.getMbo(0);
			String itemSetId = orgMbo.getString("ITEMSETID");
			mbo.setValue("ITEMSETID", itemSetId, NOACCESSCHECK);
		}
	}
}
