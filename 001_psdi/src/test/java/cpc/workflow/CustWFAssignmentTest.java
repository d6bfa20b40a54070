package cpc.workflow;

import static cpc.app.CustomTestData.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;

/** cpc's workflow assignments. */
class CustWFAssignmentTest
{
	@Test
	void anAssignmentOfAWorkOrderTakesItsLocationAndTheNodeTitle() throws Exception
	{
		sql("insert into workorder (workorderid, wonum, location, siteid) values (91001, 'WF-W1', 'WF-L100', 'S1')",
				"insert into locations (locationsid, location, description, siteid) values (91001, 'WF-L100', 'Pump house', 'S1')");
		MXServer server = MXServer.getMXServer();
		UserInfo user = server.getSystemUserInfo();
		MboSetRemote nodes = server.getMboSet("WFNODE", user);
		MboRemote node = nodes.add();
		node.setValue("processname", "WOAPPR");
		node.setValue("processrev", 1);
		node.setValue("nodeid", 5);
		node.setValue("title", "Supervisor review");
		nodes.save();

		MboSetRemote assignments = server.getMboSet("WFASSIGNMENT", user);
		MboRemote assignment = assignments.add();
		assignment.setValue("ownertable", "WORKORDER");
		assignment.setValue("ownerid", 91001);
		assignment.setValue("processname", "WOAPPR");
		assignment.setValue("processrev", 1);
		assignment.setValue("nodeid", 5);
		assignments.save();

		assertEquals("WF-L100 (Pump house)", assignment.getString("assign_01"));
		assertEquals("Supervisor review", assignment.getString("assign_02"));
	}
}
