package psdi.plusg.app.site;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;

/** Organisations: their MIMOSA enterprise id (OMUID) and their O&G system settings. */
class PlusGOrganizationTest
{
	@Test
	void anOrganisationsOMUIDIsKeptOnlyWhenConfirmedAndIsNoOtherOrganisations() throws Exception
	{
		UserInfo user = new UserInfo("OMUID51", "OMUID51", null, null);
		MboSetRemote organisations = MXServer.getMXServer().getMboSet("ORGANIZATION", user);
		MboRemote first = organisations.add();
		first.setValue("orgid", "OMU51A");
		assertEquals("confirmPlusGOpenOMUID", assertThrows(MXApplicationYesNoCancelException.class, () -> first.setValue("plusgopenomuid", 5101)).getErrorKey());
		MXServer.getMXServer().postUserInput("confirmPlusGOpenOMUID_save", MXApplicationYesNoCancelException.NO, user);
		first.setValue("plusgopenomuid", 5101);
		assertTrue(first.isNull("plusgopenomuid"));
		MXServer.getMXServer().postUserInput("confirmPlusGOpenOMUID_save", MXApplicationYesNoCancelException.YES, user);
		first.setValue("plusgopenomuid", 5101);
		organisations.save();
		MboRemote second = organisations.add();
		second.setValue("orgid", "OMU51B");
		assertEquals("uniqueValue", assertThrows(MXApplicationException.class, () -> second.setValue("plusgopenomuid", 5101)).getErrorKey());
		assertEquals("valueTooLong", assertThrows(MXApplicationException.class, () -> second.setValue("plusgopenomuid", 4294967296L)).getErrorKey());
	}

	@Test
	void theSystemSettingsTakeAHistoryPeriodOfUpTo99999DaysAndNoNegativeDefectDensityConstant() throws Exception
	{
		MboRemote settings = MXServer.getMXServer().getMboSet("PLUSGMAXVAR", MXServer.getMXServer().getSystemUserInfo()).add();
		settings.setValue("plusghistoryperiod", 99999);
		assertEquals("NotValidValue", assertThrows(MXApplicationException.class, () -> settings.setValue("plusghistoryperiod", 100000)).getErrorKey());
		settings.setValue("plusgddensconst", 0);
		assertEquals("notvalidmaxvarvalue", assertThrows(MXApplicationException.class, () -> settings.setValue("plusgddensconst", -1)).getErrorKey());
	}
}
