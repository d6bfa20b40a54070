package psdi.app.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;

class OrgSetHolderForConditionalUITest
{
	static MboRemote add(MboSetRemote set, String... attributeValues) throws Exception
	{
		MboRemote mbo = set.add();
		for (int i = 0; i < attributeValues.length; i += 2)
			mbo.setValue(attributeValues[i], attributeValues[i + 1]);
		return mbo;
	}

	/** One organisation, the user's own, that uses repair facilities: the user's default repair facility is filled in; two organisations: none, and it is locked. */
	@Test
	void theOnlyOrganisationGivesTheUsersDefaultRepairFacility() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		UserInfo user = new UserInfo("RFUSER", "RFUSER", "RFSITE", "RFORG");
		MboSetRemote vars = server.getMboSet("MAXVARS", user);
		add(vars, "varname", "REPAIRFACILITY", "varvalue", "1", "orgid", "RFORG");
		vars.save();
		MboSetRemote users = server.getMboSet("MAXUSER", user);
		add(users, "userid", "RFUSER", "loginid", "rfuser", "defrepfac", "RF1", "defrepfacsiteid", "RFSITE");
		users.save();
		MboSetRemote orgs = server.getMboSet("ORGANIZATION", user);
		add(orgs, "orgid", "RFORG");
		add(orgs, "orgid", "RFOTHER");
		orgs.save();

		MboSetRemote holders = server.getMboSet("ORGSETHOLDER", user);
		OrgSetHolderForConditionalUI holder = (OrgSetHolderForConditionalUI) holders.add();
		MboSetRemote own = server.getMboSet("ORGANIZATION", user);
		own.setWhere("orgid = 'RFORG'");
		holder.setOrgSet(own);
		assertEquals("RFSITE", holder.getString("repfacsiteid"));
		assertEquals("RF1", holder.getString("repairfacility"));

		MboSetRemote both = server.getMboSet("ORGANIZATION", user);
		both.setWhere("orgid in ('RFORG', 'RFOTHER')");
		holder.setOrgSet(both);
		assertTrue(holder.isNull("repairfacility"));
		assertTrue(((Mbo) holder).getMboValue("repairfacility").isReadOnly());
	}
}
