/*
 * Remote interface of a budget rule transaction date: the field names, plus getters for the rule
 * number, the sequence, the org and the date attribute, which is either a plain column or written
 * as relation.column.
 */
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface BudgetRuleTransactionDateRemote extends MboRemote {

	public static final String 	BUDGETRULENUM = "BUDGETRULENUM";
	public static final String 	SEQUENCE = "SEQUENCE";
	public static final String 	ORGID = "ORGID";
	public static final String 	ATTRIBUTENAME = "ATTRIBUTENAME";

	public String getRuleNumber() throws RemoteException, MXException;
	public int getSequence() throws RemoteException, MXException;
	public String getOrgID() throws RemoteException, MXException;
	public String getAttributeName() throws RemoteException, MXException;
}
