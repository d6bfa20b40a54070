package psdi.app.workorder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

class WMAssignmentTest
{
	/** A new row of the work manager's view is saved as an ASSIGNMENT of its work order (and once only). */
	@Test
	void newViewRowBecomesTheWorkOrdersAssignment() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		UserInfo user = server.getSystemUserInfo();
		MboSetRemote wos = server.getMboSet("WORKORDER", user);
		MboRemote wo = wos.add();
		wo.setValue("wonum", "WM1001");
		wo.setValue("siteid", "WMSITE");
		wo.setValue("apptrequired", true);
		wos.save();

		MboSetRemote view = server.getMboSet("WMASSIGNMENT", user);
		MboRemote row = view.add();
		assertTrue(((psdi.mbo.Mbo) row).getMboValue("scheduledate").isReadOnly());
		row.setValue("wonum", "WM1001");
		row.setValue("siteid", "WMSITE");
		row.setValue("laborcode", "WMLABOR");
		view.save();

		MboSetRemote assignments = server.getMboSet("ASSIGNMENT", user);
		assignments.setWhere("wonum = 'WM1001'");
		assertEquals(1, assignments.count());
		MboRemote assignment = assignments.getMbo(0);
		assertEquals("WMLABOR", assignment.getString("laborcode"));
		assertTrue(assignment.getBoolean("apptrequired"));

		MboSetRemote again = server.getMboSet("WMASSIGNMENT", user);
		MboRemote empty = again.add();
		empty.setValue("wonum", "WM1001");
		MXApplicationException refused = assertThrows(MXApplicationException.class, again::save);
		assertEquals("workman", refused.getErrorGroup());
		assertEquals("AssignmentRequiresCraftOrLaborOrCrew", refused.getErrorKey());
	}
}
