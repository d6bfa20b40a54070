package com.ibm.tivoli.maximo.oslc.provider;

import static com.ibm.tivoli.maximo.oslc.provider.RestRequests.add;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.ibm.json.java.JSONArray;

import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;

/** The tenant usage route on a multi-tenant host (-Dhost.multitenant=true). */
class TenantUsageMultiTenantHostTest
{
	@Test
	void eachTenantsUsersAreCountedAgainstItsSeats() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		UserInfo system = server.getSystemUserInfo();
		MboSetRemote tenants = server.getMboSet("TENANTREG", system);
		add(tenants, "tenantid", "5", "numberofseats", "10");
		tenants.save();
		MboSetRemote users = server.getMboSet("MAXUSERMT", system);
		for (int i = 0; i < 11; i++)
			add(users, "tenantid", i < 6 ? "5" : "6");
		users.save();

		JSONArray usage = JSONArray.parse(new ByteArrayInputStream(
				new TenantUsageRouteHandler().handleRequest(RestRequests.get(system, "tenantusage")).getResourceData()));

		assertEquals(2, usage.size());
		for (Object o : usage)
		{
			Map<?, ?> tenant = (Map<?, ?>) o;
			boolean registered = ((Number) tenant.get("tenantid")).intValue() == 5;
			// the usage leaves out the four users that each tenant has of its own
			assertEquals(registered ? 2 : 1, ((Number) tenant.get("currentusage")).intValue());
			if (registered)
				assertEquals(10, ((Number) tenant.get("maxallowed")).intValue());
			else
				assertNull(tenant.get("maxallowed"));
		}
	}
}
