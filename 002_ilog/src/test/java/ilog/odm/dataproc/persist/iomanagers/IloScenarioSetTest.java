package ilog.odm.dataproc.persist.iomanagers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.odm.datasvc.IloLockable;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloSampleRepository;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloWorkspace;
import ilog.odm.datasvc.IloWorkspaceFolder;
import ilog.odm.datasvc.impl.IloDataServiceImpl;
import ilog.odms.utils.io.IloFileUtils;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;

/** A scenario set exported to a directory, imported back, and scrambled. */
class IloScenarioSetTest {

	private static File newDirectory(String name) {
		File dir = new File("target/" + name);
		IloFileUtils.recursiveDelete(dir);
		return dir;
	}

	/** @return the exported workspace W1 with scenario S1: 3 products and an order */
	private static File export(String database, String directory) throws Exception {
		IloDataServiceImpl service = IloSampleRepository.open(database);
		IloScenario scenario = IloSampleRepository.newScenario(service, 3);
		scenario.beginModifications();
		IloTable orders = scenario.getTable("input.Order");
		orders.addRow(orders.makeNewRow(new Serializable[] { 7, 2, 40 }));
		scenario.endModifications();
		scenario.save();
		File dir = newDirectory(directory);
		service.getWorkspaces().iterator().next().exportAsScenarioSet(dir);
		service.dispose();
		return dir;
	}

	private static String table(File archive, String table) throws Exception {
		try (ZipFile zip = new ZipFile(archive)) {
			ZipEntry entry = zip.getEntry(table + ".tsv");
			return new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	void anImportedScenarioSetHasTheExportedRows() throws Exception {
		File dir = export("exported", "scenarioset");
		String[] files = dir.list();
		Arrays.sort(files);
		assertEquals("[.quinsai, ContextCollection.xml, MappingFileID.xml, RelationalModel.xml, S1.zip, VersionInfo.xml]",
				Arrays.toString(files));
		assertEquals("1\t\"product 1\"\t\n2\t\"product 2\"\t\n3\t\"product 3\"\t\n",
				table(new File(dir, "S1.zip"), "input.Product"));

		IloDataServiceImpl service = IloSampleRepository.open("imported");
		IloWorkspace workspace = service.createWorkspace();
		workspace.addLock(IloLockable.USE_LOCK);
		IloWorkspaceFolder imported = (IloWorkspaceFolder) workspace.importScenarioSet(dir);
		assertEquals("W1", imported.getName());
		IloScenario scenario = ((IloScenarioLink) imported.getChildren().get(0)).getScenario();
		assertEquals("S1", scenario.getName());
		TreeMap<Integer, String> products = new TreeMap<Integer, String>();
		for (IloRow row : scenario.getTable("input.Product").getRows()) {
			products.put(row.getIntValue("id"), row.getStringValue("name"));
		}
		assertEquals("{1=product 1, 2=product 2, 3=product 3}", products.toString());
		IloRow order = scenario.getTable("input.Order").getRows().iterator().next();
		assertEquals(Arrays.asList((Serializable) 7, 2, 40), Arrays.asList(order.getValues()));
		service.dispose();
	}

	@Test
	void theScramblerReplacesEveryValueButKeepsTheReferences() throws Exception {
		File dir = export("scrambled", "toscramble");
		File out = newDirectory("scrambledset");
		IloScrambler.main(new String[] { dir.getPath(), out.getPath() });
		String[] files = out.list();
		Arrays.sort(files);
		String[] inFiles = dir.list();
		Arrays.sort(inFiles);
		assertEquals(Arrays.toString(inFiles), Arrays.toString(files));

		String scrambled = table(new File(out, "S1.zip"), "input.Product");
		String[] products = scrambled.split("\n");
		assertEquals(3, products.length);
		for (String product : products) {
			String[] cells = product.split("\t", -1);
			// Each character keeps its class: "product 1" gives 7 lower-case letters, a symbol (which
			// the file may escape) and a digit
			assertTrue(cells[1].matches("\"[a-z]{7}[^A-Za-z0-9]+[0-9]\""), cells[1]);
			assertFalse(cells[0].matches("[123]"), cells[0]);
		}
		// An order's product is scrambled as the product's key is: the reference still holds
		String[] order = table(new File(out, "S1.zip"), "input.Order").trim().split("\t");
		assertEquals(products[1].split("\t")[0], order[1], scrambled);

		// The output must not exist yet: a second run leaves it as it is
		IloScrambler.main(new String[] { dir.getPath(), out.getPath() });
		assertEquals(scrambled, table(new File(out, "S1.zip"), "input.Product"));
	}
}
