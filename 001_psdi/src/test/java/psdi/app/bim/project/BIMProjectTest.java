package psdi.app.bim.project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

class BIMProjectTest
{
	static MboRemote add(MboSetRemote set, String... attrValues) throws Exception
	{
		MboRemote mbo = set.add();
		for (int i = 0; i < attrValues.length; i += 2)
			mbo.setValue(attrValues[i], attrValues[i + 1], 11L);
		return mbo;
	}

	@Test
	void aProjectTakesItsSitesOrganisationAndClassificationsOfTheLevelOfEachKindOfRecord() throws Exception
	{
		System.setProperty("bim.import.docdir", Files.createTempDirectory("bimdoc").toString());
		System.setProperty("bim.import.dir", Files.createTempDirectory("bimimport").toString());
		UserInfo user = MXServer.getMXServer().getSystemUserInfo();
		MboSetRemote sites = MXServer.getMXServer().getMboSet("SITE", user);
		add(sites, "siteid", "BJSITE1", "orgid", "BJORG1");
		add(sites, "siteid", "BJSITE2", "orgid", "BJORG2");
		sites.save();
		MboSetRemote classes = MXServer.getMXServer().getMboSet("CLASSSTRUCTURE", user);
		add(classes, "classstructureid", "BJSYSTEM");
		add(classes, "classstructureid", "BJORGLEVEL", "orgid", "BJORG2");
		add(classes, "classstructureid", "BJSITELEVEL", "orgid", "BJORG2", "siteid", "BJSITE2");
		classes.save();

		MboSetRemote projects = MXServer.getMXServer().getMboSet("BIMPROJECT", user);
		projects.setInsertSite("BJSITE1");
		MboRemote project = projects.add();
		project.setValue("projectname", "Tower C");
		project.setValue("siteid", "BJSITE2");
		assertEquals("BJORG2", project.getString("orgid"));
		assertEquals("class-org-prohibited", assertThrows(MXApplicationException.class, () -> project.setValue("classperson", "BJORGLEVEL")).getErrorKey());
		project.setValue("classperson", "BJSYSTEM");
		assertEquals("class-site-prohibited", assertThrows(MXApplicationException.class, () -> project.setValue("classproduct", "BJSITELEVEL")).getErrorKey());
		project.setValue("classproduct", "BJORGLEVEL");
		project.getMboSet("BIMTYPEMAPLIST").add().setValue("mapname", "DEFAULT");
		MboRemote system = project.getMboSet("BIMSYSTEMMAPENTRY").add();
		system.setValue("systemid", "PRIMARY");
		assertEquals("system-map-conn-point-required", assertThrows(MXApplicationException.class, () -> projects.save()).getErrorKey());
		system.setValue("network", true);
		projects.save();
		assertEquals("BJSITE2", project.getMboSet("BIMTYPEMAPLIST").getMbo(0).getString("siteid"));
	}
}
