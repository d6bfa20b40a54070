package ilog.odm.datasvc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.odm.datasvc.impl.IloDataServiceImpl;
import ilog.odm.datasvc.impl.IloSystemDataManager;
import ilog.odm.datasvc.impl.migration.IloDataMigrationNotRequiredException;
import ilog.odm.datasvc.impl.migration.IloDataMigrationRequiredException;
import ilog.odm.datasvc.internal.IloDataService.ConcurrencyMode;
import ilog.odm.datasvc.persist.derby.IloDerbyUtils;
import ilog.odm.datasvc.persist.sql.IloDBConnectionManagerImpl;
import ilog.odm.datasvc.persist.sql.IloGenericConnectionFactoryImpl;
import ilog.odm.scenario.IloLockDataException;
import ilog.odm.utils.IloCredential;
import ilog.odms.utils.io.IloFileUtils;

import java.io.File;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/** A repository in Derby: its tables, workspaces, folders, scenarios, locks, checks and bin. */
class IloRepositoryTest {

	private static List<String> tables(String database) throws Exception {
		List<String> tables = new ArrayList<String>();
		try (Connection cxn = DriverManager.getConnection("jdbc:derby:memory:" + database)) {
			ResultSet rs = cxn.getMetaData().getTables(null, "SAMPLE", "%", new String[] { "TABLE" });
			while (rs.next()) {
				tables.add(rs.getString(3));
			}
		}
		return tables;
	}

	private static IloRow product(IloTable products, int id) {
		return products.getRowAtKey(products.makeRowKey(new Serializable[] { id }));
	}

	@Test
	void initializesTheRepositoryOnceAndReopensIt() throws Exception {
		IloDataServiceImpl service = IloSampleRepository.open("initialize");
		List<String> tables = tables("initialize");
		assertTrue(tables.contains("T_META_SCHEMA") && tables.contains("T_SYS_SCENARIO"), tables.toString());
		service.createWorkspace();
		service.dispose();

		service = IloSampleRepository.open("initialize");
		assertEquals(tables, tables("initialize"));
		assertEquals(1, service.getWorkspaces().size());
		service.dispose();
	}

	@Test
	void keepsTheRowsOfASavedScenario() throws Exception {
		IloDataServiceImpl service = IloSampleRepository.open("crud");
		IloScenario scenario = IloSampleRepository.newScenario(service, 3);
		String id = scenario.getPersistentID();
		IloWorkspaceFolder folder = service.getWorkspaces().iterator().next().createChildFolder(1);
		folder.setName("F1");
		service.dispose();

		service = IloSampleRepository.open("crud");
		IloWorkspace workspace = service.getWorkspaces().iterator().next();
		assertEquals("W1", workspace.getName());
		assertEquals("[S1, F1]", workspace.getChildren().toString());
		IloScenario reopened = service.getScenario(id);
		assertEquals(id, reopened.getPersistentID());
		IloTable products = reopened.getTable("input.Product");
		assertEquals(3, products.getRows().size());
		assertEquals("product 2", product(products, 2).getStringValue("name"));
		service.dispose();
	}

	@Test
	void aChildScenarioStartsWithItsParentsRowsAndChangesOnlyItsOwn() throws Exception {
		IloDataServiceImpl service = IloSampleRepository.open("child");
		IloScenario parent = IloSampleRepository.newScenario(service, 2);
		IloScenario child = service.getWorkspaces().iterator().next().createChildScenario(1, parent).getScenario();
		child.addLock(IloLockable.EXCLUSIVE_WRITE_LOCK);
		child.beginModifications();
		IloTable products = child.getTable("input.Product");
		product(products, 1).setStringValue("name", "renamed");
		child.endModifications();
		child.save();
		assertEquals(2, products.getRows().size());
		assertEquals("product 1", product(parent.getTable("input.Product"), 1).getStringValue("name"));
		service.dispose();
	}

	@Test
	void anotherUsersChangeToTheSameRowIsAConflict() throws Exception {
		IloDataServiceImpl ann = IloSampleRepository.open("concurrent", ConcurrencyMode.CONCURRENT);
		ann.login(new IloCredential("ann", ""), false);
		IloScenario annScenario = IloSampleRepository.newScenario(ann, 1);
		IloDataServiceImpl bob = IloSampleRepository.open("concurrent", ConcurrencyMode.CONCURRENT);
		bob.login(new IloCredential("bob", ""), false);
		ilog.odm.datasvc.internal.IloScenario bobScenario = bob
				.getScenario(annScenario.getPersistentID());
		bobScenario.addLock(IloLockable.USE_LOCK);
		for (IloScenario scenario : new IloScenario[] { annScenario, bobScenario }) {
			scenario.beginModifications();
			product(scenario.getTable("input.Product"), 1).setStringValue("name", "by " + scenario);
			scenario.endModifications();
		}
		annScenario.save();

		assertThrows(IloNotInSyncException.class, () -> bobScenario.save());
		bobScenario.updateFromRepository();
		IloConcurrentChangeConflictsSet conflicts = bobScenario.getConcurrentChangeConflicts();
		assertFalse(conflicts.isResolved());
		assertEquals("input.Product", conflicts.getTables().iterator().next().getId());
		assertThrows(IloHasConflictsException.class, () -> bobScenario.save());
		ann.dispose();
		bob.dispose();
	}

	@Test
	void anExclusiveLockIsRefusedWhileAnotherUserHoldsOne() throws Exception {
		IloDataServiceImpl ann = IloSampleRepository.open("exclusive", ConcurrencyMode.EXCLUSIVE);
		ann.login(new IloCredential("ann", ""), false);
		IloScenario scenario = IloSampleRepository.newScenario(ann, 1);
		IloDataServiceImpl bob = IloSampleRepository.open("exclusive", ConcurrencyMode.EXCLUSIVE);
		bob.login(new IloCredential("bob", ""), false);
		IloScenario bobScenario = bob.getScenario(scenario.getPersistentID());
		assertThrows(IloLockDataException.class, () -> bobScenario.addLock(IloLockable.EXCLUSIVE_WRITE_LOCK));
		// and without a lock of his own he may not edit it
		assertEquals("User bob holds a lock of level 0, below the level 2 needed.",
				assertThrows(IloLockDataException.class, () -> bobScenario.beginModifications()).getMessage());
		// the refused edit leaves no modification begun, so a second try is refused too
		assertThrows(IloLockDataException.class, () -> bobScenario.beginModifications());

		for (IloLock lock : scenario.getLocks()) {
			scenario.removeLock(lock);
		}
		bobScenario.refreshLocks();
		assertEquals("bob", bobScenario.addLock(IloLockable.EXCLUSIVE_WRITE_LOCK).getLocker().getName());
		ann.dispose();
		bob.dispose();
	}

	@Test
	void aFolderIsNotMovedIntoItself() throws Exception {
		IloDataServiceImpl service = IloSampleRepository.open("move");
		IloWorkspace workspace = service.createWorkspace();
		workspace.addLock(IloLockable.USE_LOCK);
		IloWorkspaceFolder folder = workspace.createChildFolder(0);
		folder.setName("F1");
		assertEquals("ilog.odm.datasvc.MoveCircularDependency",
				assertThrows(IloDataException.class, () -> folder.moveChild(0, folder)).getCode());
		assertEquals("[F1]", workspace.getChildren().toString());
		service.dispose();
	}

	@Test
	void checkDataReportsDuplicateKeysAndDanglingForeignKeys() throws Exception {
		IloDataServiceImpl service = IloSampleRepository.open("check");
		service.enableIntegrityCheckForTable("input.Product");
		service.enableIntegrityCheckForTable("input.Order");
		IloScenario scenario = IloSampleRepository.newScenario(service, 2);
		scenario.beginModifications();
		IloTable orders = scenario.getTable("input.Order");
		orders.addRow(orders.makeNewRow(new Serializable[] { 1, 2, 5 }));
		scenario.endModifications();
		scenario.save();
		assertTrue(service.checkData(scenario));

		scenario.beginModifications();
		orders.addRow(orders.makeNewRow(new Serializable[] { 2, 99, 5 }));
		IloTable products = scenario.getTable("input.Product");
		products.beginModifications(true);
		products.addRow(products.makeNewRow(new Serializable[] { 1, "again", null }));
		products.endModifications();
		scenario.endModifications();
		scenario.save();
		assertFalse(service.checkData(scenario));
		List<String> issues = new ArrayList<String>();
		for (IloIssue issue : scenario.getIssuesReport().getIssues(null, null, null)) {
			issues.add(issue.getMessageKey() + " " + issue.getLocation().getTable());
		}
		issues.sort(null);
		assertEquals("[InputErrors.errorMessage.duplicateKey input.Product, "
				+ "InputErrors.errorMessage.duplicateKey input.Product, "
				+ "InputErrors.errorMessage.missingForeignKey input.Order]", issues.toString());
		service.dispose();
	}

	@Test
	void aDeletedScenarioGoesToTheRecycleBinAndComesBack() throws Exception {
		IloDataServiceImpl service = IloSampleRepository.open("recycle");
		IloScenario scenario = IloSampleRepository.newScenario(service, 2);
		for (IloLock lock : scenario.getLocks()) {
			scenario.removeLock(lock);
		}
		IloWorkspace workspace = service.getWorkspaces().iterator().next();
		workspace.getChildren().get(0).delete();
		assertTrue(workspace.getChildren().isEmpty());

		IloWorkspaceFolder bin = (IloWorkspaceFolder) service.getRecycleBin();
		IloWorkspaceFolder deleted = (IloWorkspaceFolder) bin.getChildren().get(0);
		service.getRecycleBin().restore(deleted.getChildren().get(0), workspace);
		assertEquals("[S1]", workspace.getChildren().toString());
		assertTrue(bin.getChildren().isEmpty());
		assertEquals(2, ((IloScenarioLink) workspace.getChildren().get(0)).getScenario().getTable("input.Product")
				.getRows().size());
		service.dispose();
	}

	@Test
	void aRequestWaitingForTheOnlyPooledConnectionGetsItWhenItIsReleased() throws Exception {
		Properties props = new Properties();
		props.setProperty(IloDBConnectionManagerImpl.CONNECTION_FACTORY_IMPL, IloGenericConnectionFactoryImpl.class.getName());
		props.setProperty("DATABASE_DRIVER", "org.apache.derby.jdbc.EmbeddedDriver");
		props.setProperty("DATABASE_URL", "jdbc:derby:memory:pool;create=true");
		props.setProperty("DATABASE_USER_NAME", "sample");
		props.setProperty("DATABASE_USER_PWD", "");
		props.setProperty(IloDBConnectionManagerImpl.NUMBER_OF_CONNECTIONS, "1");
		props.setProperty(IloDBConnectionManagerImpl.CONNECTION_WAIT_TIMEOUT, "3000");
		IloDBConnectionManagerImpl manager = new IloDBConnectionManagerImpl();
		manager.initialize(props);
		manager.start();
		Connection first = manager.getConnection();
		Connection[] second = new Connection[1];
		Thread waiter = new Thread(() -> {
			try {
				second[0] = manager.getConnection();
			} catch (IloDataException e) {
				// second[0] stays null
			}
		});
		waiter.start();
		while (waiter.isAlive() && waiter.getState() != Thread.State.TIMED_WAITING) {
			Thread.sleep(10);
		}
		manager.releaseConnection(first);
		waiter.join();
		assertSame(first, second[0]);
		manager.releaseConnection(second[0]);
		manager.stop();
	}

	@Test
	void anOlderRepositoryIsMigratedOnlyInMigrationModeAfterABackup() throws Exception {
		File dir = new File("target/migrate").getAbsoluteFile();
		IloFileUtils.recursiveDelete(dir);
		String url = "jdbc:derby:directory:" + dir;
		IloDataServiceImpl service = IloSampleRepository.openUrl(url, ConcurrencyMode.EXCLUSIVE);
		service.loginAsAnonymous(false);
		String id = IloSampleRepository.newScenario(service, 2).getPersistentID();
		service.dispose();
		assertTrue(IloDerbyUtils.repositoryExists(dir));
		try (Connection cxn = DriverManager.getConnection(url)) {
			cxn.createStatement().executeUpdate("UPDATE SAMPLE.PROPERTIES SET PROPERTY_VALUE='9'"
					+ " WHERE PROPERTY_NAME='ilog.edi.system_data_version'");
		}
		assertThrows(IloDataMigrationRequiredException.class,
				() -> IloSampleRepository.openUrl(url, ConcurrencyMode.EXCLUSIVE));

		IloSystemDataManager.setInODMMigrationMode(true);
		try {
			// The migration mode ends, once the data are current, with this exception
			assertThrows(IloDataMigrationNotRequiredException.class,
					() -> IloSampleRepository.openUrl(url, ConcurrencyMode.EXCLUSIVE));
		} finally {
			IloSystemDataManager.setInODMMigrationMode(false);
		}
		// The backup made in the repository's folder is gone
		assertEquals(0, dir.list((folder, name) -> name.endsWith("BAK")).length);
		service = IloSampleRepository.openUrl(url, ConcurrencyMode.EXCLUSIVE);
		service.loginAsAnonymous(false);
		assertEquals(2, service.getScenario(id).getTable("input.Product").getRows().size());
		service.dispose();
	}

	@Test
	void aVersion8RepositoryGivesEachFolderItemItsOwnWorkspacesCounter() throws Exception {
		File dir = new File("target/migrate8").getAbsoluteFile();
		IloFileUtils.recursiveDelete(dir);
		String url = "jdbc:derby:directory:" + dir;
		IloDataServiceImpl service = IloSampleRepository.openUrl(url, ConcurrencyMode.EXCLUSIVE);
		service.loginAsAnonymous(false);
		IloSampleRepository.newScenario(service, 1);
		IloWorkspace second = service.createWorkspace();
		second.addLock(IloLockable.USE_LOCK);
		second.createChildFolder(0).setName("F2");
		service.dispose();
		try (Connection cxn = DriverManager.getConnection(url)) {
			cxn.createStatement().executeUpdate("UPDATE SAMPLE.PROPERTIES SET PROPERTY_VALUE='8'"
					+ " WHERE PROPERTY_NAME='ilog.edi.system_data_version'");
		}
		IloSystemDataManager.setInODMMigrationMode(true);
		try {
			assertThrows(IloDataMigrationNotRequiredException.class,
					() -> IloSampleRepository.openUrl(url, ConcurrencyMode.EXCLUSIVE));
		} finally {
			IloSystemDataManager.setInODMMigrationMode(false);
		}
		try (Connection cxn = DriverManager.getConnection(url)) {
			ResultSet rs = cxn.createStatement().executeQuery("SELECT COUNT(*) FROM SAMPLE.T_SYS_FOLDERITEM F JOIN"
					+ " SAMPLE.T_SYS_WORKSPACE W ON F.A_WORKSPACE_ID = W.OBJECT_ID WHERE F.A_TCN0 <> W.A_UPDATE_COUNTER");
			rs.next();
			assertEquals(0, rs.getInt(1));
		}
	}
}
