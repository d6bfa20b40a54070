package psdi.iface.app.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

class MaxIfaceLoadTest
{
	/** An import's object structure is one that its application imports, whose file type and flat-file defaults it takes; a flat file has no message type. */
	@Test
	void anImportTakesAStructureOfItsApplication() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		UserInfo user = server.getSystemUserInfo();
		MboSetRemote structures = server.getMboSet("MAXINTOBJECT", user);
		MboRemote structure = structures.add();
		structure.setValue("intobjectname", "LTPERSON");
		structure.setValue("flatsupported", "1");
		structures.save();
		MboSetRemote apps = server.getMboSet("MAXINTOBJAPP", user);
		MboRemote app = apps.add();
		for (String[] v : new String[][] { { "app", "LTAPP" }, { "primaryobject", "PERSON" }, { "usewith", "APPIMPORT" },
				{ "intobjectname", "LTPERSON" }, { "filetype", "FLAT" }, { "maxcount", "50" } })
			app.setValue(v[0], v[1]);
		apps.save();
		MaxIfaceLoadSet loads = (MaxIfaceLoadSet) server.getMboSet("MAXIFACELOAD", user);
		loads.setApp("LTAPP");
		loads.setLoadType("IMPORT", "PERSON", true);
		MboRemote load = loads.add();
		assertEquals("invalidobject", assertThrows(MXApplicationException.class, () -> load.setValue("intobjectname", "LTNONE")).getErrorKey());
		load.setValue("intobjectname", "LTPERSON");
		assertEquals("FLAT", load.getString("filetype"));
		assertEquals(50, load.getInt("maxcount"));
		assertEquals(",", load.getString("delimiter"));
		assertTrue(load.getMboValueData("messagetype").isReadOnly());
	}
}
