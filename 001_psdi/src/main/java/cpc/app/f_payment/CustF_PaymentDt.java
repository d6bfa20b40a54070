/*
 * Payment line record that requires an owning payment header. It copies the header's payment
 * number on add and marks the header's cost on both add and delete. The placeholder 1 is replaced
 * when the header's save sums the lines again.
 */
package cpc.app.f_payment;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CustF_PaymentDt extends Mbo implements CustF_PaymentDtRemote {

	/**
	 * Constructor
	 * @param ms the mbo set that this mbo belongs to
	 * @throws RemoteException 
	 */
	public CustF_PaymentDt(MboSet ms) throws RemoteException	{
		super(ms);
	}
	
	public void add() throws MXException, RemoteException
	{
		super.add();
		MboRemote owner = getOwner();
		if (owner == null)
		{
		    throw new MXApplicationException("commlog", "ownerNull");
		}
		setValue("F_PAYMENTNUM",owner.getString("F_PAYMENTNUM"));
		//通过设置F_PAYMENTCOST=1触发事件，重新计算总金额
		owner.setValue("F_PAYMENTCOST",1);
	}
	
	public void delete(long l) throws MXException, RemoteException
	{
		MboRemote owner = getOwner();
		if (owner == null)
		{
		    throw new MXApplicationException("commlog", "ownerNull");
		}
		//通过设置F_PAYMENTCOST=1触发事件，重新计算总金额
		owner.setValue("F_PAYMENTCOST",1);
		super.delete(l);
	}	
}
