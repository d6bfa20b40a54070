package psdi.plusg.app.plusgrfw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.OilGasTestData;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

/** Risk matrices and conditions for work. */
class PlusGRFWTest
{
	@Test
	void anActiveRiskMatrixCannotBeDeleted() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboSetRemote rfws = MXServer.getMXServer().getMboSet("PLUSGRFW", user);
		MboRemote rfw = rfws.add();
		rfw.setValue("rfwnum", "RFW3");
		rfw.setValue("orgid", OilGasTestData.ORG);
		rfw.setValue("displaysequence", 1);
		rfws.save();
		((PlusGRFWRemote) rfw).changeStatus("ACTIVE", MXServer.getMXServer().getDate(), "");
		rfws.save();
		MXApplicationException warning = ((MboSet) rfws).getWarnings()[0];
		assertEquals("plusgrfw#RFWStatusChangeSuccess", warning.getErrorGroup() + "#" + warning.getErrorKey());

		MXApplicationException e = assertThrows(MXApplicationException.class, rfw::delete);
		assertEquals("plusgrfw#RfwNoDeleteActive", e.getErrorGroup() + "#" + e.getErrorKey());
	}

	@Test
	void aConditionOfASiteMayNotTakeANumberOfItsOrganisation() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboSetRemote cfws = MXServer.getMXServer().getMboSet("PLUSGCFW", user);
		MboRemote orgLevel = cfws.add();
		orgLevel.setValue("cfwnum", "CFW3");
		orgLevel.setValue("orgid", OilGasTestData.ORG);
		cfws.save();

		cfws = MXServer.getMXServer().getMboSet("PLUSGCFW", user);
		MboRemote siteLevel = cfws.add();
		siteLevel.setValue("cfwnum", "CFW3");
		siteLevel.setValue("orgid", OilGasTestData.ORG);
		siteLevel.setValue("siteid", OilGasTestData.SITE);
		MXApplicationException e = assertThrows(MXApplicationException.class, cfws::save);
		assertEquals("plusgcfw#CFWExistsAtOrgLevel", e.getErrorGroup() + "#" + e.getErrorKey());
	}

	@Test
	void aRiskMatrixTakesEachAssetLocationPriorityOnce() throws Exception
	{
		MboSetRemote rfws = MXServer.getMXServer().getMboSet("PLUSGRFW", OilGasTestData.user());
		MboRemote rfw = rfws.add();
		rfw.setValue("rfwnum", "RFW-PRIO");
		rfw.getMboSet("PLUSGMATRIXLIST").add().setValue("assetlocpriority", 1);
		MboRemote again = rfw.getMboSet("PLUSGMATRIXLIST").add();
		MXApplicationException e = assertThrows(MXApplicationException.class, () -> again.setValue("assetlocpriority", 1));
		assertEquals("plusgrfw#DuplicateAssetLocPriority", e.getErrorGroup() + "#" + e.getErrorKey());
		// the row left without a priority holds none, so another row may take 0
		MboRemote zero = rfw.getMboSet("PLUSGMATRIXLIST").add();
		zero.setValue("assetlocpriority", 0);
		assertEquals("0", zero.getString("assetlocpriority"));
	}
}
