package com.ibm.tivoli.maximo.trend;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Statement;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;

/** The server's trend provider: the slope of a KPI's recorded values, newest first; too few values give none. */
class TrendProviderTest
{
	@Test
	void aKpisTrendIsTheSlopeOfItsValues() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		MboSetRemote kpis = server.getMboSet("KPIMAIN", server.getSystemUserInfo());
		MboRemote backlog = kpis.add();
		backlog.setValue("kpiname", "TRBACKLOG");
		MboRemote once = kpis.add();
		once.setValue("kpiname", "TRONCE");
		kpis.save();
		try (Statement s = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey()).createStatement())
		{
			s.execute("insert into kpihistory (kpihistoryid, kpimainid, kpivalue, recordedon) values "
					+ "(next value for maxseq, " + backlog.getUniqueIDValue() + ", 5, timestamp '2026-03-03 00:00:00'), "
					+ "(next value for maxseq, " + backlog.getUniqueIDValue() + ", 4, timestamp '2026-03-02 00:00:00'), "
					+ "(next value for maxseq, " + backlog.getUniqueIDValue() + ", 3, timestamp '2026-03-01 00:00:00'), "
					+ "(next value for maxseq, " + once.getUniqueIDValue() + ", 7, timestamp '2026-03-01 00:00:00')");
		}
		TrendProvider provider = TrendProviderFactory.getTrendProvider();
		assertEquals(-1.0, provider.getKPITrend("TRBACKLOG", 10), 1e-9);
		assertEquals(0.0, provider.getKPITrend("TRONCE", 10));
	}

	@Test
	void aValuelessRecordIsLeftOutOfTheTrend() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		MboSetRemote kpis = server.getMboSet("KPIMAIN", server.getSystemUserInfo());
		MboRemote gaps = kpis.add();
		gaps.setValue("kpiname", "TRGAPS");
		kpis.save();
		try (Statement s = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey()).createStatement())
		{
			s.execute("insert into kpihistory (kpihistoryid, kpimainid, kpivalue, recordedon) values "
					+ "(next value for maxseq, " + gaps.getUniqueIDValue() + ", 5, timestamp '2026-03-04 00:00:00'), "
					+ "(next value for maxseq, " + gaps.getUniqueIDValue() + ", null, timestamp '2026-03-03 00:00:00'), "
					+ "(next value for maxseq, " + gaps.getUniqueIDValue() + ", 4, timestamp '2026-03-02 00:00:00'), "
					+ "(next value for maxseq, " + gaps.getUniqueIDValue() + ", 3, timestamp '2026-03-01 00:00:00')");
		}
		assertEquals(-1.0, TrendProviderFactory.getTrendProvider().getKPITrend("TRGAPS", 10), 1e-9);
	}
}
