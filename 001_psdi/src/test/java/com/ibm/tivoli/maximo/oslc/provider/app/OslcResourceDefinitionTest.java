package com.ibm.tivoli.maximo.oslc.provider.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

class OslcResourceDefinitionTest
{
	static MXServer server;
	static UserInfo system;

	@BeforeAll
	static void structure() throws Exception
	{
		server = MXServer.getMXServer();
		system = server.getSystemUserInfo();
		Connection c = server.getDBManager().getConnection(system.getConnectionKey());
		try (Statement s = c.createStatement())
		{
			s.execute("insert into maxintobject (maxintobjectid, intobjectname, usewith) values (next value for maxseq, 'MXDEFASSET', 'OSLC')");
			s.execute("insert into maxintobjdetail (maxintobjdetailid, intobjectname, objectname, objectorder, parentobjname, relation) values "
					+ "(next value for maxseq, 'MXDEFASSET', 'ASSET', 1, null, null), (next value for maxseq, 'MXDEFASSET', 'ASSETMETER', 2, 'ASSET', 'ASSETMETER')");
			s.execute("insert into autoscript (autoscriptid, autoscript, description) values (next value for maxseq, 'OSQUERY.MXDEFASSET.OLD', 'Old assets'), "
					+ "(next value for maxseq, 'OSACTION.MXDEFASSET.RETIRE', 'Retire')");
		}
		c.commit();
	}

	@Test
	void aScriptQueryIsOneOfTheStructuresScriptsAndTakesItsNameAndDescription() throws Exception
	{
		MboSetRemote structures = server.getMboSet("MAXINTOBJECT", system);
		structures.setWhere("intobjectname = 'MXDEFASSET'");
		MboRemote query = structures.getMbo(0).getMboSet("OSLCQUERY").add();
		query.setValue("querytype", "script");
		MXApplicationException e = assertThrows(MXApplicationException.class, () -> query.setValue("scriptname", "OSQUERY.MXOTHER.OLD"));
		assertEquals("system#notvalid", e.getErrorGroup() + "#" + e.getErrorKey());

		query.setValue("scriptname", "OSQUERY.MXDEFASSET.OLD");
		assertEquals("OSQUERY.MXDEFASSET.OLD Old assets", query.getString("clausename") + " " + query.getString("description"));
		assertEquals("duplicate_usage_uri", assertThrows(MXApplicationException.class, () -> query.setValue("usage", "old, aged, old")).getErrorKey());
	}

	@Test
	void aResourcesDetailsFollowItsStructureAndAMapsLinkAndKeysNameKnownObjects() throws Exception
	{
		MboSetRemote resources = server.getMboSet("OSLCRESOURCE", system);
		MboRemote resource = resources.add();
		resource.setValue("intobjectname", "MXDEFASSET");
		MboSetRemote details = resource.getMboSet("OSLCRESOURCEDETAIL");
		assertEquals(2, details.count());
		assertEquals("assetmeter", details.getMbo(1).getString("oslcpropname"));
		resources.save();

		MboRemote map = details.getMbo(1).getMboSet("OSOSLCMAP").add();
		map.setValue("linkosname", "MXDEFASSET");
		assertEquals("ASSET", map.getString("targetobject"));
		map.setValue("linkrelation", "ASSET");
		MXApplicationException e = assertThrows(MXApplicationException.class, () -> map.setValue("keymap", "nosuch=assetnum"));
		assertEquals("iface#InvalidColumn", e.getErrorGroup() + "#" + e.getErrorKey());
		map.setValue("keymap", "assetnum=assetnum");
		details.save();
	}

	@Test
	void aScriptActionOfTheStructureIsSavedWithItsScriptAsImplementation() throws Exception
	{
		MboSetRemote structures = server.getMboSet("MAXINTOBJECT", system);
		structures.setWhere("intobjectname = 'MXDEFASSET'");
		MboRemote action = structures.getMbo(0).getMboSet("OSOSLCACTION").add();
		action.setValue("name", "RETIRE");
		action.setValue("impltype", "script");
		action.setValue("scriptname", "OSACTION.MXDEFASSET.RETIRE");
		structures.save();
		assertEquals("OSACTION.MXDEFASSET.RETIRE", action.getString("implname"));
	}

	@Test
	void anActionsImplementationTypeIsOneOfItsDomain() throws Exception
	{
		MboSetRemote structures = server.getMboSet("MAXINTOBJECT", system);
		structures.setWhere("intobjectname = 'MXDEFASSET'");
		MboRemote action = structures.getMbo(0).getMboSet("OSOSLCACTION").add();
		action.setValue("name", "NOSUCHTYPE");
		MXApplicationException e = assertThrows(MXApplicationException.class, () -> action.setValue("impltype", "macro"));
		assertEquals("system#notvalid", e.getErrorGroup() + "#" + e.getErrorKey());
		structures.reset();
	}

	@Test
	void aMapOfAThirdLevelObjectLinksAndKeysByThatObject() throws Exception
	{
		try (Statement s = server.getDBManager().getConnection(system.getConnectionKey()).createStatement())
		{
			s.execute("insert into maxintobject (maxintobjectid, intobjectname, usewith) values (next value for maxseq, 'MXDEFWOMETER', 'OSLC')");
			s.execute("insert into maxintobjdetail (maxintobjdetailid, intobjectname, objectname, objectorder, parentobjname, relation) values "
					+ "(next value for maxseq, 'MXDEFWOMETER', 'WORKORDER', 1, null, null), (next value for maxseq, 'MXDEFWOMETER', 'ASSET', 2, 'WORKORDER', 'ASSET'), "
					+ "(next value for maxseq, 'MXDEFWOMETER', 'ASSETMETER', 3, 'ASSET', 'ASSETMETER')");
		}
		MboRemote resource = server.getMboSet("OSLCRESOURCE", system).add();
		resource.setValue("intobjectname", "MXDEFWOMETER");
		MboRemote meters = resource.getMboSet("OSLCRESOURCEDETAIL").getMbo(2);
		assertEquals("WORKORDER/ASSET/ASSETMETER", meters.getString("hierarchypath"));

		MboRemote map = meters.getMboSet("OSOSLCMAP").add();
		map.setValue("linkosname", "MXDEFASSET");
		map.setValue("linkrelation", "ASSET");
		map.setValue("keymap", "assetnum=assetnum");
		assertEquals("ASSETMETER", map.getString("sourceobject"));
	}

	@Test
	void theSearchAttributeDialogListsTheObjectsTextSearchedAttributesForTheResource() throws Exception
	{
		MboRemote resource = server.getMboSet("OSLCRESOURCE", system).add();
		resource.setValue("intobjectname", "MXDEFASSET");
		NonPersistentMboSetRemote dialog = (NonPersistentMboSetRemote) resource.getMboSet("OSLCKEYMAP");
		dialog.setup();
		assertEquals("ASSETNUM|DESCRIPTION", dialog.getMbo(0).getString("attributename") + "|" + dialog.getMbo(1).getString("attributename"));
		dialog.getMbo(1).select();
		dialog.execute();
		assertEquals("DESCRIPTION", resource.getString("oslcsearchattrs"));
	}
}
