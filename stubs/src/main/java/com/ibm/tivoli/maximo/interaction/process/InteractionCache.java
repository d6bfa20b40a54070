/*
 * Stand-in for the maintenance host's interaction cache: reads MAXINTERACTION (INTERACTION,
 * REQOSNAME, RESPOSNAME, CHANNELNAME, OBP, APP, MAPOPTION) on each call.
 */
package com.ibm.tivoli.maximo.interaction.process;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class InteractionCache
{
	private static final InteractionCache instance = new InteractionCache();

	public static InteractionCache getInstance()
	{
		return instance;
	}

	/** Null for an unknown interaction. */
	public InteractionInfo getInteractionInfo(String name) throws MXException
	{
		try
		{
			MXServer server = MXServer.getMXServer();
			Connection con = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey());
			try (PreparedStatement s = con.prepareStatement("select interaction, reqosname, resposname, channelname, obp, app,"
					+ " mapoption from maxinteraction where interaction = ?"))
			{
				s.setString(1, name);
				try (ResultSet rs = s.executeQuery())
				{
					return !rs.next() ? null : new InteractionInfo(rs.getString(1), rs.getString(2), rs.getString(3),
							rs.getString(4), rs.getString(5), rs.getString(6), rs.getString(7));
				}
			}
		}
		catch (SQLException | RemoteException e)
		{
			throw new MXSystemException("system", "sql", e);
		}
	}
}
