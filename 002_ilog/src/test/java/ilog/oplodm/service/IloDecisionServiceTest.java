package ilog.oplodm.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import ilog.odm.datasvc.IloLockable;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloWorkspace;
import ilog.odm.service.IloOdmService;
import ilog.odm.service.IloOdmServiceFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The decision service of the sample application, started as the platform's callers start it. */
class IloDecisionServiceTest {

	static final File SAMPLE = new File("samples/shop");

	/** The sample application packaged as an .odmapp: its files, and the manifest naming its configuration set. */
	static File odmapp(Path dir) throws Exception {
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		Attributes configSet = new Attributes();
		configSet.putValue(IloOplOdmLauncherNoGUI.OPLODM_CFG_FILE_MANIFEST_ATTR, "configset.xml");
		manifest.getEntries().put(IloOplOdmLauncherNoGUI.OPLODM_CFG_FILE_MANIFEST_SECTION, configSet);
		File odmapp = dir.resolve("shop.odmapp").toFile();
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(odmapp), manifest)) {
			for (File file : SAMPLE.listFiles()) {
				jar.putNextEntry(new JarEntry(file.getName()));
				Files.copy(file.toPath(), jar);
			}
		}
		return odmapp;
	}

	@Test
	void theServiceStartsFromAnApplicationArchive(@TempDir Path dir) throws Exception {
		IloOdmService service = IloOdmServiceFactory.createOdmService(odmapp(dir));
		try {
			service.initialize();
			assertNotNull(service.getProcessingService());
			IloWorkspace workspace = service.getDataService().createWorkspace();
			workspace.addLock(IloLockable.USE_LOCK);
			workspace.setName("started");
			IloScenario scenario = workspace.createChildScenario(0).getScenario();
			assertEquals(0, scenario.getTable("input.Product").getRows().size());
		} finally {
			service.dispose();
		}
	}
}
