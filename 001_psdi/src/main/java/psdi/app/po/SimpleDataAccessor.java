package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Reads the budget code part as the attribute's value (a related attribute with "rel.attr").
 */
public class SimpleDataAccessor implements DataAccessor
{
	public Object getValue(MboRemote mbo, String attribute) throws RemoteException, MXException
	{
		return mbo.getString(attribute);
	}
}
