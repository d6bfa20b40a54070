package com.ibm.tivoli.maximo.devicefeed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;

/** A device's feed is mapped by its device type's script and merged into the asset it names; an inactive mapping drops it. */
class DeviceFeedServiceTest
{
	@Test
	void aFeedIsMappedByItsScriptAndMergedIntoTheAsset() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		UserInfo system = server.getSystemUserInfo();
		try (Statement s = server.getDBManager().getConnection(system.getConnectionKey()).createStatement())
		{
			s.execute("insert into maxintobject (maxintobjectid, intobjectname, usewith) values (next value for maxseq, 'MXFEEDASSET', 'OSLC')");
			s.execute("insert into maxintobjdetail (maxintobjdetailid, intobjectname, objectname, objectorder) values "
					+ "(next value for maxseq, 'MXFEEDASSET', 'ASSET', 1)");
			s.execute("insert into devicefeedmapper (devicefeedmapperid, deviceorg, devicetype, mapper, mappertype, active, osname) values "
					+ "(next value for maxseq, 'FEEDORG', 'pump', 'FEEDMAP', 'script', 1, 'MXFEEDASSET'), "
					+ "(next value for maxseq, 'FEEDORG', 'valve', 'FEEDMAP', 'script', 0, 'MXFEEDASSET')");
		}
		MboSetRemote scripts = server.getMboSet("AUTOSCRIPT", system);
		MboRemote script = scripts.add();
		script.setValue("autoscript", "FEEDMAP");
		script.setValue("scriptlanguage", "javascript");
		script.setValue("source", "var f = JSON.parse(feeddata); mappedData = JSON.stringify({assetnum: f.id, siteid: 'BEDFORD', description: 'Temp ' + f.d.temp});");
		scripts.save();
		server.reloadMaximoCache("SCRIPT", true);
		MboSetRemote assets = server.getMboSet("ASSET", system);
		for (String assetnum : new String[] { "FEED1", "FEED2" })
		{
			MboRemote asset = assets.add();
			asset.setValue("assetnum", assetnum);
			asset.setValue("siteid", "BEDFORD");
			asset.setValue("description", "new");
		}
		assets.save();
		server.reloadMaximoCache("DEVFEEDMAP", true);

		String[][] feeds = { { "pump", "FEED1", "21.5" }, { "pump", "FEED2", "30" }, { "valve", "FEED1", "99" } };
		for (String[] feed : feeds)
		{
			OslcRequest request = new OslcRequest(new HashMap<String, List<String>>(), new HashMap<String, String[]>(), "POST",
					Arrays.asList("devicefeed", "feed:FEEDORG:" + feed[0] + ":" + feed[1]), null, system, null);
			new DeviceFeedService(request).consumeFeed(("{\"id\":\"" + feed[1] + "\",\"d\":{\"temp\":" + feed[2] + "}}").getBytes(StandardCharsets.UTF_8));
		}
		assets = server.getMboSet("ASSET", system);
		assets.setWhere("assetnum like 'FEED%'");
		assets.setOrderBy("assetnum");
		assertEquals("Temp 21.5", assets.getMbo(0).getString("description"));
		assertEquals("Temp 30", assets.getMbo(1).getString("description"));
	}
}
