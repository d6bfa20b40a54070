package ilog.odm.dataproc.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.odm.config.dpc.IloDecisionProcessConfiguration;
import ilog.odm.config.dpc.IloRelationalJavaTaskConfig;
import ilog.odm.config.dpc.IloSolveTaskConfig;
import ilog.odm.dataproc.xml.explorerconfig.IloExplorerConfigParser;
import ilog.odm.dataproc.xml.explorerconfig.IloExplorerConfigTags;
import ilog.odm.datasvc.IloDerivedTableContentManager;
import ilog.odm.datasvc.IloRowAddedEvent;
import ilog.odm.datasvc.IloRowChangedEvent;
import ilog.odm.datasvc.IloRowDeletedEvent;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloTableEvent;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;
import ilog.odm.utils.IloOdmProduct;
import ilog.odm.viewconfig.IloExplorerFolder;
import ilog.odm.viewconfig.IloParameterViewDescription;
import ilog.odm.viewconfig.IloScenarioExplorerConfig;
import ilog.odm.viewconfig.IloStudioConfigException;
import ilog.odm.viewconfig.IloWorkspaceExplorerConfig;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.SAXException;

/**
 * An application's configuration set, read as the program reads it: the set names a relational
 * model (Product, and Order with a foreign key to it) and a decision process configuration.
 */
class IloConfigSetTest {

	/** A content manager of derived columns that derives nothing. */
	public static class NoContent extends IloDerivedTableContentManager {
		@Override
		protected void masterTableRowAdded(IloRowAddedEvent rae) {
		}

		@Override
		protected void masterTableRowDeleted(IloRowDeletedEvent rde) {
		}

		@Override
		protected void masterTableRowChanged(IloRowChangedEvent rce) {
		}

		@Override
		protected void masterTableContentChanged(IloTableEvent tce) {
		}

		@Override
		protected void masterTablesChanged() {
		}
	}

	static final String DPC = "<?xml version='1.0' encoding='UTF-8'?>\n"
			+ "<odmdpc:IloDecisionProcessConfiguration xmi:version='2.0' xmlns:xmi='http://www.omg.org/XMI'"
			+ " xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:odmdpc='http://www.ibm.com/odme/odmdpc.ecore/1.0.0'"
			+ " defaultTask='//@tasks.0'>"
			+ "<tasks xsi:type='odmdpc:IloSolveTaskConfig' name='Solve' oplMainModelFile='plan.mod'/>"
			+ "<tasks xsi:type='odmdpc:IloFindGoalBoundsTaskConfig' name='FindGoalBounds' oplMainModelFile='plan.mod'/>"
			+ "<tasks xsi:type='odmdpc:IloRelationalJavaTaskConfig' name='Export' implementationClass='com.acme.Export'/>"
			+ "</odmdpc:IloDecisionProcessConfiguration>";

	static String table(String id, String columns) {
		return "<table id='" + id + "'><column id='id' type='int' iskey='true' nullable='false'/>" + columns + "</table>";
	}

	static Path write(Path dir, String name, String text) throws IOException {
		return Files.write(dir.resolve(name), text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	void configurationSetGivesItsRelationalModelAndTasks(@TempDir Path dir) throws Exception {
		write(dir, "rm.xml", "<relationalModel appDataId='shop' appDataVersion='1.0'><inputs>"
				+ table("Product", "<column id='name' type='string' nullable='true'/>")
				+ table("Order", "<column id='product' type='int' nullable='false'/>"
						+ "<foreignKey id='orderedProduct' target='Product'><column id='product' foreignId='id'/></foreignKey>")
				+ "</inputs></relationalModel>");
		write(dir, "app.dpc", DPC);
		Path configSet = write(dir, "configset.xml", "<odmConfigSet odmVersion='" + IloOdmProduct.getVersionAsString().substring(0, 3)
				+ "'><relationalModelFile><link href='rm.xml'/></relationalModelFile>"
				+ "<decisionProcessConfigFile><link href='app.dpc'/></decisionProcessConfigFile></odmConfigSet>");

		IloODMConfigElements config = IloODMProfileHandler.getODMConfigurationType(configSet.toUri().toURL());
		IloNameSpaceProfileManager model = IloRelationalModelParser.parse(config.getRelationalModelDescURL());
		assertEquals("shop", model.getAppDataId());
		List<String> tables = new ArrayList<String>();
		int foreignKeys = 0;
		for (IloSchema schema : model.getFullSchemaCatalog().getTableSchemas()) {
			if (IloNameSpaceProfileManager.isAppTable(schema.getId())) {
				tables.add(schema.getId());
				foreignKeys += schema.getForeignKeys().size();
			}
		}
		tables.sort(null);
		assertEquals(Arrays.asList("input.Order", "input.Product"), tables);
		assertEquals(1, foreignKeys);
		assertTrue(model.getDerivedCycles().isEmpty());

		IloDecisionProcessConfiguration dpc = config.getDecisionProcessConfiguration();
		assertEquals(3, dpc.getTasks().size());
		assertTrue(dpc.getDefaultTask() instanceof IloSolveTaskConfig);
		assertEquals("com.acme.Export", ((IloRelationalJavaTaskConfig) dpc.getTaskByName("Export")).getImplementationClass());
		// the model file of the solve task, relative to the configuration set
		assertEquals(dir.resolve("plan.mod").toUri().toURL(), config.getOplModelURL());
	}

	@Test
	void derivedColumnsOnEachOthersTablesAreACycle(@TempDir Path dir) throws Exception {
		String derived = "<derivedColumns><masterTable id='input.%s'/><contentManager javaClass='" + NoContent.class.getName()
				+ "'/></derivedColumns><column id='total' type='int' nullable='true'/>";
		Path rm = write(dir, "rm.xml", "<relationalModel appDataId='shop' appDataVersion='1.0'><inputs>"
				+ table("A", String.format(derived, "B")) + table("B", String.format(derived, "A"))
				+ "</inputs></relationalModel>");
		IloNameSpaceProfileManager model = IloRelationalModelParser.parse(rm.toUri().toURL());
		assertEquals(Arrays.asList("[input.A, input.B]", "[input.B, input.A]"), model.getDerivedCycles().stream().sorted().toList());
	}

	@Test
	void aColumnDefaultThatIsNoNumberFailsTheParse(@TempDir Path dir) throws Exception {
		Path rm = write(dir, "rm.xml", "<relationalModel appDataId='shop' appDataVersion='1.0'><inputs>"
				+ table("Product", "<column id='stock' type='int' nullable='true' defaultValue='many'/>")
				+ "</inputs></relationalModel>");
		assertThrows(SAXException.class, () -> IloRelationalModelParser.parse(rm.toUri().toURL()));
	}

	/** The studio's views of explorer.xml, one view of the given content, on a model of the given tables. */
	static IloScenarioExplorerConfig views(Path dir, String tables, String view) throws Exception {
		Path rm = write(dir, "rm.xml", "<relationalModel appDataId='shop' appDataVersion='1.0'><inputs>" + tables
				+ "</inputs></relationalModel>");
		Path explorer = write(dir, "explorer.xml", "<odmViews appTitle='Shop'><scenarioExplorer><folder id='f' display='F'>"
				+ "<view id='v' display='V'>" + view + "</view></folder></scenarioExplorer></odmViews>");
		return IloExplorerConfigParser.parse(IloRelationalModelParser.parse(rm.toUri().toURL()).getFullSchemaCatalog(),
				null, null, explorer.toUri().toURL(), null, null, null);
	}

	@Test
	void aRowOfParametersWithoutKeysLeavesOutTheKeyColumnWhereverItStands(@TempDir Path dir) throws Exception {
		// the key column comes last: the parameter is the limit, not the key
		IloParameterViewDescription view = (IloParameterViewDescription) views(dir,
				"<table id='Limits'><column id='limit' type='double' nullable='true'/>"
						+ "<column id='id' type='int' iskey='true' nullable='false'/></table>",
				"<parameterView><rowParameters tableId='input.Limits' rowIndex='0' includeKeys='false'/></parameterView>")
				.getItemById("v");
		assertEquals(1, view.getParameterCount());
		assertEquals("limit", view.getParameterLabelAt(0));
	}

	@Test
	void aChartWithAnUnknownCalculationModeFailsTheParse(@TempDir Path dir) {
		assertThrows(SAXException.class, () -> views(dir, table("Product", "<column id='profit' type='double' nullable='false'/>"),
				"<chartView><xTable tableId='input.Product'/><yTable label='Profit'><standardMode><table id='input.Product'/>"
						+ "<yColumn id='profit'/><calculationMode value='SUM'/></standardMode></yTable></chartView>"));
	}

	@Test
	void aFolderAddedToAnotherRootWhileStillAttachedBringsItsDescendantsIds() throws Exception {
		// a folder f holding a folder g, which holds v, added to a second root while under the first, as a move does
		IloExplorerFolder first = new IloExplorerFolder("first"), folder = new IloExplorerFolder("f"), inner = new IloExplorerFolder("g");
		first.addChild(folder);
		folder.addChild(inner);
		inner.addChild(new IloExplorerFolder("v"));
		IloExplorerFolder second = new IloExplorerFolder("second");
		second.addChild(folder);
		assertThrows(IloStudioConfigException.class, () -> second.addChild(new IloExplorerFolder("v")));
	}

	@Test
	void theWorkspaceExplorersTreeModeTagReadsAsTheTreeMode(@TempDir Path dir) throws Exception {
		Path rm = write(dir, "rm.xml", "<relationalModel appDataId='shop' appDataVersion='1.0'><inputs>"
				+ table("Product", "") + "</inputs></relationalModel>");
		Path explorer = write(dir, "explorer.xml", "<odmViews appTitle='Shop'><workspaceExplorer><treetable mode='"
				+ IloExplorerConfigTags.WE_MODE_TABLE + "'/><treetable mode='" + IloExplorerConfigTags.WE_MODE_TREE
				+ "'/></workspaceExplorer><scenarioExplorer><folder id='f' display='F'/></scenarioExplorer></odmViews>");
		assertEquals(IloWorkspaceExplorerConfig.WorkspaceExplorerMode.TREE, IloExplorerConfigParser.parse(IloRelationalModelParser
				.parse(rm.toUri().toURL()).getFullSchemaCatalog(), null, null, explorer.toUri().toURL(), null, null, null)
				.getWorkspaceExplorerConfig().getMode());
	}
}
