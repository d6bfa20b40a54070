/*
 * Stand-in for the maintenance host's condition parse tree: a reserved word that stands for a text
 * (&USERNAME&, &PERSONID&, &APPNAME&, &INSERTSITE&, &INSERTORG&), read from the record's user.
 */
package psdi.common.parse;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class StringReservedKeyNode extends ConstantNode
{
	private final String key;

	public StringReservedKeyNode(String key)
	{
		this.key = key;
	}

	public String getString(MboRemote mbo) throws MXException, RemoteException
	{
		String literal = new SqlFormat(mbo, ":" + key).format();
		return literal.equals("null") ? null : literal.substring(1, literal.length() - 1).replace("''", "'");
	}

	public double getDouble(MboRemote mbo)
	{
		throw new IllegalStateException(key + " is no number");
	}

	public int getNodeDataType()
	{
		return 1;
	}

	protected String parentInfoString()
	{
		return key;
	}
}
