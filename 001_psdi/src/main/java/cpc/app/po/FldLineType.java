/*
 * Line-type field that offers only the MATERIAL and SERVICE values, sorted by internal value. When
 * either of these types is chosen, it unlocks the receipt-required flag and sets it to 0.
 */
package cpc.app.po;

import java.rmi.RemoteException;

import psdi.app.common.purchasing.FldPurLineType;
import psdi.mbo.Mbo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldLineType extends FldPurLineType {

	public FldLineType(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
	}

	public MboSetRemote getList() throws MXException, RemoteException {
		String sqlWhere = " and maxvalue in ('MATERIAL','SERVICE') ";

		MboSetRemote valueListSet = super.getList();
		String relationWhere = valueListSet.getRelationship();
		// The filter is appended to the list's existing relationship, so it narrows the standard
		// list instead of replacing it.
		valueListSet.setRelationship(relationWhere + sqlWhere);
		valueListSet.setOrderBy("maxvalue");
		return valueListSet;
	}
	
	 public void action()
				throws psdi.util.MXException, java.rmi.RemoteException {
			super.action();
			MboValue mbovalue = getMboValue();
			Mbo mbo = mbovalue.getMbo();
			// For either type, receiptreqd is made editable and set to 0 after the standard
			// action; any other type leaves the flag as the parent action set it.
			if("MATERIAL".equals(mbo.getString("LINETYPE")) && !"".equals(mbo.getString("LINETYPE"))){
				// 取消收货标志的只读，并置为0
				mbo.setFieldFlag("receiptreqd", READONLY, false);
				mbo.setValue("receiptreqd", "0");
			}
			if("SERVICE".equals(mbo.getString("LINETYPE")) && !"".equals(mbo.getString("LINETYPE"))){
				mbo.setFieldFlag("receiptreqd", READONLY, false);
				mbo.setValue("receiptreqd", "0");
			}
	}
}
