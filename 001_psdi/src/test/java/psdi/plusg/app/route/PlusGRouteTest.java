package psdi.plusg.app.route;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;

/** Routes: the selection of assets and locations for their stops. */
class PlusGRouteTest
{
	@Test
	void aRoutesSelectionOfAssetsAndLocationsIsOfTheUsersInsertOrganisationAndSite() throws Exception
	{
		UserInfo user = new UserInfo("ROUTE51", "ROUTE51", "SITE51", "ORG51");
		for (String selection : new String[] { "PLUSGASLTASSETS", "PLUSGASLTLOCATIONS" })
		{
			MboRemote row = MXServer.getMXServer().getMboSet(selection, user).add();
			assertEquals("ORG51", row.getString("orgid"));
			assertEquals("SITE51", row.getString("siteid"));
		}
	}
}
