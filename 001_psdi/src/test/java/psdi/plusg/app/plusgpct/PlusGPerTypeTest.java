package psdi.plusg.app.plusgpct;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.OilGasTestData;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

/** The permit and certificate types catalogue. */
class PlusGPerTypeTest
{
	private static MboSetRemote types(UserInfo user) throws Exception
	{
		return MXServer.getMXServer().getMboSet("PLUSGPERTYPE", user);
	}

	@Test
	void aTypeOnAPurchaseRequisitionLineCannotBeDeleted() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboSetRemote types = types(user);
		MboRemote type = types.add();
		type.setValue("pertypenum", "HOTWORK5");
		types.save();
		MboSetRemote prs = MXServer.getMXServer().getMboSet("PR", user);
		MboRemote pr = prs.add();
		pr.setValue("prnum", "PR5");
		pr.setValue("siteid", OilGasTestData.SITE);
		MboRemote line = pr.getMboSet("PRLINE").add();
		line.setValue("prlinenum", 1);
		MboRemote cert = line.getMboSet("PLUSGPRITEMCERT").add();
		cert.setValue("pertypenum", "HOTWORK5");
		cert.setValue("pertypeid", type.getUniqueIDValue());
		prs.save();

		MXApplicationException e = assertThrows(MXApplicationException.class, type::delete);
		assertEquals("plusgpertype#pertypeInUsePR", e.getErrorGroup() + "#" + e.getErrorKey());
	}

	@Test
	void aTypeOfAnOrganisationMayNotTakeANumberOfOneOfItsSites() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboSetRemote types = types(user);
		MboRemote siteType = types.add();
		siteType.setValue("pertypenum", "COLD5");
		siteType.setValue("orgid", OilGasTestData.ORG);
		siteType.setValue("siteid", OilGasTestData.SITE);
		types.save();

		types = types(user);
		MboRemote orgType = types.add();
		orgType.setValue("pertypenum", "COLD5");
		orgType.setValue("orgid", OilGasTestData.ORG);
		MXApplicationException e = assertThrows(MXApplicationException.class, types::save);
		assertEquals("plusgpertype#existsAtSiteLevel", e.getErrorGroup() + "#" + e.getErrorKey());
	}
}
