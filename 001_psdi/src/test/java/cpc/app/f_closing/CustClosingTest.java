package cpc.app.f_closing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

/** cpc's work closings and payments. */
class CustClosingTest
{
	private static MboRemote closing(MboSetRemote closings, String contract, int period, double unitCost, double qty) throws Exception
	{
		MboRemote closing = closings.add();
		closing.setValue("f_contractnum", contract);
		closing.setValue("f_time", period);
		MboRemote line = closing.getMboSet("F_CLOSINGDT").add();
		line.setValue("f_ratio", 1);
		line.setValue("f_work_ratio", 1);
		line.setValue("f_unitcost", unitCost);
		line.setValue("f_closingqty", qty);
		return closing;
	}

	@Test
	void aPaymentOfTwoClosingsTotalsThem() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		UserInfo user = server.getSystemUserInfo();
		MboSetRemote keys = server.getMboSet("AUTOKEY", user);
		MboRemote key = keys.add();
		key.setValue("autokeyname", "F_PAYMENTNUM");
		key.setValue("seed", 5);
		MboRemote contract = server.getMboSet("PURCHVIEW", user).add();
		contract.setValue("contractnum", "K47");
		contract.setValue("totalcost", 1400);
		contract.getThisMboSet().save();
		keys.save();

		MboSetRemote closings = server.getMboSet("F_CLOSING", user);
		MboRemote first = closing(closings, "K47", 1, 100, 3);
		MboRemote second = closing(closings, "K47", 2, 200, 2);
		closings.save();
		assertEquals(300, first.getDouble("f_closingcost"));
		assertEquals(400, second.getDouble("f_closingcost"));

		MboSetRemote payments = server.getMboSet("F_PAYMENT", user);
		MboRemote payment = payments.add();
		assertEquals("Y00000005", payment.getString("f_paymentnum"));
		payment.setValue("f_contractnum", "K47");
		payment.setValue("f_period", "2024-1");
		for (MboRemote c : new MboRemote[] { first, second })
			payment.getMboSet("F_PAYMENTDT").add().setValue("f_closingnum", c.getString("f_closingnum"));
		payments.save();
		assertEquals(700, payment.getDouble("f_paymentcost"));
		assertEquals(50, payment.getDouble("f_paymentratio"));
	}

	@Test
	void aSecondClosingOfAContractPeriodIsRefused() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		MboSetRemote closings = server.getMboSet("F_CLOSING", server.getSystemUserInfo());
		closing(closings, "K48", 1, 10, 1);
		closings.save();

		closings = server.getMboSet("F_CLOSING", server.getSystemUserInfo());
		closing(closings, "K48", 1, 20, 1);
		MXApplicationException e = assertThrows(MXApplicationException.class, closings::save);
		assertEquals("system#repetition", e.getErrorGroup() + "#" + e.getErrorKey());
	}
}
