package psdi.app.ticket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

class TicketFieldsTest
{
	static MboRemote add(MboSetRemote set, String... attrValues) throws Exception
	{
		MboRemote mbo = set.add();
		for (int i = 0; i < attrValues.length; i += 2)
			mbo.setValue(attrValues[i], attrValues[i + 1], 11L);
		return mbo;
	}

	@Test
	void aFirstOwnerQueuesTheTicketAndBringsTheirSupervisorAndACommodityLeavesWithItsGroup() throws Exception
	{
		UserInfo user = MXServer.getMXServer().getSystemUserInfo();
		MboSetRemote people = MXServer.getMXServer().getMboSet("PERSON", user);
		add(people, "personid", "TKOWNER", "displayname", "Olga Owner", "status", "ACTIVE", "supervisor", "TKBOSS");
		add(people, "personid", "TKAFFECT", "displayname", "Al Fected", "status", "ACTIVE");
		people.save();
		MboSetRemote commodities = MXServer.getMXServer().getMboSet("COMMODITIES", user);
		add(commodities, "commodity", "TKFAC", "isservice", "1", "servicetype", "PROVIDE");
		add(commodities, "commodity", "TKCLEAN", "parent", "TKFAC", "isservice", "1", "servicetype", "PROVIDE");
		add(commodities, "commodity", "TKIT", "isservice", "1", "servicetype", "PROVIDE");
		commodities.save();

		MboRemote sr = MXServer.getMXServer().getMboSet("SR", user).add();
		sr.setValue("owner", "TKOWNER");
		assertEquals("QUEUED", sr.getString("status"));
		assertEquals("TKBOSS", sr.getString("supervisor"));
		sr.setValue("affectedusername", "Al Fected");
		assertEquals("TKAFFECT", sr.getString("affectedpersonid"));

		sr.setValue("commoditygroup", "TKFAC");
		sr.setValue("commodity", "TKCLEAN");
		sr.setValue("commoditygroup", "TKIT");
		assertTrue(sr.isNull("commodity"));
		assertEquals("invalidgroup", assertThrows(MXApplicationException.class, () -> sr.setValue("commoditygroup", "TKNONE")).getErrorKey());

		// the owner group picked from the lookup must be one the owner is a member of
		MboSetRemote groups = MXServer.getMXServer().getMboSet("PERSONGROUP", user);
		MboRemote mine = add(groups, "persongroup", "TKMINE");
		MboRemote other = add(groups, "persongroup", "TKOTHER");
		groups.save();
		MboSetRemote teams = MXServer.getMXServer().getMboSet("PERSONGROUPTEAM", user);
		add(teams, "persongroup", "TKMINE", "respparty", "TKOWNER");
		add(teams, "persongroup", "TKOTHER", "respparty", "TKAFFECT");
		teams.save();
		MAXTableDomain ownerGroup = (MAXTableDomain) ((Mbo) sr).getMboValue("assignedownergroup").getMboValueListeners().get(0);
		assertEquals("InvalidPersonGroup", assertThrows(MXApplicationException.class, () -> ownerGroup.setValueFromLookup(other)).getErrorKey());
		ownerGroup.setValueFromLookup(mine);
		assertEquals("TKMINE", sr.getString("assignedownergroup"));
	}
}
