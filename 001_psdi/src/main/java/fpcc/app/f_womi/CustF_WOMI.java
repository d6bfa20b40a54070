/*
 * Component and tool record under an asset status. A new record takes location, work-order number,
 * asset and failure codes from its owner. On save, a set with any rows must have exactly one row
 * flagged MAINMECHANISM. copyMatusetrans adds a record for each subunit, MI and item combination
 * in the work order's actual materials that the owner's F_WOMI set does not yet hold. It acts only
 * when the owner's owner is based on WORKORDER and the owner on F_ASSETSTATUS.
 */
package fpcc.app.f_womi;

import cpc.app.util.StringUtil;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.custapp.CustomMbo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CustF_WOMI extends CustomMbo implements CustF_WOMIRemote
//---------------------------------------------------------------------------
{
	private static final long serialVersionUID = 1L;

	public CustF_WOMI(MboSet ms) throws RemoteException
	//---------------------------------------------------------------------------
	{
		super(ms);
	}

	public void add() throws MXException, RemoteException
	//--------------------------------------------------------------------------
	{
		super.add();
		try
		{
			// LOCATION, WONUM, ASSETNUM and the failure codes come from the owner. A
			// RemoteException is passed on to the caller.
			MboRemote workorder = getOwner();
			// Some owner columns land under other names: WONUM goes to WONUMREF, CAUSECODE to
			// CAUSE and REMEDYCODE to REMEDY.
			setValue("LOCATION", workorder.getString("LOCATION"));
			setValue("WONUMREF", workorder.getString("WONUM"));
			setValue("ASSETNUM", workorder.getString("ASSETNUM"));
			setValue("FAILMECHANISM", workorder.getString("FAILMECHANISM"));
			setValue("CAUSE", workorder.getString("CAUSECODE"));
			setValue("REMEDY", workorder.getString("REMEDYCODE"));
		} catch (RemoteException e)
		{
			throw e;
		}
	}

	/**
	 * 校验组件工具主要组件数量
	 */
	protected void save() throws MXException, RemoteException
	//----------------------------------------------------------------
	{
		// The count runs over the whole containing set, not just this record. For example, rows
		// flagged true, false, true give a count of 2, and save throws OverOrNoMainMechanism. An
		// empty set skips the check.
		MboSetRemote womiSet = getThisMboSet();
		if(!womiSet.isEmpty())
		{
			int count = 0;
			for(int i = 0; i < womiSet.count(); i++)
			{
				MboRemote womi = womiSet.getMbo(i);
				if(womi.getBoolean("MAINMECHANISM"))
				{
					count++;
				}
			}
			if(count != 1)
			{
				throw new MXApplicationException("workorder", "OverOrNoMainMechanism");
			}
		}
		// This is reached only when the check passed or the set was empty.
		super.save();
	}

	/**
	 * 功能：复制实际物料到组件工具
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void copyMatusetrans() throws MXException, RemoteException
	{
		// The grandparent must exist. The isBasedOn test then decides whether anything is copied.
		MboRemote workorder = getOwner().getOwner();
		// 是否为工单，该方法是否在工单中使用
		if(workorder.isBasedOn("WORKORDER"))
		{
			// 工单的实物料是否为空
			MboSetRemote matusetransSet = workorder.getMboSet("SHOWACTUALMATERIAL");
			if(!matusetransSet.isEmpty())
			{
				MboRemote owner = getOwner();
				// 是否为E相维资产状况
				if(owner.isBasedOn("F_ASSETSTATUS"))
				{
					MboSetRemote womiSet = owner.getMboSet("F_WOMI");
					Vector womiList = new Vector(); // 已存在的组件工具值的集合
					for(int i = 0; i < womiSet.count(); i++)
					{
						MboRemote womi = womiSet.getMbo(i);
						// Existing rows are keyed as SUBUNIT-MI-ITEMNUM, for example "S1-M2-I3",
						// to match the material key built below.
						String value = womi.getString("SUBUNIT") + "-" + womi.getString("MI") + "-" + womi.getString("ITEMNUM");
						womiList.add(value);
					}

					for(int i = 0; i < matusetransSet.count(); i++)
					{
						MboRemote matusetrans = matusetransSet.getMbo(i);
						// The material's F_SUBUNIT and F_MI take the places of SUBUNIT and MI in
						// the key, so the two sets compare field for field.
						String value = matusetrans.getString("F_SUBUNIT") + "-" + matusetrans.getString("F_MI") + "-" + matusetrans.getString("ITEMNUM");
						// 如果该组件工具没有建立，就在组件工具上新建
						if(!StringUtil.checkExist(womiList, value))
						{
							MboRemote newWomi = womiSet.add();
							newWomi.setValue("SUBUNIT", matusetrans.getString("F_SUBUNIT"));
							newWomi.setValue("MI", matusetrans.getString("F_MI"));
							newWomi.setValue("ITEMNUM", matusetrans.getString("ITEMNUM"));
							// Each new key is added to the list, so a second material row with the
							// same key in one call adds no second record.
							womiList.add(value);
						}
					}
				}
			}
		}
	}
}
