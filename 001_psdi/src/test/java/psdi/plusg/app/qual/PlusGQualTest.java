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

	@Test
	void labourMustHoldTheQualificationOfItsLineWhenQualificationsAreVerified() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		OilGasTestData.once(user, "MAXVARS", "varname = 'PLUSGQUALVERIFY'", "varname", "PLUSGQUALVERIFY", "varvalue", "1");
		MboRemote qual = OilGasTestData.once(user, "QUALIFICATION", "qualificationid = 'WELD'", "qualificationid", "WELD", "orgid",
				OilGasTestData.ORG);
		OilGasTestData.once(user, "LABOR", "laborcode = 'WELDER'", "laborcode", "WELDER", "orgid", OilGasTestData.ORG);
		OilGasTestData.once(user, "LABOR", "laborcode = 'FITTER'", "laborcode", "FITTER", "orgid", OilGasTestData.ORG);
		OilGasTestData.once(user, "LABORQUAL", "laborcode = 'WELDER'", "laborcode", "WELDER", "qualificationid", "WELD", "orgid",
				OilGasTestData.ORG);
		MboRemote line = MXServer.getMXServer().getMboSet("LABTRANS", user).add();
		line.setValue("orgid", OilGasTestData.ORG);
		line.setValue("plusgqualificationid", "WELD");
		line.setValue("plusgqualificationuid", qual.getUniqueIDValue());
		line.setValue("laborcode", "WELDER");
		MXApplicationException e = assertThrows(MXApplicationException.class, () -> line.setValue("laborcode", "FITTER"));
		assertEquals("labor#NotValidLabor", e.getErrorGroup() + "#" + e.getErrorKey());
	}
}
