package fpcc.app.common;

import static cpc.app.CustomTestData.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/** fpcc's work orders, PMs, MOC requests and squads on fpcc's host (-Dhost.customer=fpcc): their plant, department and people. */
class CustCommonFpccHostTest
{
	private static MboSetRemote set(String name) throws Exception
	{
		MXServer server = MXServer.getMXServer();
		return server.getMboSet(name, server.getSystemUserInfo());
	}

	@BeforeAll
	static void plantsDepartmentsAndPeople() throws Exception
	{
		sql("insert into person (personuid, personid, f_plant, f_dept, f_squad, jobcode, title) values (next value for maxseq, 'CM-PLN', 'CM-P1', 'CM-D1', 'CM-S1', 'B01', null),"
				+ " (next value for maxseq, 'CM-SUP', 'CM-P1', 'CM-D1', 'CM-S1', null, 'P03')",
				"insert into f_dept (f_deptid, deptid, plantid) values (next value for maxseq, 'CM-D1', 'CM-P1'), (next value for maxseq, 'CM-D2', 'CM-P2')",
				"insert into companies (companiesid, company, orgid) values (next value for maxseq, 'CM-V9', 'CM-ORG9')");
	}

	@Test
	void aPlannerBringsPlantDepartmentSquadAndSupervisorAndACostCenterOfAnotherPlantIsCleared() throws Exception
	{
		MboRemote wo = set("WORKORDER").add();
		wo.setValue("f_planner", "CM-PLN");
		assertEquals("CM-P1|CM-D1|CM-S1|CM-SUP", wo.getString("f_plant") + "|" + wo.getString("f_dept") + "|" + wo.getString("f_squad") + "|" + wo.getString("supervisor"));
		wo.setValue("f_costcenter", "CM-D1", 11L);
		wo.setValue("f_costdept", "CM-P2");
		assertTrue(wo.isNull("f_costcenter"));
		wo.setValue("wolo1", "CM-E2", 11L);
		wo.setValue("f_vendor", "CM-EV");
		assertTrue(wo.isNull("wolo1"));
		assertThrows(MXException.class, () -> wo.setValue("vendor", "CM-V9"));

		MboRemote pm = set("PM").add();
		pm.setValue("f_planner", "CM-PLN");
		assertEquals("CM-SUP", pm.getString("supervisor"));
		MboSetRemote statuses = pm.getList("wostatus");
		assertEquals("WAPPR|WSCH", statuses.getMbo(0).getString("value") + "|" + statuses.getMbo(1).getString("value") + (statuses.getMbo(2) == null ? "" : "|more"));
	}

	@Test
	void aRequestingDepartmentBringsItsPlantAndSupervisorAndAnotherPlantClearsThem() throws Exception
	{
		MboRemote request = set("PLUSGMOCREQUEST").add();
		assertThrows(MXException.class, () -> request.setValue("f_requdept", "CM-NONE"));
		request.setValue("f_requdept", "CM-D1");
		assertEquals("CM-P1|CM-SUP", request.getString("f_requplant") + "|" + request.getString("supervisor"));
		request.setValue("f_requplant", "CM-P2");
		assertTrue(request.isNull("f_requdept") && request.isNull("supervisor"));

		MboSetRemote departments = set("F_DEPT");
		departments.setWhere("deptid = 'CM-D1'");
		MboRemote squad = departments.getMbo(0).getMboSet("F_SQUAD").add();
		squad.setValue("f_competentdept", "CM-D1");
		squad.setValue("f_competentplant", "CM-P1");
		assertEquals("CM-D1", squad.getString("f_competentdept"));
		squad.setValue("f_competentplant", "CM-P2");
		assertTrue(squad.isNull("f_competentdept"));
	}
}
