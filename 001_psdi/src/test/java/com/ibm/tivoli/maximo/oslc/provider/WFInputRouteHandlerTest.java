package com.ibm.tivoli.maximo.oslc.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

/**
 * A workflow's input as the REST session holds it (wf/<structure>_<instance>): an action taken at
 * an input node ends the exchange, an interaction not yet completed is sent again.
 */
class WFInputRouteHandlerTest
{
	private static OslcResourceResponse post(UserInfo user, String path, String body) throws Exception
	{
		List<String> tokens = Arrays.asList(path.split("/"));
		byte[] data = body.getBytes(StandardCharsets.UTF_8);
		WFInputRouteHandler handler = new WFInputRouteHandler();
		handler.setPathTokens(tokens);
		handler.setMethod("POST");
		handler.setRequestData(data);
		return handler.handleRequest(new OslcRequest(new HashMap<String, List<String>>(), new HashMap<String, String[]>(), "POST", tokens, null, user, data));
	}

	@Test
	void anActionAtAnInputNodeEndsTheExchangeAndAnOpenInteractionIsSentAgain() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		UserInfo user = server.getSystemUserInfo();
		try (Statement s = server.getDBManager().getConnection(user.getConnectionKey()).createStatement())
		{
			s.execute("insert into maxintobject (maxintobjectid, intobjectname, usewith) values (next value for maxseq, 'MXWFINTEST', 'OSLC')");
			s.execute("insert into maxintobjdetail (maxintobjdetailid, intobjectname, objectname, objectorder) values "
					+ "(next value for maxseq, 'MXWFINTEST', 'NOTFTESTREC', 1)");
			s.execute("insert into wfnode (wfnodeid, processname, nodeid, title, nodetype) values "
					+ "(next value for maxseq, 'WFINTEST', 2, 'Approve?', 'WFINPUT'), (next value for maxseq, 'WFINTEST', 3, 'Check', 'WFINTERACTION')");
			s.execute("insert into wfaction (wfactionid, processname, actionid, ownernodeid, membernodeid, instruction) values "
					+ "(next value for maxseq, 'WFINTEST', 1, 2, 4, 'Approve'), (next value for maxseq, 'WFINTEST', 2, 2, 5, 'Reject')");
			s.execute("insert into wfinteraction (wfinteractionid, processname, nodeid, directions) values (next value for maxseq, 'WFINTEST', 3, 'Check the valve')");
		}
		MboSetRemote records = server.getMboSet("NOTFTESTREC", user);
		MboRemote record = records.add();
		record.setValue("recnum", "WFIN1");
		records.save();
		MboSetRemote instances = server.getMboSet("WFINSTANCE", user);
		MboRemote[] started = new MboRemote[2];
		for (int i = 0; i < 2; i++)
		{
			started[i] = instances.add();
			started[i].setValue("processname", "WFINTEST");
			started[i].setValue("ownertable", "NOTFTESTREC");
			started[i].setValue("ownerid", record.getUniqueIDValue());
			started[i].setValue("active", true);
			started[i].setValue("currentnodeid", i == 0 ? 2 : 3);
		}
		instances.save();
		// the workflow's earlier step keeps the instances in the user's REST session
		OslcSession session = OslcSession.of(user);
		session.setAttribute("" + started[0].getUniqueIDValue(), started[0]);
		session.setAttribute("" + started[1].getUniqueIDValue(), started[1]);

		assertEquals(200, post(user, "wf/MXWFINTEST_" + started[0].getUniqueIDValue(), "{\"actionid\":1,\"memo\":\"ok\"}").getResponseCode());
		assertFalse(started[0].getBoolean("active"));
		assertNull(session.getAttribute("" + started[0].getUniqueIDValue()));

		OslcResourceResponse again = post(user, "wf/MXWFINTEST_" + started[1].getUniqueIDValue(), "{\"interactioncomplete\":0}");
		String interaction = again.getJSONData().toString();
		assertTrue(interaction.contains("Check the valve") && interaction.contains("WFINTERACTION"), interaction);

		assertEquals("invlaidwfinstid", assertThrows(MXApplicationException.class,
				() -> post(user, "wf/MXWFINTEST_999999", "{\"actionid\":1}")).getErrorKey());
	}
}
