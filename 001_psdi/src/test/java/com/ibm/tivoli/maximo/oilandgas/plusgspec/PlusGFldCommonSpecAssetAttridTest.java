package com.ibm.tivoli.maximo.oilandgas.plusgspec;

import static com.ibm.tivoli.maximo.oilandgas.Lookups.pick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Statement;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.OilGasTestData;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/** A certificate's specification attributes (PlusGFldCommonSpecAssetAttrid). */
class PlusGFldCommonSpecAssetAttridTest
{
	@Test
	void aNumericAttributeBringsItsUnitAndOpensOnlyTheNumberAndIsSpecifiedOnce() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboRemote pressure = OilGasTestData.once(user, "ASSETATTRIBUTE", "assetattrid = 'SANT-P'", "assetattrid", "SANT-P", "datatype", "NUMERIC",
				"measureunitid", "BAR");
		MboRemote certificate = MXServer.getMXServer().getMboSet("PLUSGCERT", user).add();
		MboSetRemote specs = certificate.getMboSet("PLUSGCERTSPECCLASS");
		MboRemote spec = specs.add();
		pick(spec, "assetattrid", pressure);
		assertEquals("BAR", spec.getString("measureunitid"));
		assertEquals(true, spec.isFieldFlagSet("alnvalue", MboConstants.READONLY));
		assertEquals(false, spec.isFieldFlagSet("numvalue", MboConstants.READONLY));
		MboRemote again = specs.add();
		MXException e = assertThrows(MXException.class, () -> again.setValue("assetattrid", "SANT-P"));
		assertEquals("assetcat#DuplicateSpecAttribute", e.getErrorGroup() + "#" + e.getErrorKey());
	}

	@Test
	void aSpecificationSetWithoutItsRecordReadsAndAddsRows() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		try (Statement s = MXServer.getMXServer().getDBManager().getConnection(user.getConnectionKey()).createStatement())
		{
			s.execute("insert into plusgcertspec (plusgcertspecid, assetattrid, objectnum, objectname) values (8271, 'SANT-71', 'CERT71', 'PLUSGCERT')");
		}
		MboSetRemote specs = MXServer.getMXServer().getMboSet("PLUSGCERTSPEC", user);
		specs.setWhere("assetattrid = 'SANT-71'");
		assertEquals("CERT71", specs.getMbo(0).getString("objectnum"));
		assertEquals("", specs.add().getString("objectnum"));
	}
}
