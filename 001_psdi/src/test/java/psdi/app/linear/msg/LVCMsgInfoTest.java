package psdi.app.linear.msg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;

class LVCMsgInfoTest
{
	/** A linear message added under an organisation's record is that organisation's. */
	@Test
	void aMessageTakesItsOwnersOrganisation() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		MboSetRemote orgs = server.getMboSet("ORGANIZATION", server.getSystemUserInfo());
		MboRemote org = orgs.add();
		org.setValue("orgid", "LVCORG");
		orgs.save();
		MboSetRemote messages = org.getMboSet("$lvcmsg", "LVCMSGINFO", "orgid = :orgid");
		messages.add();
		messages.save();
		assertEquals("LVCORG", messages.getMbo(0).getString("orgid"));
	}
}
