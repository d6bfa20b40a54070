package com.ibm.tivoli.maximo.oilandgas.asset;

import static com.ibm.tivoli.maximo.oilandgas.Lookups.pick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.plusg.app.OilGasTestData;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/** A certificate's or an audit's asset (PlusGFldAssetNum). */
class PlusGFldAssetNumTest
{
	@Test
	void anAssetBringsItsLocationAndOneOfAnotherSiteIsRefused() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		OilGasTestData.once(user, "SITE", "siteid = 'ANLSITE2'", "siteid", "ANLSITE2", "orgid", OilGasTestData.ORG);
		OilGasTestData.once(user, "LOCATIONS", "location = 'ANL-LOC'", "location", "ANL-LOC", "orgid", OilGasTestData.ORG, "siteid", OilGasTestData.SITE);
		OilGasTestData.once(user, "ASSET", "assetnum = 'ANL-1'", "assetnum", "ANL-1", "location", "ANL-LOC", "orgid", OilGasTestData.ORG,
				"siteid", OilGasTestData.SITE);
		MboRemote elsewhere = OilGasTestData.once(user, "ASSET", "assetnum = 'ANL-2'", "assetnum", "ANL-2", "orgid", OilGasTestData.ORG,
				"siteid", "ANLSITE2");
		MboRemote certificate = MXServer.getMXServer().getMboSet("PLUSGCERT", user).add();
		certificate.setValue("orgid", OilGasTestData.ORG);
		certificate.setValue("siteid", OilGasTestData.SITE);
		certificate.setValue("assetnum", "ANL-1");
		assertEquals("ANL-LOC", certificate.getString("location"));
		MXException e = assertThrows(MXException.class, () -> pick(certificate, "assetnum", elsewhere));
		assertEquals("system#notvalid", e.getErrorGroup() + "#" + e.getErrorKey());
		assertEquals("ANL-1", certificate.getString("assetnum"));
	}
}
