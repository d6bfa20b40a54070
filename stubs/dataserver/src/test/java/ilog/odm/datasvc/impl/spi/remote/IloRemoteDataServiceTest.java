package ilog.odm.datasvc.impl.spi.remote;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ilog.odm.datasvc.IloAuthenticationException;
import ilog.odm.datasvc.IloLock;
import ilog.odm.datasvc.IloLockable;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloWorkspace;
import ilog.odm.scenario.IloLockDataException;
import ilog.odm.utils.IloClassUtils;
import ilog.odm.utils.IloCredential;
import ilog.oplodm.ide.IloOdmProjectCmdDeployer;
import ilog.oplodm.service.IloOplDecisionService;
import ilog.oplodm.service.IloOplOdmLauncherNoGUI;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.dataserver.DataServer;

/**
 * The data service in multi-user mode: the sample deployed with its settings that name the data
 * server, whose stand-in runs on the repository of its single-user deployment.
 */
class IloRemoteDataServiceTest {

	@TempDir
	Path dir;

	private static IloOplDecisionService studio(File odmapp, String user, String password) throws Exception {
		IloOplDecisionService service = IloOplOdmLauncherNoGUI.runWithExtensionClassLoader(odmapp,
				() -> IloOplOdmLauncherNoGUI.makeService(IloOplOdmLauncherNoGUI.extractConfigElements(
						IloClassUtils.getExtensionClassLoader(), "configset.xml")));
		service.setLogin(new IloCredential(user, password), false);
		service.initialize();
		return service;
	}

	@Test
	void usersLogInToTheDataServerAndLockInTurn() throws Exception {
		Path project = Files.createDirectory(dir.resolve("shop"));
		for (File file : new File("../../002_ilog/samples/shop").listFiles()) {
			Files.copy(file.toPath(), project.resolve(file.getName()));
		}
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		Path settings = project.resolve("shop-dataserver.odmds");
		Files.writeString(settings, Files.readString(settings).replace(":9085/", ":" + port + "/"));
		assertEquals(0, new IloOdmProjectCmdDeployer().execute(project.toString()));
		assertEquals(0, new IloOdmProjectCmdDeployer().execute("-production", "-noserverdeploy", project.toString()));
		File application = project.resolve("deployed/shop-dataserver.odmapp").toFile();
		DataServer server = DataServer.start(application, project.resolve("deployed/shop.odmapp").toFile(),
				"ann:secret", "bob:secret");
		try {
			assertThrows(IloAuthenticationException.class, () -> studio(application, "ann", "wrong"));
			IloOplDecisionService ann = studio(application, "ann", "secret");
			IloOplDecisionService bob = studio(application, "bob", "secret");
			assertEquals("ann", ann.getDataService().getCurrentSession().getUser().getName());

			IloWorkspace workspace = ann.getDataService().createWorkspace();
			workspace.addLock(IloLockable.USE_LOCK);
			IloScenario scenario = workspace.createChildScenario(0).getScenario();
			IloLock lock = scenario.addLock(IloLockable.EXCLUSIVE_WRITE_LOCK);
			scenario.setName("planned");
			scenario.save();
			IloScenario bobs = bob.getDataService().getScenario(scenario.getPersistentID());
			assertThrows(IloLockDataException.class, () -> bobs.addLock(IloLockable.EXCLUSIVE_WRITE_LOCK));
			scenario.removeLock(lock);
			bobs.refreshLocks();
			assertEquals("bob", bobs.addLock(IloLockable.EXCLUSIVE_WRITE_LOCK).getLocker().getName());
			ann.dispose();
			bob.dispose();
		} finally {
			server.stop();
		}
	}
}
