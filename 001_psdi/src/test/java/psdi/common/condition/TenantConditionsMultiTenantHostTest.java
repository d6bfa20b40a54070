package psdi.common.condition;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import psdi.iface.mic.LandlordOnly;
import psdi.server.MXServer;

/** The tenant conditions on a multi-tenant host (-Dhost.multitenant=true), in the tenant context of the thread. */
class TenantConditionsMultiTenantHostTest
{
	@Test
	void tenantZeroIsNoTenantTheLandlordIsTwoAndRegularTenantsFollow() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		String[] expected = { "false false false", "true false true", "true true false" };
		int[] tenants = { 0, 2, 3 };
		try
		{
			for (int i = 0; i < tenants.length; i++)
			{
				MXServer.setTenantContext(server.getSystemUserInfo(), tenants[i]);
				assertEquals(expected[i], new NotMTTenant0Condition().evaluateCondition(null, null) + " "
						+ new IsRegularTenantCondition().evaluateCondition(null, null) + " " + new LandlordOnly().evaluateCondition(null, null),
						"tenant " + tenants[i]);
			}
		}
		finally
		{
			MXServer.clearTenantContext();
		}
	}
}
