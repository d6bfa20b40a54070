/*
 * Field class that recomputes F_PAYMENTRATIO from F_PAYMENTCOST and the linked contract total each
 * time the cost changes.
 */
package cpc.app.f_payment;

import cpc.app.util.StringUtil;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldF_PaymentCost extends MboValueAdapter {
	
	public FldF_PaymentCost(MboValue mbv) {
		super(mbv);
	}
	
	public void action() throws MXException, RemoteException
	{
		//表头行结算总金额变化自动计算结算比例=结算总金额/合同总金额
		if (!getMboValue().isNull()&&getMboValue().getDouble()>0&&getMboValue().getMbo().getDouble("F_CONTRACT.TOTALCOST")>0)
		{
			// A cost of 2500 against a contract total of 10000 gives 25. A null, zero or negative
			// value on either side clears the ratio instead.
			double ratio=(getMboValue().getDouble()/getMboValue().getMbo().getDouble("F_CONTRACT.TOTALCOST"))*100;
			String s=StringUtil.getDecimalDouble(ratio,2);
			getMboValue("F_PAYMENTRATIO").setValue(s);
		}else {
			getMboValue("F_PAYMENTRATIO").setValueNull();
		}
		
		super.action();
	}	
	
	
}
