package psdi.iface.mic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Statement;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

import psdi.server.MXServer;

/** The caches of interface tables and of the services that external systems take in, loaded as the server reloads them. */
class InterfaceCachesTest
{
	@Test
	void anInterfaceTablesServicesAndChannelsAndTheSystemsOfAServiceAreCached() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		try (Statement s = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey()).createStatement())
		{
			s.execute("insert into maxifacein (maxifaceinid, ifacename, intobjectname, ifacetbname) values "
					+ "(next value for maxseq, 'CTASSETIN', 'MXASSET', 'CTASSET_IFACE'), (next value for maxseq, 'CTWOIN', 'MXWO', 'CTWO_IFACE')");
			s.execute("insert into maxifaceout (maxifaceoutid, ifacename, intobjectname, ifacetbname) values "
					+ "(next value for maxseq, 'CTASSETOUT', 'MXASSET', 'CTASSET_IFACE')");
			s.execute("insert into maxextifacein (maxextifaceinid, extsysname, ifacename, enabled, usecontinuousqueue) values "
					+ "(next value for maxseq, 'CTSYS1', 'CTASSETIN', 1, 0), (next value for maxseq, 'CTSYS2', 'CTASSETIN', 0, 1)");
		}
		server.reloadMaximoCache("INTERTABLES", true);
		server.reloadMaximoCache("MAXEXTIFACEIN", true);

		InterTablesCache tables = InterTablesCache.getInstance();
		assertEquals(Arrays.asList("CTASSETIN"), tables.getServicesForTable("CTASSET_IFACE"));
		assertEquals(Arrays.asList("CTASSETOUT"), tables.getChannelsForTable("CTASSET_IFACE"));
		assertEquals("MXWO", tables.getMosNameForTable("CTWO_IFACE"));
		assertNull(tables.getServicesForTable("NOSUCH_IFACE"));
		MaxExtIfaceIn systems = MaxExtIfaceIn.getMaxExtIfaceIn();
		assertEquals(new HashSet<String>(Arrays.asList("CTSYS1", "CTSYS2")), new HashSet<String>(systems.getSystemsForServices("CTASSETIN")));
		assertTrue(systems.isInterfaceEnabled("CTSYS1", "CTASSETIN"));
		assertFalse(systems.isInterfaceEnabled("CTSYS2", "CTASSETIN"));
		assertTrue(systems.isContinuous("CTSYS2", "CTASSETIN"));
	}
}
