package fpcc.app.inventory;

import static cpc.app.CustomTestData.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/** fpcc's balances and spare parts on fpcc's host (-Dhost.customer=fpcc). */
class CustInventoryFpccHostTest
{
	@Test
	void aBalanceShowsItsMisStockOfAKnownSiteAndASparePartIsAKnownItem() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		sql("insert into site (siteuid, siteid, orgid, f_co) values (next value for maxseq, 'IV-S', 'EAGLENA', 'IV')",
				"insert into invbalances (invbalancesid, itemnum, location, siteid, f_un) values (next value for maxseq, 'IV-M1', 'IV-ST', 'IV-S', 'PC'),"
						+ " (next value for maxseq, 'IV-M2', 'IV-ST', 'IV-NONE', 'PC')",
				"insert into item (itemid, itemnum, itemtype, rotating) values (next value for maxseq, 'IV-I1', 'ITEM', 0)",
				"insert into itemorginfo (itemorginfoid, itemnum, orgid, status) values (next value for maxseq, 'IV-I1', 'EAGLENA', 'ACTIVE')",
				"insert into asset (assetuid, assetnum, siteid, orgid) values (next value for maxseq, 'IV-A1', 'KHH', 'EAGLENA')");
		try (Connection c = DriverManager.getConnection(server.getProperty("fpcc.misinv.db.url"), "sa", ""); Statement s = c.createStatement())
		{
			s.execute("insert into YHPKGC.MTSTOCK (CO, MTNO, UN, LOC, EGNO, QTY) values ('IV', 'IV-M1', 'PC', 'IV-ST', 'E0', 12), ('IV', 'IV-M1', 'PC', 'IV-ST', 'E1', 5)");
		}
		MboSetRemote balances = server.getMboSet("INVBALANCES", server.getSystemUserInfo());
		balances.setWhere("itemnum like 'IV-M%'");
		balances.setOrderBy("itemnum");
		assertEquals("17.0|-1.0", balances.getMbo(0).getDouble("misinv") + "|" + balances.getMbo(1).getDouble("misinv"));

		MboSetRemote assets = server.getMboSet("ASSET", server.getSystemUserInfo());
		assets.setWhere("assetnum = 'IV-A1'");
		MboRemote part = assets.getMbo(0).getMboSet("SPAREPART").add();
		assertThrows(MXException.class, () -> part.setValue("f_itemnum", "IV-NONE"));
		part.setValue("f_itemnum", "IV-I1");
		assertEquals("IV-I1|IV-I1", part.getString("itemnum") + "|" + part.getString("f_sparepart_itemnum"));
	}
}
