package com.ibm.tivoli.maximo.fwm.app.virtual;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Statement;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

class LaborByCrewSetTest
{
	private static NonPersistentMboSetRemote entry(UserInfo user, String wonum) throws Exception
	{
		MboSetRemote workOrders = MXServer.getMXServer().getMboSet("WORKORDER", user);
		workOrders.setWhere("wonum = '" + wonum + "'");
		NonPersistentMboSetRemote byCrew = (NonPersistentMboSetRemote) workOrders.getMbo(0).getMboSet("LABORBYCREW");
		MboRemote entry = byCrew.setup();
		entry.setValue("startdate", "2026-06-02");
		entry.setValue("starttime", "2026-06-02 08:00:00");
		entry.setValue("finishtime", "2026-06-02 11:00:00");
		entry.setValue("regularhrs", 3);
		entry.setValue("transtype", "WORK");
		return byCrew;
	}

	@Test
	void aCrewsLabourIsEnteredOnAWorkOrderByOneOfItsLabourForEachOfItsLabour() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		UserInfo system = server.getSystemUserInfo();
		long quiet = MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION;
		try (Statement s = server.getDBManager().getConnection(system.getConnectionKey()).createStatement())
		{
			s.execute("insert into maxuser (maxuserid, userid, loginid, personid, status) values (next value for maxseq, 'LBCFOREMAN', 'lbcforeman', 'LBCFOREMAN', 'ACTIVE')");
			s.execute("insert into labor (laborid, laborcode, personid, orgid) values (next value for maxseq, 'LBCJOE', 'LBCFOREMAN', 'LBCORG'), "
					+ "(next value for maxseq, 'LBCANN', 'LBCANN', 'LBCORG')");
		}
		MboSetRemote crews = server.getMboSet("AMCREW", system);
		MboRemote crew = crews.add();
		crew.setValue("amcrew", "LBCLINE");
		crew.setValue("orgid", "LBCORG");
		for (String labor : new String[] { "LBCJOE", "LBCANN" })
		{
			MboRemote member = crew.getMboSet("AMCREWLABOR").add();
			member.setValue("laborcode", labor, quiet);
			member.setValue("effectivedate", "2026-01-01", quiet);
		}
		crews.save();
		MboSetRemote workOrders = server.getMboSet("WORKORDER", system);
		MboRemote workOrder = workOrders.add();
		workOrder.setValue("siteid", "LBCSITE", quiet);
		workOrder.setValue("orgid", "LBCORG", quiet);
		workOrders.save();
		MboSetRemote assignments = server.getMboSet("ASSIGNMENT", system);
		MboRemote assignment = assignments.add();
		assignment.setValue("wonum", workOrder.getString("wonum"), quiet);
		assignment.setValue("siteid", "LBCSITE", quiet);
		assignment.setValue("amcrew", "LBCLINE", quiet);
		assignment.setValue("laborhrs", 3, quiet);
		assignments.save();

		NonPersistentMboSetRemote notCrew = entry(system, workOrder.getString("wonum"));
		MXApplicationException e = assertThrows(MXApplicationException.class, notCrew::execute);
		assertEquals("labor#NoLaborCode", e.getErrorGroup() + "#" + e.getErrorKey());
		entry(server.getUserInfo("LBCFOREMAN"), workOrder.getString("wonum")).execute();

		MboSetRemote labor = server.getMboSet("LABTRANS", system);
		labor.setWhere("refwo = '" + workOrder.getString("wonum") + "'");
		labor.setOrderBy("laborcode");
		assertEquals(2, labor.count());
		assertEquals("LBCANN WORK 3.0", labor.getMbo(0).getString("laborcode") + " " + labor.getMbo(0).getString("transtype") + " " + labor.getMbo(0).getDouble("regularhrs"));
	}
}
