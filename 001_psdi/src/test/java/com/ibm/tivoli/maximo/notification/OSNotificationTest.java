package com.ibm.tivoli.maximo.notification;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.ibm.tivoli.maximo.oslc.provider.OslcActionProcessor;
import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;

import psdi.iface.mic.IntegrationContext;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

/**
 * A user subscribes to an object structure's event through the REST subscribe action; a
 * change of a record that meets the event's condition is notified (a notification record and an
 * e-mail of the message template), a change that does not is not, and a snoozed subscription is
 * quiet.
 */
class OSNotificationTest
{
	private MXServer server;
	private UserInfo system;

	@BeforeEach
	void setUp() throws Exception
	{
		server = MXServer.getMXServer();
		system = server.getSystemUserInfo();
		IntegrationContext.createCurrentContext();
	}

	@AfterEach
	void tearDown()
	{
		IntegrationContext.destroyCurrentContext();
	}

	private void sql(String statement) throws Exception
	{
		try (Statement s = server.getDBManager().getConnection(system.getConnectionKey()).createStatement())
		{
			s.execute(statement);
		}
	}

	private static MboRemote add(MboSetRemote set, String... attrValues) throws Exception
	{
		MboRemote mbo = set.add();
		for (int i = 0; i < attrValues.length; i += 2)
			mbo.setValue(attrValues[i], attrValues[i + 1]);
		return mbo;
	}

	/** The host's servlet part: a POST of an action on a record of the structure, with a JSON body. */
	private void act(UserInfo user, MboRemote record, String action, String body) throws Exception
	{
		Map<String, String[]> query = new HashMap<String, String[]>();
		query.put("action", new String[] { action });
		List<String> path = new ArrayList<String>(Arrays.asList("os", "mxnotftest", "_record"));
		OslcRequest request = new OslcRequest(new HashMap<String, List<String>>(), query, "POST", path, null, user,
				body.getBytes(StandardCharsets.UTF_8));
		new OslcActionProcessor("MXNOTFTEST", record, null).invoke(request, null);
	}

	@Test
	void aSubscriberIsToldOfTheChangesThatMeetTheEventUnlessSnoozed() throws Exception
	{
		sql("insert into maxintobject (maxintobjectid, intobjectname, usewith) values (next value for maxseq, 'MXNOTFTEST', 'OSLC')");
		sql("insert into maxintobjdetail (maxintobjdetailid, intobjectname, objectname, objectorder) values "
				+ "(next value for maxseq, 'MXNOTFTEST', 'NOTFTESTREC', 1)");
		MboSetRemote actions = server.getMboSet("RESTSYSACTION", system);
		add(actions, "name", "SUBSCRIBE", "implclass", "com.ibm.tivoli.maximo.oslc.provider.action.SubscribeActionHandler");
		add(actions, "name", "SNOOZE", "implclass", "com.ibm.tivoli.maximo.oslc.provider.action.SnoozeActionHandler");
		actions.save();
		server.reloadMaximoCache("RESTSYSACT", true);

		MboSetRemote templates = server.getMboSet("NOTFMSGTEMPLATE", system);
		MboRemote template = add(templates, "name", "PRIOTEXT", "description", "priority raised");
		template.setValue("notifmsgtype", "0");
		template.setValue("messagetext", "Record :recnum now has priority :priority");
		templates.save();
		server.reloadMaximoCache("NOTFMSG", true);

		MboSetRemote events = server.getMboSet("OSEVENT", system);
		MboRemote event = add(events, "eventname", "PRIORITYUP", "intobjectname", "MXNOTFTEST", "description", "Priority raised",
				"onupdate", "1", "msgtemplate", "PRIOTEXT");
		add(event.getMboSet("OSEVENTCONDITION"), "attributename", "PRIORITY", "operator", ">", "value", "2", "valuetype", "CURRENT");
		events.save();
		server.reloadMaximoCache("OSEVENT", true);

		MboSetRemote emails = server.getMboSet("EMAIL", system);
		add(emails, "personid", "JDOE", "emailaddress", "jdoe@example.com", "isprimary", "1");
		emails.save();

		UserInfo jdoe = server.getUserInfo("JDOE");
		MboSetRemote records = server.getMboSet("NOTFTESTREC", jdoe);
		MboRemote record = add(records, "recnum", "R1", "description", "Pump", "priority", "1");
		records.save();
		record = records.getMbo(0);

		act(jdoe, record, "system:subscribe", "{\"eventname\": \"PRIORITYUP\", \"usernotftype\": \"EMAIL\"}");

		int mailsBefore = MXServer.getSentEMail().size();
		record.setValue("description", "Pump, main");
		records.save();
		assertEquals(0, notifications(), "a change that leaves the priority is no event");

		record.setValue("priority", "5");
		records.save();
		assertEquals(1, notifications());
		List<String[]> mails = MXServer.getSentEMail();
		assertEquals(mailsBefore + 1, mails.size());
		String[] mail = mails.get(mails.size() - 1);
		assertEquals("jdoe@example.com", mail[0]);
		assertEquals("Priority raised", mail[2]);
		assertEquals("Record R1 now has priority 5", mail[3]);

		record.setValue("priority", "1");
		records.save();
		assertEquals(1, notifications(), "a priority of 1 is not above 2");

		act(jdoe, record, "system:snooze", "{\"eventname\": \"PRIORITYUP\", \"snoozetime\": 2, \"snoozeunit\": \"h\"}");
		record.setValue("priority", "7");
		records.save();
		assertEquals(1, notifications(), "a snoozed subscription is quiet");
		assertEquals(mailsBefore + 1, MXServer.getSentEMail().size());
	}

	@Test
	void aConditionAddedUnderAnEventNamesARelationshipOfTheStructuresObject() throws Exception
	{
		sql("insert into maxintobject (maxintobjectid, intobjectname, usewith) values (next value for maxseq, 'MXNOTFREL', 'OSLC')");
		sql("insert into maxintobjdetail (maxintobjdetailid, intobjectname, objectname, objectorder) values "
				+ "(next value for maxseq, 'MXNOTFREL', 'NOTFTESTREC', 1)");
		MboRemote event = add(server.getMboSet("OSEVENT", system), "eventname", "RELCHECK", "intobjectname", "MXNOTFREL");
		MboRemote condition = event.getMboSet("OSEVENTCONDITION").add();
		assertEquals("NOTFTESTREC", condition.getString("objectname"));

		MXApplicationException e = assertThrows(MXApplicationException.class, () -> condition.setValue("relation", "NOSUCHREL"));
		assertEquals("iface#InvalidRelationshipName", e.getErrorGroup() + "#" + e.getErrorKey());
	}

	@Test
	void aConditionsAttributeIsOneOfItsObjectOrOfTheObjectItsRelationshipReaches() throws Exception
	{
		sql("insert into maxintobject (maxintobjectid, intobjectname, usewith) values (next value for maxseq, 'MXNOTFATTR', 'OSLC')");
		sql("insert into maxintobjdetail (maxintobjdetailid, intobjectname, objectname, objectorder) values (next value for maxseq, 'MXNOTFATTR', 'ASSET', 1)");
		sql("insert into maxrelationship (maxrelationshipid, name, parent, child, whereclause) values "
				+ "(next value for maxseq, 'LOCATION', 'ASSET', 'LOCATIONS', 'location = :location and siteid = :siteid')");
		MboRemote event = add(server.getMboSet("OSEVENT", system), "eventname", "ATTRCHECK", "intobjectname", "MXNOTFATTR");
		MboRemote condition = event.getMboSet("OSEVENTCONDITION").add();
		MXApplicationException e = assertThrows(MXApplicationException.class, () -> condition.setValue("attributename", "NOSUCHATTR"));
		assertEquals("iface#doesnotexists", e.getErrorGroup() + "#" + e.getErrorKey());
		assertThrows(MXApplicationException.class, () -> condition.setValue("attributename", "LOCPRIORITY"));
		condition.setValue("relation", "LOCATION");
		condition.setValue("attributename", "LOCPRIORITY");
		assertEquals("LOCPRIORITY", condition.getString("attributename"));

		// a relation cleared is cleared from the stored path, and is gone on the next load
		event.getThisMboSet().save();
		MboSetRemote events = server.getMboSet("OSEVENT", system);
		events.setWhere("eventname = 'ATTRCHECK'");
		MboRemote stored = events.getMbo(0).getMboSet("OSEVENTCONDITION").getMbo(0);
		assertEquals("LOCATION", stored.getString("relation"));
		stored.setValueNull("relation");
		events.save();
		events.reset();
		assertTrue(events.getMbo(0).getMboSet("OSEVENTCONDITION").getMbo(0).isNull("relation"));
	}

	@Test
	void aRecordsOwnSubscribersAndTheAllRecordSubscribersOfTheSameEventAreAllListeners() throws Exception
	{
		sql("insert into maxintobject (maxintobjectid, intobjectname, usewith) values (next value for maxseq, 'MXNOTFBOTH', 'OSLC')");
		sql("insert into maxintobjdetail (maxintobjdetailid, intobjectname, objectname, objectorder) values "
				+ "(next value for maxseq, 'MXNOTFBOTH', 'NOTFTESTREC', 1)");
		MboSetRemote events = server.getMboSet("OSEVENT", system);
		add(events, "eventname", "BOTHEV", "intobjectname", "MXNOTFBOTH", "onupdate", "1");
		events.save();
		server.reloadMaximoCache("OSEVENT", true);
		sql("insert into osusersubscription (osusersubscriptionid, eventname, intobjectname, objectid, eventforuser, active) values "
				+ "(next value for maxseq, 'BOTHEV', 'MXNOTFBOTH', 101, 'ONEUSER', 1), (next value for maxseq, 'BOTHEV', 'MXNOTFBOTH', null, 'ALLUSER', 1)");
		server.reloadMaximoCache("OSNOTF", true);

		for (int i = 0; i < 2; i++)
			assertEquals(new java.util.TreeSet<String>(Arrays.asList("ALLUSER", "ONEUSER")),
					new java.util.TreeSet<String>(OSSubscriptionCache.getInstance().getListenersForResource("MXNOTFBOTH", 101L).get("BOTHEV").keySet()));
	}

	private int notifications() throws Exception
	{
		MboSetRemote notes = server.getMboSet("OSUSERNOTIFICATION", system);
		notes.setWhere("eventname = 'PRIORITYUP' and eventforuser = 'JDOE'");
		int count = notes.count();
		if (count > 0)
			assertTrue(notes.getMbo(0).getString("eventmessage").startsWith("Record R1"));
		return count;
	}
}
