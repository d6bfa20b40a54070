/*
 * Shows a document's input errors in a scrollable table inside a docked view, and keeps the dock
 * title reporting how many errors there are. The constructor builds the table, its Ctrl+C and
 * Ctrl+A shortcuts and its popup menu. setApplication, setDocument and initializeView then bind
 * the table to the current scenario, to the document as error container and to the document's
 * error list. Menu actions reach the view by method name through registerMappings, each paired
 * with a state method that enables the action from the current selection. Fixing issues runs as a
 * submitted task, and the table's tracked settings are committed when the application closes.
 */
package ilog.odm.studio.docview;

import ilog.odm.studio.IloStudioApplication;
import ilog.odm.studio.docview.appframefixes.IloMessageMapperImpl;
import ilog.odm.studio.settings.IloSettings;
import ilog.odm.studio.settings.internal.IloSettingsTrackerManager;
import ilog.odm.studio.swing.inputdata.IloInputErrorTable;
import ilog.odm.studio.swing.util.IloTableHelper;
import ilog.odm.tasksvc.IloProgressMonitor;
import ilog.odm.tasksvc.IloTask;
import ilog.odm.tasksvc.internal.IloTaskServiceImpl;
import ilog.odm.utils.IloResourceProvider;
import ilog.ui.IloComponentService;
import ilog.views.appframe.IlvApplication;
import ilog.views.appframe.docview.IlvDocument;
import ilog.views.appframe.event.ApplicationEvent;
import ilog.views.appframe.event.IlvApplicationAdapter;
import ilog.views.appframe.event.MessageEvent;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class IloInputErrorView extends IloAbstractStaticView {

	/**
	 * Used as the key for both the action method and its state method, so both mappings stay in
	 * step.
	 */
	public static final String REMOVE_RELATED_ROWS_ACTION = "ui.view.shared.RemoveRelatedRows";

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	private static final long serialVersionUID = -6769451214415757714L;

	private final IloSettingsTrackerManager _tracker;
	private final IloInputErrorTable _table;
	private final TableModelListener _listener;
	private final IloStudioApplication _application;
	private final String _dockableName;
	/**
	 * Set only through setInitialized; setActive checks it so focus is not requested before the
	 * view is marked ready.
	 */
	private boolean _initialized = false;

	/**
	 * Constructor.
	 */
	public IloInputErrorView(IloStudioApplication application,
			IloSettings settings, String dockableName) {
		_application = application;
		_dockableName = dockableName;
		final IloResourceProvider provider = application.getResourceProvider();
		setLayout(new BorderLayout());
		_tracker = new IloSettingsTrackerManager(settings);
		_table = new IloInputErrorTable(provider);
		initKeyStrokes(_table);
		JScrollPane pane = IloTableHelper.makeScrollableTable(_table);
		pane.getViewport().setBackground(_table.getBackground());
		pane.setBorder(BorderFactory.createEmptyBorder());
		add(pane, BorderLayout.CENTER);
		IloComponentService componentService = application
				.getComponentService();
		JPopupMenu popup = componentService.getPopupMenu("IssuePopup");
		_table.setPopupMenu(popup);
		// Keeps the dockable title in sync with the number of errors
		_listener = new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				int count = _table.getModel().getRowCount();

				String title;
				// With 0 rows the plain title is used, with 1 a singular text, and with 3 rows the
				// value 3 is passed as the argument of the plural text.
				if (count == 0)
					title = provider.getFormattedString("InputErrors.title",
							null);
				else if (count == 1)
					title = provider
							.getFormattedString("InputErrors.text.1", null);
				else
					title = provider.getFormattedString("InputErrors.text.n",
							new Object[] { Integer.valueOf(count) });
				_application.getDockingArea().setDockableTitle(_dockableName,
						title);
			}

		};

	}

	public String getId() {
		return "odm.view.Issues";
	}

	@Override
	protected void registerMappings(IloMessageMapperImpl mapper) {
		// Method names are given as strings, so they must match the public methods below exactly;
		// renaming one needs the string changed too.
		mapper.registerActionMethod("Copy", "copySelection");
		mapper.registerActionStateMethod("Copy", "copySelectionEnabled");
		mapper.registerActionMethod("selectAll", "selectAll");
		mapper.registerActionStateMethod("selectAll", "selectAllEnabled");
		mapper.registerActionMethod(
				"ui.view.shared.GotoDataLocation", "gotoDataLocation");
		mapper.registerActionStateMethod(
				"ui.view.shared.GotoDataLocation",
				"gotoDataLocationEnabled");

		mapper.registerActionMethod(REMOVE_RELATED_ROWS_ACTION,
				"removeRelatedRows");
		mapper.registerActionStateMethod(REMOVE_RELATED_ROWS_ACTION,
				"removeRelatedRowsEnabled");
	}

	public boolean copySelectionEnabled(Action action) {
		action.setEnabled(_table.getSelectedRow() >= 0);
		return true;
	}

	public void copySelection() {
		_table.copySelection();
	}

	public boolean selectAllEnabled(Action action) {
		// Disabled when the table is empty or every row is already selected, so 5 rows with 5
		// selected turns the action off.
		action
				.setEnabled(_table.getRowCount() > 0
						&& _table.getSelectedRowCount() < _table.getRowCount());
		return true;
	}

	public void selectAll() {
		_table.selectAll();
	}

	public void initializeView(IlvDocument doc) {
		super.initializeView(doc);
		if (doc != null) {
			// Removing first means the listener is never registered twice if initializeView runs
			// again. The listener is only attached here, so the title follows the row count only
			// once a non-null document has been shown.
			_table.getModel().removeTableModelListener(_listener);
			_table.setErrorList(((IloInputErrorDocument) doc).getErrors());
			_table.getModel().addTableModelListener(_listener);
		}
	}

	private IloInputErrorDocument getInputErrorDocument() {
		return (IloInputErrorDocument) getDocument();
	}

	public void receiveMessage(MessageEvent msg) {
		// Any other message name is ignored and the table keeps its current list.
		if ("errorChanged".equals(msg.getMessageName())) {
			_table.setErrorList(getInputErrorDocument().getErrors());
		}
	}

	public void setApplication(IlvApplication application) {
		super.setApplication(application);
		// The displayer is the scenario document current at the moment setApplication runs.
		_table.setDisplayer(getStudioApplication()
				.getScenarioContextDocument().getCurrentScenarioDocument());
		_tracker.track(_table, _table.getName());
		// On close, settings are committed before tracking stops, so the last table state is
		// saved.
		application.addApplicationListener(new IlvApplicationAdapter() {
			@Override
			public void applicationClosing(ApplicationEvent event) {
				_tracker.commitSettings();
				_tracker.untrackAll();
			}
		});
		updatePopupMenu();
	}

	public void setDocument(IlvDocument document) {
		super.setDocument(document);
		_table.setErrorContainer(getInputErrorDocument());
	}

	public void setActive(boolean enabled) {
		// Focus is requested only when activating an empty table after setInitialized(true) has
		// been called.
		if (enabled && _table.getRowCount() == 0 && _initialized) {
			requestFocus();
		}
	}

	public final void initKeyStrokes(JTable table) {
		Action action = new AbstractAction() {
			public void actionPerformed(ActionEvent evt) {
				copySelection();
			}
		};
		// The keystrokes are bound in the table's default input map under "copy" and "selectAll",
		// replacing whatever its action map held under those keys.
		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_C,
				InputEvent.CTRL_MASK, false);
		table.getInputMap().put(keyStroke, "copy");
		table.getActionMap().put("copy", action);

		action = new AbstractAction() {
			public void actionPerformed(ActionEvent evt) {
				selectAll();
			}
		};
		keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_A,
				InputEvent.CTRL_MASK, false);
		table.getInputMap().put(keyStroke, "selectAll");
		table.getActionMap().put("selectAll", action);
	}

	public boolean gotoDataLocationEnabled(Action action) {
		// Enabled only for exactly one selected row. Its view index is passed through
		// getActualRowAt before the model decides whether that issue can be shown, so two selected
		// rows leave the action disabled.
		action
				.setEnabled(_table.getSelectedRowCount() == 1
						&& _table
								.getInputErrorModel()
								.isIssueGotoable(
										_table.getActualRowAt(_table
												.getSelectedRows()[0])));
		return true;
	}

	public void gotoDataLocation() {
		// Uses the single selected row that the enabled check required.
		_table.getInputErrorModel().showError(
				_table.getActualRowAt(_table.getSelectedRow()));
	}

	public boolean removeRelatedRowsEnabled(Action action) {
		action.setEnabled(_table.getSelectedRowCount() >= 1
				&& _table.getInputErrorModel().areIssueFixables(
						_table.getActualSelectedRows()));
		return true;
	}

	final public void removeRelatedRows() {
		// The rows are read before the task is submitted, so selection changes made while it runs
		// do not change which issues are fixed.
		final int[] selectedRows = _table.getActualSelectedRows();
		// The task's label is the formatted "Menu.RemoveRelatedRows" resource string.
		IloTaskServiceImpl.getInstance().submit(
				new IloTask(getStudioApplication().getResourceProvider()
						.getFormattedString("Menu.RemoveRelatedRows", null)) {
					public void run(IloProgressMonitor monitor) throws Exception {
						_table.getInputErrorModel().fixIssues(selectedRows);

					}
				});
	}

	private void updatePopupMenu() {
		// The popup is fetched again from the component service and replaces the one set in the
		// constructor.
		JPopupMenu popup = _application.getComponentService().getPopupMenu(
				"IssuePopup");
		_table.setPopupMenu(popup);
	}

	public void setInitialized(boolean initialized) {
		_initialized = initialized;
	}

}
