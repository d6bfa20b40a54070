package com.ibm.tivoli.maximo.oslc.provider;

import static com.ibm.tivoli.maximo.oslc.provider.RestRequests.add;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Statement;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.ibm.json.java.JSONObject;

import psdi.app.signature.SignatureCacheFactory;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;

class WhoamiRouteHandlerTest
{
	@Test
	void whoamiWithAddappsGivesTheCallerAndTheAppsAndModulesItMayRead() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		UserInfo system = server.getSystemUserInfo();
		// the host's applications (MAXAPPS' own set shows licensed applications only: none here)
		try (Statement s = server.getDBManager().getConnection(system.getConnectionKey()).createStatement())
		{
			s.execute("insert into maxapps (maxappsid, app, apptype, description) values "
					+ "(next value for maxseq, 'WOTRACK', 'RUN', 'Work Order Tracking'), (next value for maxseq, 'ASSET', 'RUN', 'Assets')");
		}
		MboSetRemote auth = server.getMboSet("APPLICATIONAUTH", system);
		add(auth, "groupname", "PLANNERS", "app", "WOTRACK", "optionname", "READ");
		auth.save();
		MboSetRemote members = server.getMboSet("GROUPUSER", system);
		add(members, "groupname", "PLANNERS", "userid", "JDOE");
		members.save();
		MboSetRemote modules = server.getMboSet("MAXMODULES", system);
		add(modules, "module", "WO", "description", "Work Orders");
		modules.save();
		MboSetRemote menu = server.getMboSet("MAXMENU", system);
		add(menu, "menutype", "MODULE", "moduleapp", "WO", "position", "1", "subposition", "0", "elementtype", "MODULE", "keyvalue", "WO");
		add(menu, "menutype", "MODULE", "moduleapp", "WO", "position", "2", "subposition", "0", "elementtype", "APP", "keyvalue", "WOTRACK");
		add(menu, "menutype", "MODULE", "moduleapp", "WO", "position", "3", "subposition", "0", "elementtype", "APP", "keyvalue", "ASSET");
		menu.save();
		SignatureCacheFactory.getInstance().getCache().reload();

		WhoamiRouteHandler handler = new WhoamiRouteHandler();
		JSONObject me = RestRequests.json(handler.handleRequest(RestRequests.get(server.getUserInfo("JDOE"), "whoami", "addapps", "1", "lean", "1")));

		assertEquals("JDOE", me.get("userName"));
		Map<?, ?> readable = (Map<?, ?>) me.get("applications");
		assertTrue(readable.containsKey("WOTRACK"));
		assertFalse(readable.containsKey("ASSET"));
		assertEquals("Work Order Tracking", ((Map<?, ?>) readable.get("WOTRACK")).get("description"));
		Map<?, ?> module = (Map<?, ?>) ((Map<?, ?>) me.get("modules")).get("Work Orders");
		assertEquals(1, module.size());
		assertTrue(module.containsKey("WOTRACK"));
	}

	@Test
	void whoamiWithAddappsKeepsAModuleWhoseMenuStartsWithAHeader() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		UserInfo system = server.getSystemUserInfo();
		MboSetRemote modules = server.getMboSet("MAXMODULES", system);
		add(modules, "module", "INV", "description", "Inventory");
		modules.save();
		MboSetRemote menu = server.getMboSet("MAXMENU", system);
		add(menu, "menutype", "MODULE", "moduleapp", "INV", "position", "1", "subposition", "0", "elementtype", "HEADER", "headerdescription", "Stock");
		add(menu, "menutype", "MODULE", "moduleapp", "INV", "position", "2", "subposition", "0", "elementtype", "MODULE", "keyvalue", "INV");
		menu.save();
		SignatureCacheFactory.getInstance().getCache().reload();

		WhoamiRouteHandler handler = new WhoamiRouteHandler();
		JSONObject me = RestRequests.json(handler.handleRequest(RestRequests.get(server.getUserInfo("JDOE"), "whoami", "addapps", "1", "lean", "1")));

		assertTrue(((Map<?, ?>) me.get("modules")).containsKey("Inventory"));
	}
}
