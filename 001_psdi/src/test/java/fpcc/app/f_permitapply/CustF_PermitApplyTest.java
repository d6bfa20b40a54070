package fpcc.app.f_permitapply;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;

/** fpcc's permit applications (J50). */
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
}
