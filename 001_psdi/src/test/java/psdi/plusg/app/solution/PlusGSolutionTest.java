package psdi.plusg.app.solution;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.plusg.app.OilGasTestData;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

/** Solutions: the originator and the benefit list. */
class PlusGSolutionTest
{
	@Test
	void anOriginatorChosenByNameBringsTheirContactsAndABenefitLineTakesAnActiveBenefitFromItsLookup() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		OilGasTestData.once(user, "PERSON", "personid = 'ORIG51'", "personid", "ORIG51", "displayname", "Olga Originator");
		OilGasTestData.once(user, "PHONE", "personid = 'ORIG51'", "personid", "ORIG51", "phonenum", "555-0151", "isprimary", "1");
		MboSetRemote benefits = MXServer.getMXServer().getMboSet("PLUSGBENEFIT", user);
		MboRemote benefit = benefits.add();
		benefit.setValue("bennum", "BEN51");
		OilGasTestData.once(user, "MEASUREUNIT", "measureunitid = 'USD'", "measureunitid", "USD");
		benefit.setValue("estbenefit", 40);
		benefit.setValue("estbenunits", "USD");
		benefits.save();
		((StatefulMboRemote) benefit).changeStatus("ACTIVE", MXServer.getMXServer().getDate(), "");
		benefits.save();

		MboRemote solution = MXServer.getMXServer().getMboSet("SOLUTION", user).add();
		assertEquals("InvalidPerson", assertThrows(MXApplicationException.class, () -> solution.setValue("plusgorigname", "Nobody Known")).getErrorKey());
		solution.setValue("plusgorigname", "Olga Originator");
		assertEquals("ORIG51", solution.getString("plusgsoloriginator"));
		assertEquals("555-0151", solution.getString("plusgorigphone"));

		MboRemote line = solution.getMboSet("PLUSGSOLNBENLIST").add();
		assertEquals("notvalid", assertThrows(MXApplicationException.class, () -> line.setValue("bennum", "BEN51")).getErrorKey());
		for (Object field : ((Mbo) line).getMboValue("bennum").getMboValueListeners())
			((MAXTableDomain) field).setValueFromLookup(benefit);
		assertEquals("BEN51", line.getString("bennum"));
		assertEquals(40, line.getDouble("estbenefit"));
	}
}
