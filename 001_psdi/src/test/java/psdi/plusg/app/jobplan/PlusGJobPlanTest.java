package psdi.plusg.app.jobplan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.OilGasTestData;
import psdi.plusg.app.PlusGExtTestData;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/** O&G job plans and routes. */
class PlusGJobPlanTest
{
	@Test
	void aJobPlansPermitTypeCannotBeChangedOnceSaved() throws Exception
	{
		UserInfo user = PlusGExtTestData.user();
		MboSetRemote types = MXServer.getMXServer().getMboSet("PLUSGPERTYPE", user);
		MboRemote type = types.add();
		type.setValue("pertypenum", "COLD17");
		types.save();
		MboSetRemote plans = MXServer.getMXServer().getMboSet("JOBPLAN", user);
		MboRemote plan = plans.add();
		plan.setValue("jpnum", "JP17");
		MboRemote planType = plan.getMboSet("PLUSGJPPERTYPE").add();
		planType.setValue("plusgpertypeid", type.getUniqueIDValue());
		planType.setValue("pertypenum", "COLD17");
		plans.save();

		plans = MXServer.getMXServer().getMboSet("JOBPLAN", user);
		plans.setWhere("jpnum = 'JP17'");
		MboRemote saved = plans.getMbo(0).getMboSet("PLUSGJPPERTYPE").getMbo(0);
		assertEquals("COLD17", saved.getString("pertypenum"));
		MXException e = assertThrows(MXException.class, () -> saved.setValue("pertypenum", "HOT17"));
		assertEquals("access#field", e.getErrorGroup() + "#" + e.getErrorKey());
	}

	@Test
	void aJobPlanTakesAPermitTypeOnce() throws Exception
	{
		UserInfo user = PlusGExtTestData.user();
		MboRemote type = OilGasTestData.once(user, "PLUSGPERTYPE", "pertypenum = 'HOT17'", "pertypenum", "HOT17");
		MboSetRemote plans = MXServer.getMXServer().getMboSet("JOBPLAN", user);
		MboSetRemote planTypes = plans.add().getMboSet("PLUSGJPPERTYPE");
		planTypes.add().setValue("plusgpertypeid", type.getUniqueIDValue());

		MXApplicationException e = assertThrows(MXApplicationException.class,
				() -> planTypes.add().setValue("plusgpertypeid", type.getUniqueIDValue()));
		assertEquals("plusgpertype#alreadyAssociated", e.getErrorGroup() + "#" + e.getErrorKey());
	}

	@Test
	void aRouteOfAShiftLogOrAPermitCannotBeDeleted() throws Exception
	{
		UserInfo user = PlusGExtTestData.user();
		MboSetRemote routes = MXServer.getMXServer().getMboSet("ROUTES", user);
		MboRemote route = routes.add();
		route.setValue("route", "RT17");
		route.setValue("siteid", OilGasTestData.SITE);
		routes.save();
		try (Connection con = MXServer.getMXServer().getDBManager().getConnection(user.getConnectionKey());
				Statement s = con.createStatement())
		{
			s.execute("insert into plusgpermitwork (plusgpermitworkid, permitworknum, route, siteid) values (17, 'PTW17', 'RT17', '"
					+ OilGasTestData.SITE + "')");
			MXApplicationException e = assertThrows(MXApplicationException.class, route::delete);
			assertEquals("plusgsystem#inUseByPermitToWork", e.getErrorGroup() + "#" + e.getErrorKey());

			s.execute("insert into plusgshiftlog (plusgshiftlogid, shiftnum, route, siteid) values (17, 'SL17', 'RT17', '"
					+ OilGasTestData.SITE + "')");
			routes = MXServer.getMXServer().getMboSet("ROUTES", user);
			routes.setWhere("route = 'RT17'");
			e = assertThrows(MXApplicationException.class, routes.getMbo(0)::delete);
			assertEquals("plusgsystem#inUseByShiftLog", e.getErrorGroup() + "#" + e.getErrorKey());
		}
	}

	@Test
	void aJobPlanTakesOnlyAKnownRiskAssessment() throws Exception
	{
		UserInfo user = PlusGExtTestData.user();
		MboRemote risk = OilGasTestData.once(user, "PLUSGRISKASSESS", "riskassessnum = 'RA17'", "riskassessnum", "RA17");
		MboSetRemote plans = MXServer.getMXServer().getMboSet("JOBPLAN", user);
		MboRemote plan = plans.add();
		plan.setValue("jpnum", "JPRA17");
		MboRemote supporting = plan.getMboSet("PLUSGJPSUPRISK").add();
		supporting.setValue("plusgriskassessnum", "RA17");
		supporting.setValue("plusgriskassessid", risk.getUniqueIDValue());
		MXApplicationException e = assertThrows(MXApplicationException.class, () -> plan.setValue("plusgriskassessnum", "NORA17"));
		assertEquals("system#notvalid", e.getErrorGroup() + "#" + e.getErrorKey());
		plans.save();
		assertEquals(plan.getUniqueIDValue(), supporting.getLong("jobplanid"));
	}

	@Test
	void aRoutesStopsTakeItsJobPlan() throws Exception
	{
		UserInfo user = PlusGExtTestData.user();
		OilGasTestData.once(user, "JOBPLAN", "jpnum = 'JPRT17'", "jpnum", "JPRT17");
		MboSetRemote routes = MXServer.getMXServer().getMboSet("ROUTES", user);
		MboRemote route = routes.add();
		route.setValue("route", "RTJP17");
		route.setValue("siteid", OilGasTestData.SITE);
		MXApplicationException e = assertThrows(MXApplicationException.class, () -> route.setValue("plusgjpnum", "NOJP17"));
		assertEquals("system#notvalid", e.getErrorGroup() + "#" + e.getErrorKey());
		route.setValue("plusgjpnum", "JPRT17");
		assertEquals("JPRT17", route.getMboSet("ROUTE_STOP").add().getString("jpnum"));
	}

	@Test
	void aJobPlanNamesOnlyAKnownAuditAndClearsItsIdWithIt() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboRemote audit = OilGasTestData.once(user, "PLUSGAUDIT", "auditnum = 'AUD-JP'", "auditnum", "AUD-JP");
		MboRemote plan = MXServer.getMXServer().getMboSet("JOBPLAN", user).add();
		assertEquals("notvalid", assertThrows(MXApplicationException.class, () -> plan.setValue("plusgauditnum", "NO-AUDIT")).getErrorKey());
		plan.setValue("plusgauditnum", "AUD-JP");
		plan.setValue("plusgauditid", audit.getString("plusgauditid"));
		plan.setValueNull("plusgauditnum");
		assertEquals(true, plan.isNull("plusgauditid"));
	}

	@Test
	void aJobTaskNamesOnlyAKnownProcedureAndClearsItsIdWithIt() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboRemote procedure = OilGasTestData.once(user, "PLUSGPROCEDURE", "procnum = 'PROC-JT'", "procnum", "PROC-JT");
		MboRemote task = MXServer.getMXServer().getMboSet("JOBTASK", user).add();
		assertEquals("notvalid", assertThrows(MXApplicationException.class, () -> task.setValue("plusgprocnum", "NO-PROC")).getErrorKey());
		task.setValue("plusgprocnum", "PROC-JT");
		task.setValue("plusgprocedureid", procedure.getString("plusgprocedureid"));
		task.setValueNull("plusgprocnum");
		assertEquals(true, task.isNull("plusgprocedureid"));
	}
}
