/*
 * Provides the dashboard side panel: a label naming the current scenario above a searchable tree
 * of dashboards and dashboard groups, with add, remove, undo and redo buttons. User commands
 * arrive as application action handlers, tree key bindings or button listeners, and each change is
 * wrapped in an undoable edit that is executed and then recorded in a shared UndoManager. The
 * dashboard service, reached through the application's view state service, owns the real selection
 * and structure. Its events flow back through handleDashboardEvent into the tree, while the
 * counter in _eventLock stops those tree updates from being sent back to the service.
 * setApplication must run before any other member is used, since it builds the UI and wires every
 * listener.
 */
package ilog.odm.studio.docview.dashboard;

import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSplitButton;
import com.jidesoft.swing.PartialLineBorder;
import com.jidesoft.swing.SearchableUtils;

import ilog.odm.datasvc.IloScenarioEvent;
import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloScenarioListener;
import ilog.odm.datasvc.internal.IloScenario;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.security.IloAclConstants;
import ilog.odm.service.IloApplicationContext;
import ilog.odm.studio.IloAbstractStudioListener;
import ilog.odm.studio.IloStudioApplication;
import ilog.odm.studio.docview.IloFileChooserHelper;
import ilog.odm.studio.swing.dialogs.IloErrorDetailDialog;
import ilog.odm.studio.swing.synchro.IloScenarioSelectionObserver;
import ilog.odm.studio.swing.util.layout.IloStackLayout;
import ilog.odm.studio.views.IloStaticView;
import ilog.odm.studio.viewstatesvc.DashboardEvent;
import ilog.odm.studio.viewstatesvc.DashboardListener;
import ilog.odm.studio.viewstatesvc.DashboardSelectionEvent;
import ilog.odm.studio.viewstatesvc.IloAbstractDashboardService;
import ilog.odm.studio.viewstatesvc.IloDashboard;
import ilog.odm.studio.viewstatesvc.IloDashboardGroup;
import ilog.odm.studio.viewstatesvc.IloDashboardNode;
import ilog.odm.studio.viewstatesvc.IloDashboardService;
import ilog.odm.studio.viewstatesvc.IloDashboardTreeNode;
import ilog.odm.studio.viewstatesvc.IloViewStateEvent;
import ilog.odm.studio.viewstatesvc.IloViewStateListener;
import ilog.odm.studio.viewstatesvc.IloViewStateService;
import ilog.ui.utils.IloSwingHelper;
import ilog.views.appframe.IlvAction;
import ilog.views.appframe.IlvApplication;
import ilog.views.appframe.event.IlvMessageMapper;
import ilog.views.appframe.event.IlvSingleActionHandler;
import ilog.views.appframe.swing.IlvPanelView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * Main view class for the Dashboard plug-in.
 */
public class IloDashboardView extends IlvPanelView implements IloStaticView,
		IloAclConstants {
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	private static final long serialVersionUID = 1L;

	private IloStudioApplication _application;

	private JLabel _currentScenarioLabel;
	private IloDashboardTree _dashboardTree;

	/**
	 * Holds every executed dashboard edit; the undo and redo buttons and their tooltips mirror its
	 * state through updateUndoRedo.
	 */
	private UndoManager _undoManager;
	/**
	 * Counts how many dashboard service events are being applied to the tree right now; while it
	 * is above zero, tree selection changes are not pushed back to the service, which avoids a
	 * feedback loop. Nested events simply raise the count further.
	 */
	private AtomicInteger _eventLock = new AtomicInteger(0);
	private JideButton _undoBtn;
	private JideButton _redoBtn;

	private IloToolbarDashboardView _toolbarView;
	private IloMenuDashboardView _menuView = new IloMenuDashboardView();
	private ScenarioListener _scenarioListener = new ScenarioListener();
	public static final String NEW_DASHBOARD_ACTION_COMMAND = "ui.dashboard.new";
	public static final String NEW_DASHBOARD_GROUP_ACTION_COMMAND = "ui.dashboard.newGroup";
	public static final String REMOVE_DASHBOARD_ACTION_COMMAND = "ui.dashboard.remove";
	public static final String RENAME_DASHBOARD_ACTION_COMMAND = "ui.dashboard.rename";
	public static final String RESTORE_DASHBOARD_ACTION_COMMAND = "ui.dashboard.restore";
	public static final String IMPORT_LAYOUT_DASHBOARD_ACTION_COMMAND = "ui.dashboard.importLayout";
	public static final String EXPORT_LAYOUT_DASHBOARD_ACTION_COMMAND = "ui.dashboard.exportLayout";
	public static final String SHOW_IN_TOOLBAR_ACTION_COMMAND = "ui.dashboard.showInToolbar";
	public static final String SHOW_IN_MENU_ACTION_COMMAND = "ui.dashboard.showInMenu";

	public static final String NEW_BTN_NAME = "newDashboardButton";
	public static final String REMOVE_BTN_NAME = "removeDashboardButton";
	public static final String UNDO_BTN_NAME = "undoDashboardButton";
	public static final String REDO_BTN_NAME = "redoDashboardButton";

	/**
	 * Used with String.matches, so the whole name must match: "Sales 2" passes, "a/b" fails, and
	 * an empty name fails because at least one character is required.
	 */
	public static final String DASHBOARD_NAME_PATTERN = "^[\\w-\\s]+";

	private static final String LAYOUT_EXT = "layout";

	/**
	 * Constructor.
	 */
	public IloDashboardView() {
		_undoManager = new UndoManager();
	}

	public void setApplication(IlvApplication app) {
		// The order matters here: _application is needed by init, and _toolbarView must exist
		// before the handlers and services are wired to it.
		super.setApplication(app);
		_application = (IloStudioApplication) app;
		_toolbarView = new IloToolbarDashboardView(_application);
		init();

		// Tracks the scenario selected anywhere in the studio, so the label and scenario listener
		// follow it.
		_application.getSelectionManager().addSelectionObserver(
				new IloScenarioSelectionObserver() {
					public void scenarioSelectionChanged(
							IloScenarioLink oldSelection,
							IloScenarioLink newSelection) {
						IloDashboardView.this
								.scenarioSelectionChanged(newSelection);
					}
				});

		// Each handler maps one action command to a method of this view; where updateSingleAction
		// is overridden, the application calls it to refresh the action's enabled state and label.
		_application.addActionHandler(new IlvSingleActionHandler(
				NEW_DASHBOARD_ACTION_COMMAND) {
			public void actionPerformed(ActionEvent e) {
				newDashboard();
			}
		});
		_application.addActionHandler(new IlvSingleActionHandler(
				NEW_DASHBOARD_GROUP_ACTION_COMMAND) {
			public void actionPerformed(ActionEvent e) {
				newDashboardGroup();
			}
		});
		_application.addActionHandler(new IlvSingleActionHandler(
				REMOVE_DASHBOARD_ACTION_COMMAND) {
			public void actionPerformed(ActionEvent e) {
				removeDashboardItem();
			}

			protected boolean updateSingleAction(Action action) {
				return updateRemoveDashboardItem(action);
			}
		});
		_application.addActionHandler(new IlvSingleActionHandler(
				RENAME_DASHBOARD_ACTION_COMMAND) {
			public void actionPerformed(ActionEvent e) {
				renameDashboardItem();
			}

			protected boolean updateSingleAction(Action action) {
				return updateRenameDashboardItem(action);
			}
		});
		_application.addActionHandler(new IlvSingleActionHandler(
				RESTORE_DASHBOARD_ACTION_COMMAND) {
			public void actionPerformed(ActionEvent e) {
				restoreDashboardItem();
			}

			protected boolean updateSingleAction(Action action) {
				return updateRestoreDashboardItem(action);
			}
		});
		_application.addActionHandler(new IlvSingleActionHandler(
				IMPORT_LAYOUT_DASHBOARD_ACTION_COMMAND) {
			public void actionPerformed(ActionEvent e) {
				importLayout();
			}

			protected boolean updateSingleAction(Action action) {
				return updateImportLayout(action);
			}
		});
		_application.addActionHandler(new IlvSingleActionHandler(
				EXPORT_LAYOUT_DASHBOARD_ACTION_COMMAND) {
			public void actionPerformed(ActionEvent e) {
				exportLayout();
			}

			protected boolean updateSingleAction(Action action) {
				return updateExportLayout(action);
			}
		});
		_application.addActionHandler(new IlvSingleActionHandler(
				SHOW_IN_TOOLBAR_ACTION_COMMAND) {
			public void actionPerformed(ActionEvent e) {
				toggleShowIn(true);
			}

			protected boolean updateSingleAction(Action action) {
				return updateToggleShowIn(action, true);
			}
		});
		_application.addActionHandler(new IlvSingleActionHandler(
				SHOW_IN_MENU_ACTION_COMMAND) {
			public void actionPerformed(ActionEvent e) {
				toggleShowIn(false);
			}

			protected boolean updateSingleAction(Action action) {
				return updateToggleShowIn(action, false);
			}
		});
		_toolbarView.setApplication(_application);
		_menuView.setApplication(_application);
		
		// The view state service may not exist yet when the view is attached; in that case a
		// one-shot studio listener waits for initialization, removes itself so it fires once, and
		// then completes the wiring.
		if (_application.getViewStateService() == null) {
			_application.addStudioListener(new IloAbstractStudioListener() {
				@Override
				public void initialize(IloApplicationContext context) {
					super.initialize(context);
					_application.removeStudioListener(this);
					viewStateServiceInitialized(_application.getViewStateService());
				}
			});
		} else {
			viewStateServiceInitialized(_application.getViewStateService());
		}
	}

	/**
	 * Subscribes to dashboard structure events and to open and close notifications for this view,
	 * then passes the service to the toolbar and menu views. It runs exactly once per
	 * setApplication, either right away or from the deferred studio listener.
	 */
	private void viewStateServiceInitialized(IloViewStateService viewStateService) {
		DashboardListener dashboardListener = new DashboardListener() {

			public void dashboardChangeEvent(DashboardEvent event) {
				handleDashboardEvent(event);
			}
		};

		viewStateService.addDashboardListener(dashboardListener);

		viewStateService.addViewStateListener(new IloViewStateListener() {
			public void viewStateChange(IloViewStateEvent event) {
				// Both open and close events re-read the actual dockable visibility rather than
				// relying on the event state.
				if (event.getView() instanceof IloDashboardView) {
					if (event.getState() == IloViewStateEvent.State.OPENED) {
						viewVisibilityChanged(_application.getDockingArea()
								.isDockableVisible("odm.view.Dashboard"));
					} else if (event.getState() == IloViewStateEvent.State.CLOSED) {
						viewVisibilityChanged(_application.getDockingArea()
								.isDockableVisible(
										"odm.view.Dashboard"));
					}
				}
			}
		});
		viewVisibilityChanged(_application.getDockingArea()
				.isDockableVisible("odm.view.Dashboard"));
		_toolbarView.viewStateServiceInitialized(viewStateService);
		_menuView.viewStateServiceInitialized(viewStateService);
	}

	private void viewVisibilityChanged(boolean isDockableVisible) {
	}

	/**
	 * Builds the panel contents: the scenario header goes to the north and the dashboard tree with
	 * its toolbar fills the center.
	 */
	void init() {
		setLayout(new BorderLayout(2, 2));
		setBorder(BorderFactory.createEmptyBorder(6, 4, 6, 4));
		// scenario panel
		add(createCurrentScenarioPanel(), BorderLayout.NORTH);
		// dashboard panel
		add(createDashboardsPanel(), BorderLayout.CENTER);
	}

	/**
	 * Creates the header showing the selected scenario's name in bold highlight color.
	 */
	private JPanel createCurrentScenarioPanel() {
		JPanel scenarioPanel = new JPanel(new BorderLayout(0, 1));
		JLabel title = new JLabel(_application.getResourceProvider().getString(
				"Dashboards.currentScenarioLabel.title"));
		scenarioPanel.add(title, BorderLayout.NORTH);
		// The label must exist before setScenarioLink below, because setScenario immediately
		// writes the scenario name into it.
		_currentScenarioLabel = new JLabel();
		_currentScenarioLabel.setFont(_currentScenarioLabel.getFont()
				.deriveFont(Font.BOLD, 12f));
		_currentScenarioLabel.setForeground(UIManager.getColor("textHighlight")); //$NON-NLS-1$
		scenarioPanel.add(_currentScenarioLabel, BorderLayout.SOUTH);
		// Seeds the listener with the selection that already exists, since the selection observer
		// only reports later changes.
		_scenarioListener.setScenarioLink(_application.getSelectionManager()
				.getCurrentSelection());
		scenarioPanel.setBorder(BorderFactory.createCompoundBorder(
				new PartialLineBorder(Color.LIGHT_GRAY, 1, 2), BorderFactory
						.createEmptyBorder(0, 0, 6, 0)));
		return scenarioPanel;
	}

	/**
	 * Builds the toolbar and the scrollable dashboard tree, and wires tree selection and keyboard
	 * shortcuts to the view's commands.
	 */
	private JPanel createDashboardsPanel() {

		JPanel dashboardsPanel = new JPanel(new BorderLayout(2, 4));
		dashboardsPanel.setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 0));

		JPanel toolbarPanel = new JPanel(new BorderLayout(6, 6));
		dashboardsPanel.add(toolbarPanel, BorderLayout.NORTH);

		// Titles edited in place in the tree are applied through a rename edit, which is executed
		// and then recorded, so the change can be undone.
		_dashboardTree = new IloDashboardTree(_application) {
			protected void setDashboardItemTitle(IloDashboardTreeNode node,
					String newTitle) {
				IloRenameDashboardItemEdit edit = new IloRenameDashboardItemEdit(
						IloDashboardView.this, node, newTitle);
				edit.execute();
				addEdit(edit);
			}
		};
		SearchableUtils.installSearchable(_dashboardTree);
		_dashboardTree.getSelectionModel().addTreeSelectionListener(
				new TreeSelectionListener() {
					public void valueChanged(TreeSelectionEvent e) {
						// Only a user-driven selection, made while no service event is being
						// applied, becomes the service's selection; the remove action is refreshed
						// in either case.
						if (_eventLock.intValue() == 0) {
							getDashboardService().selectDashboardTreeNode(
									_dashboardTree
											.getSelectedDashboardTreeNode());
						}
						_application.updateAction(REMOVE_DASHBOARD_ACTION_COMMAND);
					}
				});

		// Delete uses the tree's focused input map, so it only works while the tree itself has
		// focus.
		_dashboardTree.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), REMOVE_DASHBOARD_ACTION_COMMAND);
		_dashboardTree.getActionMap().put(REMOVE_DASHBOARD_ACTION_COMMAND, new AbstractAction() {

			@Override
			public void actionPerformed(ActionEvent e) {
				removeDashboardItem();
			}
			
		});
		
		// Insert is bound in the ancestor-of-focused map, so it also fires when a component inside
		// the tree, such as an editor, has focus.
		_dashboardTree.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0), NEW_DASHBOARD_ACTION_COMMAND);
		_dashboardTree.getActionMap().put(NEW_DASHBOARD_ACTION_COMMAND, new AbstractAction() {

			@Override
			public void actionPerformed(ActionEvent e) {
				newDashboard();
			}
			
		});
		Component toolbar = createToolbar();
		toolbarPanel.add(toolbar, BorderLayout.CENTER);
		dashboardsPanel.add(new JScrollPane(_dashboardTree), BorderLayout.CENTER);
		return dashboardsPanel;
	}

	/**
	 * Swaps the scenario the listener observes; a null selection clears it and shows the "no
	 * scenario" text.
	 */
	protected void scenarioSelectionChanged(IloScenarioLink newSelection) {
		_scenarioListener
				.setScenario(newSelection == null ? null
						: (IloScenario) newSelection.getScenario());
	}

	/**
	 * Shows the scenario name, or a localized placeholder when no scenario is selected.
	 */
	private void updateScenarioLabel(IloScenario scenario) {
		_currentScenarioLabel
				.setText(scenario == null ? _application.getResourceProvider()
						.getString("Dashboards.noScenarioSelected")
						: scenario.getName());
	}

	/**
	 * Builds the button row: a split button for new dashboard or group, a remove button bound to
	 * the remove action, and undo and redo buttons driven by the UndoManager.
	 */
	private Component createToolbar() {
		JPanel buttonsPanel = new JPanel(new IloStackLayout(10, 6, false));
		buttonsPanel.setOpaque(false);
		// Clicking the main part of the split button creates a dashboard; its drop-down lists both
		// creation actions.
		JideSplitButton addBtn = new JideSplitButton(
				_application.getResourceProvider().getString(
						"Dashboards.button.add"),
				_application.getResourceProvider().getImageIcon(
						"Icons.Dashboard.new")); //$NON-NLS-1$
		addBtn.setName(NEW_BTN_NAME);
		addBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				newDashboard();
			}
		});
		addSplitButtonAction(addBtn, NEW_DASHBOARD_ACTION_COMMAND);
		addSplitButtonAction(addBtn, NEW_DASHBOARD_GROUP_ACTION_COMMAND);

		buttonsPanel.add(addBtn);

		JideButton removeButton = new JideButton();
		removeButton.setHorizontalAlignment(SwingConstants.LEADING);
		IlvAction.SetAction(removeButton, _application
				.getAction(REMOVE_DASHBOARD_ACTION_COMMAND), _application);
		removeButton.setName(REMOVE_BTN_NAME);
		buttonsPanel.add(removeButton);
		buttonsPanel.add(Box.createHorizontalStrut(6));
		_undoBtn = new JideButton(_application.getResourceProvider()
				.getImageIcon("Icons.Dashboard.Undo")); //$NON-NLS-1$
		_undoBtn.setName(UNDO_BTN_NAME);
		_undoBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				undo();
			}
		});
		buttonsPanel.add(_undoBtn);
		_redoBtn = new JideButton(_application.getResourceProvider()
				.getImageIcon("Icons.Dashboard.Redo")); //$NON-NLS-1$
		_redoBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				redo();
			}
		});
		_redoBtn.setName(REDO_BTN_NAME);
		buttonsPanel.add(_redoBtn);
		// The buttons must exist before this first sync, and before any edit is added through
		// addEdit.
		updateUndoRedo();
		

		// Keeps button visibility in line with the visibility flags of the listened actions, and
		// hides the whole row only when both the add and the remove button are hidden.
		PropertyChangeListener listener = new PropertyChangeListener() {
			boolean addVisible = true, removeVisible = true, barVisible = true;

			public void propertyChange(PropertyChangeEvent evt) {
				Object value = evt.getNewValue();
				// Only Boolean new values are considered, and the enabled property is skipped.
				// Any other Boolean property change on a listened action toggles its button.
				if (value instanceof Boolean && !"enabled".equals(evt.getPropertyName())) {
					Object src = evt.getSource();
					if (src instanceof Action)
						setActionVisible(
								(String) ((Action) src).getValue("ActionCommandKey"),
								((Boolean) value).booleanValue());
				}
			}

			// Any command other than remove, meaning new dashboard or new group, drives the add
			// button. For example, hiding remove while add stays visible keeps the row visible;
			// hiding both hides the row.
			void setActionVisible(String action, boolean visible) {
				if (REMOVE_DASHBOARD_ACTION_COMMAND.equals(action)) {
					removeVisible = visible;
					removeButton.setVisible(visible);
				} else {
					addVisible = visible;
					addBtn.setVisible(visible);
				}

				barVisible = addVisible || removeVisible;
				buttonsPanel.setVisible(barVisible);
			}
		};

		listenActionVisibilityChange(NEW_DASHBOARD_ACTION_COMMAND, listener);
		listenActionVisibilityChange(NEW_DASHBOARD_GROUP_ACTION_COMMAND,
				listener);
		listenActionVisibilityChange(REMOVE_DASHBOARD_ACTION_COMMAND, listener);
		return buttonsPanel;
	}

	@SuppressWarnings("unused")
	private boolean isActionDisplayable(String actionCommand) {
		Action action = _application == null ? null : _application
				.getAction(actionCommand);
		Object value = action == null ? null : action.getValue("_CustomizeActionVisible");
		return value == null || !(value instanceof Boolean) || ((Boolean)value).booleanValue();
	}
	
	/**
	 * Does nothing when there is no application or no such action, so missing commands are
	 * tolerated.
	 */
	private void listenActionVisibilityChange(String actionCmd, PropertyChangeListener listener) {
		Action action = _application == null ? null : _application.getAction(actionCmd);
		if (action != null)
			action.addPropertyChangeListener(listener);
	}
	
	/**
	 * Adds a drop-down entry for an action. The action's NAME value is treated as a resource key
	 * for the item text, and the item is then bound to the action.
	 */
	private JMenuItem addSplitButtonAction(JideSplitButton splitButton,
			String actionCmd) {
		Action action = _application.getAction(actionCmd);
		action.putValue("automatic", Boolean.TRUE);
		JMenuItem item = splitButton.add("");
		item.setText(_application.getResourceProvider().getString(
				(String) action.getValue(Action.NAME)));
		IlvAction.SetAction(item, action, _application);
		return item;
	}

	public void registerMappings(IlvMessageMapper mapper) {
	}

	/**
	 * The cast assumes the view state service is an IloAbstractDashboardService. The result is
	 * null until the service has been initialized.
	 */
	protected IloAbstractDashboardService getDashboardService() {
		return (IloAbstractDashboardService) _application
				.getViewStateService();
	}

	/**
	 * Returns the group containing the selected node. With no selection, or a path shorter than
	 * two, it falls back to the root group, and if the selected node is the root group it returns
	 * the root itself.
	 */
	IloDashboardGroup getSelectedItemParentGroup() {
		TreePath path = _dashboardTree.getSelectionPath();
		IloDashboardService service = getDashboardService();
		if (path == null || path.getPathCount() < 2) {
			return service.getDashboardGroupRoot();
		}
		IloDashboardTreeNode node = _dashboardTree
				.getDashboardTreeNode(path);
		if (node == service.getDashboardGroupRoot()) {
			return (IloDashboardGroup) node;
		}
		return (IloDashboardGroup) _dashboardTree
				.getDashboardTreeNode(path.getParentPath());
	}

	/**
	 * Picks the group that new items go into: a selected group is used as is, a selected dashboard
	 * gives its parent, and with no selection the root group is used.
	 */
	IloDashboardGroup getClosestSelectedItemGroup() {
		TreePath path = _dashboardTree.getSelectionPath();
		IloDashboardService service = getDashboardService();
		if (path == null || path.getPathCount() < 2) {
			return service.getDashboardGroupRoot();
		}
		IloDashboardTreeNode node = _dashboardTree
				.getDashboardTreeNode(path);
		if (node instanceof IloDashboardGroup) {
			return (IloDashboardGroup) node;
		}
		return (IloDashboardGroup) _dashboardTree
				.getDashboardTreeNode(path.getParentPath());
	}

	IloStudioApplication getStudioApplication() {
		return _application;
	}

	/**
	 * Creates a new dashboard under the closest group with a title from the service, and records
	 * the edit for undo.
	 */
	public void newDashboard() {
		IloDashboard dashboard = new IloDashboard();
		IloCreateDashboardItemEdit edit = new IloCreateDashboardItemEdit(this,
				getClosestSelectedItemGroup(), getDashboardService()
						.getNewDashboardTitle(), dashboard, null);
		edit.execute();
		addEdit(edit);
	}

	/**
	 * UndoManager.addEdit drops any edits that were undone before, so redo is no longer possible
	 * after a new change. Callers execute the edit first, so undo reverts a change that has
	 * already been applied.
	 */
	void addEdit(UndoableEdit edit) {
		_undoManager.addEdit(edit);
		updateUndoRedo();
	}

	/**
	 * Same as newDashboard, but with a group title and no dashboard object.
	 */
	public void newDashboardGroup() {
		IloCreateDashboardItemEdit edit = new IloCreateDashboardItemEdit(this,
				getClosestSelectedItemGroup(), getDashboardService()
						.getNewDashboardGroupTitle(), null, null);
		edit.execute();
		addEdit(edit);
	}

	/**
	 * The dialog targets the service's selected node and is shown on a later event-dispatch cycle;
	 * after setVisible returns, the remove action's state is refreshed.
	 */
	public void removeDashboardItem() {
		final IloConfirmDeleteDashboardDialog dialog = new IloConfirmDeleteDashboardDialog(
				_application.getFrame(), this,
				_application.getResourceProvider(), getDashboardService()
						.getSelectedDashboardTreeNode());
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				dialog.pack();
				dialog.setVisible(true);
				_application.updateAction(REMOVE_DASHBOARD_ACTION_COMMAND);
			}
		});

	}

	/**
	 * The remove action is enabled only for a selected node that has a parent, so the root group
	 * can never be removed. The handler returns true to report that it handled the update.
	 */
	public boolean updateRemoveDashboardItem(Action action) {
		IloDashboardTreeNode sel = _dashboardTree.getSelectedDashboardTreeNode();
		action.setEnabled(sel != null && getDashboardService().getParent(sel) != null);
		return true;
	}

	public String getId() {
		return "odm.view.Dashboard";
	}

	/**
	 * Yields "/static/odm.view.Dashboard".
	 */
	public String getPath() {
		return "/" + getType() + "/" + getId();
	}

	public String getType() {
		return "static";
	}

	/**
	 * Applies a service event to the tree inside the _eventLock window, so selections made here
	 * are not echoed back to the service. Event types not listed are ignored.
	 */
	private void handleDashboardEvent(DashboardEvent event) {
		_eventLock.incrementAndGet();
		if (event.getType() == DashboardEvent.Type.INITIALIZED) {
			// On initialization the tree is bound to the service and starts with the service's
			// selection.
			_dashboardTree.setDashboardService(_application.getViewStateService());
			_dashboardTree.selectDashboardTreeNode(getDashboardService()
					.getSelectedDashboardTreeNode());
		} else if (event.getType() == DashboardEvent.Type.DASHBOARD_CONFIGURATION_CHANGED) {
			_dashboardTree.configurationChanged(event.getDashboardTreeNode());
			updateTreeSelection();
		} else if (event.getType() == DashboardEvent.Type.SELECTED) {
			updateTreeSelection();
		} else if (event.getType() == DashboardEvent.Type.CURRENT_DASHBOARD_CHANGED) {
			// Both the new and the previous current dashboard are redrawn, so the old one loses
			// its current marking and the new one gains it.
			_dashboardTree.updateDashboardTreeNode(event
					.getDashboardTreeNode());
			_dashboardTree
					.updateDashboardTreeNode(((DashboardSelectionEvent) event)
							.getPreviousSelectedDashboardTreeNode());
		} else if (event.getType() == DashboardEvent.Type.DASHBOARD_TREE_NODE_REMOVED) {
			_dashboardTree.removeDashboardTreeNode(event
					.getDashboardTreeNode());
		} else if (event.getType() == DashboardEvent.Type.DASHBOARD_TREE_NODE_ADDED) {
			_dashboardTree.addDashboardTreeNode(event.getDashboardTreeNode());
		} else if (event.getType() == DashboardEvent.Type.TITLE_CHANGED) {
			_dashboardTree.updateDashboardTreeNode(event.getDashboardTreeNode());
		}

		_eventLock.decrementAndGet();
	}

	/**
	 * Reselects only when the tree and service selections differ by identity, which avoids
	 * redundant selection events and action refreshes.
	 */
	private void updateTreeSelection() {
		if (_dashboardTree.getSelectedDashboardTreeNode() != getDashboardService()
				.getSelectedDashboardTreeNode()) {
			_dashboardTree.selectDashboardTreeNode(getDashboardService()
					.getSelectedDashboardTreeNode());
			_application.updateAction(REMOVE_DASHBOARD_ACTION_COMMAND);
		}
	}

	/**
	 * Snapshot of the service's selected node and current dashboard, taken and restored through
	 * getViewState and setViewState.
	 */
	static class State {
		IloDashboardTreeNode _selectedNode;
		IloDashboard _currentDashboard;

		State(IloDashboardTreeNode selectedNode,
				IloDashboard currentDashboard) {
			_selectedNode = selectedNode;
			_currentDashboard = currentDashboard;
		}

		public IloDashboardTreeNode getSelectedItem() {
			return _selectedNode;
		}

		public void setSelectedItem(IloDashboardTreeNode selectedNode) {
			_selectedNode = selectedNode;
		}

		public IloDashboard getCurrentDashboard() {
			return _currentDashboard;
		}

		public void setCurrentDashboard(IloDashboard currentDashboard) {
			_currentDashboard = currentDashboard;
		}

	}

	/**
	 * Returns an empty state when the service does not exist yet.
	 */
	State getViewState() {
		IloDashboardService service = getDashboardService();
		if (service == null) {
			return new State(null, null);
		}
		return new State(service.getSelectedDashboardTreeNode(),
				service.getCurrentDashboard());
	}

	/**
	 * Only the selected item is reapplied; a null selection leaves the service untouched. The
	 * service must exist by this point.
	 */
	void setViewState(State state) {
		IloDashboardService service = getDashboardService();
		IloDashboardTreeNode sel = state.getSelectedItem();
		if (sel != null) {
			service.selectDashboardTreeNode(sel);
		}
	}

	/**
	 * Checks a new name for a dashboard item and reports an error when the
	 * name is invalid or already used.
	 * 
	 * @param node
	 *            the item to rename
	 * @param newName
	 *            the new name
	 */
	public void renameDashboardItem(IloDashboardTreeNode node, String newName) {
		// Each failing check shows a localized error dialog. An invalid name ends the method; a
		// name already used by another item is reported afterwards.
		if (!newName.matches(DASHBOARD_NAME_PATTERN)) {
			IloErrorDetailDialog errorDialog = new IloErrorDetailDialog(
					"Error", _application.getResourceProvider());
			errorDialog
					.showError(getParent(), _application.getResourceProvider()
							.getString(
									"Dashboards.error.invalidDashboardName"),
							null);
			return;

		}
		if (getDashboardService().getDashboardTreeNodeFromTitle(newName) != null) {
			IloErrorDetailDialog errorDialog = new IloErrorDetailDialog(
					"Error", _application.getResourceProvider());
			errorDialog
					.showError(getParent(), _application.getResourceProvider()
							.getString(
									"Dashboards.error.dashboardAlreadyExists"),
							null);
		}
	}

	/**
	 * Looks up the node by title and selects it. It returns null when no node has that title.
	 */
	public IloDashboardTreeNode selectDashboardTreeItem(String title) {
		return selectDashboardTreeItem(getDashboardService().getDashboardTreeNodeFromTitle(title));
	}

	/**
	 * Returns the given node even when it has no path in the tree; selection then stays unchanged.
	 */
	public IloDashboardTreeNode selectDashboardTreeItem(IloDashboardTreeNode node) {
		if (node != null) {
			TreePath path = _dashboardTree.getTreePath(node);
			if (path != null) {
				_dashboardTree.setSelectionPath(path);
			}
		}
		return node;
	}

	/**
	 * Starts in-place editing unless the selection is the tree root, which has no parent path. The
	 * edit then completes through setDashboardItemTitle.
	 */
	public void renameDashboardItem() {
		TreePath sel = _dashboardTree.getSelectionPath();
		if (sel != null && sel.getParentPath() != null) {
			_dashboardTree.startEditingAtPath(sel);
		}
	}

	/**
	 * Relabels the rename action for a group or a dashboard and enables it only for a non-root
	 * selection. When disabled it falls back to the group label.
	 */
	public boolean updateRenameDashboardItem(Action action) {
		TreePath sel = _dashboardTree.getSelectionPath();
		if (sel != null && sel.getParentPath() != null) {
			IloDashboardTreeNode node = _dashboardTree
					.getSelectedDashboardTreeNode();
			if (node instanceof IloDashboardGroup) {
				action
						.putValue(
								Action.NAME,
								getStudioApplication()
										.getResourceProvider()
										.getString(
												"Dashboards.button.renameGroup"));
			} else {
				action
						.putValue(
								Action.NAME,
								getStudioApplication()
										.getResourceProvider()
										.getString(
												"Dashboards.button.renameDashboard"));
			}
			action.setEnabled(true);
		} else {
			action.setEnabled(false);
			action.putValue(Action.NAME, getStudioApplication()
					.getResourceProvider().getString(
							"Dashboards.button.renameGroup"));
		}
		return true;
	}

	/**
	 * Acts on the service's selection rather than the tree's, and refreshes the restore action
	 * after the edit.
	 */
	public void restoreDashboardItem() {
		IloDashboardTreeNode selectedNode = getDashboardService().getSelectedDashboardTreeNode();
		if (selectedNode != null) {
			IloRestoreDashboardItemEdit edit = new IloRestoreDashboardItemEdit(this,
					selectedNode, null);
			edit.execute();
			addEdit(edit);
			_application.updateAction(RESTORE_DASHBOARD_ACTION_COMMAND);
		}
	}

	/**
	 * Enabled only when a node is selected and the service reports that node as restorable; the
	 * label differs for groups and dashboards.
	 */
	public boolean updateRestoreDashboardItem(Action action) {
		TreePath sel = _dashboardTree.getSelectionPath();
		if (sel != null) {
			IloDashboardTreeNode node = _dashboardTree
					.getSelectedDashboardTreeNode();
			if (node instanceof IloDashboardGroup) {
				action
						.putValue(
								Action.NAME,
								getStudioApplication()
										.getResourceProvider()
										.getString(
												"Dashboards.button.restoreGroup"));
			} else {
				action.putValue(Action.NAME, getStudioApplication()
						.getResourceProvider().getString(
								"Dashboards.button.restore"));
			}
			action.setEnabled(getDashboardService().canRestore(node));
		} else {
			action.putValue(Action.NAME, getStudioApplication()
					.getResourceProvider().getString(
							"Dashboards.button.restoreGroup"));
			action.setEnabled(false);
		}
		return true;
	}

	/**
	 * Asks for a layout file to read. If a group is selected, the layout becomes a new dashboard
	 * in that group; otherwise it is applied to the selected dashboard through an import edit.
	 */
	public void importLayout() {
		File selectedFile = IloFileChooserHelper.selectFileToRead(
				_application.getFrame(), IloOdmResourceProvider
						.getResourceProvider().getFormattedString(
								"StudioLayoutFile.Description",
								new Object[] { LAYOUT_EXT }), LAYOUT_EXT,
				IloOdmResourceProvider.getResourceProvider()
						.getFormattedString("LoadStudioLayout.LoadButton",
								null),
				new IloFileChooserHelper.FCConfiguratorPreference(
						_application.getIloSettingsManager(),
						"StudioLayoutFileChooser") { //$NON-NLS-1$
				});
		if (selectedFile != null) {
			FileInputStream is = null;
			try {
				is = new FileInputStream(selectedFile);
				IloDashboardTreeNode node = _dashboardTree
						.getSelectedDashboardTreeNode();

				if (node instanceof IloDashboardGroup) {
					IloDashboard dashboard = new IloDashboard();
					dashboard.setApplication(_application);
					dashboard.setViewStateService(_application
							.getViewStateService());
					// The stream is read here and closed right after, before the create edit runs,
					// because the edit needs only the built dashboard.
					dashboard.importLayout(is);
					try {
						is.close();
					} catch (IOException e) {
						// ignore
						e.printStackTrace();
					} finally {
						is = null;
					}

					// The title is based on the file name without its extension: "sales.layout"
					// gives "sales". A name such as ".layout" has its dot at index 0 and is kept
					// whole.
					String prefix = selectedFile.getName();
					int index = prefix.lastIndexOf('.');
					if (index > 0) {
						prefix = prefix.substring(0, index);
					}
					IloCreateDashboardItemEdit edit = new IloCreateDashboardItemEdit(
							this, (IloDashboardGroup) node, getDashboardService()
									.getNewDashboardTitle(prefix), dashboard,
							null);
					edit.execute();
					addEdit(edit);
				} else {
					// The import edit receives the file, not the stream, so the stream is closed
					// first.
					is.close();
					is = null;
					IloImportLayoutEdit edit = new IloImportLayoutEdit(this, (IloDashboardNode)node,
										selectedFile);
					edit.execute();
					addEdit(edit);
				}
			} catch (Exception ex) {
				if (is != null)
					try {
						is.close();
					} catch (IOException ee) {
						ee.printStackTrace();
					}
				// Any failure closes a still-open stream and reports the cause when there is one,
				// otherwise the exception itself.
				_application.showError(ex.getMessage(), ex.getCause() != null ? ex.getCause() : ex);
			}
		}
	}

	/**
	 * Enabled whenever something is selected, with a group or dashboard label matching the import
	 * behavior above.
	 */
	public boolean updateImportLayout(Action action) {
		TreePath sel = _dashboardTree.getSelectionPath();
		if (sel != null) {
			IloDashboardTreeNode node = _dashboardTree
					.getSelectedDashboardTreeNode();
			if (node instanceof IloDashboardGroup) {
				action
						.putValue(
								Action.NAME,
								getStudioApplication()
										.getResourceProvider()
										.getString(
												"Dashboards.button.importLayoutGroup"));
			} else {
				action
						.putValue(
								Action.NAME,
								getStudioApplication()
										.getResourceProvider()
										.getString(
												"Dashboards.button.importLayout"));
			}
			action.setEnabled(true);
		} else {
			action.putValue(Action.NAME, getStudioApplication()
					.getResourceProvider().getString(
							"Dashboards.button.importLayoutGroup"));
			action.setEnabled(false);
		}

		return true;
	}

	/**
	 * Writes the selected dashboard's layout to a chosen file. Group nodes and a missing service
	 * make the call a no-op.
	 */
	public void exportLayout() {
		if (getDashboardService() != null) {
			IloDashboardTreeNode node = getDashboardService().getSelectedDashboardTreeNode();
			if (node instanceof IloDashboardNode) {

				IloDashboard dashboard = ((IloDashboardNode)node).getDashboard();
				File selectedFile = IloFileChooserHelper.selectFileToWrite(_application.getFrame(),
						null, 
						IloOdmResourceProvider.getResourceProvider().getFormattedString(
								"StudioLayoutFile.Description",
								new Object[] { LAYOUT_EXT }),
						LAYOUT_EXT, IloOdmResourceProvider.getResourceProvider()
						.getFormattedString("SaveStudioLayout.SaveButton",
								null),
						new IloFileChooserHelper.FCConfiguratorPreference(
								_application.getIloSettingsManager(),
								"StudioLayoutFileChooser") { //$NON-NLS-1$
						});
				if (selectedFile != null) {
					// An extension is added only when the name has no dot: "mylayout" becomes
					// "mylayout.layout", while "my.v2" is kept as is.
					int index = selectedFile.getName().lastIndexOf('.');
					if (index < 0) {
						selectedFile = new File(selectedFile.getParentFile(),
								selectedFile.getName() + "." + LAYOUT_EXT);
					}
					FileOutputStream os = null;
					try {
						os = new FileOutputStream(selectedFile);
						dashboard.exportLayout(os);
						try {
							os.close();
						} catch (IOException e) {
							// ignore
							e.printStackTrace();
						} finally {
							os = null;
						}
					} catch (Exception ex) {
						if (os != null)
							try {
								os.close();
							} catch (IOException ee) {
								ee.printStackTrace();
							}

						_application.showError(ex.getMessage(), ex.getCause() != null ? ex.getCause() : ex);
					}
				}
			}
		}
	}

	public boolean updateExportLayout(Action action) {
		// The service is checked first because it may not exist yet, and only dashboards, not
		// groups, can be exported.
		action.setEnabled(getDashboardService() != null && (getDashboardService().getSelectedDashboardTreeNode() instanceof IloDashboardNode));
		return true;
	}

	/**
	 * Toggles whether the selected node shows in the toolbar (true) or in the menu (false) through
	 * an undoable edit, then refreshes the matching action's check mark.
	 */
	public void toggleShowIn(boolean toolbar) {
		IloDashboardTreeNode selectedNode = getDashboardService().getSelectedDashboardTreeNode();
		if (selectedNode != null) {
			IloShowInItemEdit edit = new IloShowInItemEdit(this, selectedNode, toolbar);
			edit.execute();
			addEdit(edit);
			_application.updateAction(toolbar ? SHOW_IN_TOOLBAR_ACTION_COMMAND : SHOW_IN_MENU_ACTION_COMMAND);
		}
	}

	/**
	 * Returns false while the service is missing; with no selection it reports handled but leaves
	 * the check mark as it was.
	 */
	public boolean updateToggleShowIn(Action action, boolean inToolbar) {
		if (getDashboardService() != null) {
			IloDashboardTreeNode selectedNode = getDashboardService().getSelectedDashboardTreeNode();
			if (selectedNode != null) {
				IlvAction.SetChecked(action, inToolbar ? getDashboardService().isVisibleInToolbar(selectedNode) : getDashboardService().isVisibleInMenu(selectedNode));
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Enables each button only when the manager can undo or redo, and uses the manager's
	 * presentation name as the tooltip.
	 */
	void updateUndoRedo() {
		boolean can = _undoManager.canUndo();
		_undoBtn.setEnabled(can);
		_undoBtn.setToolTipText(can ? _undoManager.getUndoPresentationName()
				: null);
		can = _undoManager.canRedo();
		_redoBtn.setEnabled(can);
		_redoBtn.setToolTipText(can ? _undoManager.getRedoPresentationName()
				: null);
	}

	/**
	 * UndoManager throws when nothing can be undone; updateUndoRedo keeps the button disabled in
	 * that case.
	 */
	protected void undo() {
		_undoManager.undo();
		updateUndoRedo();
	}

	protected void redo() {
		_undoManager.redo();
		updateUndoRedo();
	}

	/**
	 * Watches the one scenario currently shown and refreshes the header label when it changes.
	 */
	class ScenarioListener implements IloScenarioListener {
		IloScenario _scenario;

		public void setScenarioLink(IloScenarioLink currentSelection) {
			setScenario(currentSelection == null ? null
					: (IloScenario) currentSelection.getScenario());
		}

		/**
		 * Detaches from the previous scenario before attaching to the new one, so only one
		 * scenario reports to this listener at a time. The label is updated right away, including
		 * for null.
		 */
		public void setScenario(IloScenario scenario) {
			if (_scenario != null) {
				_scenario.removeListener(ScenarioListener.this);
			}
			_scenario = scenario;
			if (_scenario != null) {
				_scenario.addListener(ScenarioListener.this);
			}
			updateScenarioLabel(_scenario);
		}

		/**
		 * The label update is handed to IloSwingHelper.smartInvokeLater. The runnable reads
		 * _scenario when it runs, so it shows whichever scenario is current at that moment.
		 */
		public void notifyChanged(IloScenarioEvent evt) {
			IloSwingHelper.smartInvokeLater(new Runnable() {
				public void run() {
					updateScenarioLabel(_scenario);
				}
			}, "updateScenarioLabel");
		}
	}
}
