package cpc.app;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;

/**
 * The host's part for the custom applications (cpc): the host stand-in's metadata (stubs,
 * host/objects.txt) names the closings, their lines and the payments with the project's classes.
 * The payments' autokey starts at 1. A contract of the total given gets a closing per period, each with one line (unit cost x
 * quantity); a payment of the closings is added and saved; a second closing of period 1 is tried.
 * Arguments: contract total unitcost1 qty1 unitcost2 qty2.
 */
public class CustomExample
{
	public static void main(String[] args) throws Exception
	{
		MXServer server = MXServer.getMXServer();
		UserInfo user = server.getSystemUserInfo();
		MboRemote key = server.getMboSet("AUTOKEY", user).add();
		key.setValue("autokeyname", "F_PAYMENTNUM");
		key.setValue("seed", 1);
		key.getThisMboSet().save();
		MboRemote contract = server.getMboSet("PURCHVIEW", user).add();
		contract.setValue("contractnum", args[0]);
		contract.setValue("totalcost", args[1]);
		contract.getThisMboSet().save();

		MboSetRemote closings = server.getMboSet("F_CLOSING", user);
		MboRemote payment = server.getMboSet("F_PAYMENT", user).add();
		payment.setValue("f_contractnum", args[0]);
		payment.setValue("f_period", "1-2");
		for (int period = 1; period <= 2; period++)
		{
			MboRemote closing = closing(closings, args[0], period, args[2 * period], args[2 * period + 1]);
			closings.save();
			System.out.println("closing " + closing.getString("f_closingnum") + " period " + period + ": "
					+ closing.getString("f_closingcost"));
			payment.getMboSet("F_PAYMENTDT").add().setValue("f_closingnum", closing.getString("f_closingnum"));
		}
		payment.getThisMboSet().save();
		System.out.println("payment " + payment.getString("f_paymentnum") + ": " + payment.getString("f_paymentcost") + " ("
				+ payment.getString("f_paymentratio") + "% of the contract)");

		closing(closings, args[0], 1, args[2], args[3]);
		try
		{
			closings.save();
		}
		catch (psdi.util.MXException e)
		{
			System.out.println("second closing of period 1 refused: " + e.getErrorGroup() + "/" + e.getErrorKey());
		}
	}

	private static MboRemote closing(MboSetRemote closings, String contract, int period, String unitCost, String qty) throws Exception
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
}
