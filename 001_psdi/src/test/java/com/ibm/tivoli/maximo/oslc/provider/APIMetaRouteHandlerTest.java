package com.ibm.tivoli.maximo.oslc.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.ibm.json.java.JSONArray;

import psdi.server.MXServer;
import psdi.security.UserInfo;

class APIMetaRouteHandlerTest
{
	@Test
	void theApiListGivesEachResourcesPageSizeAndSearchAttributes() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		UserInfo system = server.getSystemUserInfo();
		try (Statement s = server.getDBManager().getConnection(system.getConnectionKey()).createStatement())
		{
			s.execute("insert into maxintobject (maxintobjectid, intobjectname, usewith, defaultpagesize, searchattrs) "
					+ "values (next value for maxseq, 'MXAPIMETAWO', 'OSLC', 20, 'wonum, description')");
		}
		server.reloadMaximoCache(OslcResourceCache.getInstance().getName(), true);
		APIMetaRouteHandler handler = new APIMetaRouteHandler();
		handler.setPathTokens(Arrays.asList("apimeta"));

		JSONArray apis = (JSONArray) com.ibm.tivoli.maximo.oslc.OslcUtils.bytesToJSON(handler.handleRequest(RestRequests.get(system, "apimeta")).getResourceData());

		Map<?, ?> wo = (Map<?, ?>) apis.stream().filter(a -> "MXAPIMETAWO".equals(((Map<?, ?>) a).get("osName"))).findFirst().get();
		assertEquals(20L, ((Number) wo.get("defaultPageSize")).longValue());
		assertEquals(List.of("wonum", "description"), wo.get("searchAttributes"));
		assertEquals("http://localhost/maximo/oslc/apimeta/mxapimetawo", wo.get("href"));
	}
}
