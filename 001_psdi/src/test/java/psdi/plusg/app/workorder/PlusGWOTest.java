package psdi.plusg.app.workorder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.OilGasTestData;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

/** The O&G work order core. */
class PlusGWOTest
{
	@Test
	void aJobPlanAppliedToAWorkOrderBringsItsPermitTypes() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MXServer server = MXServer.getMXServer();
		MboSetRemote types = server.getMboSet("PLUSGPERTYPE", user);
		MboRemote type = types.add();
		type.setValue("pertypenum", "HOTWORK13");
		types.save();

		MboSetRemote plans = server.getMboSet("JOBPLAN", user);
		MboRemote plan = plans.add();
		plan.setValue("jpnum", "JP13");
		plan.setValue("orgid", OilGasTestData.ORG);
		plan.setValue("siteid", OilGasTestData.SITE);
		MboRemote planType = plan.getMboSet("PLUSGJPPERTYPE").add();
		planType.setValue("plusgpertypeid", type.getUniqueIDValue());
		planType.setValue("areaauth", user.getPersonId());
		plans.save();

		MboSetRemote wos = server.getMboSet("WORKORDER", user);
		MboRemote wo = wos.add();
		wo.setValue("siteid", OilGasTestData.SITE);
		wo.setValue("orgid", OilGasTestData.ORG);
		wo.setValue("jpnum", "JP13");
		wos.save();

		MboSetRemote woTypes = server.getMboSet("WORKORDER", user);
		woTypes.setWhere("wonum = '" + wo.getString("wonum") + "'");
		MboSetRemote copied = woTypes.getMbo(0).getMboSet("PLUSGWOPERTYPE");
		assertEquals(1, copied.count());
		assertEquals("HOTWORK13", copied.getMbo(0).getString("pertypenum"));
		assertEquals(user.getPersonId(), copied.getMbo(0).getString("areaauth"));
		assertTrue(copied.getMbo(0).getBoolean("jptype"));

		PlusGWORemote saved = (PlusGWORemote) woTypes.getMbo(0);
		copied.getMbo(0).select();
		saved.createMultiplePermitWorks(copied);
		MboSetRemote permits = server.getMboSet("PLUSGPERMITWORK", user);
		permits.setWhere("wonum = '" + wo.getString("wonum") + "'");
		assertEquals(1, permits.count());
		assertEquals("HOTWORK13", permits.getMbo(0).getString("pertypenum"));
		MXApplicationException created = ((MboSet) woTypes).getWarnings()[0];
		assertEquals("plusgsystem#ptwCreatedByWO", created.getErrorGroup() + "#" + created.getErrorKey());
	}

	@Test
	void aWorkOrdersFailureMechanismIsACodeAndAChangeClearsItsSubDivision() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		for (String code : new String[] { "41", "42" })
			OilGasTestData.once(user, "NUMERICDOMAIN", "domainid = 'PLUSGFAILMECHCODE' and value = " + code, "domainid", "PLUSGFAILMECHCODE", "value", code);
		OilGasTestData.once(user, "ALNDOMAIN", "domainid = 'PLUSGFAILMESUBCODE' and value = '411'", "domainid", "PLUSGFAILMESUBCODE", "value", "411");
		MboRemote wo = MXServer.getMXServer().getMboSet("WORKORDER", user).add();
		wo.setValue("plusgfailmech", 41);
		wo.setValue("plusgfailsubdiv", "411");
		wo.setValue("plusgfailmech", 42);
		assertTrue(wo.isNull("plusgfailsubdiv"));
		assertEquals("notvalid", assertThrows(MXApplicationException.class, () -> wo.setValue("plusgfailmech", 49)).getErrorKey());
	}

	@Test
	void aWorkOrderTakesItsRaiserPhoneAMeasurementTypeWhenOneIsRequiredAndNoSpecificationOnceCancelled() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		OilGasTestData.once(user, "PERSON", "personid = 'WORAISER'", "personid", "WORAISER");
		OilGasTestData.once(user, "PHONE", "personid = 'WORAISER'", "personid", "WORAISER", "phonenum", "555-0190", "isprimary", "1");
		MboSetRemote wos = MXServer.getMXServer().getMboSet("WORKORDER", user);
		MboRemote wo = wos.add();
		wo.setValue("siteid", OilGasTestData.SITE);
		wo.setValue("reportedby", "WORAISER");
		assertEquals("555-0190", wo.getString("phone"));
		wo.setValueNull("reportedby");
		assertEquals("", wo.getString("phone"));
		wo.setValue("plusgdefmeasreq", true);
		wo.setValue("plusgmeastype", "VIBRATION");
		wo.setValue("plusgdefmeasreq", false);
		assertTrue(wo.isNull("plusgmeastype"));
		assertEquals("InvalidPointNum", assertThrows(MXApplicationException.class, () -> wo.setValue("plusgdefectpoint", "NOPOINT")).getErrorKey());
		wo.getMboSet("WORKORDERSPECCLASS").add().setValue("assetattrid", "RPM");
		wos.save();
		wo.setValue("status", "CAN", 11L);
		assertEquals("cannotAddStatus", assertThrows(MXApplicationException.class, () -> wo.getMboSet("WORKORDERSPECCLASS").add()).getErrorKey());
	}
}
