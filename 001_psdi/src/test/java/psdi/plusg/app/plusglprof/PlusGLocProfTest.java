package psdi.plusg.app.plusglprof;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.OilGasTestData;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

/** Location profiles. */
class PlusGLocProfTest
{
	private static PlusGLocProfRemote profile(UserInfo user) throws Exception
	{
		MboSetRemote profiles = MXServer.getMXServer().getMboSet("PLUSGLOCPROF", user);
		PlusGLocProfRemote profile = (PlusGLocProfRemote) profiles.add();
		profile.setValue("description", "Platform A");
		profile.getMboSet("PLUSGLPROFPROD").add().setValue("description", "Crude oil");
		profiles.save();
		return profile;
	}

	@Test
	void theRowsOfAnActiveProfileAreReadOnly() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		PlusGLocProfRemote profile = profile(user);
		assertEquals(user.getPersonId(), profile.getString("createdby"));
		profile.changeStatus("ACTIVE", MXServer.getMXServer().getDate(), "");
		profile.getThisMboSet().save();

		MboSetRemote profiles = MXServer.getMXServer().getMboSet("PLUSGLOCPROF", user);
		profiles.setWhere("plusglocprofid = " + profile.getUniqueIDValue());
		MboSetRemote production = profiles.getMbo(0).getMboSet("PLUSGLPROFPROD");
		MboRemote row = production.getMbo(0);
		assertTrue(row.isFieldFlagSet("description", MboConstants.READONLY));
		MXApplicationException e = assertThrows(MXApplicationException.class, production::add);
		assertEquals("plusgsystem#cannotAddNewRow", e.getErrorGroup() + "#" + e.getErrorKey());
	}

	@Test
	void aProfileUsedByAPMStays() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		PlusGLocProfRemote profile = profile(user);
		OilGasTestData.once(user, "PM", "pmnum = 'PM8'", "pmnum", "PM8", "plusglocprofid", Long.toString(profile.getUniqueIDValue()));
		MXApplicationException e = assertThrows(MXApplicationException.class, profile::delete);
		assertEquals("plusgsystem#inUseByPM", e.getErrorGroup() + "#" + e.getErrorKey());
	}
}
