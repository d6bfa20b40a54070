package psdi.app.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

class FldCommonTaxCodeTest
{
	/** A line's tax code gives its tax of the line cost and computes the later codes' taxes again; an unknown code is refused. */
	@Test
	void aTaxCodeTaxesTheLineCost() throws Exception
	{
		UserInfo user = MXServer.getMXServer().getSystemUserInfo();
		MboSetRemote taxes = MXServer.getMXServer().getMboSet("TAX", user);
		String[][] rows = { { "TXVAT", "1", "20" }, { "TXECO", "2", "5" } };
		for (String[] row : rows)
		{
			MboRemote tax = taxes.add();
			tax.setValue("taxcode", row[0]);
			tax.setValue("typecode", row[1]);
			tax.setValue("taxrate", row[2]);
			tax.setValue("orgid", "TXORG");
		}
		taxes.save();
		MboRemote line = MXServer.getMXServer().getMboSet("POLINE", user).add();
		line.setValue("orgid", "TXORG");
		line.setValue("linecost", "200");
		line.setValue("tax2code", "TXECO");
		assertEquals("notvalid", assertThrows(MXApplicationException.class, () -> line.setValue("tax1code", "TXNONE")).getErrorKey());
		line.setValue("linecost", "400");
		line.setValue("tax1code", "TXVAT");
		assertEquals(80, line.getDouble("tax1"), 0.001);
		assertEquals(20, line.getDouble("tax2"), 0.001);
	}

	/** A new start or end time keeps hours the user set, recomputes hours that matched the old times, and counts half hours. */
	@Test
	void anAvailabilitysTimesKeepTheUsersHoursAndRecomputeTheirOwn() throws Exception
	{
		MboSetRemote periods = MXServer.getMXServer().getMboSet("WORKPERIOD", MXServer.getMXServer().getSystemUserInfo());
		Mbo period = (Mbo) periods.add();
		for (String time : new String[] { "starttime", "endtime" })
			period.getMboValue(time).addMboValueListener(new FldCommonPersonAvailDate(period.getMboValue(time)));
		period.setValue("starttime", "08:00");
		period.setValue("endtime", "16:30");
		assertEquals(8.5, period.getDouble("workhours"), 0.001);
		period.setValue("endtime", "17:00");
		assertEquals(9, period.getDouble("workhours"), 0.001);
		period.setValue("workhours", 6);
		period.setValue("endtime", "18:00");
		assertEquals(6, period.getDouble("workhours"), 0.001);

		period = (Mbo) periods.add();
		for (String time : new String[] { "starttime", "endtime" })
			period.getMboValue(time).addMboValueListener(new FldCommonPersonAvailDate(period.getMboValue(time)));
		period.setValue("workhours", 7.5);
		period.setValue("starttime", "08:00");
		assertEquals(7.5 * 3600000, period.getDate("endtime").getTime() - period.getDate("starttime").getTime(), 0.001);
	}
}
