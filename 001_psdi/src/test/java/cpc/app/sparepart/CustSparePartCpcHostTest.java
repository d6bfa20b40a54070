package cpc.app.sparepart;

import static cpc.app.CustomTestData.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/** cpc's spare parts on cpc's host (-Dhost.customer=cpc). */
class CustSparePartCpcHostTest
{
	@Test
	void anAssetsSparePartIsAKnownItemKeptAsItsItemAndSparePartItem() throws Exception
	{
		sql("insert into item (itemid, itemnum, itemtype, rotating) values (next value for maxseq, 'SPT-1', 'ITEM', 0)",
				"insert into asset (assetuid, assetnum, siteid, orgid) values (next value for maxseq, 'SPT-A', 'KHH', 'CPC')");
		MXServer server = MXServer.getMXServer();
		MboSetRemote assets = server.getMboSet("ASSET", server.getSystemUserInfo());
		assets.setWhere("assetnum = 'SPT-A'");
		MboRemote part = assets.getMbo(0).getMboSet("SPAREPART").add();
		assertThrows(MXException.class, () -> part.setValue("f_itemnum", "SPT-NONE"));
		part.setValue("f_itemnum", "SPT-1");
		part.getThisMboSet().save();

		assertEquals("SPT-1|SPT-1", part.getString("itemnum") + "|" + part.getString("f_sparepart_itemnum"));
	}
}
