package ilog.odm.studio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.odm.datasvc.IloBaseTableListener;
import ilog.odm.datasvc.IloRowChangedEvent;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.datasvc.IloTableEvent;
import ilog.odm.datasvc.IloWorkspaceItem;
import ilog.odm.datasvc.IloOrderedTable;
import ilog.odm.service.IloOdmService;
import ilog.odm.studio.actions.IloODMAction;
import ilog.odm.studio.docview.event.IloScenarioEventRelay;
import ilog.odm.studio.docview.workspaceexplorer.IloWorkspaceExplorerPanel;
import ilog.odm.studio.docview.workspaceexplorer.IloWorkspaceExplorerTreeTable;
import ilog.odm.studio.extensions.IloExtensionService;
import ilog.odm.studio.extensions.IloODMActionExtension;
import ilog.odm.studio.rules.brl.IlrToken;
import ilog.odm.studio.rules.ui.editor.IlrStyledTokenDocument;
import ilog.odm.studio.rules.ui.editor.IlrSyntacticEditorPane;
import ilog.odm.studio.settings.IloSettings;
import ilog.odm.studio.settings.internal.IloSettingsManagerMapImpl;
import ilog.odm.studio.settings.internal.IloWorkspaceExplorerSettingsSerializer;
import ilog.odm.studio.swing.dialogs.IloPreferencesDialog;
import ilog.odm.studio.swing.edits.IloReversibleEdit;
import ilog.odm.studio.swing.edits.IloTableAreaSelection;
import ilog.odm.studio.swing.monitoring.SolveProcessesController;
import ilog.odm.studio.swing.util.IloTablePopupHandler;
import ilog.odm.studio.views.Ilo2DArrayView;
import ilog.odm.studio.views.IloGanttView;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.studio.views.IloSchemaView;
import ilog.odm.studio.views.chart.IloCSSHelperImpl;
import ilog.odm.studio.views.gantt.editor.IloGanttEditorDialog;
import ilog.odm.studio.views.schemaview.IloSchemaViewTable;
import ilog.odm.tasksvc.IloProgressMonitor;
import ilog.odm.tasksvc.internal.IloTask;
import ilog.odm.tasksvc.internal.IloTaskServiceImpl;
import ilog.odm.utils.IloResourceProvider;
import ilog.odm.viewconfig.IloRowIndexedMapping;
import ilog.oplodm.ide.IloOdmProjectCmdDeployer;
import ilog.oplodm.service.IloOplOdmLauncherTest;
import ilog.powerops.swing.tabgroup.TabGroup;
import ilog.powerops.swing.tabgroup.TabGroupArea;
import ilog.views.appframe.docview.IlvMDIViewContainer;
import ilog.views.appframe.event.ActionHandler;
import ilog.views.appframe.swing.IlvSwingMainWindow;
import ilog.views.gantt.IlvGanttModel;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import com.jidesoft.grid.ISortableTableModel;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.pivot.PivotTablePane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The studio's views on the deployed sample application, as its user works with them: the studio
 * runs in a child JVM on an X display (see {@link IloOplOdmLauncherTest}), driven by
 * {@link IloStudioProbe}; each test reads what it printed.
 */
class IloStudioViewsTest {

	@TempDir
	static Path dir;

	private static String out;

	@BeforeAll
	static void runStudio() throws Exception {
		Path project = Files.createDirectory(dir.resolve("shop"));
		for (File file : new File("samples/shop").listFiles())
			Files.copy(file.toPath(), project.resolve(file.getName()));
		assertEquals(0, new IloOdmProjectCmdDeployer().execute(project.toString()));
		String all = IloOplOdmLauncherTest.runJava("studio: done", Probe.class.getName(),
				project.resolve("deployed/shop.odmapp").toString(),
				"scenario", "base", ";",
				"open", "products", ";", "edit", "products", "1", "2", "7", ";", "value", "products", "1", "2", ";",
				"send", "Undo", ";", "value", "products", "1", "2", ";",
				"open", "salesPivot", ";", "tables", "salesPivot", ";", "header", "salesPivot", ";",
				"open", "rules", ";", "tables", "rules", ";", "rule", "rules", "1", ";", "range", "rules", ";",
				"open", "comparison", ";", "tables", "comparison", ";",
				"open", "salesRows", ";", "send", "ui.view.table.AddRow", ";", "select", "salesRows", "0", ";",
				"rows", "salesRows", ";", "edit", "salesRows", "9", "0", "1", ";", "edit", "salesRows", "9", "1", "4", ";",
				"edit", "salesRows", "9", "2", "8", ";", "select", "salesRows", "0", ";", "rows", "salesRows", ";",
				"value", "salesRows", "9", "2", ";", "send", "Undo", ";", "rows", "salesRows", ";",
				"scenario", "base", ";", "send", "ui.workspace.DuplicateScenario", ";", "scenarios", ";", "recent", ";",
				"explorerSettings", ";", "toolbar", ";", "homeTab", ";", "relay", "products", "1", "2", "8", ";",
				"explorerTwice", ";", "odmActions", ";", "viewExplorer", ";", "preferences", ";", "nameColumn", ";",
				"open", "sales", ";", "arrayValue", "sales", ";", "viewSelection", "products", "2", ";",
				"open", "taskGantt", ";", "ganttSettings", "taskGantt", ";", "ganttRecompute", "taskGantt", ";", "queuedSolve");
		// what the probe printed, without the studio's log
		StringBuilder printed = new StringBuilder();
		for (String line : all.split("\n"))
			if (line.matches("(studio|scenario|opened|value|sent|table|header|scenarios|explorer|list|token|tabs|actions|layout|preferences|disabled|failed|selection|gantt|solve): .*"))
				printed.append(line).append('\n');
		out = printed.toString();
	}

	@Test
	void anEditOfATableViewReachesTheScenarioAndIsUndone() {
		// the profit of product 2, 5 in the sample, becomes 7, then 5 again
		assertTrue(out.contains("value: products 1 2 = 7.0\nsent: Undo\nvalue: products 1 2 = 5.0"), out);
	}

	@Test
	void thePivotSumsTheQuantitiesPerProductAndMonth() {
		// product 2 sells 12 * month / 6 a month in the base scenario: 2, 4 and 6, 12 in all; the
		// second month sums 14 over the three products, the whole table 42
		assertTrue(out.contains("table: salesPivot 0: 2.0\t4.0\t6.0\t12.0\n"), out);
		assertTrue(out.contains("table: salesPivot 0: 7.0\t14.0\t21.0\t42.0\n"), out);
	}

	@Test
	void thePivotShowsTheMonthsAboveTheSums() {
		assertTrue(out.contains("header: salesPivot showing 1\t2\t3\tGrand Total\n"), out);
	}

	@Test
	void aDuplicateIsNamedFromItsSource() {
		// the copy's name from CopyScenario.defaultFirstName or, that name being taken, .defaultName
		assertTrue(out.matches("(?s).*scenarios: \\[base, high demand, Copy (\\(\\d+\\) )?of base\\].*"), out);
	}

	@Test
	void theRuleViewListsTheRulesOfTheScenario() {
		assertTrue(out.contains("table: rules 0: Production rules\ttrue\tMedium\n"
				+ "table: rules 0: Make at least 2 of product 1\ttrue\tInherited\n"), out);
	}

	@Test
	void aRuleParsesIntoTokensOfTheApplicationsTables() {
		// the rule's text from its template, its quantity a text field and its product a choice
		// among the products' keys (the foreign key of the rule's table)
		assertTrue(out.contains("token: TextToken [Make at least ]\ntoken: IloFormTextToken [2.0]\n"
				+ "token: TextToken [ of product ]\ntoken: IloFormChoiceToken [1] [1, 2, 3]\n"), out);
	}

	@Test
	void aDragUpToATokenTakesItFromTheSpaceBeforeAsFromTheTextBefore() {
		// the rule's text is "... of product 1 ": drags ending where the choice "1" starts, one from
		// inside " of product ", one from the space after it, which belongs to that text; each
		// token once
		assertTrue(out.contains("token: range from the text [ of product , 1]\n"
				+ "token: range from the space [ of product , 1]\n"), out);
	}

	@Test
	void theComparisonViewListsTheCurrentScenario() {
		// its default columns: the path, the scenario (the current one, so marked), then its goal
		// and solve state
		assertTrue(out.contains("table: comparison 0: \tbase (current)\t"), out);
	}

	@Test
	void aRowAddedInALineEditingViewReachesTheScenarioOnceItsValuesAreFilled() {
		// a click on another row leaves the new line only when its validator accepts it: not while
		// its columns, which may not be null, are empty; then the row is added, as one edit
		assertTrue(out.contains("sent: ui.view.table.AddRow\nvalue: salesRows rows = 9\nvalue: salesRows rows = 10\n"
				+ "value: salesRows 9 2 = 8.0\nsent: Undo\nvalue: salesRows rows = 9\n"), out);
	}

	@Test
	void theRecentScenariosToggleSortsTheExplorerByModificationDate() {
		// the toggle, pressed, lists the most recently modified scenarios first
		assertTrue(out.contains("explorer: sorted by [Last modified, descending]\n"), out);
	}

	@Test
	void aChartStyleWhoseLastDeclarationHasNoSemicolonIsRead() {
		// a chart view's style as its configuration may give it, the last semicolon left out as CSS allows
		Map<String, Object> css = new IloCSSHelperImpl().getCSSMap("chart {\n\trenderingType : \"BAR\"\n}\n");
		assertEquals("BAR", ((Map<?, ?>) css.get("chart")).get("renderingType"));
	}

	@Test
	void theExplorersStateWithNoSearchingColumnReadsBack() {
		// the state written when the user has left no column to search in ("[]"), then read back,
		// as at a change of workspace: the filter's text comes back
		assertTrue(out.contains("explorer: searching [] for [high] read back as [high]\n"), out);
	}

	@Test
	void aTabsToolbarShowsAgainWhenTheTabIsSelectedAgain() {
		// a tab with its own toolbar, then a tab without one, then the first tab again
		assertTrue(out.contains("tabs: toolbar shown again true\n"), out);
	}

	@Test
	void aHomePanelTabLeavesNoViewActive() {
		// the views of the run are open; the tab group's creation tab adds the home panel's tab,
		// which shows no view, so no view is left for Close Window to close
		assertTrue(out.contains("tabs: active view with the home panel's tab none\n"), out);
	}

	@Test
	void aScenarioRelaysTableListenersHearAnEditOfTheTable() {
		// a listener on every table of the scenario of the view "products", then an edit of its table
		assertTrue(out.contains("scenario: relay's table listener heard the edit true\n"), out);
	}

	@Test
	void theExplorersStateWrittenTwiceHoldsItsColumnsOnce() {
		// the same number of children under the tree and the table nodes after a second write
		assertTrue(out.matches("(?s).*explorer: children after one write (\\[\\d+, \\d+\\]), after two \\1\n.*"), out);
	}

	@Test
	void anExtensionsActionsSharingACommandRunOnlyTheNewestThatCanRun() {
		assertTrue(out.contains("actions: one click ran [SecondAction]\n"), out);
	}

	@Test
	void theViewExplorerShownWhenTheLayoutWasSavedShowsWhenItIsReadBack() {
		// saved as the studio does at closing, read back as at its next start
		assertTrue(out.contains("layout: view explorer shown true\n"), out);
	}

	@Test
	void aPreferencePagesSettingsSavedOnOkAreReadAtTheNextShow() {
		// the page's settings at the first show (none yet), then at the second, after OK
		assertTrue(out.contains("preferences: page settings read [null, saved]\n"), out);
	}

	@Test
	void onlyTheNameColumnShowsAndEachHiddenColumnIsStoredUnderItsOwnId() {
		// the workspace explorer's columns, some of them hidden already by its settings
		assertTrue(out.matches("(?s).*explorer: shown 1, hidden (\\d+), each stored under its id \\1\n.*"), out);
	}

	/** An action of an extension, which notes its runs. */
	public static class FirstAction extends IloODMAction {
		static final List<String> RUNS = new CopyOnWriteArrayList<String>();

		public void execute() {
			RUNS.add(getClass().getSimpleName());
		}
	}

	/** Another action of an extension, for the same command. */
	public static class SecondAction extends FirstAction {
	}

	/** A preference page that saves a value and notes what its settings hold when it is initialized. */
	static class SavingPage implements IloPreferencesDialog.PreferencePageFactory<JPanel> {
		final List<String> read = new ArrayList<String>();

		public String getPageId() {
			return "probe";
		}

		public ImageIcon getPageIcon(IloResourceProvider resourceProvider) {
			return null;
		}

		public String getPageTitle(IloResourceProvider resourceProvider) {
			return "Probe";
		}

		public JComponent createPage(IloStudioApplication application, IloOdmService service, IloResourceProvider resourceProvider) {
			return new JPanel();
		}

		public void initializePage(JPanel page, IloSettings settings, IloStudioApplication application, IloOdmService service,
				IloResourceProvider resourceProvider) {
			read.add(settings == null ? null : settings.getString("value"));
		}

		public void savePageSettings(JPanel page, IloSettings settings) {
			settings.setString("value", "saved");
		}

		public void applyChanges(JPanel page, List<IloReversibleEdit> edits, IloStudioApplication application, IloOdmService service,
				IloResourceProvider resourceProvider) {
		}

		public void addPageChangeListener(JPanel page, ChangeListener changeListener) {
		}

		public void removePageChangeListener(JPanel page, ChangeListener changeListener) {
		}

		public boolean isUpToDate(JPanel page) {
			return true;
		}

		public void clear(JPanel page) {
		}
	}

	@Test
	void aTwoDimensionalArraysValueInAContainerWithoutItsTableIsNone() {
		assertTrue(out.contains("value: sales without its table = null\n"), out);
	}

	@Test
	void aSelectionMeantForAViewIsShownInIt() {
		// a selection of the view's row 2, given to the view as its new selection
		assertTrue(out.contains("selection: products rows 2 to 2\n"), out);
	}

	@Test
	void aRightClickOutsideTheSelectionRefreshesTheActionsForTheClickedRow() {
		// no row selected, then a right click on row 1, with an application whose refresh of the
		// actions reads the selection at once
		JTable table = new JTable(3, 2);
		List<Integer> refreshedWith = new ArrayList<Integer>();
		IloTablePopupHandler handler = new IloTablePopupHandler();
		handler.setPopupMenu(null, (IloODMApplication) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IloODMApplication.class }, (proxy, method, args) -> {
					if (method.getName().equals("updateActions"))
						refreshedWith.add(table.getSelectedRow());
					return null;
				}));
		Rectangle cell = table.getCellRect(1, 0, true);
		handler.mousePressed(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
				cell.x + 2, cell.y + 2, 1, true, MouseEvent.BUTTON3));
		assertEquals(List.of(1), refreshedWith);
	}

	@Test
	void theGanttEditorsFirstSavedSettingsHoldItsMappingPageForEachMapper() {
		// written into settings that hold no page yet: the mapping page's element, under the
		// dialog's, holds one element for each mapper (resource, activity, reservation, constraint)
		assertTrue(out.contains("gantt: mapping page with 4 mapper pages\n"), out);
	}

	@Test
	void aGanttViewsRecomputeReleasesTheModelItReplaces() {
		// the chart's model before a recompute no longer maps to a mapping model after it
		assertTrue(out.contains("gantt: model replaced true, still mapped false\n"), out);
	}

	@Test
	void aSolveWaitingToRunStopsASecondSolveOfTheScenario() {
		// the task service busy, the first solve waits in its queue
		assertTrue(out.contains("solve: before true, after a waiting one false\n"), out);
	}

	/** The last component of the type in the windows shown. */
	static <T extends Component> T shown(Class<T> type) {
		T found = null;
		for (Window w : Window.getWindows())
			if (w.isShowing())
				for (T t : IloStudioProbe.findAll(w, type))
					found = t;
		return found;
	}

	/** The probe with the commands of these tests. */
	public static class Probe implements IloStudioProbe.Command {

		public static void main(String[] args) throws Exception {
			IloStudioProbe.run(args, new Probe());
		}

		private static IloOrderedTable table(IloScenario scenario, String tableId) {
			return (IloOrderedTable) scenario.getTable(tableId);
		}

		public boolean run(IloStudioProbe probe, String[] c) throws Exception {
			switch (c[0]) {
			case "edit": // edit VIEW ROW COLUMN VALUE: through the view's model, as a cell editor does
				IloStudioProbe.onEventThread(() -> {
					TableModel model = ((IloSchemaView) probe.getStudioService().getView(c[1])).getModel();
					int column = Integer.parseInt(c[3]);
					model.setValueAt(Integer.class.equals(model.getColumnClass(column)) ? (Object) Integer.valueOf(c[4])
							: Double.valueOf(c[4]), Integer.parseInt(c[2]), column);
					return null;
				});
				IloStudioProbe.settle();
				return true;
			case "value": // value VIEW ROW COLUMN: the scenario's value of the view's table
				Object value = IloStudioProbe.onEventThread(() -> {
					IloSchemaView view = (IloSchemaView) probe.getStudioService().getView(c[1]);
					String tableId = view.getModel().getTable();
					return table(view.getODMApplication().getCurrentScenario(), tableId).getOrderedRows()
							.get(Integer.parseInt(c[2])).getValue(Integer.parseInt(c[3]));
				});
				System.out.println("value: " + c[1] + " " + c[2] + " " + c[3] + " = " + value);
				return true;
			case "rows": // rows VIEW: the number of rows of the view's table in the scenario
				Object rows = IloStudioProbe.onEventThread(() -> {
					IloSchemaView view = (IloSchemaView) probe.getStudioService().getView(c[1]);
					return table(view.getODMApplication().getCurrentScenario(), view.getModel().getTable()).getOrderedRows().size();
				});
				System.out.println("value: " + c[1] + " rows = " + rows);
				return true;
			case "select": // select VIEW ROW: a click on the row of the view's table
				IloStudioProbe.onEventThread(() -> {
					IloStudioProbe.findAll(probe.getStudioService().getView(c[1]).getPanel(), IloSchemaViewTable.class).get(0)
							.changeSelection(Integer.parseInt(c[2]), 0, false, false);
					return null;
				});
				IloStudioProbe.settle();
				return true;
			case "rule": // rule VIEW ROW: clicks the first row, then the rule's, and prints the tokens its editor shows
				IloStudioProbe.onEventThread(() -> {
					JTable rules = IloStudioProbe.findAll(probe.getStudioService().getView(c[1]).getPanel(), JTable.class).get(0);
					rules.changeSelection(0, 0, false, false);
					rules.changeSelection(Integer.parseInt(c[2]), 0, false, false);
					return null;
				});
				IloStudioProbe.settle();
				IloStudioProbe.onEventThread(() -> {
					JPanel panel = probe.getStudioService().getView(c[1]).getPanel();
					IlrToken.ListToken root = (IlrToken.ListToken) IloStudioProbe
							.findAll(panel, IlrSyntacticEditorPane.class).get(0).getTokenModel().getRootToken();
					for (Object sub : root.getSubTokens()) {
						IlrToken.TextToken token = (IlrToken.TextToken) sub;
						String choices = token instanceof IlrToken.ChoiceToken
								? " " + Arrays.toString(((IlrToken.ChoiceToken) token).getChoices()) : "";
						System.out.println("token: " + token.getClass().getSimpleName() + " [" + token.getText() + "]" + choices);
					}
					return null;
				});
				return true;
			case "range": // range VIEW: the tokens that the rule editor lists for a drag up to the start of the rule's last token,
				// from 5 characters before it (inside the text before), then from the space just before it
				IloStudioProbe.onEventThread(() -> {
					IlrSyntacticEditorPane pane = IloStudioProbe
							.findAll(probe.getStudioService().getView(c[1]).getPanel(), IlrSyntacticEditorPane.class).get(0);
					IlrStyledTokenDocument document = pane.getTokenDocument();
					List<?> subs = ((IlrToken.ListToken) pane.getTokenModel().getRootToken()).getSubTokens();
					int end = document.getStartOffset((IlrToken.Token) subs.get(subs.size() - 1), false);
					for (int from : new int[] { 5, 1 }) {
						List<String> texts = new ArrayList<String>();
						for (Object token : document.getTokens(end - from, from))
							texts.add(((IlrToken.TextToken) token).getText());
						System.out.println("token: range from the " + (from == 1 ? "space " : "text ") + texts);
					}
					return null;
				});
				return true;
			case "header": // header VIEW: whether the pivot's column header shows, and its first row
				IloStudioProbe.onEventThread(() -> {
					JTable header = IloStudioProbe.findAll(probe.getStudioService().getView(c[1]).getPanel(), PivotTablePane.class).get(0)
							.getColumnHeaderTable();
					List<String> values = new ArrayList<String>();
					for (int col = 0; col < header.getColumnCount(); col++)
						values.add(String.valueOf(header.getValueAt(0, col)));
					System.out.println("header: " + c[1] + (header.isShowing() ? " showing " : " hidden ") + String.join("\t", values));
					return null;
				});
				return true;
			case "recent": // a click on the workspace explorer's Recent scenarios toggle, then how the explorer sorts
				IloStudioProbe.onEventThread(() -> {
					for (Window w : Window.getWindows())
						if (w.isShowing())
							for (AbstractButton b : IloStudioProbe.findAll(w, AbstractButton.class))
								if ("Recent scenarios".equals(b.getText()))
									b.doClick();
					return null;
				});
				IloStudioProbe.settle();
				System.out.println("explorer: sorted by " + IloStudioProbe.onEventThread(() -> {
					List<String> sorted = new ArrayList<String>();
					for (Window w : Window.getWindows())
						if (w.isShowing())
							for (IloWorkspaceExplorerTreeTable t : IloStudioProbe.findAll(w, IloWorkspaceExplorerTreeTable.class)) {
								ISortableTableModel model = SortableTableModel.getSortableModel(t.getModel());
								for (ISortableTableModel.SortItem item : model.getSortingColumns())
									sorted.add(model.getColumnName(item.getColumn()) + (item.isAscending() ? ", ascending" : ", descending"));
							}
					return sorted;
				}));
				return true;
			case "explorerSettings": // the workspace explorer's state, searching no column, written and read back
				System.out.println("explorer: " + IloStudioProbe.onEventThread(() -> {
					IloWorkspaceExplorerPanel panel = shown(IloWorkspaceExplorerPanel.class);
					QuickTableFilterField field = (QuickTableFilterField) panel.getFilterField();
					int[] columns = field.getSearchingColumnIndices();
					IloSettings settings = new IloSettingsManagerMapImpl().createSettings(IloWorkspaceExplorerSettingsSerializer.NODE_NAME, "probe");
					IloWorkspaceExplorerSettingsSerializer serializer = new IloWorkspaceExplorerSettingsSerializer();
					field.setSearchingColumnIndices(new int[0]);
					field.setSearchingText("high");
					serializer.writeSettings(panel, settings);
					String written = "searching " + settings.getChildren(IloWorkspaceExplorerSettingsSerializer.FILTER_BAR)[0]
							.getString(IloWorkspaceExplorerSettingsSerializer.SEARCH_COLUMNS) + " for [" + field.getSearchingText() + "]";
					field.setSearchingText("");
					try {
						serializer.readSettings(panel, settings);
						return written + " read back as [" + field.getSearchingText() + "]";
					} finally {
						field.setSearchingText("");
						field.setSearchingColumnIndices(columns);
					}
				}));
				return true;
			case "toolbar": // a tab group whose first tab has a toolbar: that tab, the other, then the first again
				System.out.println("tabs: toolbar shown again " + IloStudioProbe.onEventThread(() -> {
					TabGroup group = new TabGroupArea().getTabGroup(0);
					JToolBar bar = new JToolBar();
					group.addTabComponentAt(-1, new JPanel(), new TabGroup.ComponentStyles("with", null, bar, true));
					group.addTabComponentAt(-1, new JPanel(), new TabGroup.ComponentStyles("without", null, null, true));
					group.setSelectedIndex(0);
					return bar.getParent() != null;
				}));
				return true;
			case "homeTab": // a click on the selected tab group's creation tab, then the active view container
				System.out.println("tabs: active view with the home panel's tab " + IloStudioProbe.onEventThread(() -> {
					TabGroup group = probe.getApplication().getTabGroupArea().getSelectedTabGroup();
					probe.getApplication().getTabGroupArea().createTabAt(group, group.getTabComponentCount());
					IlvMDIViewContainer active = ((IlvSwingMainWindow) probe.getApplication().getMainWindow()).getMDIClient()
							.getActiveViewContainer();
					return active == null ? "none" : active.getContainerTitle();
				}));
				IloStudioProbe.settle();
				return true;
			case "relay": // relay VIEW ROW COLUMN VALUE: a relay on the view's scenario, enabled, with a listener on every
				// table; then an edit of the view's table
				List<String> heard = new CopyOnWriteArrayList<String>();
				IloStudioProbe.onEventThread(() -> {
					IloSchemaView view = (IloSchemaView) probe.getStudioService().getView(c[1]);
					IloScenarioEventRelay relay = new IloScenarioEventRelay(view.getODMApplication().getCurrentScenario());
					relay.setEnabled(true);
					relay.addTableListener(null, new IloBaseTableListener() {
						public void notifyChanges(List<IloTableEvent> events) {
							heard.add("changes");
						}

						public void notifyRowChanged(IloRowChangedEvent event) {
							heard.add("row");
						}
					});
					TableModel model = view.getModel();
					int column = Integer.parseInt(c[3]);
					model.setValueAt(Integer.class.equals(model.getColumnClass(column)) ? (Object) Integer.valueOf(c[4])
							: Double.valueOf(c[4]), Integer.parseInt(c[2]), column);
					return null;
				});
				IloStudioProbe.settle();
				System.out.println("scenario: relay's table listener heard the edit " + !heard.isEmpty());
				return true;
			case "explorerTwice": // the workspace explorer's state written twice into the same settings
				System.out.println("explorer: " + IloStudioProbe.onEventThread(() -> {
					IloWorkspaceExplorerPanel panel = shown(IloWorkspaceExplorerPanel.class);
					IloSettings settings = new IloSettingsManagerMapImpl().createSettings(IloWorkspaceExplorerSettingsSerializer.NODE_NAME, "twice");
					IloWorkspaceExplorerSettingsSerializer serializer = new IloWorkspaceExplorerSettingsSerializer();
					String text = "";
					for (int i = 0; i < 2; i++) {
						serializer.writeSettings(panel, settings);
						text += (i == 0 ? "children after one write " : ", after two ") + Arrays.asList(
								settings.getChildren(IloWorkspaceExplorerSettingsSerializer.TREE)[0].getChildren().length,
								settings.getChildren(IloWorkspaceExplorerSettingsSerializer.TABLE)[0].getChildren().length);
					}
					return text;
				}));
				return true;
			case "odmActions": // two extensions' actions for one command, both able to run; then one click on the command
				IloStudioProbe.onEventThread(() -> {
					IloExtensionService extensions = probe.getApplication().getApplicationContext().getService(IloExtensionService.class);
					for (Class<?> type : new Class<?>[] { FirstAction.class, SecondAction.class })
						extensions.addExtension(IloODMActionExtension.class, new IloODMActionExtension() {
							public String getActionCommand() {
								return "probe.action";
							}

							public String getODMActionClassname() {
								return type.getName();
							}
						});
					probe.getApplication().getApplicationExtensionsManager().registerODMActions();
					((ActionHandler) probe.getApplication().getApplicationExtensionsManager().getODMActionsHandler())
							.actionPerformed(new ActionEvent(probe.getApplication(), ActionEvent.ACTION_PERFORMED, "probe.action"));
					return null;
				});
				System.out.println("actions: one click ran " + FirstAction.RUNS);
				return true;
			case "viewExplorer": // the view explorer shown, the layout saved as at closing, then read back as at the next start
				IloJideDockingArea area = (IloJideDockingArea) probe.getApplication().getDockingArea();
				IloStudioProbe.onEventThread(() -> {
					area.setDockableVisible("odm.view.ViewExplorer", true);
					return null;
				});
				IloStudioProbe.settle();
				IloStudioProbe.onEventThread(() -> {
					area.saveLayout("default");
					area.loadConfiguration("default", true);
					return null;
				});
				IloStudioProbe.settle();
				System.out.println("layout: view explorer shown " + IloStudioProbe.onEventThread(() -> area.isDockableVisible("odm.view.ViewExplorer")));
				return true;
			case "preferences": // the preferences with a page of a test, shown and closed with OK, twice
				SavingPage page = new SavingPage();
				IloPreferencesDialog.registerPreferencePageFactory(page, IloPreferencesDialog.LANGUAGE_PAGE_ID, true);
				for (int i = 0; i < 2; i++) {
					IloStudioApplication application = probe.getApplication();
					IloPreferencesDialog dialog = IloStudioProbe.onEventThread(
							() -> new IloPreferencesDialog(application.getFrame(), application, application.getDecisionService()));
					EventQueue.invokeLater(() -> dialog.setVisible(true));
					IloStudioProbe.settle();
					IloStudioProbe.onEventThread(() -> {
						((JButton) dialog.getButtonPanel().getButtonByName("OK")).doClick();
						return null;
					});
					IloStudioProbe.settle();
				}
				System.out.println("preferences: page settings read " + page.read);
				return true;
			case "nameColumn": // the workspace explorer showing only its name column
				System.out.println("explorer: " + IloStudioProbe.onEventThread(() -> {
					IloWorkspaceExplorerTreeTable table = shown(IloWorkspaceExplorerTreeTable.class);
					List<TableColumn> before = Collections.list(table.getColumnModel().getColumns());
					table.onlyShowNameColumn();
					List<TableColumn> shown = Collections.list(table.getColumnModel().getColumns());
					int stored = 0;
					for (TableColumn column : before)
						if (!shown.contains(column) && table.getClientProperty("TableColumnIdentifier:" + column.getIdentifier()) == column)
							stored++;
					return "shown " + shown.size() + ", hidden " + (before.size() - shown.size()) + ", each stored under its id " + stored;
				}));
				return true;
			case "arrayValue": // arrayValue VIEW: the 2D array view's value of its first cell in a container without its table
				System.out.println("value: " + c[1] + " without its table = " + IloStudioProbe.onEventThread(() -> {
					IloTableContainer empty = new IloTableContainer() {
						public IloSchemaCatalog getSchemaCatalog() {
							return null;
						}

						public IloTable getTable(String id) {
							return null;
						}

						public Collection<IloTable> getTables() {
							return Collections.emptyList();
						}
					};
					return ((Ilo2DArrayView) probe.getStudioService().getView(c[1])).getArrayViewDescription().getValue(empty, 0, 0,
							new IloRowIndexedMapping.Id(3));
				}));
				return true;
			case "viewSelection": // viewSelection VIEW ROW: the view's row given to the view as its selection, then its selected rows
				System.out.println("selection: " + c[1] + " rows " + IloStudioProbe.onEventThread(() -> {
					IloSchemaView view = (IloSchemaView) probe.getStudioService().getView(c[1]);
					IloSchemaViewTable table = IloStudioProbe.findAll(view.getPanel(), IloSchemaViewTable.class).get(0);
					table.clearSelection();
					int row = Integer.parseInt(c[2]);
					IloTableAreaSelection selection = new IloTableAreaSelection(c[1], 0, row, 0, row);
					selection.setToShow(true);
					view.setViewSelection(selection);
					ListSelectionModel selected = table.getSelectionModel();
					return selected.getMinSelectionIndex() + " to " + selected.getMaxSelectionIndex();
				}));
				return true;
			case "ganttSettings": // ganttSettings VIEW: the gantt editor's mapping page built, its settings saved into empty ones
				System.out.println("gantt: " + IloStudioProbe.onEventThread(() -> {
					IloSettings settings = new IloSettingsManagerMapImpl().createSettings("studioApplication", "probe");
					new IloGanttEditorDialog((IloGanttView<?>) probe.getStudioService().getView(c[1])) {
						private static final long serialVersionUID = 1L;
						{
							initializePages();
							for (int i = 0; i < getPageList().getPageCount(); i++) {
								DialogPage page = (DialogPage) getPageList().getPage(i);
								if (MAPPING_PAGE_ID.equals(page.getPageId())) {
									page.initialize(null);
									page.lazyInitialize();
								}
							}
							saveSettings(settings);
							dispose();
						}
					};
					IloSettings mapping = settings.getChild("ganttPage", "id", IloGanttEditorDialog.MAPPING_PAGE_ID);
					return mapping == null ? "no mapping page" : "mapping page with " + mapping.getChildren("mapperPage").length + " mapper pages";
				}));
				return true;
			case "ganttRecompute": // ganttRecompute VIEW: the view's model, a recompute, then whether that model still maps
				IloGanttView<?> gantt = (IloGanttView<?>) probe.getStudioService().getView(c[1]);
				IlvGanttModel shownBefore = IloStudioProbe.onEventThread(() -> gantt.getGanttModel());
				IloStudioProbe.onEventThread(() -> {
					gantt.recomputeGanttView();
					return null;
				});
				IloStudioProbe.settle();
				System.out.println("gantt: " + IloStudioProbe.onEventThread(() -> "model replaced " + (gantt.getGanttModel() != shownBefore)
						+ ", still mapped " + (gantt.getGanttMappingModel(shownBefore) != null)));
				return true;
			case "queuedSolve": // with the task service busy, a solve of the current scenario; then whether another may be sent
				CountDownLatch busy = new CountDownLatch(1);
				IloTaskServiceImpl.getInstance().submit(new IloTask("busy") {
					protected void run(IloProgressMonitor monitor) throws Exception {
						busy.await();
					}
				});
				System.out.println("solve: " + IloStudioProbe.onEventThread(() -> {
					SolveProcessesController solves = probe.getApplication().getSolveProcessesController();
					boolean before = solves.canSubmitSolve();
					solves.submitSolve();
					return "before " + before + ", after a waiting one " + solves.canSubmitSolve();
				}));
				// the solve is not run: the queue is emptied, then the busy task ends
				IloTaskServiceImpl.getInstance().stopAndRemoveAllTasks();
				busy.countDown();
				return true;
			case "scenarios": // the names of the workspace's scenarios
				System.out.println("scenarios: " + IloStudioProbe.onEventThread(() -> {
					List<String> names = new ArrayList<String>();
					for (IloWorkspaceItem item : probe.getApplication().getSelectionManager().getCurrentSelection().getWorkspace().getChildren())
						names.add(item.getName());
					return names;
				}));
				return true;
			default:
				return false;
			}
		}
	}
}
