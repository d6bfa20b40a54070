package com.ibm.tivoli.maximo.pmoncloud;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import psdi.server.MXServer;

/** The closed work orders of the assets a condition selects, posted to the prediction service (a loopback server). */
class PMonCloudEventProcessorTest
{
	@Test
	void eachClosedWorkOrderOfAnAssetIsPostedWithItsOwnFlags() throws Exception
	{
		StringBuilder posted = new StringBuilder();
		HttpServer cloud = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		cloud.createContext("/events", exchange -> {
			posted.append(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).replaceAll("\\s+", ""));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		cloud.start();
		MXServer server = MXServer.getMXServer();
		try (Statement s = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey()).createStatement())
		{
			s.execute("insert into condition (conditionid, conditionnum, expression) values (87001, 'PMC75', 'assetnum = ''PMC-75''')");
			s.execute("insert into maxendpoint (maxendpointid, endpointname, handlername) values (87001, 'PMONCLOUD_EVENTDATA', 'HTTP')");
			s.execute("insert into maxendpointdtl (maxendpointdtlid, endpointname, property, value) values (87001, 'PMONCLOUD_EVENTDATA', 'URL', 'http://127.0.0.1:"
					+ cloud.getAddress().getPort() + "/events'), (87002, 'PMONCLOUD_EVENTDATA', 'HEADERS', 'Content-Type:application/xml'), (87003, 'PMONCLOUD_EVENTDATA', 'HTTPMETHOD', 'POST')");
			s.execute("insert into asset (assetuid, assetnum, siteid) values (87101, 'PMC-75', 'KHH')");
			s.execute("insert into workorder (workorderid, wonum, siteid, assetnum, status, statusdate, worktype, failurecode, faildate) values "
					+ "(87401, 'PMC-W1', 'KHH', 'PMC-75', 'CLOSE', current_timestamp, 'CM', 'BEARING', current_timestamp), (87402, 'PMC-W2', 'KHH', 'PMC-75', 'CLOSE', current_timestamp, 'PM', null, null)");
			new PMonCloudEventProcessor().processWorkOrdersAndAssetMeters(List.of("CM"), List.of("EM"), List.of("PM"), "PMC75", null);
		}
		finally
		{
			cloud.stop(0);
			new File("testXML.xml").delete();
			new File("maximopmonfaildate.csv").delete();
		}
		// the failure and repair of the first work order are not the second's
		assertTrue(posted.toString().contains("<PMEX_IS_FAIL>FALSE</PMEX_IS_FAIL><PMEX_IS_MAINTENANCE>TRUE</PMEX_IS_MAINTENANCE><PMEX_IS_REP_REPLACE>FALSE</PMEX_IS_REP_REPLACE>"), posted.toString());
	}
}
