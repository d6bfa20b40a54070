package psdi.app.workorder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;

class FldPCActHrsTest
{
	/** The host holds no SCHEDULER_PLUS key: the physical percent is stamped, the actual hours stay the user's. */
	@Test
	void withoutTheSchedulerLicencePhysicalPercentLeavesActualHoursEditable() throws Exception
	{
		UserInfo user = MXServer.getMXServer().getSystemUserInfo();
		MboSetRemote work = MXServer.getMXServer().getMboSet("WORKORDER", user);
		MboRemote wo = work.add();
		wo.setValue("wonum", "PC1001");
		wo.setValue("pcphys", 40);
		assertNotNull(wo.getDate("pcpchangedate"));
		assertEquals(user.getUserName(), wo.getString("pcpchangeby"));
		work.save();

		MboSetRemote again = MXServer.getMXServer().getMboSet("WORKORDER", user);
		again.setWhere("wonum = 'PC1001'");
		MboRemote read = again.getMbo(0);
		assertFalse(FldPCActHrs.isLicensePresent("SCHEDULER_PLUS"));
		assertEquals(0, read.getDouble("pcacthrs"), 0.0);
		assertFalse(((psdi.mbo.Mbo) read).getMboValue("pcacthrs").isReadOnly());
		read.setValue("pcacthrs", 6.5);
		assertEquals(6.5, read.getDouble("pcacthrs"), 0.0);
	}
}
