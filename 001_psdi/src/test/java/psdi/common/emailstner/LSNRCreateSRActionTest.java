package psdi.common.emailstner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;

class LSNRCreateSRActionTest
{
	@Test
	void inboundMessageBecomesAServiceRequestWithItsCommLog() throws Exception
	{
		UserInfo user = MXServer.getMXServer().getSystemUserInfo();
		MboSetRemote messages = MXServer.getMXServer().getMboSet("INBOUNDCOMM", user);
		MboRemote message = messages.add();
		message.setValue("sendfrom", "Jane Doe <jane.doe@example.com>");
		message.setValue("sendto", "service@example.com");
		message.setValue("subject", "Pump 12 leaks");
		message.setValue("msgbody", "Oil under pump 12 since this morning.");
		message.setValue("changeby", "JDOE");
		messages.save();

		new LSNRCreateSRAction().applyCustomAction(message, null);
		messages.save();

		assertEquals("COMPLETE", message.getString("status"));
		MboSetRemote requests = MXServer.getMXServer().getMboSet("SR", user);
		requests.setWhere("ticketid = '" + message.getString("objectkey") + "'");
		MboRemote sr = requests.getMbo(0);
		assertEquals("Pump 12 leaks", sr.getString("description"));
		assertEquals("Oil under pump 12 since this morning.", sr.getString("description_longdescription"));
		assertEquals("jane.doe@example.com", sr.getString("reportedemail"));
		assertEquals("JDOE", sr.getString("changeby"));
		MboRemote log = sr.getMboSet("COMMLOG").getMbo(0);
		assertEquals("Pump 12 leaks", log.getString("subject"));
		assertTrue(log.getBoolean("inbound"));
	}
}
