package cpc.app.common.receipt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.server.MXServer;

/** cpc's material receipts on cpc's host (-Dhost.customer=cpc). */
class FldMatServQuantityCpcHostTest
{
	@Test
	void aReceiptsQuantityTimesItsFactorIsItsMultipleQuantity() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		MboRemote receipt = server.getMboSet("MATRECTRANS", server.getSystemUserInfo()).add();
		receipt.setValue("f_multiplefactor", 2.5);
		receipt.setValue("quantity", 4);
		assertEquals(10.0, receipt.getDouble("f_multipleqty"), 1e-9);
	}
}
