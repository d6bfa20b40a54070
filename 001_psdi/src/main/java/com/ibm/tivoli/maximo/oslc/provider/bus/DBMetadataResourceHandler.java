/*
 * Borrows a database connection under the system user's connection key and reads JDBC
 * DatabaseMetaData about the database product and the driver. The results form one resource with
 * the driver details nested in their own resource. The connection is freed in finally, so it goes
 * back even when the metadata calls fail.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class DBMetadataResourceHandler extends BaseResourceHandler
{
	public DBMetadataResourceHandler(BusResourceInfo resInfo, String contextURI)
	{
		super(resInfo, contextURI);
	}

	@Override
	public BusResource handleRequest(ResourceContext resCtx, BusRequest request) throws MXException, RemoteException
	{
		SecurityService secServ = (SecurityService) MXServer.getMXServer().lookup("SECURITY");
		UserInfo systemUserInfo = secServ.getSystemUserInfo();
		// The system user's key is used instead of the requesting user's; the same key is passed
		// to freeConnection in finally.
		Connection connection = MXServer.getMXServer().getDBManager().getConnection(systemUserInfo.getConnectionKey());
		BusResource map = createThisResource(false);

		try
		{
			DatabaseMetaData dbMD = connection.getMetaData();

			// In non-lean output both the product name and the driver name use oslc:shortTitle,
			// but they live on different resources, so they do not clash.
			map.setProperty(request.isLeanJson() ? "productName" : "oslc:shortTitle", dbMD.getDatabaseProductName());
			map.setProperty(request.isLeanJson() ? "version" : "spi:version", dbMD.getDatabaseProductVersion());
			map.setProperty(request.isLeanJson() ? "majorVersion" : "spi:majorVersion", dbMD.getDatabaseMajorVersion());
			map.setProperty(request.isLeanJson() ? "minorVersion" : "spi:minorVersion", dbMD.getDatabaseMinorVersion());
			// By JDBC rules, getMaxStatements and getMaxConnections return 0 when there is no
			// limit or the limit is unknown.
			map.setProperty(request.isLeanJson() ? "maxOpenStatements" : "spi:maxOpenStatements", dbMD.getMaxStatements());
			map.setProperty(request.isLeanJson() ? "maxConcurrentConnections" : "spi:maxConcurrentConnections", dbMD.getMaxConnections());

			// -- properties from the driver
			BusResource driver = new BusResource();
			// The nested driver resource is attached before it is filled; the properties set on it
			// afterwards appear in the result.
			map.setProperty(request.isLeanJson() ? "driver" : "spi:driver", driver);

			// The driver class comes from the mxe.db.driver property, not from the metadata, and
			// is linked as a classinfo resource.
			String driverClassName = MXServer.getMXServer().getProperty("mxe.db.driver");

			driver.setProperty(request.isLeanJson() ? "driverName" : "oslc:shortTitle", dbMD.getDriverName());
			driver.setProperty(request.isLeanJson() ? "driverClass" : "spi:driverClass", new BusResource(getBusMember().createURI(asPath("classinfo/"+driverClassName))));
			driver.setProperty(request.isLeanJson() ? "version" : "spi:version", dbMD.getDriverVersion());
			driver.setProperty(request.isLeanJson() ? "majorVersion" : "spi:majorVersion", dbMD.getDriverMajorVersion());
			driver.setProperty(request.isLeanJson() ? "minorVersion" : "spi:minorVersion", dbMD.getDriverMinorVersion());

			driver.setProperty(request.isLeanJson() ? "jdbcMajorVersion" : "spi:jdbcMajorVersion", dbMD.getJDBCMajorVersion());
			driver.setProperty(request.isLeanJson() ? "jdbcMinorVersion" : "spi:jdbcMinorVersion", dbMD.getJDBCMinorVersion());
		}
		catch (SQLException e)
		{
			// SQL failures are rethrown as an MXSystemException with group "system" and key "sql".
			throw new MXSystemException("system", "sql", e);
		}
		finally
		{
			MXServer.getMXServer().getDBManager().freeConnection(systemUserInfo.getConnectionKey());
		}

		return map;
	}
}
