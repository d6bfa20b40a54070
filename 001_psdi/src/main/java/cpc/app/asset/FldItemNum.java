/*
 * Item-number field that validates against ITEM and narrows the lookup list by application. When
 * the value changes, it clears F_SPAREPART_ITEMNUM on spare parts that hold the previous item.
 */
package cpc.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldItemNum extends MAXTableDomain {
	/**
	 * Value read when the handler was built. Empty means no previous item. action() resets it, so
	 * the clearing runs once.
	 */
	String oldItemnum = "";
	
	public FldItemNum(MboValue mbv)	throws java.rmi.RemoteException{
		super(mbv);
		
		String attributeName = getMboValue().getAttributeName();
		String applicationName = getMboValue().getMbo().getThisMboSet().getApp();
		if (applicationName == null) {
			applicationName = "";
		}
		setRelationship("ITEM", "itemnum = :" + attributeName);
		
		//ASSETTOOL App lookup Tool and Item
		if ("FPCCASSCAL".equals(applicationName)){
			// FPCCASSCAL lists only tools with F_BRANDMODULE set, ASSETTOOL lists tools and items,
			// and any other application lists items only.
			setListCriteria("ITEMTYPE='TOOL' AND F_BRANDMODULE is not null ");
		}
		else if("ASSETTOOL".equals(applicationName)){
			setListCriteria("ITEMTYPE='TOOL' or ITEMTYPE='ITEM' ");
		}
		else {
			setListCriteria("ITEMTYPE='ITEM' ");
		}

		String sourceKeys[] = { attributeName };
		String targetKeys[] = { "itemnum" };

		setLookupKeyMapInOrder(sourceKeys, targetKeys);
		
		// If reading the value fails, oldItemnum stays empty and action() skips the clearing.
		try {
			oldItemnum = getMboValue().getString();
		} catch (MXException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清除引用旧ItemNum的标准部品
	 */
	public void action()throws MXException, java.rmi.RemoteException {
		if(!oldItemnum.equals("")){
			MboSetRemote spartSets = getMboValue().getMbo().getMboSet("$SPART", "SPAREPART", "F_SPAREPART_ITEMNUM='"+oldItemnum.replace("'", "''")+"'");
			if(!spartSets.isEmpty()){
				for(int i=0; i<spartSets.count(); i++){
					MboRemote spart = spartSets.getMbo(i);
					spart.setValueNull("F_SPAREPART_ITEMNUM");
				}
			}
			
			oldItemnum = "";
		}	
		
		super.action();
	}
}
