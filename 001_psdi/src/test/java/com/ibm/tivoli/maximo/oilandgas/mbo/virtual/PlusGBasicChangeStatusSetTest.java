package com.ibm.tivoli.maximo.oilandgas.mbo.virtual;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.app.common.virtual.ChangeStatusSet;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.OilGasTestData;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/** A certificate's change-status dialog and its status history (PlusGBasicChangeStatusSet, PlusGBasicStatusSet). */
class PlusGBasicChangeStatusSetTest
{
	@Test
	void theDialogChangesTheStatusAsItsHandlerAllowsAndTheHistoryKeepsIt() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboSetRemote certificates = MXServer.getMXServer().getMboSet("PLUSGCERT", user);
		MboRemote certificate = certificates.add();
		certificates.save();
		change(certificate, "ACTIVE");
		assertEquals("ACTIVE", certificate.getString("status"));
		MXException e = assertThrows(MXException.class, () -> change(certificate, "COMP"));
		assertEquals("plusgsystem#invalidStatusChange", e.getErrorGroup() + "#" + e.getErrorKey());
		MboSetRemote saved = MXServer.getMXServer().getMboSet("PLUSGCERT", user);
		saved.setWhere("plusgcertid = " + certificate.getUniqueIDValue());
		MboRemote history = saved.getMbo(0).getMboSet("PLUSGCERTSTATUS").getMbo(0);
		assertEquals("ACTIVE " + certificate.getUniqueIDValue(), history.getString("status") + " " + history.getString("plusgcertid"));
	}

	private static void change(MboRemote certificate, String status) throws Exception
	{
		MboSetRemote dialog = certificate.getMboSet("$CHANGESTATUS" + status, "PLUSGBASICCHANGESTATUS", "");
		MboRemote row = dialog.add();
		row.setValue("status", status);
		row.setValue("statdate", MXServer.getMXServer().getDate());
		((ChangeStatusSet) dialog).execute();
	}
}
