package psdi.plusg.app.qual;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.OilGasTestData;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

/** O&G master data on the default host: qualifications with their permit type, and their use by labour. */
class PlusGQualTest
{
	@Test
	void aQualificationShowsItsPermitTypeAndIsKeptWhileJobPlanLabourNamesIt() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboSetRemote types = MXServer.getMXServer().getMboSet("PLUSGPERTYPE", user);
		MboRemote type = types.add();
		type.setValue("pertypenum", "QUALHOT");
		types.save();
		MboSetRemote quals = MXServer.getMXServer().getMboSet("QUALIFICATION", user);
		MboRemote qual = quals.add();
		qual.setValue("qualificationid", "HOTWORK");
		qual.setValue("orgid", OilGasTestData.ORG);
		qual.setValue("plusgpertypeid", type.getUniqueIDValue());
		quals.save();

		MboSetRemote read = MXServer.getMXServer().getMboSet("QUALIFICATION", user);
		read.setWhere("qualificationid = 'HOTWORK'");
		assertEquals("QUALHOT", read.getMbo(0).getString("plusgpertypenum"));

		MboSetRemote labour = MXServer.getMXServer().getMboSet("JOBLABOR", user);
		labour.add().setValue("plusgqualificationuid", qual.getUniqueIDValue());
		labour.save();
		MXApplicationException inUse = assertThrows(MXApplicationException.class, () -> read.getMbo(0).delete());
		assertEquals("plusgsystem#inUseByJobPlan", inUse.getErrorGroup() + "#" + inUse.getErrorKey());
	}
}
