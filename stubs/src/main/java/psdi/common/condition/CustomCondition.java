/*
 * Stand-in for the maintenance host's interface of a condition class (a CONDITION row that names a
 * class): true or false for a record, or a where clause for a set.
 */
package psdi.common.condition;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface CustomCondition
{
	boolean evaluateCondition(MboRemote mbo, Object param) throws MXException, RemoteException;

	String toWhereClause(Object param, MboSetRemote mboSet) throws MXException, RemoteException;
}
