/*
 * Stand-in for the i-net JDBC driver of SQL Server (com.inet.tds.TdsDriver), which the custom
 * applications load by name before they connect to the customer's external databases. There is
 * no SQL Server here: the fpcc.*.db.url settings name an H2 database on this machine in this
 * driver's form (jdbc:inetdae7:mem:NAME;... for H2's jdbc:h2:mem:NAME;...), and this driver hands
 * those connections to H2's, making first the outside systems' tables that the code reads
 * (tables.sql beside this class) where the database lacks them, and linking there the host's
 * tables that the MIS SQL joins; the MIS inventory procedure is pchkmt02 below.
 */
package com.inet.tds;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import stubs.jdbc.H2StandIn;

public class TdsDriver implements Driver
{
	private static final String PREFIX = "jdbc:inetdae7:";

	static
	{
		H2StandIn.register(new TdsDriver());
	}

	public Connection connect(String url, Properties info) throws SQLException
	{
		if (!acceptsURL(url))
			return null;
		String host;
		try
		{
			// the host's own database, whose tables the MIS SQL joins
			psdi.server.DBManager db = psdi.server.MXServer.getMXServer().getDBManager();
			host = db.getConnection(db.getSystemConnectionKey()).getMetaData().getURL();
		}
		catch (java.rmi.RemoteException | psdi.util.MXException e)
		{
			throw new SQLException(e);
		}
		return H2StandIn.open(TdsDriver.class, H2StandIn.h2(url, PREFIX), info, java.util.Map.of("host", host));
	}

	/**
	 * The MIS inventory procedure YHPKGC.PCHKMT02 (company, material, unit, storeroom, engineering,
	 * a sixth input, OUT stock): the stock of YHPKGC.MTSTOCK that matches them (any engineering when
	 * none is given). H2 reads a procedure's OUT parameters from the columns of its result: the
	 * inputs come back in the first six, the stock in the seventh.
	 */
	public static java.sql.ResultSet pchkmt02(Connection con, String co, String mtno, String un, String loc, String egno,
			String s6, java.math.BigDecimal stock) throws SQLException
	{
		java.sql.PreparedStatement s = con.prepareStatement("select ?, ?, ?, ?, ?, ?, coalesce(sum(QTY), 0) from YHPKGC.MTSTOCK"
				+ " where CO = ? and MTNO = ? and UN = ? and LOC = ? and (? is null or EGNO = ?)");
		String[] in = { co, mtno, un, loc, egno, s6, co, mtno, un, loc, egno, egno };
		for (int i = 0; i < in.length; i++)
			s.setString(i + 1, in[i]);
		return s.executeQuery();
	}

	public boolean acceptsURL(String url) throws SQLException
	{
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException
	{
		return H2StandIn.getPropertyInfo(H2StandIn.h2(url, PREFIX), info);
	}

	public int getMajorVersion()
	{
		return 1;
	}

	public int getMinorVersion()
	{
		return 0;
	}

	public boolean jdbcCompliant()
	{
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}
}
