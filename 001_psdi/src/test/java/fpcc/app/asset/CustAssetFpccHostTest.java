package fpcc.app.asset;

import static cpc.app.CustomTestData.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/** fpcc's assets and tools on fpcc's host (-Dhost.customer=fpcc). */
class CustAssetFpccHostTest
{
	private static MboSetRemote set(String name) throws Exception
	{
		MXServer server = MXServer.getMXServer();
		return server.getMboSet(name, server.getSystemUserInfo());
	}

	@Test
	void anAssetsClassBuildsItsSubunitsAndFailureClassAndALentToolIsBorrowed() throws Exception
	{
		sql("insert into classstructure (classstructureuid, classstructureid, classificationid, parent) values (next value for maxseq, 'AS-P1', 'P1', 'AS-P'),"
				+ " (next value for maxseq, 'AS-P', 'ASPUMP', '')",
				"insert into f_bd_subunit (f_bd_subunitid, classstructureid, subunit, description) values (next value for maxseq, 'AS-P1', 'AS-SEAL', 'Sealing')",
				"insert into f_bd_mi (f_bd_miid, classstructureid, subunit, mi) values (next value for maxseq, 'AS-P1', 'AS-SEAL', 'AS-MS')",
				"insert into f_tool_manage_line (f_tool_manage_lineid, assetnum, borrowdate) values (next value for maxseq, 'AS-1', timestamp '2026-01-02 08:00:00')");
		MboSetRemote assets = set("ASSET");
		MboRemote asset = assets.add();
		asset.setValue("assetnum", "AS-1");
		assertThrows(MXException.class, () -> asset.setValue("classstructureid", "AS-NONE"));
		asset.setValue("classstructureid", "AS-P1");
		asset.setValue("f_prno", "PR-9");
		asset.setValue("f_aslot", "L1");
		asset.setValue("f_prno", "");
		assets.save();

		assertEquals("ASPUMP", asset.getString("failurecode"));
		assertTrue(asset.isNull("f_aslot"));
		MboRemote subunit = asset.getMboSet("F_AMSUBUNIT").getMbo(0);
		assertEquals("AS-SEAL|Sealing|AS-MS", subunit.getString("subunit") + "|" + subunit.getString("description") + "|"
				+ subunit.getMboSet("F_AMMI").getMbo(0).getString("mi"));
		MboSetRemote stored = set("ASSET");
		stored.setWhere("assetnum = 'AS-1'");
		assertTrue(stored.getMbo(0).getBoolean("f_isborrowed"));
	}

	@Test
	void aToolsKeeperBringsPlantAndDepartmentAndAMovedToolsStatusIsDated() throws Exception
	{
		sql("insert into person (personuid, personid, f_plant, f_dept) values (next value for maxseq, 'TK-KEEP', 'TK-PL', 'TK-DP')");
		MboRemote manage = set("F_TOOL_MANAGE").add();
		manage.setValue("keeper", "TK-KEEP");
		assertEquals("TK-PL|TK-DP", manage.getString("plant") + "|" + manage.getString("dept"));
		manage.setValue("keeper", "");
		assertTrue(manage.isNull("plant"));

		MboRemote line = set("F_TOOL_MOVE").add().getMboSet("F_TOOL_MOVE_LINE").add();
		line.setValue("status", "OUT");
		assertFalse(line.isNull("statusdate"));
	}

	@Test
	void copiedSparePartsTakeTheSubunitAndTheMiThatHoldTheirItems() throws Exception
	{
		sql("insert into f_amsubunit (f_amsubunitid, assetnum, subunit, itemnum, orgid) values (next value for maxseq, 'SP-A', 'SP-SUB', 'SP-I1', 'EAGLENA')",
				"insert into f_ammi (f_ammiid, assetnum, subunit, mi, itemnum, orgid) values (next value for maxseq, 'SP-A', 'SP-SUB', 'SP-MI', 'SP-I2', 'EAGLENA')",
				"insert into sparepart (sparepartid, assetnum, itemnum) values (next value for maxseq, 'SP-SRC', 'SP-I1'), (next value for maxseq, 'SP-SRC', 'SP-I2')");
		CustPlusGAsset asset = (CustPlusGAsset) set("ASSET").add();
		asset.setValue("assetnum", "SP-A");
		MboSetRemote source = set("SPAREPART");
		source.setWhere("assetnum = 'SP-SRC'");

		asset.copySpareParts(source);

		MboSetRemote copied = asset.getMboSet("SPAREPART");
		String got = "";
		for (int i = 0; copied.getMbo(i) != null; i++)
			got += copied.getMbo(i).getString("itemnum") + ":" + copied.getMbo(i).getString("f_itemtype") + "/"
					+ copied.getMbo(i).getString("f_subunit") + "/" + copied.getMbo(i).getString("f_mi") + " ";
		assertTrue(got.contains("SP-I1:S/SP-SUB/ ") && got.contains("SP-I2:M//SP-MI "), got);
	}
}
