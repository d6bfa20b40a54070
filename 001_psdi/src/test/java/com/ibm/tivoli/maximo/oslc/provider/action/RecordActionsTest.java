package com.ibm.tivoli.maximo.oslc.provider.action;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.ibm.json.java.JSON;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.maximo.oslc.provider.MaximoAuthenticator;
import com.ibm.tivoli.maximo.oslc.provider.OslcActionCache;
import com.ibm.tivoli.maximo.oslc.provider.OslcActionProcessor;
import com.ibm.tivoli.maximo.oslc.provider.OslcActionsMetaProvider;
import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceResponse;

import psdi.iface.mic.IntegrationContext;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;

/**
 * REST actions on a record, run as the host's REST servlet runs them (an action request to
 * the action processor): locking, a condition's evaluation, bookmarks, an image, an e-signature,
 * a signature option and an action of the structure that needs an option the user lacks.
 */
class RecordActionsTest
{
	private static MXServer server;
	private static UserInfo system;

	/** The host's servlet hands in its authenticator; the stand-in's default e-signature handling. */
	private static final MaximoAuthenticator AUTHENTICATOR = request -> null;

	@BeforeAll
	static void structure() throws Exception
	{
		server = MXServer.getMXServer();
		system = server.getSystemUserInfo();
		try (Statement s = server.getDBManager().getConnection(system.getConnectionKey()).createStatement())
		{
			s.execute("insert into maxintobject (maxintobjectid, intobjectname, usewith) values (next value for maxseq, 'MXACTTEST', 'OSLC')");
			s.execute("insert into maxintobjdetail (maxintobjdetailid, intobjectname, objectname, objectorder) values "
					+ "(next value for maxseq, 'MXACTTEST', 'NOTFTESTREC', 1)");
		}
		MboSetRemote actions = server.getMboSet("RESTSYSACTION", system);
		String pkg = "com.ibm.tivoli.maximo.oslc.provider.action.";
		for (String[] a : new String[][] { { "LOCK", "LockActionHandler" }, { "UNLOCK", "UnlockActionHandler" },
				{ "ISLOCKED", "IsLockedActionHandler" }, { "ISLOCKEDBYME", "IsLockedByMeActionHandler" },
				{ "EVALCONDITION", "EvalConditionActionHandler" }, { "BOOKMARK", "BookmarkActionHandler" },
				{ "REMOVEBOOKMARK", "RemoveBookmarkActionHandler" }, { "ADDIMAGE", "AddImageActionHandler" },
				{ "UPDATEIMAGE", "UpdateImageActionHandler" }, { "VERIFYESIG", "VerifyEsigActionHandler" },
				{ "SIGOPTIONGRANTED", "SigoptionGrantedActionHandler" } })
		{
			MboRemote action = actions.add();
			action.setValue("name", a[0]);
			action.setValue("implclass", pkg + a[1]);
		}
		actions.save();
		server.reloadMaximoCache("RESTSYSACT", true);
		// an action of the structure: the system's lock, for holders of the LOCKIT option of NOTFAPP
		MboSetRemote osActions = server.getMboSet("OSOSLCACTION", system);
		MboRemote osAction = osActions.add();
		osAction.setValue("intobjectname", "MXACTTEST");
		osAction.setValue("name", "GUARDEDLOCK");
		osAction.setValue("impltype", "system");
		osAction.setValue("systemname", "LOCK");
		osAction.setValue("optionname", "LOCKIT");
		osAction.setValue("app", "NOTFAPP");
		osActions.save();
	}

	@BeforeEach
	void context()
	{
		IntegrationContext.createCurrentContext();
	}

	@AfterEach
	void noContext()
	{
		IntegrationContext.destroyCurrentContext();
	}

	private static MboRemote record(UserInfo user, String recnum) throws Exception
	{
		MboSetRemote records = server.getMboSet("NOTFTESTREC", user);
		// the REST servlet opens a structure's records in its application
		((psdi.mbo.MboSet) records).setApp("NOTFAPP");
		records.setWhere("recnum = '" + recnum + "'");
		MboRemote record = records.moveFirst();
		if (record == null)
		{
			record = records.add();
			record.setValue("recnum", recnum);
			record.setValue("description", "Pump");
			record.setValue("priority", 3);
			records.save();
			record = records.moveFirst();
		}
		return record;
	}

	/** The host's servlet part: an action request of the record, its headers and body. */
	private static OslcResourceResponse act(UserInfo user, MboRemote record, String method, String action, byte[] body,
			String... headersAndParams) throws Exception
	{
		Map<String, String[]> query = new HashMap<String, String[]>();
		query.put("action", new String[] { action });
		Map<String, List<String>> headers = new HashMap<String, List<String>>();
		for (int i = 0; i < headersAndParams.length; i += 2)
			if (headersAndParams[i].startsWith("?"))
				query.put(headersAndParams[i].substring(1), new String[] { headersAndParams[i + 1] });
			else
				headers.put(headersAndParams[i], Arrays.asList(headersAndParams[i + 1]));
		OslcRequest request = new OslcRequest(headers, query, method, Arrays.asList("os", "mxacttest", "_r"), null, user, body);
		return new OslcActionProcessor("MXACTTEST", record, AUTHENTICATOR).invoke(request, body);
	}

	private static JSONObject json(OslcResourceResponse response) throws Exception
	{
		return (JSONObject) response.getJSONData();
	}

	@Test
	void aRecordLockedByOneUserIsLockedForTheOtherUntilUnlocked() throws Exception
	{
		UserInfo jdoe = server.getUserInfo("JDOE");
		UserInfo asmith = server.getUserInfo("ASMITH");
		act(jdoe, record(jdoe, "L1"), "POST", "system:lock", new byte[0]);
		MboRemote seenByOther = record(asmith, "L1");
		assertEquals(Boolean.TRUE, json(act(asmith, seenByOther, "GET", "system:islocked", null)).get("islocked"));
		assertEquals(Boolean.FALSE, json(act(asmith, seenByOther, "GET", "system:islockedbyme", null)).get("islockedbyme"));
		MXApplicationException refused = assertThrows(MXApplicationException.class,
				() -> act(asmith, seenByOther, "POST", "system:lock", new byte[0]));
		assertEquals("mbolocked", refused.getErrorKey());
		// a lock action is POST only
		assertEquals("postonly", assertThrows(MXApplicationException.class,
				() -> act(jdoe, record(jdoe, "L1"), "GET", "system:lock", null)).getErrorKey());
		act(jdoe, record(jdoe, "L1"), "POST", "system:unlock", new byte[0]);
		assertEquals(Boolean.FALSE, json(act(asmith, seenByOther, "GET", "system:islocked", null)).get("islocked"));
	}

	@Test
	void aConditionIsEvaluatedOnTheRecord() throws Exception
	{
		UserInfo jdoe = server.getUserInfo("JDOE");
		MboRemote record = record(jdoe, "C1");
		assertEquals(Boolean.TRUE, json(act(jdoe, record, "GET", "system:evalcondition", null, "?condition", ":priority > 2")).get("evalresult"));
		assertEquals(Boolean.FALSE, json(act(jdoe, record, "GET", "system:evalcondition", null, "?condition", ":priority > 5")).get("evalresult"));
		assertEquals("missingcondition", assertThrows(MXApplicationException.class,
				() -> act(jdoe, record, "GET", "system:evalcondition", null)).getErrorKey());
	}

	@Test
	void aBookmarkIsAddedOnceAndRemoved() throws Exception
	{
		UserInfo jdoe = server.getUserInfo("JDOE");
		MboRemote record = record(jdoe, "B1");
		act(jdoe, record, "POST", "system:bookmark", new byte[0]);
		act(jdoe, record, "POST", "system:bookmark", new byte[0]);
		assertEquals(1, bookmarks(record));
		act(jdoe, record, "POST", "system:removebookmark", new byte[0]);
		assertEquals(0, bookmarks(record));
	}

	private static int bookmarks(MboRemote record) throws Exception
	{
		MboSetRemote marks = server.getMboSet("BOOKMARK", system);
		marks.setWhere("userid = 'JDOE' and keyvalue = '" + record.getUniqueIDValue() + "'");
		return marks.count();
	}

	@Test
	void anImageIsAddedOnceThenReplaced() throws Exception
	{
		UserInfo jdoe = server.getUserInfo("JDOE");
		MboRemote record = record(jdoe, "I1");
		byte[] png = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
		act(jdoe, record, "POST", "system:addimage", png, "slug", "pump.png", "content-type", "image/png");
		assertArrayEquals(png, image(record).getBytes("image"));
		assertEquals("pump.png", image(record).getString("imagename"));
		assertEquals("imageexists", assertThrows(MXApplicationException.class,
				() -> act(jdoe, record, "POST", "system:addimage", png, "slug", "pump.png", "content-type", "image/png")).getErrorKey());
		byte[] other = { 'G', 'I', 'F', '8' };
		String base64 = java.util.Base64.getEncoder().encodeToString(other);
		act(jdoe, record, "POST", "system:updateimage", base64.getBytes(StandardCharsets.UTF_8), "slug", "pump.gif",
				"content-type", "image/gif", "custom-encoding", "base64");
		assertArrayEquals(other, image(record).getBytes("image"));
		assertEquals("image/gif", image(record).getString("mimetype"));
	}

	@Test
	void anImageGivenByItsUriTakesItsTypeFromTheSlug() throws Exception
	{
		UserInfo jdoe = server.getUserInfo("JDOE");
		MboRemote record = record(jdoe, "I2");
		act(jdoe, record, "POST", "system:addimage", "{\"imguri\":\"pumps/p7.png\"}".getBytes(StandardCharsets.UTF_8), "slug", "p7.png");
		assertEquals("pumps/p7.png image/png", image(record).getString("imguri") + " " + image(record).getString("mimetype"));
	}

	private static MboRemote image(MboRemote record) throws Exception
	{
		MboSetRemote images = server.getMboSet("IMGLIB", system);
		images.setWhere("refobject = 'NOTFTESTREC' and refobjectid = " + record.getUniqueIDValue());
		assertEquals(1, images.count());
		return images.moveFirst();
	}

	@Test
	void anESignatureIsTheUsersOwnAndEachTryIsLogged() throws Exception
	{
		try (Statement s = server.getDBManager().getConnection(system.getConnectionKey()).createStatement())
		{
			s.execute("insert into maxuser (maxuserid, userid, loginid, personid, status) values "
					+ "(next value for maxseq, 'JDOE', 'jdoe', 'JDOE', 'ACTIVE'), (next value for maxseq, 'ASMITH', 'asmith', 'ASMITH', 'ACTIVE')");
		}
		UserInfo jdoe = server.getUserInfo("JDOE");
		MboRemote record = record(jdoe, "E1");
		byte[] own = OslcUtils.jsonToBytes(signature("jdoe", "approve"));
		act(jdoe, record, "POST", "system:verifyesig", own);
		byte[] other = OslcUtils.jsonToBytes(signature("asmith", "approve"));
		assertThrows(MXAccessException.class, () -> act(jdoe, record, "POST", "system:verifyesig", other));
		MboSetRemote tries = server.getMboSet("LOGINTRACKING", system);
		tries.setWhere("userid = 'JDOE' and reason = 'approve'");
		tries.setOrderBy("attemptdate, logintrackingid");
		assertEquals(2, tries.count());
		assertEquals("ESIGSUCCESS", tries.getMbo(0).getString("attemptresult"));
		assertEquals("ESIGFAIL", tries.getMbo(1).getString("attemptresult"));
		assertEquals("asmith", tries.getMbo(1).getString("loginid"));
	}

	private static JSONObject signature(String user, String reason)
	{
		JSONObject jo = new JSONObject();
		jo.put("username", user);
		jo.put("password", "secret");
		jo.put("reason", reason);
		return jo;
	}

	@Test
	void anOptionIsGrantedByTheUsersGroupsAndGuardsTheStructuresAction() throws Exception
	{
		MboSetRemote auth = server.getMboSet("APPLICATIONAUTH", system);
		MboRemote grant = auth.add();
		grant.setValue("groupname", "LOCKERS");
		grant.setValue("app", "NOTFAPP");
		grant.setValue("optionname", "LOCKIT");
		auth.save();
		MboSetRemote members = server.getMboSet("GROUPUSER", system);
		MboRemote member = members.add();
		member.setValue("groupname", "LOCKERS");
		member.setValue("userid", "OWNER1");
		members.save();

		UserInfo owner = server.getUserInfo("OWNER1");
		UserInfo stranger = server.getUserInfo("STRANGER");
		JSONObject granted = json(act(owner, record(owner, "G1"), "GET", "system:sigoptiongranted", null, "?optionname", "LOCKIT,UNLOCKIT",
				"?app", "NOTFAPP"));
		assertEquals(Boolean.TRUE, granted.get("LOCKIT"));
		assertEquals(Boolean.FALSE, granted.get("UNLOCKIT"));

		assertThrows(MXAccessException.class, () -> act(stranger, record(stranger, "G1"), "POST", "GUARDEDLOCK", new byte[0]));
		act(owner, record(owner, "G1"), "POST", "GUARDEDLOCK", new byte[0]);
		assertTrue(record(stranger, "G1").isLocked(true));
		act(owner, record(owner, "G1"), "POST", "system:unlock", new byte[0]);
	}

	@Test
	void aStructuresActionIsListedWithItsDescriptionForAUserOfAnotherLanguage() throws Exception
	{
		try (Statement s = server.getDBManager().getConnection(system.getConnectionKey()).createStatement())
		{
			s.execute("insert into ososlcaction (ososlcactionid, intobjectname, name, description, implname, impltype) values "
					+ "(next value for maxseq, 'MXACTTEST', 'SHOWPUMP', 'Show the pump', 'SHOWPUMP', 'script')");
		}
		OslcActionCache.getInstance().reload();
		UserInfo reader = server.getUserInfo("LESER");
		reader.setLangCode("DE");
		OslcRequest request = new OslcRequest(new HashMap<String, List<String>>(), new HashMap<String, String[]>(), "GET",
				Arrays.asList("os", "mxacttest", "_r"), null, reader, null);
		JSONArray listed = (JSONArray) JSON.parse(new String(new OslcActionsMetaProvider("MXACTTEST", request, record(reader, "D1"))
				.getAllowedActionsList().getResourceData(), StandardCharsets.UTF_8));
		String description = null;
		for (Object action : listed)
			if ("SHOWPUMP".equals(((JSONObject) action).get("name")))
				description = (String) ((JSONObject) action).get("description");
		assertEquals("Show the pump", description);
	}
}
