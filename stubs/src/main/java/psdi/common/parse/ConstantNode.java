/*
 * Part of the host stand-in (no host class): the constant nodes' base, a value that is the same on
 * every record.
 */
package psdi.common.parse;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

abstract class ConstantNode extends TreeNodeAdapter
{
	public boolean getBoolean(MboRemote mbo) throws MXException, RemoteException
	{
		return getDouble(mbo) != 0;
	}

	public Date getDate(MboRemote mbo)
	{
		throw new IllegalStateException(parentInfoString() + " is no date");
	}

	public int getInt(MboRemote mbo) throws MXException, RemoteException
	{
		return (int) getDouble(mbo);
	}

	public void setOperands(MboRemote mbo, Vector operands)
	{
	}
}
