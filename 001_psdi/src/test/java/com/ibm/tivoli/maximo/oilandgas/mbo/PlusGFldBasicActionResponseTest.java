package com.ibm.tivoli.maximo.oilandgas.mbo;

import static com.ibm.tivoli.maximo.oilandgas.Lookups.pick;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.plusg.app.OilGasTestData;
import psdi.security.UserInfo;
import psdi.server.MXServer;

/** The answers of a review action's items (PlusGFldBasicActionResponse). */
class PlusGFldBasicActionResponseTest
{
	@Test
	void anAnswerToASavedItemReachesTheOperatorActionsItem() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboSetRemote standards = MXServer.getMXServer().getMboSet("PLUSGSTDACT", user);
		MboRemote standard = standards.add();
		standard.setValue("stdactnum", "ART-CHK");
		standard.setValue("isrevact", true);
		standard.getMboSet("PLUSGSTDACTREVIT").add().setValue("description", "Corrosion");
		standards.save();
		((StatefulMboRemote) standard).changeStatus("ACTIVE", MXServer.getMXServer().getDate(), "");
		standards.save();
		MboRemote location = OilGasTestData.once(user, "LOCATIONS", "location = 'ART-LOC'", "location", "ART-LOC", "orgid", OilGasTestData.ORG,
				"siteid", OilGasTestData.SITE);
		MboRemote action = location.getMboSet("PLUSGLOCREVACT").add();
		pick(action, "stdactnum", standard);
		location.getThisMboSet().save();

		MboSetRemote saved = MXServer.getMXServer().getMboSet("LOCATIONS", user);
		saved.setWhere("location = 'ART-LOC'");
		MboSetRemote actions = saved.getMbo(0).getMboSet("PLUSGLOCREVACT");
		actions.getMbo(0).getMboSet("PLUSGLOCREVITEM").getMbo(0).setValue("score", 3);
		saved.save();
		MboSetRemote operatorActions = MXServer.getMXServer().getMboSet("PLUSGOPERACTION", user);
		operatorActions.setWhere("origtable = 'PLUSGLOCREVACT' and plusgstdactid = " + standard.getUniqueIDValue());
		assertEquals(3, operatorActions.getMbo(0).getMboSet("PLUSGOPACTREVITEM").getMbo(0).getInt("score"));
	}
}
