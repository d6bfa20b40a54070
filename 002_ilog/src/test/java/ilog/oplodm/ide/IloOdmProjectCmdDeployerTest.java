package ilog.oplodm.ide;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.odm.deployment.internal.IloOdmApplication;
import ilog.odms.utils.io.IloIO;
import ilog.oplodm.service.IloOplOdmLauncherNoGUI;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The command-line deployer packages the sample project into an .odmapp. */
class IloOdmProjectCmdDeployerTest {

	@TempDir
	Path dir;

	@Test
	void deploysTheSampleProject() throws Exception {
		Path project = Files.createDirectory(dir.resolve("shop"));
		for (File file : new File("samples/shop").listFiles()) {
			Files.copy(file.toPath(), project.resolve(file.getName()));
		}
		assertEquals(0, new IloOdmProjectCmdDeployer().execute(project.toString()));
		try (JarFile odmapp = new JarFile(project.resolve("deployed/shop.odmapp").toFile())) {
			assertEquals("configset.xml", odmapp.getManifest().getAttributes(IloOplOdmLauncherNoGUI.OPLODM_CFG_FILE_MANIFEST_SECTION)
					.getValue(IloOplOdmLauncherNoGUI.OPLODM_CFG_FILE_MANIFEST_ATTR));
			for (String entry : new String[] { "configset.xml", "relationalModel.xml", "shop.odmds", "shop.odmdpc", "shop.mod", "shop.map" }) {
				assertNotNull(odmapp.getEntry(entry), entry);
			}
			String configSet = new String(odmapp.getInputStream(odmapp.getEntry("configset.xml")).readAllBytes(), "UTF-8");
			assertTrue(configSet.contains("shop.odmds"), configSet);
		}
	}

	@Test
	void settingsLoadedTwiceAreEqual() throws Exception {
		IloOdmApplication a = IloOdmApplication.Factory.load(new File("samples/shop"), null);
		IloOdmApplication b = IloOdmApplication.Factory.load(new File("samples/shop"), null);
		assertEquals(a.getDeploymentSettings("shop"), b.getDeploymentSettings("shop"));
	}

	@Test
	void copiesAProjectFileToABareFileName() throws Exception {
		// a name with no directory lands in the working directory
		File copy = new File("copied-" + dir.getFileName() + ".odmds");
		try {
			IloIO.instance().copy(new File("samples/shop/shop.odmds"), copy);
			assertEquals(new File("samples/shop/shop.odmds").length(), copy.length());
		} finally {
			copy.delete();
		}
	}

	@Test
	void refusesAnOptionFileWithAnUnknownOption() throws Exception {
		Path project = Files.createDirectory(dir.resolve("shop"));
		for (File file : new File("samples/shop").listFiles()) {
			Files.copy(file.toPath(), project.resolve(file.getName()));
		}
		Path options = Files.writeString(dir.resolve("options.txt"), "-noSuchOption\n");
		assertNotEquals(0, new IloOdmProjectCmdDeployer().execute("@" + options, project.toString()));
		assertTrue(Files.notExists(project.resolve("deployed/shop.odmapp")));
	}

	@Test
	void refusesAMissingProjectDirectory() throws Exception {
		assertNotEquals(0, new IloOdmProjectCmdDeployer().execute(dir.resolve("none").toString()));
		assertTrue(Files.notExists(dir.resolve("none")));
	}
}
