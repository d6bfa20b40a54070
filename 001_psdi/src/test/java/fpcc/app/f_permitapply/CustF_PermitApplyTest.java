package fpcc.app.f_permitapply;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

/** fpcc's permit applications. */
class CustF_PermitApplyTest
{
	@Test
	void aNewApplicationTakesWorkHoursAndADetailPerWorkRequestOfItsWorkOrder() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		UserInfo user = server.getSystemUserInfo();
		MboSetRemote domain = server.getMboSet("ALNDOMAIN", user);
		for (String[] v : new String[][] { { "A1-01", "A hot work: welding" }, { "D2-01", "D scaffolding" } })
		{
			MboRemote value = domain.add();
			value.setValue("domainid", "F_WORK_REQUEST");
			value.setValue("value", v[0]);
			value.setValue("description", v[1]);
		}
		domain.save();
		MboSetRemote wos = server.getMboSet("WORKORDER", user);
		MboRemote wo = wos.add();
		wo.setValue("wonum", "PA-W1", 11L);
		wo.setValue("description", "Replace valve", 11L);
		wo.setValue("f_dept", "MTN1", 11L);
		for (String request : new String[] { "A1-01", "D2-01" })
			wo.getMboSet("F_WORK_REQUEST").add().setValue("work_requestid", request);
		wos.save();

		MboSetRemote applications = server.getMboSet("F_PERMITAPPLY", user);
		MboRemote application = applications.add();
		assertTrue(application.getString("permitapplyid").matches("M_\\d{8}"), application.getString("permitapplyid"));
		application.setValue("wonum", "PA-W1");
		assertEquals("MTN1", application.getString("dept"));
		assertEquals("A", application.getString("applytype"));
		application.setValue("schedstart", "2030-06-10 13:30:00");
		application.setValue("schedfinish", "2030-06-11 09:15:00");
		applications.save();

		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		assertEquals("2030-06-10 08:00", f.format(application.getDate("schedstart")));
		assertEquals("2030-06-11 17:00", f.format(application.getDate("schedfinish")));
		assertEquals("A", application.getString("applystatus1"));
		MboSetRemote details = application.getMboSet("F_PERMITAPPLY_DETAIL");
		assertEquals(2, details.count());
		assertEquals("A1", details.getMbo(0).getString("itemno"));
		assertEquals("A-明火作業", details.getMbo(0).getString("itemdesc"));
		assertEquals("D-其它一般", details.getMbo(1).getString("itemdesc"));
		assertEquals("D scaffolding", details.getMbo(1).getString("itemdetail"));
	}

	@Test
	void aCorrectedWorkOrderNumberTakesThatWorkOrdersValues() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		UserInfo user = server.getSystemUserInfo();
		MboSetRemote wos = server.getMboSet("WORKORDER", user);
		String[][] values = { { "PA-W7", "MTN7", "" }, { "PA-W8", "MTN8", "E8" } };
		for (String[] v : values)
		{
			MboRemote wo = wos.add();
			wo.setValue("wonum", v[0], 11L);
			wo.setValue("f_dept", v[1], 11L);
			wo.setValue("f_eosnum", v[2], 11L);
		}
		wos.save();

		MboRemote application = server.getMboSet("F_PERMITAPPLY", user).add();
		application.setValue("wonum", "PA-W7");
		application.setValue("wonum", "PA-W8");

		assertEquals("MTN8", application.getString("dept"));
		assertEquals("B", application.getString("applytype"));
		assertEquals("E8", application.getString("eosnum"));
	}

	@Test
	void aDeletedApplicationTakesItsDetailsWithIt() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		MboSetRemote applications = server.getMboSet("F_PERMITAPPLY", server.getSystemUserInfo());
		MboRemote application = applications.add();
		application.setValue("description", "Scaffolding at the tank farm");
		application.setValue("schedstart", "2030-08-01 10:00:00");
		application.setValue("schedfinish", "2030-08-01 12:00:00");
		application.getMboSet("F_PERMITAPPLY_DETAIL").add().setValue("itemno", "D2");
		applications.save();
		String id = application.getString("permitapplyid");

		applications = server.getMboSet("F_PERMITAPPLY", server.getSystemUserInfo());
		applications.setWhere("permitapplyid = '" + id + "'");
		applications.getMbo(0).delete();
		applications.save();

		MboSetRemote details = server.getMboSet("F_PERMITAPPLY_DETAIL", server.getSystemUserInfo());
		details.setWhere("permitapplyid = '" + id + "'");
		assertTrue(details.isEmpty());
	}

	@Test
	void aSentApplicationGoesToTheWorkPermitDatabaseAndCanNoLongerBeDeleted() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		try (Connection permits = DriverManager.getConnection(server.getProperty("fpcc.workpermit.db.url"), "sa", ""))
		{
			permits.createStatement().execute("create table if not exists T6NLU111 (VhNo varchar(12), AplCo varchar(12), AplDp varchar(12),"
					+ " AplPesIdno varchar(30), FilPes varchar(62), AplDatTm varchar(20), FilSts varchar(1), CasKd varchar(1), CnstSite varchar(20),"
					+ " EgNm varchar(100), EgNo varchar(20), JbCont varchar(100), POdCnstDat1 varchar(7), POdCnstTm1 varchar(6),"
					+ " POdCnstDat2 varchar(7), POdCnstTm2 varchar(6), TkVnd varchar(100), CnstNum varchar(10), TkVndId varchar(12), OpIt varchar(100))");
			MboSetRemote applications = server.getMboSet("F_PERMITAPPLY", server.getSystemUserInfo());
			MboRemote application = applications.add();
			application.setValue("description", "Hot work on the flare line");
			application.setValue("schedstart", "2030-07-01 10:00:00");
			application.setValue("schedfinish", "2030-07-01 12:00:00");
			applications.save();
			application.select();

			((CustF_PermitApply) application).sendPermitApply();

			assertEquals("2", application.getString("applystatus"));
			try (ResultSet rs = permits.createStatement().executeQuery("select JbCont, POdCnstDat1, POdCnstTm2 from T6NLU111 where VhNo = '"
					+ application.getString("permitapplyid") + "'"))
			{
				rs.next();
				assertEquals("Hot work on the flare line", rs.getString(1));
				assertEquals("1190701", rs.getString(2));
				assertEquals("170000", rs.getString(3));
			}
			MXApplicationException e = assertThrows(MXApplicationException.class, application::delete);
			assertEquals("workorder#CannotDelete", e.getErrorGroup() + "#" + e.getErrorKey());
		}
	}
}
