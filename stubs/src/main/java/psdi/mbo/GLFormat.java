/*
 * Stand-in for the maintenance host's general ledger account format of an organization: the
 * segments of GLCONFIGURE (ORGID, GLORDER from 0, DISPLAYLENGTH, DELIMITER after the segment).
 * An account is its components, each followed by its segment's delimiter (none after the last);
 * a missing component is the segment's length of '?' (any character, in a query, and so shown).
 * An account text is cut into its components by the segments' lengths and delimiters.
 */
package psdi.mbo;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class GLFormat
{
	private String[] components;
	private final List<Integer> lengths = new ArrayList<Integer>();
	private final List<String> delimiters = new ArrayList<String>();

	public GLFormat(String[] components, String orgId) throws MXException, RemoteException
	{
		this.components = components;
		MboSetRemote segments = MXServer.getMXServer().getMboSet("GLCONFIGURE", MXServer.getMXServer().getSystemUserInfo());
		SqlFormat sql = new SqlFormat("orgid = :1");
		sql.setObject(1, "GLCONFIGURE", "ORGID", orgId);
		segments.setWhere(sql.format());
		segments.setOrderBy("glorder");
		for (int i = 0; segments.getMbo(i) != null; i++)
		{
			lengths.add(segments.getMbo(i).getInt("DISPLAYLENGTH"));
			delimiters.add(segments.getMbo(i).getString("DELIMITER"));
		}
		if (lengths.isEmpty())
			throw new MXApplicationException("financial", "noglconfigure", new Object[] { orgId });
		if (components.length > lengths.size())
			throw new MXApplicationException("financial", "toomanycomponents", new Object[] { orgId });
		if (components.length == 0)
			this.components = new String[lengths.size()];
	}

	public GLFormat(String account, String orgId) throws MXException, RemoteException
	{
		this(new String[0], orgId);
		for (int i = 0, at = 0; i < lengths.size(); i++)
		{
			String c = account == null || at >= account.length() ? "" : account.substring(at, Math.min(account.length(), at + lengths.get(i)));
			components[i] = c.matches("\\?*") ? "" : c;
			at += lengths.get(i) + (i < lengths.size() - 1 ? delimiters.get(i).length() : 0);
		}
	}

	public String[] getSegments()
	{
		return components;
	}

	public String toDisplayString()
	{
		return toQueryString();
	}

	public String toQueryString()
	{
		StringBuilder account = new StringBuilder();
		for (int i = 0; i < lengths.size(); i++)
		{
			String c = i < components.length && components[i] != null && !components[i].isEmpty() ? components[i]
					: "?".repeat(lengths.get(i));
			account.append(c);
			if (i < lengths.size() - 1)
				account.append(delimiters.get(i));
		}
		return account.toString();
	}
}
