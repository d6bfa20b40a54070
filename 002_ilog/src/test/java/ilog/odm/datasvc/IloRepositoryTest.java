package ilog.odm.datasvc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.odm.datasvc.impl.IloDataServiceImpl;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Opening a repository, and the workspaces, folders and scenarios it keeps. */
class IloRepositoryTest {

	static List<String> tables(String database) throws Exception {
		List<String> tables = new ArrayList<String>();
		try (Connection cxn = DriverManager.getConnection("jdbc:derby:memory:" + database)) {
			ResultSet rs = cxn.getMetaData().getTables(null, "SAMPLE", "%", new String[] { "TABLE" });
			while (rs.next()) {
				tables.add(rs.getString(3));
			}
		}
		return tables;
	}

	/** A scenario S1 in workspace W1 with the products 1 to count, saved. */
	static IloScenario scenarioWithProducts(IloDataServiceImpl service, int count) throws Exception {
		IloWorkspace workspace = service.createWorkspace();
		workspace.addLock(IloLockable.USE_LOCK);
		workspace.setName("W1");
		IloScenario scenario = workspace.createChildScenario(0).getScenario();
		scenario.addLock(IloLockable.EXCLUSIVE_WRITE_LOCK);
		scenario.setName("S1");
		scenario.beginModifications();
		IloTable products = scenario.getTable("input.Product");
		for (int id = 1; id <= count; id++) {
			IloRow row = products.makeNewRow();
			row.setIntValue("id", id);
			row.setStringValue("name", "product " + id);
			products.addRow(row);
		}
		scenario.endModifications();
		scenario.save();
		return scenario;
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
		IloScenario scenario = scenarioWithProducts(service, 3);
		String id = scenario.getPersistentID();
		IloWorkspaceFolder folder = service.getWorkspaces().iterator().next().createChildFolder(1);
		folder.setName("F1");
		folder.createChildScenario(0, scenario);
		service.dispose();

		service = IloSampleRepository.open("crud");
		IloWorkspace workspace = service.getWorkspaces().iterator().next();
		assertEquals("W1", workspace.getName());
		assertEquals("[S1, F1]", workspace.getChildren().toString());
		IloScenario reopened = service.getScenario(id);
		assertEquals("S1", reopened.getName());
		assertEquals(id, reopened.getPersistentID());
		IloTable products = reopened.getTable("input.Product");
		assertEquals(3, products.getRows().size());
		assertEquals("product 2", products.getRowAtKey(products.makeRowKey(new java.io.Serializable[] { 2 }))
				.getStringValue("name"));
		IloWorkspaceFolder reopenedFolder = (IloWorkspaceFolder) workspace.getChildren().get(1);
		IloScenario child = ((IloScenarioLink) reopenedFolder.getChildren().get(0)).getScenario();
		assertEquals(3, child.getTable("input.Product").getRows().size());
		service.dispose();
	}
}
