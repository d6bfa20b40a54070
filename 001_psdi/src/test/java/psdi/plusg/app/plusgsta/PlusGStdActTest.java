package psdi.plusg.app.plusgsta;

import static com.ibm.tivoli.maximo.oilandgas.Lookups.pick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGIBasicMbo;
import com.ibm.tivoli.maximo.oilandgas.plusgstdact.strategy.PlusGStdActChildInactiveBehavior;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.plusg.app.OilGasTestData;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Standard actions: an active one stays, a permit's action keeps its operational action in
 * step; and the behaviour framework's status rule on their review items.
 */
class PlusGStdActTest
{
	private static MboRemote activeAction(String num) throws Exception
	{
		UserInfo user = MXServer.getMXServer().getSystemUserInfo();
		MboSetRemote actions = MXServer.getMXServer().getMboSet("PLUSGSTDACT", user);
		MboRemote action = actions.add();
		action.setValue("stdactnum", num);
		action.setValue("description", "Check the gas detector");
		MboRemote item = action.getMboSet("PLUSGSTDACTREVIT").add();
		item.setValue("description", "Detector calibrated");
		actions.save();
		((PlusGStdActRemote) action).changeStatus("ACTIVE", MXServer.getMXServer().getDate(), "");
		actions.save();
		actions = MXServer.getMXServer().getMboSet("PLUSGSTDACT", user);
		actions.setWhere("stdactnum = '" + num + "'");
		return actions.getMbo(0);
	}

	@Test
	void reviewItemsOfAnActiveActionTakeTheInactiveBehaviour() throws Exception
	{
		MboRemote action = activeAction("SA19");
		assertEquals("ACTIVE", action.getString("status"));
		assertEquals(1, action.getMboSet("PLUSGSTDACTSTATUS").count());

		MboSetRemote items = action.getMboSet("PLUSGSTDACTREVIT");
		MboRemote item = items.getMbo(0);
		assertEquals(10, item.getInt("revitemnum"));
		assertTrue(((PlusGIBasicMbo) item).getMboCharacteristics().getBehavior() instanceof PlusGStdActChildInactiveBehavior);
		assertTrue(item.isFieldFlagSet("description", MboConstants.READONLY));
		assertFalse(item.isFieldFlagSet("description", MboConstants.REQUIRED));
		assertThrows(MXException.class, () -> item.setValue("description", "changed"));
		MXApplicationException e = assertThrows(MXApplicationException.class, items::add);
		assertEquals("plusgsystem#cannotAddNewRow", e.getErrorGroup() + "#" + e.getErrorKey());
	}

	@Test
	void anActiveActionCannotBeDeleted() throws Exception
	{
		MboRemote action = activeAction("SA10");
		MXApplicationException e = assertThrows(MXApplicationException.class, action::delete);
		assertEquals("plusgsta#StaNoDeleteActive", e.getErrorGroup() + "#" + e.getErrorKey());
	}

	@Test
	void aPermitsStandardActionKeepsItsOperationalActionInStep() throws Exception
	{
		MboRemote action = activeAction("SA10P");
		UserInfo user = OilGasTestData.user();
		MboSetRemote permits = MXServer.getMXServer().getMboSet("PLUSGPERMITWORK", user);
		MboRemote permit = permits.add();
		permit.setValue("description", "Line break");
		MboRemote crew = OilGasTestData.once(user, "PERSONGROUP", "persongroup = 'SA10CREW'", "persongroup", "SA10CREW");
		MboRemote row = permit.getMboSet("PLUSGPERWORKSTDACT").add();
		row.setValue("plusgstdactid", action.getUniqueIDValue());
		pick(row, "actionbygroup", crew);
		permits.save();
		MboRemote operational = row.getMboSet("PLUSGOPERACTION").getMbo(0);
		assertEquals("SA10P", operational.getString("stdactnum"));
		assertEquals(crew.getString("persongroupid"), operational.getString("actionbygroupid"));
		assertEquals("PLUSGPERWORKSTDACT", operational.getString("origtable"));
		assertEquals(permit.getUniqueIDValue(), operational.getLong("recordid"));
		assertFalse(operational.getBoolean("completed"));

		row.setValue("completed", true);
		permits.save();
		MboSetRemote kept = row.getMboSet("PLUSGOPERACTION");
		kept.reset();
		assertEquals(1, kept.count());
		assertTrue(kept.getMbo(0).getBoolean("completed"));
	}

	@Test
	void aGroupsChangeStatusDialogActivatesAGroupWithActionsOnlyAndAnActiveGroupIsChosenByItsNumber() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboRemote action = OilGasTestData.once(user, "PLUSGSTDACT", "stdactnum = 'GRP51A'", "stdactnum", "GRP51A");
		MboSetRemote groups = MXServer.getMXServer().getMboSet("PLUSGSTDACTGRP", user);
		MboRemote empty = groups.add();
		empty.setValue("stdactgrpnum", "GRP51E");
		MboRemote group = groups.add();
		group.setValue("stdactgrpnum", "GRP51");
		MboRemote member = group.getMboSet("PLUSGSTDACTINGRP").add();
		member.setValue("plusgstdactid", action.getUniqueIDValue());
		member.setValue("stdactnum", "GRP51A", MboConstants.NOACCESSCHECK);
		groups.save();
		for (MboRemote each : new MboRemote[] { empty, group })
		{
			MboRemote dialog = each.getMboSet("$status", "PLUSGSTDACTGRPCHANGESTATUS", "").add();
			dialog.setValue("status", "ACTIVE");
			dialog.setValue("statdate", MXServer.getMXServer().getDate());
			((NonPersistentMboSetRemote) dialog.getThisMboSet()).execute();
		}
		assertEquals("DRAFT", empty.getString("status"));
		assertEquals("ACTIVE", group.getString("status"));

		MboRemote chosen = MXServer.getMXServer().getMboSet("PLUSGSELECTSTDACTGRP", user).add();
		assertEquals("notvalid", assertThrows(MXApplicationException.class, () -> chosen.setValue("stdactgrpnum", "NOGRP51")).getErrorKey());
		chosen.setValue("stdactgrpnum", "GRP51");
		chosen.setValue("plusgstdactgrpid", group.getString("plusgstdactgrpid"));
		chosen.setValueNull("stdactgrpnum");
		assertTrue(chosen.isNull("plusgstdactgrpid"));
	}
}
