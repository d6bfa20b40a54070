package psdi.plusg.app.plusgben;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.OilGasTestData;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

/** Benefits and losses. */
class PlusGBenefitTest
{
	@Test
	void theBenefitIsQuantityTimesPriceAndAnActiveOneStays() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboSetRemote benefits = MXServer.getMXServer().getMboSet("PLUSGBENEFIT", user);
		MboRemote benefit = benefits.add();
		benefit.setValue("bennum", "BEN11");
		benefit.setValue("benquantity", 10);
		assertTrue(benefit.isNull("calcben"));
		benefit.setValue("unitprice", 5);
		assertEquals(50, benefit.getDouble("calcben"));
		benefit.setValueNull("benquantity");
		assertTrue(benefit.isNull("calcben"));
		benefit.setValue("benquantity", 10);
		for (String unit : new String[] { "BBL", "USD" })
			OilGasTestData.once(user, "MEASUREUNIT", "measureunitid = '" + unit + "'", "measureunitid", unit);
		benefit.setValue("benunits", "BBL");
		benefit.setValue("priceunits", "USD");
		benefits.save();

		((PlusGBenefitRemote) benefit).changeStatus("ACTIVE", MXServer.getMXServer().getDate(), "");
		benefits.save();
		MXApplicationException e = assertThrows(MXApplicationException.class, benefit::delete);
		assertEquals("plusgben#BenefitNoDeleteActive", e.getErrorGroup() + "#" + e.getErrorKey());
	}

	@Test
	void aBenefitNamesOnlyAKnownKPIAndAnAssetTakenFromItsList() throws Exception
	{
		MboRemote benefit = MXServer.getMXServer().getMboSet("PLUSGBENEFIT", OilGasTestData.user()).add();
		benefit.setValue("bennum", "BEN-KPI");
		assertEquals("notvalid", assertThrows(MXApplicationException.class, () -> benefit.setValue("relatedkpi", "NO-KPI")).getErrorKey());
		assertEquals("NotValidAsset", assertThrows(MXApplicationException.class, () -> benefit.setValue("assetnum", "P-101")).getErrorKey());
	}

	@Test
	void aBenefitsUnitsAreKnownUnitsAndItsListHoldsThoseOfItsOrganisation() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		OilGasTestData.once(user, "MEASUREUNIT", "measureunitid = 'MSCF51'", "measureunitid", "MSCF51", "orgid", OilGasTestData.ORG);
		OilGasTestData.once(user, "MEASUREUNIT", "measureunitid = 'KWH51'", "measureunitid", "KWH51", "orgid", "OTHER51");
		MboRemote benefit = MXServer.getMXServer().getMboSet("PLUSGBENEFIT", user).add();
		benefit.setValue("orgid", OilGasTestData.ORG, 11L);
		benefit.setValue("benquantity", 5);
		assertEquals("notvalid", assertThrows(MXApplicationException.class, () -> benefit.setValue("benunits", "NOUNIT")).getErrorKey());
		MboSetRemote units = benefit.getList("benunits");
		units.setWhere("measureunitid like '%51'");
		assertEquals(1, units.count());
		assertEquals("MSCF51", units.getMbo(0).getString("measureunitid"));
	}
}
