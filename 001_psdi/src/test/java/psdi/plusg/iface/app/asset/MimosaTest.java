package psdi.plusg.iface.app.asset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.StringReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import psdi.iface.mic.EnterpriseServiceInfo;
import psdi.iface.mic.MaxEndPointInfo;
import psdi.iface.mic.MaxEndPointPropInfo;
import psdi.iface.mic.StructureData;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.OilGasTestData;
import psdi.plusg.app.PlusGExtTestData;
import psdi.plusg.iface.router.PlusGWebServiceHandler;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;

/** The MIMOSA integration: inbound meter readings, the web service's answers. */
class MimosaTest
{
	private static final String NS = "http://www.mimosa.org/osa-eai/v3-2/xml";

	private static StructureData reading(String assetId, String siteCode, String value) throws Exception
	{
		String xml = "<AssetMeterReadings xmlns='" + NS + "'><AssetMeterReading><asset_id>" + assetId + "</asset_id><site_code>"
				+ siteCode + "</site_code><meter_id>77</meter_id><value>" + value
				+ "</value><gmt_recorded>2024-05-01T10:30:00Z</gmt_recorded></AssetMeterReading></AssetMeterReadings>";
		return new StructureData(new SAXBuilder().build(new StringReader(xml)));
	}

	private static UserInfo meterOfAnAsset() throws Exception
	{
		UserInfo user = PlusGExtTestData.user();
		MboRemote site = OilGasTestData.once(user, "SITE", "siteid = '" + OilGasTestData.SITE + "'");
		site.setValue("plusgopenomuid", 255, 2L);
		site.getThisMboSet().save();
		MboRemote asset = OilGasTestData.once(user, "ASSET", "assetnum = 'PUMP20'", "assetnum", "PUMP20", "siteid",
				OilGasTestData.SITE, "orgid", OilGasTestData.ORG);
		asset.setValue("plusgopenomuid", 4711, 2L);
		asset.getThisMboSet().save();
		OilGasTestData.once(user, "METER", "metername = 'RUNHOURS'", "metername", "RUNHOURS");
		OilGasTestData.once(user, "ASSETMETER", "assetmeterid = 77", "assetmeterid", "77", "assetnum", "PUMP20", "siteid",
				OilGasTestData.SITE, "metername", "RUNHOURS");
		return user;
	}

	@Test
	void anInboundMeterReadingIsValidatedTransformedAndRecorded() throws Exception
	{
		UserInfo user = meterOfAnAsset();

		StructureData maximo = new PlusGAssetMeterInExit().mapDataIn(reading("4711", "0000001A000000FF", "1234.5"));
		assertEquals("PUMP20", maximo.getCurrentData().getChildText("ASSETNUM", maximo.getCurrentData().getNamespace()));
		new PlusGAssetMeterInterfaceProcessor().processExternalData(maximo, new EnterpriseServiceInfo("MIMOSAMETER",
				"MXASSETMETER", null, true), user, null, "MIMOSA");

		MboSetRemote meters = MXServer.getMXServer().getMboSet("ASSETMETER", user);
		meters.setWhere("assetmeterid = 77");
		assertEquals(1234.5, meters.getMbo(0).getDouble("newreading"));
		assertEquals("RUNHOURS", meters.getMbo(0).getString("metername"));
	}

	@Test
	void theAssetSetOfAReadingIsClosedWhetherTheReadingIsRecordedOrRefused() throws Exception
	{
		UserInfo user = meterOfAnAsset();
		EnterpriseServiceInfo service = new EnterpriseServiceInfo("MIMOSAMETER", "MXASSETMETER", null, true);
		StructureData maximo = new PlusGAssetMeterInExit().mapDataIn(reading("4711", "0000001A000000FF", "1300"));
		new PlusGAssetMeterInterfaceProcessor().processExternalData(maximo, service, user, null, "MIMOSA");
		Element meter = maximo.getCurrentData().getChild("ASSETMETER", maximo.getCurrentData().getNamespace());
		meter.getChild("NEWREADINGDATE", meter.getNamespace()).setText("yesterday");
		assertThrows(MXApplicationException.class,
				() -> new PlusGAssetMeterInterfaceProcessor().processExternalData(maximo, service, user, null, "MIMOSA"));

		for (MboSet set : MboSet.getLiveSets())
			assertFalse(set.getName().equals("ASSET") && set.getWhere().contains("siteid"), set.getWhere());
	}

	@Test
	void aReadingOutsideTheSchemaOrOfAnUnknownAssetIsRefused() throws Exception
	{
		meterOfAnAsset();
		MXApplicationException e = assertThrows(MXApplicationException.class,
				() -> new PlusGAssetMeterInExit().mapDataIn(reading("4711", "0000001a000000ff", "1234.5")));
		assertEquals("plusgsystem#errorValidateIncoming", e.getErrorGroup() + "#" + e.getErrorKey());
		e = assertThrows(MXApplicationException.class,
				() -> new PlusGAssetMeterInExit().mapDataIn(reading("999", "0000001A000000FF", "1")));
		assertEquals("plusgsystem#assetIDNotUnique", e.getErrorGroup() + "#" + e.getErrorKey());
	}

	@Test
	void anOutboundAssetCarriesItsSiteCodeAndStatusCode() throws Exception
	{
		UserInfo user = meterOfAnAsset();
		MboRemote organization = OilGasTestData.once(user, "ORGANIZATION", "orgid = '" + OilGasTestData.ORG + "'");
		// the organisation's OMUID is kept when the user confirms it
		MXServer.getMXServer().postUserInput("confirmPlusGOpenOMUID_save", MXApplicationYesNoCancelException.YES, user);
		organization.setValue("plusgopenomuid", 26, 2L);
		organization.getThisMboSet().save();
		MboSetRemote assets = MXServer.getMXServer().getMboSet("ASSET", user);
		assets.setWhere("assetnum = 'PUMP20'");
		MboRemote asset = assets.getMbo(0);
		asset.setValue("status", "NOT READY", 2L);
		String xml = "<PublishMXASSET xmlns='http://www.ibm.com/maximo'><MXASSETSet><ASSET><ASSETNUM>PUMP20</ASSETNUM>"
				+ "<PLUSGOPENOMUID>4711</PLUSGOPENOMUID></ASSET></MXASSETSet></PublishMXASSET>";
		StructureData out = new PlusGAssetExit().setUserValueOut(new StructureData(new SAXBuilder().build(new StringReader(xml)), asset));

		Element mimosa = out.getData().getRootElement().getChild("Asset", Namespace.getNamespace(NS));
		Namespace ns = Namespace.getNamespace(NS);
		assertEquals("4711", mimosa.getChildText("asset_id", ns));
		assertEquals("0000001A000000FF", mimosa.getChildText("site_code", ns));
		assertEquals("0", mimosa.getChildText("location_id", ns));
		assertEquals("2", mimosa.getChildText("status_code", ns));
	}

	/** Invokes the web service handler on a service that gives the answer; returns the refusal's group#key and the SOAP action sent. */
	private static String[] refusalOfTheService(String answer, String request) throws Exception
	{
		Map<String, String> actions = new HashMap<String, String>();
		HttpServer service = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		service.createContext("/mimosa", exchange -> {
			actions.put("action", exchange.getRequestHeaders().getFirst("SOAPAction"));
			byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		service.start();
		try
		{
			Map<String, MaxEndPointPropInfo> props = Collections.singletonMap("ENDPOINTURL",
					new MaxEndPointPropInfo("ENDPOINTURL", "http://127.0.0.1:" + service.getAddress().getPort() + "/mimosa"));
			PlusGWebServiceHandler handler = new PlusGWebServiceHandler(new MaxEndPointInfo("MIMOSA", "WEBSERVICE", props));
			MXApplicationException e = assertThrows(MXApplicationException.class,
					() -> handler.invoke(new HashMap<String, Object>(), request.getBytes(StandardCharsets.UTF_8)));
			return new String[] {e.getErrorGroup() + "#" + e.getErrorKey(), actions.get("action")};
		}
		finally
		{
			service.stop(0);
		}
	}

	@Test
	void theWebServiceIsCalledWithTheMessagesActionAndItsRefusalReported() throws Exception
	{
		String[] refusal = refusalOfTheService("<Response xmlns='" + NS + "'><status success='false' message_code='STAT_ERR_INPUT'/></Response>",
				"<m:Sites xmlns:m='" + NS + "'/>");
		assertEquals("plusgwebservice#inputError", refusal[0]);
		assertEquals("urn:mimosa:SyncSites", refusal[1]);
	}

	@Test
	void aRequestOpeningWithACommentFindsItsActionAndAnAnswerWithoutStatusIsIncomplete() throws Exception
	{
		String[] refusal = refusalOfTheService("<Events xmlns='" + NS + "'><Event><asset_id>1</asset_id><site_code>0000001A000000FF</site_code>"
				+ "<description>pump</description></Event></Events>", "<!-- sites --><m:Sites xmlns:m='" + NS + "'/>");
		assertEquals("plusgwebservice#responseMessageIncomplete", refusal[0]);
		assertEquals("urn:mimosa:SyncSites", refusal[1]);
	}
}
