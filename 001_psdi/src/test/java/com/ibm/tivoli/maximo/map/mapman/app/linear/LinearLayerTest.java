package com.ibm.tivoli.maximo.map.mapman.app.linear;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/** The map manager's linear layers: an application layer of a map and its layers, as the map manager adds them. */
class LinearLayerTest
{
	@Test
	void aLayerAddedUnderAMapsApplicationLayerTakesTheMapAndApplicationAndAKnownSignatureOption() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		UserInfo user = server.getSystemUserInfo();
		MboSetRemote options = server.getMboSet("SIGOPTION", user);
		MboRemote option = options.add();
		option.setValue("app", "ASSET");
		option.setValue("optionname", "LLPIPES");
		options.save();
		MboSetRemote maps = server.getMboSet("MAPMANAGER", user);
		MboRemote map = maps.add();
		map.setValue("mapname", "LLMAP");
		MboRemote appLayer = map.getMboSet("LINEARAPPLAYER").add();
		appLayer.setValue("app", "ASSET");
		MboRemote layer = appLayer.getMboSet("LINEARLAYER").add();

		assertThrows(MXException.class, () -> layer.setValue("optionname", "NOSUCHOPTION"));
		layer.setValue("optionname", "LLPIPES");
		maps.save();

		MboSetRemote layers = server.getMboSet("LINEARLAYER", user);
		layers.setWhere("optionname = 'LLPIPES'");
		assertEquals("LLMAP/ASSET", layers.getMbo(0).getString("mapname") + "/" + layers.getMbo(0).getString("app"));
		assertEquals("LLMAP", appLayer.getString("mapname"));
	}
}
