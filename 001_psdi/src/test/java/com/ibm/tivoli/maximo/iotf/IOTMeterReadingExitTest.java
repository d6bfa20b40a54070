package com.ibm.tivoli.maximo.iotf;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

import psdi.iface.mic.StructureData;
import psdi.iface.mos.ConversionUtil;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;

class IOTMeterReadingExitTest
{
	@Test
	void anAlertOfARuleIsReadAsRealTimeDataAndAnyOtherPayloadAsHistorianData() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		Connection con = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey());
		try (Statement s = con.createStatement())
		{
			s.executeUpdate("insert into iotfcfg (iotfcfgid, org, historian) values (1, 'ORG1', 'CLOUDANT')");
			s.executeUpdate("insert into iotfdevicetypecfg (iotfdevicetypecfgid, org, devicetype) values (1, 'ORG1', 'pump')");
			s.executeUpdate("insert into iotfdevicetypemap (iotfdevicetypemapid, org, devicetype, metername, feedmappingprop, rulename)"
					+ " values (1, 'ORG1', 'pump', 'TEMP', 'd.temp', 'HighTemp')");
			con.commit();
		}
		IoTFCache.getInstance().reload();
		MboSetRemote meters = server.getMboSet("METER", server.getSystemUserInfo());
		meters.add().setValue("metername", "TEMP");
		meters.save();
		MboSetRemote assets = server.getMboSet("ASSET", server.getSystemUserInfo());
		MboRemote asset = assets.add();
		asset.setValue("assetnum", "IOTPUMP1");
		asset.setValue("siteid", "BEDFORD");
		asset.setValue("deviceid", "dev1");
		asset.getMboSet("ASSETMETER").add().setValue("metername", "TEMP");
		assets.save();

		String alert = "{\"ruleName\": \"HighTemp\", \"deviceId\": \"ORG1:pump:dev1\", \"timestamp\": \"1700000000000\","
				+ " \"message\": \"{\\\"d\\\":{\\\"temp\\\":71.5}}\"}";
		StructureData rti = new IOTMeterReadingExit().mapDataIn(new StructureData(alert.getBytes(StandardCharsets.UTF_8)));
		assertEquals("IOTPUMP1", asset(rti).getChildTextTrim("ASSETNUM"));
		assertEquals("TEMP", rti.getCurrentData("METERNAME"));
		assertEquals("71.5", rti.getCurrentData("NEWREADING"));
		assertEquals(ConversionUtil.dateToString(new java.util.Date(1700000000000L)), rti.getCurrentData("NEWREADINGDATE"));

		String row = "{\"org\": \"ORG1\", \"deviceType\": \"pump\", \"metername\": \"TEMP\", \"key\": [2024, 4, 1, \"dev1\"], \"value\": [42]}";
		StructureData historian = new IOTMeterReadingExit().mapDataIn(new StructureData(row.getBytes(StandardCharsets.UTF_8)));
		assertEquals("IOTPUMP1", asset(historian).getChildTextTrim("ASSETNUM"));
		assertEquals("TEMP", historian.getCurrentData("METERNAME"));
		assertEquals("42", historian.getCurrentData("NEWREADING"));

		// A key with year and month only reads on the first day of that month.
		String monthRow = "{\"org\": \"ORG1\", \"deviceType\": \"pump\", \"metername\": \"TEMP\", \"key\": [2024, 4, \"dev1\"], \"value\": [43]}";
		StructureData month = new IOTMeterReadingExit().mapDataIn(new StructureData(monthRow.getBytes(StandardCharsets.UTF_8)));
		assertEquals(ConversionUtil.dateToString(java.util.Date.from(java.time.Instant.parse("2024-05-01T00:00:00Z"))), month.getCurrentData("NEWREADINGDATE"));
	}

	private static org.jdom.Element asset(StructureData data)
	{
		return data.getData().getRootElement().getChild("MXASSETSet").getChild("ASSET");
	}
}
