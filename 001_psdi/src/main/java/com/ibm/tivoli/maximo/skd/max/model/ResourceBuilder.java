package com.ibm.tivoli.maximo.skd.max.model;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;

import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class ResourceBuilder {
	private final MXServer mxServer;

	public ResourceBuilder(MXServer mxServer) {
		this.mxServer = mxServer;
	}

	/**
	 * Builds the resource of the row the cursor is on (RESOURCEKEY, DESCRIPTION, SETID, OBJECTNAME,
	 * OBJECTID). Its id joins object, key and set; its key is kept as CRAFT, which the reservation
	 * query reads for every kind of resource; its quantity is the number of assignments of the
	 * resource in the work orders of the given query. An SQLException becomes an
	 * MXApplicationException with the scheduler failedtoloadresource key.
	 */
	public Resource build(MboRemote projectMbo, ResultSet row, String workOrderQuery) throws MXException, RemoteException {
		Resource resource = new Resource();
		try {
			String objectName = row.getString("OBJECTNAME");
			String key = row.getString("RESOURCEKEY");
			resource.setProperty("id", objectName + "_" + key + "_" + row.getString("SETID"));
			resource.setProperty("name", key);
			resource.setProperty("description", row.getString("DESCRIPTION"));
			resource.setProperty("_OBJECTNAME", objectName);
			resource.setProperty("_OBJECTID", row.getLong("OBJECTID"));
			resource.setProperty("CRAFT", key);
			String column = "CRAFT".equals(objectName) ? "CRAFT" : "AMCREWT".equals(objectName) ? "AMCREWTYPE" : null;
			if (column != null) {
				java.sql.Connection con = mxServer.getDBManager().getConnection(projectMbo.getUserInfo().getConnectionKey());
				try (java.sql.PreparedStatement s = con.prepareStatement(
						"select count(*) from ASSIGNMENT where " + column + " = ? and WONUM in (" + workOrderQuery + ")")) {
					s.setString(1, key);
					ResultSet count = s.executeQuery();
					count.next();
					resource.setProperty("quantity", count.getInt(1));
				} finally {
					mxServer.getDBManager().freeConnection(projectMbo.getUserInfo().getConnectionKey());
				}
			} else {
				resource.setProperty("quantity", 1);
			}
		} catch (SQLException e) {
			throw new MXApplicationException("scheduler", "failedtoloadresource", e);
		}
		return resource;
	}
}
