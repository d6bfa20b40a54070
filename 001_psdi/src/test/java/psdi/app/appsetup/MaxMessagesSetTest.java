package psdi.app.appsetup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;

class MaxMessagesSetTest
{
	/** A message's buttons are kept as the bits of its options and read back from them. */
	@Test
	void aMessagesButtonsAreItsOptions() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		MboSetRemote messages = server.getMboSet("MAXMESSAGES", server.getSystemUserInfo());
		MboRemote message = messages.add();
		message.setValue("msggroup", "MMTEST");
		message.setValue("msgkey", "confirm");
		message.setValue("yes", true);
		message.setValue("no", true);
		messages.save();
		MboSetRemote read = server.getMboSet("MAXMESSAGES", server.getSystemUserInfo());
		read.setWhere("msggroup = 'MMTEST'");
		assertEquals(2 + 8 + 16, read.getMbo(0).getInt("options"));
		assertTrue(read.getMbo(0).getBoolean("no"));
	}
}
