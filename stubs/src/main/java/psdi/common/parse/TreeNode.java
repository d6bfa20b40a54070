/*
 * Stand-in for the maintenance host's condition parse tree: a node's value on a record, as each
 * type, and its type (0 yes/no, 1 text, 2 number, 3 date, -1 the record's attribute decides).
 */
package psdi.common.parse;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface TreeNode
{
	boolean getBoolean(MboRemote mbo) throws MXException, RemoteException;

	Date getDate(MboRemote mbo) throws MXException, RemoteException;

	String getString(MboRemote mbo) throws MXException, RemoteException;

	double getDouble(MboRemote mbo) throws MXException, RemoteException;

	int getInt(MboRemote mbo) throws MXException, RemoteException;

	int getNodeDataType();

	void setOperands(MboRemote mbo, Vector operands) throws MXException, RemoteException;
}
