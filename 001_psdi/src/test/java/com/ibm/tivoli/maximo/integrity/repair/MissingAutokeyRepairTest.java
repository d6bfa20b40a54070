package com.ibm.tivoli.maximo.integrity.repair;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

import com.ibm.tivoli.maximo.integrity.DatabaseInformation;

import psdi.server.MXServer;

class MissingAutokeyRepairTest
{
	@Test
	void systemAutokeyIsAddedOnceWithSeed1000() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		Connection con = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey());
		DatabaseInformation di = new DatabaseInformation(con, "EN");
		MissingAutokeyRepair repair = new MissingAutokeyRepair(di, "REPAIRNUM", "REPAIRED", "REPAIRNUM", "SYSTEM");

		repair.doRepair();
		repair.doRepair();

		try (Statement s = con.createStatement();
				ResultSet rs = s.executeQuery("select seed, langcode from autokey where autokeyname = 'REPAIRNUM'"))
		{
			rs.next();
			assertEquals(1000, rs.getInt(1));
			assertEquals("EN", rs.getString(2));
			assertEquals(false, rs.next());
		}
	}
}
