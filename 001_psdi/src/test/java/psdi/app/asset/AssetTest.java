package psdi.app.asset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

class AssetTest
{
	/** A depreciation split: another asset of the organisation takes a share of the asset's value and its schedules. */
	@Test
	void aSplitTargetTakesItsShareOfTheCurrentValueAndTheSchedules() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		UserInfo user = server.getSystemUserInfo();
		MboSetRemote assets = server.getMboSet("ASSET", user);
		MboRemote press = DepreciationFinTransCronTaksTest.add(assets, "assetnum", "SPLIT-1", "siteid", "SPLTSITE", "orgid", "SPLITORG");
		DepreciationFinTransCronTaksTest.add(assets, "assetnum", "SPLIT-2", "siteid", "SPLTSITE", "orgid", "SPLITORG");
		MboRemote dep = DepreciationFinTransCronTaksTest.add(press.getMboSet("DEPRECIATION"), "depreciationnum", "SPLITDEP", "startingcost", "1000");
		MboRemote sched = dep.getMboSet("DEPSCHEDULE").add();
		sched.setValue("depschednum", "SPLITS1");
		sched.setValue("periodtype", "DATE");
		sched.setValue("expectedlifeuom", "YEAR");
		sched.setValue("periods", "4");
		DepreciationFinTransCronTaksTest.add(sched.getMboSet("DEPSCHEDPERIODS"), "periodnum", "1", "depdate", "2024-01-31", "currentvalue", "800");
		assets.save();

		MboRemote target = dep.getMboSet("SPLITALLOCASSET").add();
		assertEquals("NotValidAsset", assertThrows(MXApplicationException.class, () -> target.setValue("assetnum", "SPLIT-1")).getErrorKey());
		target.setValue("assetnum", "SPLIT-2");
		target.setValue("allocatedperc", "25");
		assertEquals(200, target.getDouble("allocatedval"), 0.001);
		assertEquals(75, dep.getDouble("remainingalloc"), 0.001);
		MboRemote def = target.getMboSet("DEPALLOCSCHEDDEF").getMbo(0);
		assertEquals("SPLITS1", def.getString("depschednum"));
		assertEquals(4, def.getInt("periods"));
	}

	/** A loaded meter schedule definition keeps its stored meter start. */
	@Test
	void aSavedMeterScheduleDefinitionKeepsItsMeterStart() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		UserInfo user = server.getSystemUserInfo();
		MboSetRemote defs = server.getMboSet("DEPALLOCSCHEDDEF", user);
		DepreciationFinTransCronTaksTest.add(defs, "depschednum", "METERDEF", "periodtype", "METER", "meterstart", "500");
		defs.save();
		MboSetRemote loaded = server.getMboSet("DEPALLOCSCHEDDEF", user);
		loaded.setWhere("depschednum = 'METERDEF'");
		assertEquals(500, loaded.getMbo(0).getDouble("meterstart"), 0.001);
	}
}
