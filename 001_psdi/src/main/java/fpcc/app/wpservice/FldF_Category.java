/*
 * Ties a service line's category to the six fields F_CONUM1 to F_CONUM6 and to the unit cost. The
 * six fields start read-only in the constructor; init unlocks them when the stored category is L,
 * and action clears and locks them for a null or any other category. A non-null category also sets
 * UNITCOST from the IN19 value of the ITEM named by F_EOSITEM, using 0 when IN19 is empty.
 */
package fpcc.app.wpservice;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * 类别
 * 
 *         维修工单计划累计-服务要求
 * 
 */
public class FldF_Category extends MboValueAdapter
{

	/**
	 * 构造函数
	 * 
	 * @throws RemoteException
	 */
	public FldF_Category(MboValue mbv) throws MXException, RemoteException
	{
		super(mbv);
		this.setConumFlag(true);
	}

	@Override
	public void init() throws MXException, RemoteException
	{

		super.init();
		String fCategory = this.getMboValue().getString();

		if ("L".equals(fCategory))
		{
			this.setConumFlag(false);
		}
	}

	public void action() throws MXException, RemoteException
	{
        super.action();

		// 设置栏位编辑性：只有类别为 'L' 时 F_CONUM1~F_CONUM6 可编辑，否则清空并设为只读
		String fCategory = this.getMboValue().getString();

		if (this.getMboValue().isNull() || !"L".equals(fCategory))
		{
			// Values are cleared before locking, so switching from L to another category leaves no
			// old F_CONUM values behind.
			this.getMboValue("F_CONUM1").setValueNull(NOACCESSCHECK);
			this.getMboValue("F_CONUM2").setValueNull(NOACCESSCHECK);
			this.getMboValue("F_CONUM3").setValueNull(NOACCESSCHECK);
			this.getMboValue("F_CONUM4").setValueNull(NOACCESSCHECK);
			this.getMboValue("F_CONUM5").setValueNull(NOACCESSCHECK);
			this.getMboValue("F_CONUM6").setValueNull(NOACCESSCHECK);

			this.setConumFlag(true);
		}
		else
		{
			this.setConumFlag(false);
		}

		if (!this.getMboValue().isNull())
		{
            String itemnum = this.getMboValue().getMbo().getString("F_EOSITEM");
            MboSetRemote itemSet = this.getMboValue().getMbo().getMboSet("$ITEM", "ITEM","ITEMNUM='"+itemnum.replace("'", "''")+"'");
            // Reapplies the criteria and resets, so the $ITEM set reflects the current F_EOSITEM
            // rather than an earlier lookup made under that name.
            itemSet.setRelationship("ITEMNUM='"+itemnum.replace("'", "''")+"'");
            itemSet.reset();
            if(!itemSet.isEmpty())
            {
                MboRemote item = itemSet.getMbo(0);
                String unitcost = item.getString("IN19");
                // For example, an item with an empty IN19 gives a unit cost of 0, while an
                // F_EOSITEM that matches no ITEM row leaves UNITCOST unchanged.
                if(unitcost==null || unitcost.equals("")) unitcost="0";
                this.getMboValue("UNITCOST").setValue(unitcost);
            }
			
		}
	}

	/**
	 * 函数说明 : 设置F_CONUM1~F_CONUM6栏位的flag
	 * 
	 * @param isReadOnly
	 *            boolean:true表示只读，false表示可以编辑
	 * @return void
	 */
	public void setConumFlag(boolean isReadOnly) throws RemoteException,MXException
	{

		this.getMboValue("F_CONUM1").setFlag(READONLY, isReadOnly);
		this.getMboValue("F_CONUM2").setFlag(READONLY, isReadOnly);
		this.getMboValue("F_CONUM3").setFlag(READONLY, isReadOnly);
		this.getMboValue("F_CONUM4").setFlag(READONLY, isReadOnly);
		this.getMboValue("F_CONUM5").setFlag(READONLY, isReadOnly);
		this.getMboValue("F_CONUM6").setFlag(READONLY, isReadOnly);
	}

}
