package com.ibm.tivoli.maximo.oslc.provider.action;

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

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.provider.OslcActionProcessor;
import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceResponse;

import psdi.iface.mic.IntegrationContext;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

/**
 * REST actions on a structure's set and records, as the host's REST servlet runs them: reports of
 * the application, a flat-file import, a saved query changed, the list of a domain's values and a
 * formula applied.
 */
class SetActionsTest
{
	private static MXServer server;
	private static UserInfo system;

	@BeforeAll
	static void structure() throws Exception
	{
		server = MXServer.getMXServer();
		system = server.getSystemUserInfo();
		sql("insert into maxintobject (maxintobjectid, intobjectname, usewith, flatsupported) values (next value for maxseq, 'MXSETTEST', 'OSLC', 1)",
				"insert into maxintobjdetail (maxintobjdetailid, intobjectname, objectname, objectorder) values "
						+ "(next value for maxseq, 'MXSETTEST', 'NOTFTESTREC', 1)",
				"insert into maxintobject (maxintobjectid, intobjectname, usewith) values (next value for maxseq, 'MXVALVETEST', 'OSLC')",
				"insert into maxintobjdetail (maxintobjdetailid, intobjectname, objectname, objectorder) values "
						+ "(next value for maxseq, 'MXVALVETEST', 'VALVETESTREC', 1)");
		MboSetRemote actions = server.getMboSet("RESTSYSACTION", system);
		for (String name : new String[] { "ListReports", "GenReport", "ImportFile", "SaveThisQuery", "ChangeThisQuery", "GetList",
				"ApplyAsyncFormula" })
		{
			MboRemote action = actions.add();
			action.setValue("name", name.toUpperCase());
			action.setValue("implclass", "com.ibm.tivoli.maximo.oslc.provider.action." + name + "ActionHandler");
		}
		actions.save();
		server.reloadMaximoCache("RESTSYSACT", true);
	}

	private static void sql(String... statements) throws Exception
	{
		try (Statement s = server.getDBManager().getConnection(system.getConnectionKey()).createStatement())
		{
			for (String statement : statements)
				s.execute(statement);
		}
	}

	@BeforeEach
	void context()
	{
		// the host's part: a request of the REST API is an API call
		IntegrationContext.createCurrentContext().setAPICall();
	}

	@AfterEach
	void noContext()
	{
		IntegrationContext.destroyCurrentContext();
	}

	private static MboSetRemote records(String object) throws Exception
	{
		MboSetRemote set = server.getMboSet(object, system);
		((psdi.mbo.MboSet) set).setApp("NOTFAPP");
		return set;
	}

	/** The host's servlet part: an action request of the set (or of a record), its headers and body. */
	private static OslcResourceResponse act(String os, Object target, String method, String action, String body, String... headersAndParams)
			throws Exception
	{
		Map<String, String[]> query = new HashMap<String, String[]>();
		query.put("action", new String[] { action });
		Map<String, List<String>> headers = new HashMap<String, List<String>>();
		for (int i = 0; i < headersAndParams.length; i += 2)
			if (headersAndParams[i].startsWith("?"))
				query.put(headersAndParams[i].substring(1), new String[] { headersAndParams[i + 1] });
			else
				headers.put(headersAndParams[i], Arrays.asList(headersAndParams[i + 1]));
		byte[] data = body == null ? null : body.getBytes(StandardCharsets.UTF_8);
		boolean record = target instanceof MboRemote;
		OslcRequest request = new OslcRequest(headers, query, method, record ? Arrays.asList("os", os.toLowerCase(), "_r")
				: Arrays.asList("os", os.toLowerCase()), null, system, data);
		OslcActionProcessor processor = record ? new OslcActionProcessor(os, (MboRemote) target, r -> null)
				: new OslcActionProcessor(os, (MboSetRemote) target, r -> null);
		return processor.invoke(request, data);
	}

	@Test
	void theApplicationsReportsAreListedAndAnUnknownOneIsRefused() throws Exception
	{
		sql("insert into report (reportid, reportnum, reportname, description, appname, runtype, norequestpage) values "
				+ "(next value for maxseq, 1, 'open.rptdesign', 'Open records', 'MXSETTEST', 'BIRT', 0), "
				+ "(next value for maxseq, 2, 'late.rptdesign', 'Late records', 'MXSETTEST', 'BIRT', 0), "
				+ "(next value for maxseq, 3, 'mine.rptdesign', 'Someone else''s', 'MXSETTEST', 'BIRT', 0)",
				"update report set userid = '" + system.getUserName() + "' where reportnum in (1, 2)",
				"update report set userid = 'SOMEONE' where reportnum = 3");
		JSONArray reports = (JSONArray) act("MXSETTEST", records("NOTFTESTREC"), "GET", "system:listreports", null).getJSONData();
		assertEquals(2, reports.size(), reports.toString());
		assertTrue(reports.toString().contains("open.rptdesign") && reports.toString().contains("late.rptdesign"), reports.toString());
		String output = new String(act("MXSETTEST", records("NOTFTESTREC"), "GET", "system:genreport", null, "?reportname", "late.rptdesign")
				.getResourceData(), StandardCharsets.UTF_8);
		assertTrue(output.startsWith("report late.rptdesign (pdf) of MXSETTEST"), output);
		assertEquals("invalidreport", assertThrows(MXApplicationException.class,
				() -> act("MXSETTEST", records("NOTFTESTREC"), "GET", "system:genreport", null, "?reportname", "nope.rptdesign")).getErrorKey());
	}

	@Test
	void aFlatFileIsImportedAndAPreviewCountsItsInvalidLine() throws Exception
	{
		act("MXSETTEST", records("NOTFTESTREC"), "POST", "system:importfile", "RECNUM,DESCRIPTION,PRIORITY\nI7,Seven,12\nI8,Eight,55\n",
				"filetype", "FLAT", "delimiter", ",");
		MboSetRemote imported = records("NOTFTESTREC");
		imported.setWhere("recnum in ('I7', 'I8')");
		assertEquals(2, imported.count());
		JSONObject preview = (JSONObject) act("MXSETTEST", records("NOTFTESTREC"), "POST", "system:importfile", "RECNUM,NOSUCH\nI9,x\n",
				"preview", "1").getJSONData();
		assertEquals(1L, ((Number) preview.get("invaliddoc")).longValue());
	}

	@Test
	void aSavedQueryIsChangedByItsQbeAndAnUnknownOneIsRefused() throws Exception
	{
		act("MXSETTEST", records("NOTFTESTREC"), "POST", "system:savethisquery", "{\"clausename\":\"HIGHP\",\"description\":\"High\"}",
				"?oslc.where", "priority>30");
		act("MXSETTEST", records("NOTFTESTREC"), "POST", "system:changethisquery", "{\"priority\":\"<10\"}", "?savedQuery", "HIGHP");
		MboSetRemote queries = server.getMboSet("OSLCQUERY", system);
		queries.setWhere("clausename = 'HIGHP'");
		assertEquals("{\"priority\":\"< 10\"}", queries.getMbo(0).getString("qbeclause"));
		assertEquals("NOTFTESTREC.PRIORITY < 10", queries.getMbo(0).getString("clause"));
		assertEquals("querynotupdatable", assertThrows(MXApplicationException.class, () -> act("MXSETTEST", records("NOTFTESTREC"), "POST",
				"system:changethisquery", "{\"priority\":\"<10\"}", "?savedQuery", "NOPE")).getErrorKey());
	}

	@Test
	void theListOfADomainAttributeIsTheDomainsValues() throws Exception
	{
		sql("insert into synonymdomain (synonymdomainid, domainid, maxvalue, value) values "
				+ "(next value for maxseq, 'VALVESTATE', 'OPEN', 'OPEN'), (next value for maxseq, 'VALVESTATE', 'SHUT', 'SHUT')");
		String list = new String(act("MXVALVETEST", records("VALVETESTREC"), "GET", "system:getlist", null, "?attribute", "state", "?lean", "1")
				.getResourceData(), StandardCharsets.UTF_8);
		assertTrue(list.contains("\"OPEN\"") && list.contains("\"SHUT\""), list);
		assertEquals("getlistnodomainforattr", assertThrows(MXApplicationException.class,
				() -> act("MXVALVETEST", records("VALVETESTREC"), "GET", "system:getlist", null, "?attribute", "pressure")).getErrorKey());
	}

	@Test
	void aFormulaOfANumericAttributeIsAppliedAndSaved() throws Exception
	{
		MboSetRemote set = records("VALVETESTREC");
		MboRemote valve = set.add();
		valve.setValue("valvenum", "V1");
		valve.setValue("pressure", 40);
		set.save();
		sql("insert into attrformula (attrformulaid, objectname, attributename, formula, async) values "
				+ "(next value for maxseq, 'VALVETESTREC', 'PRESSURE', 'pressure*2', 1)");
		server.reloadMaximoCache("ATTRFORM", true);
		act("MXVALVETEST", records("VALVETESTREC").moveFirst(), "POST", "system:applyasyncformula", "", "?attribute", "pressure");
		assertEquals(80, records("VALVETESTREC").moveFirst().getInt("pressure"));
		assertEquals("formulaattrnamenull", assertThrows(MXApplicationException.class,
				() -> act("MXVALVETEST", records("VALVETESTREC").moveFirst(), "POST", "system:applyasyncformula", "")).getErrorKey());
	}
}
