package psdi.iface.app.location;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.StringReader;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import org.jdom.input.SAXBuilder;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import psdi.app.location.LocationSet;
import psdi.iface.app.classify.MaxClassificationProcess;
import psdi.iface.mic.IntegrationContext;
import psdi.iface.mic.MicSetOut;
import psdi.iface.mic.StructureData;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.iface.app.site.PlusGOrganizationInterfaceProcessor;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;

/**
 * The interface processors as a channel and a service call them: the outbound checks of
 * organisations and locations (what goes out, with the hierarchy's descriptions and asset
 * health), and classifications coming in under their parents.
 */
class InterfaceProcessorsTest
{
	private static MXServer server;
	private static UserInfo user;

	private static MboRemote add(String object, String... values) throws Exception
	{
		MboSetRemote set = server.getMboSet(object, user);
		MboRemote mbo = set.add();
		for (int i = 0; i < values.length; i += 2)
			mbo.setValue(values[i], values[i + 1], 2L);
		set.save();
		return mbo;
	}

	private static MboRemote find(String object, String where) throws Exception
	{
		MboSetRemote set = server.getMboSet(object, user);
		set.setWhere(where);
		return set.getMbo(0);
	}

	@BeforeAll
	static void hierarchy() throws Exception
	{
		server = MXServer.getMXServer();
		user = server.getSystemUserInfo();
		// the organisation's OMUID is kept when the user confirms it
		server.postUserInput("confirmPlusGOpenOMUID_save", MXApplicationYesNoCancelException.YES, user);
		add("ORGANIZATION", "orgid", "IPORG", "plusgopenomuid", "77");
		add("ORGANIZATION", "orgid", "IPNOUID");
		MboRemote deck = add("LOCATIONS", "location", "IPDECK", "siteid", "IPSITE", "type", "OPERATING", "description", "Process deck");
		// a storeroom is added in the storerooms' set, a location's hierarchy under the location
		LocationSet stores = (LocationSet) server.getMboSet("LOCATIONS", user);
		stores.setStoreroom();
		MboRemote store = stores.add();
		store.setValue("location", "IPSTORE");
		store.setValue("siteid", "IPSITE");
		stores.save();
		MboRemote parent = deck.getMboSet("LOCHIERARCHY").add();
		parent.setValue("parent", "IPPLAT");
		parent.setValue("systemid", "PRIMARY");
		deck.getThisMboSet().save();
		add("LOCANCESTOR", "location", "IPDECK", "ancestor", "IPDECK", "systemid", "PRIMARY", "siteid", "IPSITE");
		add("ASSET", "assetnum", "IPPUMP1", "siteid", "IPSITE", "location", "IPDECK", "assethealth", "70");
		add("ASSET", "assetnum", "IPPUMP2", "siteid", "IPSITE", "location", "IPDECK", "assethealth", "40");
	}

	@BeforeEach
	void context()
	{
		IntegrationContext.createCurrentContext();
	}

	@AfterEach
	void noContext()
	{
		IntegrationContext.destroyCurrentContext();
	}

	private static int check(MicSetOut processor, MboRemote mbo, Map<String, Object> overrides) throws Exception
	{
		processor.setUp("MXOPERLOC", user);
		return processor.checkBusinessRules(mbo, null, overrides);
	}

	@Test
	void organisationsAndOperatingLocationsGoOutAndOthersAreHeldBack() throws Exception
	{
		assertEquals(1, check(new PlusGOrganizationInterfaceProcessor(), find("ORGANIZATION", "orgid = 'IPORG'"), new HashMap<String, Object>()));
		assertEquals(2, check(new PlusGOrganizationInterfaceProcessor(), find("ORGANIZATION", "orgid = 'IPNOUID'"), new HashMap<String, Object>()));
		assertEquals(1, check(new MoutOperLocProcess(), find("LOCATIONS", "location = 'IPDECK'"), new HashMap<String, Object>()));
		assertEquals(2, check(new MoutOperLocProcess(), find("LOCATIONS", "location = 'IPSTORE'"), new HashMap<String, Object>()));

		MboRemote deck = find("LOCATIONS", "location = 'IPDECK'");
		deck.setValue("systemid", "PRIMARY", 2L);
		Map<String, Object> health = new HashMap<String, Object>();
		assertEquals(1, check(new MoutAHOperLocProcess(), deck, health));
		assertEquals("40", ((Map<?, ?>) health.get("json")).get("locassethealth"));
		Map<String, Object> description = new HashMap<String, Object>();
		assertEquals(1, check(new MoutLocHierProcess(), find("LOCHIERARCHY", "location = 'IPDECK'"), description));
		assertEquals("Process deck", ((Map<?, ?>) description.get("json")).get("locdesc"));
		// the hierarchy's health under a search of operating locations, and a location's health outside a context
		IntegrationContext context = IntegrationContext.getCurrentContext();
		context.setProperty("lochier", "1");
		context.setProperty("osname", "MXAPIOPERLOC");
		context.setProperty("inwhere", "(type = 'OPERATING')");
		Map<String, Object> systems = new HashMap<String, Object>();
		assertEquals(1, check(new MoutAHOperLocProcess(), deck, systems));
		assertEquals("40", ((JSONObject) ((JSONArray) ((Map<?, ?>) systems.get("json")).get("associatedsystems")).get(0)).get("systemassethealth"));
		IntegrationContext.destroyCurrentContext();
		Map<String, Object> noContext = new HashMap<String, Object>();
		assertEquals(1, check(new MoutAHOperLocProcess(), deck, noContext));
		assertEquals("40", ((Map<?, ?>) noContext.get("json")).get("locassethealth"));
	}

	private static MboRemote classification(String path) throws Exception
	{
		String xml = "<SyncMXIPCLASS xmlns='http://www.ibm.com/maximo'><MXIPCLASSSet><CLASSSTRUCTURE><CLASSIFICATIONID>"
				+ path.replaceAll(".* ", "") + "</CLASSIFICATIONID><HIERARCHYPATH>" + path + "</HIERARCHYPATH></CLASSSTRUCTURE></MXIPCLASSSet></SyncMXIPCLASS>";
		return new MaxClassificationProcess().processExternalData(new StructureData(new SAXBuilder().build(new StringReader(xml))), "MXIPCLASS", user);
	}

	@Test
	void aClassificationComesInUnderItsParentAndAnUnknownParentIsRefused() throws Exception
	{
		try (Statement s = server.getDBManager().getConnection(user.getConnectionKey()).createStatement())
		{
			s.execute("insert into maxintobject (maxintobjectid, intobjectname, usewith) values (next value for maxseq, 'MXIPCLASS', 'INTEGRATION')");
			s.execute("insert into maxintobjdetail (maxintobjdetailid, intobjectname, objectname, objectorder) values "
					+ "(next value for maxseq, 'MXIPCLASS', 'CLASSSTRUCTURE', 1)");
		}
		MboRemote pumps = classification("IPPUMPS");
		MboRemote centrifugal = classification("IPPUMPS \\ IPCENTRIF");
		assertFalse(pumps.isNull("classstructureid"));
		assertEquals(pumps.getString("classstructureid"), centrifugal.getString("parent"));
		MXApplicationException e = assertThrows(MXApplicationException.class, () -> classification("IPVALVES \\ IPGATE"));
		assertEquals("parenthierarchydoesnotexist", e.getErrorKey());
	}
}
