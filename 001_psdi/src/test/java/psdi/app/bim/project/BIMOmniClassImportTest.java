package psdi.app.bim.project;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;

class BIMOmniClassImportTest
{
	static MboRemote classification(UserInfo user, String id) throws Exception
	{
		MboSetRemote set = MXServer.getMXServer().getMboSet("CLASSSTRUCTURE", user);
		set.setWhere("classificationid = '" + id + "'");
		return set.getMbo(0);
	}

	@Test
	void omniClassFileIsLoadedAsClassificationsOnAThreadThatLogsItsProgress() throws Exception
	{
		File file = File.createTempFile("omniclass", ".txt");
		Files.write(file.toPath(), ("23\tProducts\n"
				+ "23-13 00 00\tStructural and Exterior Enclosure Products\n"
				+ "23-13 11 00\tStructural Products\tProducts that carry the building's loads.\n"
				+ "23-13 11 11\tPiles\n"
				+ "23-15 00 00\tInterior and Finish Products\n").getBytes(StandardCharsets.UTF_8));
		UserInfo user = MXServer.getMXServer().getSystemUserInfo();
		MboSetRemote imports = MXServer.getMXServer().getMboSet("BIMOMNICLASSIMPORT", user);
		BIMOmniClassImport load = (BIMOmniClassImport) imports.add();
		load.setValue("sourcefilename", file.getPath());
		MboRemote useWith = load.getMboSet("USEWITHLIST").add();
		useWith.setValue("classusewith", "ASSET");
		imports.save();

		load.runImport(BIMOmniClassImport.OMNICLASS);

		MboRemote progress = null;
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100))
		{
			MboSetRemote log = MXServer.getMXServer().getMboSet("BIMOMNICLASSIMPORT", user);
			log.setWhere("bimomniclassimportid = " + load.getUniqueIDValue());
			progress = log.getMbo(0);
			if (!progress.getString("status").equals("NEW") && !progress.getString("status").equals("INPROG"))
				break;
		}
		assertEquals("COMPLETE", progress.getString("status"), progress.getString("log"));
		assertEquals("23", progress.getString("omniclasstable"));
		assertEquals(5, progress.getInt("itemsprocessed"));
		assertEquals(0, progress.getInt("errorcount"));
		assertEquals(MXServer.getMXServer().getSystemUserInfo().getUserName(), progress.getString("importedby"));

		MboRemote root = classification(user, "23");
		assertEquals("Products", root.getString("description"));
		assertEquals("ASSET", root.getMboSet("CLASSUSEWITH").getMbo(0).getString("objectvalue"));
		MboRemote structural = classification(user, "23-13 11 00");
		assertEquals(classification(user, "23-13 00 00").getString("classstructureid"), structural.getString("parent"));
		assertEquals("Products that carry the building's loads.", structural.getString("description_longdescription"));
		assertEquals(structural.getString("classstructureid"), classification(user, "23-13 11 11").getString("parent"));
		assertEquals(root.getString("classstructureid"), classification(user, "23-15 00 00").getString("parent"));
	}
}
