package psdi.plusg.app.workorder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.plusg.app.OilGasTestData;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

/** The O&G work order classes on the default host: drilling, action tracking, improvement, the MOC's lists. */
class PlusGWOClassesTest
{
	private static MboRemote saved(UserInfo user, String object) throws Exception
	{
		MboSetRemote set = MXServer.getMXServer().getMboSet(object, user);
		MboRemote wo = set.add();
		wo.setValue("siteid", OilGasTestData.SITE);
		wo.setValue("orgid", OilGasTestData.ORG);
		wo.setValue("description", "Inspect the flare tip");
		set.save();
		MboSetRemote read = MXServer.getMXServer().getMboSet(object, user);
		read.setWhere("wonum = '" + wo.getString("wonum") + "'");
		return read.getMbo(0);
	}

	@Test
	void eachWorkOrderClassIsMadeAndReadAsItsOwnClass() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboRemote drilling = saved(user, "PLUSGDRL");
		assertEquals(PlusGDrillingCompletion.class, drilling.getClass());
		assertEquals("PLUSGDRL", drilling.getString("woclass"));
		MboRemote action = saved(user, "PLUSGACT");
		assertEquals("PLUSGACT", action.getString("woclass"));
		assertEquals(user.getPersonId(), action.getString("plusgsafmtgenteredbyid"));
		MboRemote improvement = saved(user, "PLUSGIMPROVE");
		assertEquals("PLUSGIMP", improvement.getString("woclass"));
		assertEquals(0.0, improvement.getDouble("plusgestatapprcost"));
	}

	@Test
	void aMOCClosesOnlyOnceItsReviewersHaveReviewed() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboRemote moc = saved(user, "PLUSGMOC");
		MboRemote reviewer = moc.getMboSet("PLUSGMOCRVLST").add();
		reviewer.setValue("reviewer", user.getPersonId());
		assertEquals(moc.getString("wonum"), reviewer.getString("wonum"));
		moc.getThisMboSet().save();

		MXApplicationException open = assertThrows(MXApplicationException.class,
				() -> ((StatefulMboRemote) moc).changeStatus("CLOSE", MXServer.getMXServer().getDate(), ""));
		assertEquals("plusgwo#notCompletedReviewedApprovedAuthorized", open.getErrorGroup() + "#" + open.getErrorKey());

		moc.getMboSet("PLUSGMOCRVLST").getMbo(0).setValue("reviewed", true);
		((StatefulMboRemote) moc).changeStatus("CLOSE", MXServer.getMXServer().getDate(), "");
		assertEquals("CLOSE", moc.getString("status"));
	}

	@Test
	void aWorkOrderRefusesAnUnknownRequestForWorkOrAsset() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboRemote wo = saved(user, "WORKORDER");
		assertThrows(MXApplicationException.class, () -> wo.setValue("plusgrfwnum", "NO-RFW"));
		assertThrows(MXApplicationException.class, () -> wo.setValue("assetnum", "NO-ASSET"));
	}
}
