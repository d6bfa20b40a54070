package psdi.iface.app.classify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.StringReader;

import org.jdom.input.SAXBuilder;
import org.junit.jupiter.api.Test;

import psdi.iface.mic.StructureData;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

class MaxClassificationProcessTest
{
	static MboRemote add(String object, String... attrValues) throws Exception
	{
		MboSetRemote set = MXServer.getMXServer().getMboSet(object, MXServer.getMXServer().getSystemUserInfo());
		MboRemote mbo = set.add();
		for (int i = 0; i < attrValues.length; i += 2)
			mbo.setValue(attrValues[i], attrValues[i + 1]);
		set.save();
		return mbo;
	}

	static StructureData message(String id, String path) throws Exception
	{
		return new StructureData(new SAXBuilder().build(new StringReader("<SyncMXCLASS><MXCLASSSet><CLASSSTRUCTURE>"
				+ "<CLASSIFICATIONID>" + id + "</CLASSIFICATIONID><HIERARCHYPATH>" + path + "</HIERARCHYPATH>"
				+ "</CLASSSTRUCTURE></MXCLASSSet></SyncMXCLASS>")));
	}

	@Test
	void newClassificationIsLinkedToTheClassificationOfItsParentPath() throws Exception
	{
		add("MAXINTOBJECT", "intobjectname", "MXCLASS");
		add("MAXINTOBJDETAIL", "intobjectname", "MXCLASS", "objectname", "CLASSSTRUCTURE", "objectorder", "1",
				"keycolumns", "CLASSSTRUCTUREID");
		MboRemote pumps = add("CLASSSTRUCTURE", "classificationid", "CLPUMPS", "hierarchypath", "CLPUMPS");
		UserInfo user = MXServer.getMXServer().getSystemUserInfo();

		MboRemote added = new MaxClassificationProcess().processExternalData(message("CENTRIF", "CLPUMPS \\ CENTRIF"), "MXCLASS", user);
		assertEquals(pumps.getString("classstructureid"), added.getString("parent"));
		assertEquals("CLPUMPS \\ CENTRIF", added.getString("hierarchypath"));

		MXException e = assertThrows(MXException.class,
				() -> new MaxClassificationProcess().processExternalData(message("GATE", "CLVALVES \\ GATE"), "MXCLASS", user));
		assertEquals("parenthierarchydoesnotexist", e.getErrorKey());
	}
}
