package psdi.plusg.iface.app.location;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Date;
import java.util.TimeZone;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import psdi.iface.mic.EnterpriseServiceInfo;
import psdi.iface.mic.StructureData;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.OilGasTestData;
import psdi.plusg.iface.app.site.PlusGSiteExit;
import psdi.plusg.iface.app.ticket.PlusGIncidentLocationOutExit;
import psdi.plusg.iface.app.workorder.PlusGWorkOrderAssetInExit;
import psdi.plusg.iface.app.workorder.PlusGWorkOrderAssetOutExit;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;

/**
 * The MIMOSA exits as a channel calls them on a message of two records: the master data out
 * (sites, operating locations, location meters), work orders and incidents out, work requests and
 * meter readings in.
 */
class MimosaExitsTest
{
	private static final Namespace MAXIMO = Namespace.getNamespace("http://www.ibm.com/maximo");
	private static final String MIMOSA = "xmlns:m='http://www.mimosa.org/osa-eai/v3-2/xml'";
	private static UserInfo user;

	private static MboRemote add(String object, String... values) throws Exception
	{
		MboSetRemote set = MXServer.getMXServer().getMboSet(object, user);
		MboRemote mbo = set.add();
		for (int i = 0; i < values.length; i += 2)
			mbo.setValue(values[i], values[i + 1], 2L);
		set.save();
		return mbo;
	}

	@BeforeAll
	static void platforms() throws Exception
	{
		user = MXServer.getMXServer().getSystemUserInfo();
		// the organisation's OMUID is kept when the user confirms it
		MXServer.getMXServer().postUserInput("confirmPlusGOpenOMUID_save", MXApplicationYesNoCancelException.YES, user);
		add("ORGANIZATION", "orgid", "NSEA", "plusgopenomuid", "18");
		add("SITE", "siteid", "BRENTA", "orgid", "NSEA", "plusgopenomuid", "300");
		add("SITE", "siteid", "NINIANC", "orgid", "NSEA", "plusgopenomuid", "4096");
		add("LOCATIONS", "location", "DECK3", "siteid", "BRENTA", "orgid", "NSEA", "plusgopenomuid", "7001", "status", "OPERATING");
		add("LOCATIONS", "location", "MODC", "siteid", "NINIANC", "orgid", "NSEA", "plusgopenomuid", "7002", "status", "NOT READY");
		add("ASSET", "assetnum", "COMPK1", "siteid", "BRENTA", "orgid", "NSEA", "plusgopenomuid", "9001");
		add("ASSET", "assetnum", "PUMPX", "siteid", "BRENTA", "orgid", "NSEA");
		add("LOCATIONMETER", "locationmeterid", "601", "location", "DECK3", "siteid", "BRENTA", "metername", "GASDETECT");
		add("LOCATIONMETER", "locationmeterid", "602", "location", "MODC", "siteid", "NINIANC", "metername", "TEMP");
	}

	private static MboRemote[] find(String object, String where) throws Exception
	{
		MboSetRemote set = MXServer.getMXServer().getMboSet(object, user);
		set.setWhere(where);
		set.setOrderBy(set.getMboSetInfo().getUniqueIDName());
		return new MboRemote[] { set.getMbo(0), set.getMbo(1) };
	}

	/** A publish message of the records: Publish<OS>/<OS>Set/<OBJECT> with the named columns. */
	private static StructureData publish(String os, String object, MboRemote[] records, String... columns) throws Exception
	{
		Element set = new Element(os + "Set", MAXIMO);
		for (MboRemote record : records)
		{
			Element element = new Element(object, MAXIMO);
			for (String column : columns)
				element.addContent(new Element(column.toUpperCase(), MAXIMO).setText(record.getString(column)));
			set.addContent(element);
		}
		return new StructureData(new Document(new Element("Publish" + os, MAXIMO).addContent(set)), records);
	}

	private static String text(StructureData data) throws Exception
	{
		return new String(data.getDataAsBytes(), StandardCharsets.UTF_8);
	}

	private static StructureData mimosa(String xml) throws Exception
	{
		return new StructureData(new SAXBuilder().build(new StringReader(xml)));
	}

	@Test
	void sitesLocationsAndLocationMetersGoOutWithTheirEnterpriseAndSiteCodes() throws Exception
	{
		String sites = text(new PlusGSiteExit().setUserValueOut(publish("MXSITE", "SITE", find("SITE", "orgid = 'NSEA'"), "siteid", "description")));
		assertTrue(sites.contains("<m:site_code>000000120000012C</m:site_code><m:enterprise_id>18</m:enterprise_id><m:name>BRENTA</m:name>"), sites);
		assertTrue(sites.contains("<m:site_code>0000001200001000</m:site_code><m:enterprise_id>18</m:enterprise_id><m:name>NINIANC</m:name>"), sites);
		String locations = text(new PlusGOperLocExit().setUserValueOut(
				publish("MXOPERLOC", "LOCATIONS", find("LOCATIONS", "orgid = 'NSEA'"), "location", "description", "plusgopenomuid")));
		assertTrue(locations.contains("<m:location_id>7002</m:location_id><m:name>MODC</m:name>"), locations);
		assertTrue(locations.contains("<m:site_code>0000001200001000</m:site_code><m:status_code>2</m:status_code>"), locations);
		String meters = text(new PlusGLocMeterExit().setUserValueOut(
				publish("MXLOCMETER", "LOCATIONMETER", find("LOCATIONMETER", "locationmeterid in (601, 602)"), "locationmeterid", "metername")));
		assertTrue(meters.contains("<m:meter_id>601</m:meter_id><m:name>GASDETECT</m:name><m:location_id>7001</m:location_id><m:site_code>000000120000012C</m:site_code>"), meters);
		assertTrue(meters.contains("<m:meter_id>602</m:meter_id><m:name>TEMP</m:name><m:location_id>7002</m:location_id>"), meters);
	}

	@Test
	void workOrdersAndIncidentsGoOutAsEventsWithTheirReportDate() throws Exception
	{
		MboSetRemote workOrders = MXServer.getMXServer().getMboSet("WORKORDER", user);
		MboRemote[] wos = { workOrders.add(), workOrders.add() };
		String[][] values = { { "MWO1", "COMPK1", "2026-03-02 06:15:00" }, { "MWO2", "PUMPX", "2026-03-03 18:00:00" } };
		for (int i = 0; i < 2; i++)
		{
			wos[i].setValue("wonum", values[i][0], 2L);
			wos[i].setValue("siteid", "BRENTA", 2L);
			wos[i].setValue("assetnum", values[i][1], 2L);
			wos[i].setValue("reportdate", values[i][2], 2L);
		}
		String out = text(new PlusGWorkOrderAssetOutExit().mapDataOut(publish("MXWO", "WORKORDER", wos, "wonum", "assetnum", "siteid", "status")));
		assertTrue(out.contains("<m:work_order_id>MWO1</m:work_order_id><m:asset>COMPK1</m:asset><m:site>BRENTA</m:site>"), out);
		assertTrue(out.contains("<m:work_order_id>MWO2</m:work_order_id><m:asset>PUMPX</m:asset>"), out);
		MboSetRemote incidents = MXServer.getMXServer().getMboSet("INCIDENT", user);
		MboRemote incident = incidents.add();
		incident.setValue("location", "MODC", 2L);
		incident.setValue("reportdate", "2026-03-04 09:30:00", 2L);
		out = text(new PlusGIncidentLocationOutExit().mapDataOut(publish("MXINCIDENT", "INCIDENT", new MboRemote[] { incident }, "ticketid", "location")));
		assertTrue(out.contains("<m:event_type>incident</m:event_type><m:event_id>" + incident.getString("ticketid") + "</m:event_id><m:location>MODC</m:location>"), out);
	}

	@Test
	void anEventsReportDateGoesOutInUtcOnAServerThatIsNotInUtc() throws Exception
	{
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
		try
		{
			MboRemote incident = MXServer.getMXServer().getMboSet("INCIDENT", user).add();
			incident.setValue("location", "MODC", 2L);
			incident.setValue("reportdate", Date.from(Instant.parse("2026-03-04T09:30:00Z")), 2L);
			String out = text(new PlusGIncidentLocationOutExit().mapDataOut(publish("MXINCIDENT", "INCIDENT", new MboRemote[] { incident }, "ticketid", "location")));
			assertTrue(out.contains("<m:gmt_reported>2026-03-04T09:30:00Z</m:gmt_reported>"), out);
		}
		finally
		{
			TimeZone.setDefault(zone);
		}
	}

	@Test
	void aWorkRequestAndAMeterReadingComeInWithTheHostsKeys() throws Exception
	{
		String request = "<m:WorkRequest><m:asset_id>9001</m:asset_id><m:site_code>000000120000012C</m:site_code><m:description>Seal leak</m:description></m:WorkRequest>";
		StructureData in = new PlusGWorkOrderAssetInExit().mapDataIn(mimosa("<m:WorkRequests " + MIMOSA + ">" + request + request + "</m:WorkRequests>"));
		Element workOrder = in.getData().getRootElement().getChild("MXWOSet", MAXIMO).getChild("WORKORDER", MAXIMO);
		assertEquals("COMPK1", workOrder.getChildText("ASSETNUM", MAXIMO));
		assertEquals("BRENTA", workOrder.getChildText("SITEID", MAXIMO));
		MXApplicationException e = assertThrows(MXApplicationException.class, () -> new PlusGWorkOrderAssetInExit()
				.mapDataIn(mimosa("<m:WorkRequests " + MIMOSA + ">" + request.replace("9001", "9999") + "</m:WorkRequests>")));
		assertEquals("plusgsystem#assetIDNotUnique", e.getErrorGroup() + "#" + e.getErrorKey());

		String reading = "<m:LocationMeterReading><m:location_id>7002</m:location_id><m:site_code>0000001200001000</m:site_code>"
				+ "<m:meter_id>602</m:meter_id><m:value>41.5</m:value><m:gmt_recorded>2026-03-02T06:15:00Z</m:gmt_recorded></m:LocationMeterReading>";
		StructureData readings = new PlusGLocationMeterInExit().mapDataIn(mimosa("<m:LocationMeterReadings " + MIMOSA + ">" + reading + reading + "</m:LocationMeterReadings>"));
		new PlusGLocationMeterInterfaceProcessor().processExternalData(readings, new EnterpriseServiceInfo("MIMOSALOCMETER", "MXLOCMETER", null, true),
				user, null, "MIMOSA");
		assertEquals(41.5, find("LOCATIONMETER", "locationmeterid = 602")[0].getDouble("newreading"));
	}
}
