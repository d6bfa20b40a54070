/*
 * Custom condition that is true for an inventory record when its sstock value is positive and the
 * available quantity computed by Inventory is at or below that value. It offers no SQL form of the
 * condition, because toWhereClause returns null.
 */
package cpc.app.inventory;

import java.rmi.RemoteException;

import psdi.app.inventory.Inventory;
import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class CustInvSStockAlertCondition implements CustomCondition {

	public CustInvSStockAlertCondition() {
		super();
	}

	@Override
	public boolean evaluateCondition(MboRemote mbo, Object param) throws MXException,
			RemoteException {
		// sstock
		if (mbo.getDouble("sstock") > 0) {
			// The cast succeeds only for Inventory objects; any other record type throws
			// ClassCastException here.
			Inventory inv = (Inventory)mbo;
			double availBal = inv.calculateAvailableQty();
			// Example: sstock 10 with 10 available gives true, while 11 available gives false.
			if (availBal <= mbo.getDouble("sstock")) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public String toWhereClause(Object param, MboSetRemote msr)
			throws MXException, RemoteException {
		return null;
	}

}
