/*
 * Payment header record. On add, it takes a number from the AUTOKEY seed row and prefixes Y. On
 * save, it rejects a duplicate contract and period and sets F_PAYMENTCOST to the sum of the
 * closing costs of its F_PAYMENTDT lines. copyClosingToPayment adds the lines that feed that sum.
 */
package cpc.app.f_payment;

import cpc.app.util.StringUtil;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CustF_Payment extends Mbo implements CustF_PaymentRemote {

	/**
	 * Constructor
	 * @param ms the mbo set that this mbo belongs to
	 * @throws RemoteException 
	 */
	public CustF_Payment(MboSet ms) throws RemoteException	{
		super(ms);
	}
	
	public void add() throws MXException, RemoteException
	{
		super.add();
		// The seed is an empty string when no AUTOKEY row has this name.
		String payment=this.getAutokeySeed("F_PAYMENTNUM");
		payment=StringUtil.formatDigit(payment,8);
		payment="Y"+payment;
		this.setValue("F_PAYMENTNUM", payment);
	}
	
	protected void save() throws MXException, RemoteException
	{
		//检测合同期次是否有重复数据
		MboSetRemote sets = this.getMboSet("$F_PAYMENT1", "F_PAYMENT", 
				"F_CONTRACTNUM='"+this.getString("F_CONTRACTNUM").replace("'", "''")+
				"' AND F_PERIOD='"+this.getString("F_PERIOD").replace("'", "''")+"' AND F_PAYMENTNUM <> '"+this.getString("F_PAYMENTNUM").replace("'", "''")+"'");
		// Only the current record's own payment number is excluded, so saving an existing payment
		// again does not match itself. Single quotes are doubled for the SQL literal.
		if (!sets.isEmpty()) {
			Object[] params = { this.getString("F_CONTRACTNUM"),this.getString("F_PERIOD") };
			throw new MXApplicationException("contract", "ContractPeriodRepeat",
					params);
		}
		//表头行结算总金额通过计算表体行结算金额获得
		MboSetRemote tagetSet = this.getMboSet("F_PAYMENTDT");
		double cost = 0;
		for (int xx = 0; xx < tagetSet.count(); xx++)
		{
			MboRemote $mbo = tagetSet.getMbo(xx);
			// Lines marked for deletion are left out, so a removed line no longer counts toward
			// the total.
			if (!$mbo.toBeDeleted())
			{
				cost += $mbo.getDouble("F_CLOSING.F_CLOSINGCOST");
			}
		}
		this.setValue("F_PAYMENTCOST", cost);
		super.save();
	}
	//产生编号
	public String getAutokeySeed(String autokeyname) throws MXException, RemoteException
	{
		String keyno = "";
		MboSetRemote sets = this.getMboSet("$AUTOKEY", "AUTOKEY",
				"AUTOKEYNAME='" + autokeyname + "'");
		if (!sets.isEmpty())
		{
			MboRemote mbo = sets.getMbo(0);
			int keyseed = mbo.getInt("SEED");
			keyno = String.valueOf(keyseed);
			// The seed read before the increment is the one returned, so a stored 41 yields 41 and
			// leaves 42.
			mbo.setValue("SEED", keyseed + 1);
		}
		return keyno;
	}
	//复制结算单数据到结算表体
	public void copyClosingToPayment(MboSetRemote sourceSets) throws MXException,
		RemoteException {
		MboSetRemote tagetSet = this.getMboSet("F_PAYMENTDT");
		Vector vec = sourceSets.getSelection();
		for (int i = 0; i < vec.size(); i++)
		{
			MboRemote sourceMbo = (MboRemote) vec.get(i);
			// Only the selected source rows are copied, and each becomes one new payment line.
			MboRemote mbo = tagetSet.add();
			mbo.setValue("F_CLOSINGNUM", sourceMbo.getString("F_CLOSINGNUM"));
			mbo.setValue("F_CONTRACTNUM", sourceMbo.getString("F_CONTRACTNUM"));
			mbo.setValue("F_TIME", sourceMbo.getInt("F_TIME"));
		}
	}		
}
