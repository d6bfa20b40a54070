package psdi.plusg.app.plusgpol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.plusg.app.OilGasTestData;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

/** Operating policies: their specifications. */
class PlusGPolicyTest
{
	@Test
	void aPolicysSpecificationsAreNumberedAndNoneIsAddedOnceItIsActive() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboSetRemote policies = MXServer.getMXServer().getMboSet("PLUSGPOLICY", user);
		MboRemote policy = policies.add();
		policy.setValue("policynum", "POL51");
		policy.setValue("siteid", OilGasTestData.SITE);
		MboRemote spec = policy.getMboSet("PLUSGPOLICYSPEC").add();
		assertEquals("POL51", spec.getString("policynum"));
		assertEquals(1, spec.getInt("displaysequence"));
		policies.save();
		MboRemote dialog = policy.getMboSet("$status", "PLUSGPOLICYCHANGESTATUS", "").add();
		dialog.setValue("status", "ACTIVE");
		dialog.setValue("statdate", MXServer.getMXServer().getDate());
		((NonPersistentMboSetRemote) dialog.getThisMboSet()).execute();
		MboSetRemote read = MXServer.getMXServer().getMboSet("PLUSGPOLICY", user);
		read.setWhere("policynum = 'POL51'");
		assertEquals("cannotAddStatus", assertThrows(MXApplicationException.class, () -> read.getMbo(0).getMboSet("PLUSGPOLICYSPEC").add()).getErrorKey());
	}
}
