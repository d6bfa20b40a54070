/*
 * Stand-in for the maintenance host's REST session: one per user while the server runs, with its
 * attributes (a workflow instance being routed, ...), the records it holds by reference and its
 * representation settings (relative URIs, lean JSON: neither here). Records are not bound to it
 * (no interactive editing), so it holds none.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.util.HashMap;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.security.UserInfo;

public class OslcSession
{
	private static final Map<String, OslcSession> sessions = new HashMap<String, OslcSession>();

	private final Map<String, Object> attributes = new HashMap<String, Object>();
	private final Map<String, MboRemote> mbos = new HashMap<String, MboRemote>();

	static synchronized OslcSession of(UserInfo userInfo)
	{
		String user = userInfo == null ? "" : userInfo.getUserName();
		OslcSession s = sessions.get(user);
		if (s == null)
			sessions.put(user, s = new OslcSession());
		return s;
	}

	public Object getAttribute(String name)
	{
		return attributes.get(name);
	}

	public void setAttribute(String name, Object value)
	{
		attributes.put(name, value);
	}

	public void removeAttribute(String name)
	{
		attributes.remove(name);
	}

	public Map<String, MboRemote> getMbosInSession()
	{
		return mbos;
	}

	public boolean isRelativeURI()
	{
		return false;
	}

	public boolean isLeanJSON()
	{
		return false;
	}
}
