package com.ibm.tivoli.maximo.oslc.provider;

import static com.ibm.tivoli.maximo.oslc.provider.RestRequests.add;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Statement;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXAccessException;

class SavedQueryHandlerTest
{
	@Test
	void aPrivateSavedQueryNarrowsTheOwnersQueryAndIsRefusedToOthers() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		try (Statement s = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey()).createStatement())
		{
			s.execute("insert into maxintobject (maxintobjectid, intobjectname, usewith) values (next value for maxseq, 'MXSQLOG', 'OSLC')");
			s.execute("insert into maxintobjdetail (maxintobjdetailid, intobjectname, objectname, objectorder) values (next value for maxseq, 'MXSQLOG', 'WORKLOG', 1)");
			s.execute("insert into oslcquery (oslcqueryid, intobjectname, querytype, clausename, clause, ispublic, owner) "
					+ "values (next value for maxseq, 'MXSQLOG', 'osclause', 'MINE', 'description = ''mine''', 0, 'JDOE')");
		}
		server.reloadMaximoCache(OslcResourceCache.getInstance().getName(), true);
		MboSetRemote logs = server.getMboSet("WORKLOG", server.getSystemUserInfo());
		add(logs, "recordkey", "SQ1", "description", "mine");
		add(logs, "recordkey", "SQ2", "description", "other");
		logs.save();

		MboSetRemote mine = server.getMboSet("WORKLOG", server.getUserInfo("JDOE"));
		new OslcQueryHandler().handleQueryClause("MXSQLOG", mine, RestRequests.get(server.getUserInfo("JDOE"), "os/mxsqlog",
				"oslc.where", "recordkey=\"SQ%\"", "savedQuery", "MINE"), null);
		MboSetRemote theirs = server.getMboSet("WORKLOG", server.getUserInfo("JSMITH"));

		assertEquals(1, mine.count());
		assertEquals("SQ1", mine.getMbo(0).getString("recordkey"));
		assertThrows(MXAccessException.class, () -> new OslcQueryHandler().handleQueryClause("MXSQLOG", theirs,
				RestRequests.get(server.getUserInfo("JSMITH"), "os/mxsqlog", "savedQuery", "MINE"), null));
	}

	@Test
	void anAppendedSavedQueryNarrowsEveryBranchOfAnOredWhere() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		try (Statement s = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey()).createStatement())
		{
			s.execute("insert into maxintobject (maxintobjectid, intobjectname, usewith) values (next value for maxseq, 'MXSQLOGOR', 'OSLC')");
			s.execute("insert into maxintobjdetail (maxintobjdetailid, intobjectname, objectname, objectorder) values (next value for maxseq, 'MXSQLOGOR', 'WORKLOG', 1)");
			s.execute("insert into oslcquery (oslcqueryid, intobjectname, querytype, clausename, clause, ispublic, owner) "
					+ "values (next value for maxseq, 'MXSQLOGOR', 'osclause', 'KEPT', 'description = ''kept''', 1, 'JDOE')");
		}
		server.reloadMaximoCache(OslcResourceCache.getInstance().getName(), true);
		MboSetRemote logs = server.getMboSet("WORKLOG", server.getSystemUserInfo());
		add(logs, "recordkey", "SQOR1", "description", "kept");
		add(logs, "recordkey", "SQOR2", "description", "other");
		logs.save();

		MboSetRemote ored = server.getMboSet("WORKLOG", server.getUserInfo("JDOE"));
		ored.setWhere("(recordkey = 'SQOR2') or (recordkey = 'SQOR1')");
		new SavedQueryHandler("MXSQLOGOR").query("KEPT", RestRequests.get(server.getUserInfo("JDOE"), "os/mxsqlogor", "savedQuery", "KEPT"), ored, true);

		assertEquals(1, ored.count());
		assertEquals("SQOR1", ored.getMbo(0).getString("recordkey"));
	}
}
