/*
 * Builds and drives a Swing view that shows a workspace's items in one tree-table, with a title
 * bar, dockable filter and action command bars, and popup menus around it. It works only after a
 * fixed call order: the constructor makes non-visual helpers, setApplication builds the components
 * through init, and setWorkspaceService creates the row model, filters and listeners and then
 * loads the rows. Selection is shared with the workspace service through the "SELECTED_TAG" tag
 * and the "CURRENT_KEY" scenario: table clicks write them, and service events rebuild the rows and
 * reselect from the tag. The _isChangingSelection counter marks selection changes made by code, so
 * the selection listener does not echo them back.
 */
package ilog.odm.studio.docview.workspaceexplorer;

import com.jidesoft.action.CommandBar;
import com.jidesoft.action.DockableBar;
import com.jidesoft.action.DockableBarDockableHolderPanel;
import com.jidesoft.action.DockableBarManager;
import com.jidesoft.action.DockableBarPopupMenuCustomizer;
import com.jidesoft.grid.ISortableTableModel;
import com.jidesoft.grid.QuickFilterField;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.SortableTreeTableModel;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.grid.TableUtils;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSplitButton;
import com.jidesoft.swing.JideToggleButton;
import com.jidesoft.utils.Base64;

import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloUser;
import ilog.odm.datasvc.IloWorkspace;
import ilog.odm.datasvc.IloWorkspaceFolder;
import ilog.odm.datasvc.IloWorkspaceItem;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.service.IloApplicationContext;
import ilog.odm.studio.IloStudioApplication;
import ilog.odm.studio.docview.appframefixes.IloErrorObserver;
import ilog.odm.studio.docview.appframefixes.IloMessageMapperImpl;
import ilog.odm.studio.docview.workspaceexplorer.dnd.IloRenameScenarioFolderItemEdit;
import ilog.odm.studio.docview.workspaceexplorer.filter.IloWorkspaceExplorerCachedHiddenItemFilter;
import ilog.odm.studio.docview.workspaceexplorer.filter.IloWorkspaceExplorerQuickSearchFilter;
import ilog.odm.studio.docview.workspaceexplorer.filter.IloWorkspaceExplorerRecentScenariosFilter;
import ilog.odm.studio.docview.workspaceexplorer.model.IloWorkspaceExplorerModel;
import ilog.odm.studio.rightsManagement.impl.IloActionStateManager;
import ilog.odm.studio.settings.IloSettings;
import ilog.odm.studio.settings.internal.IloSettingsSerializer;
import ilog.odm.studio.settings.internal.IloSettingsSerializerRegistry;
import ilog.odm.studio.settings.internal.IloSettingsTrackerManager;
import ilog.odm.studio.settings.internal.IloWorkspaceExplorerSettingsSerializer;
import ilog.odm.studio.swing.edits.IloEditObserver;
import ilog.odm.studio.swing.util.IloKeyBindingHandler;
import ilog.odm.studio.views.IloMessageMapper;
import ilog.odm.studio.views.tools.IloActionUpdater;
import ilog.odm.studio.workspacesvc.IloWorkspaceService;
import ilog.odm.studio.workspacesvc.IloWorkspaceServiceEvent;
import ilog.odm.studio.workspacesvc.IloWorkspaceServiceKeyEvent;
import ilog.odm.studio.workspacesvc.IloWorkspaceServiceListener;
import ilog.odm.studio.workspacesvc.IloWorkspaceServiceTagEvent;
import ilog.odm.studio.workspacesvc.impl.IloWorkspaceServiceHelper;
import ilog.odm.tasksvc.IloProgressMonitor;
import ilog.odm.tasksvc.internal.IloTask;
import ilog.odm.utils.IloAsianLocaleHelper;
import ilog.odm.utils.IloClassUtils;
import ilog.odm.utils.IloResourceProvider;
import ilog.odm.viewconfig.IloWorkspaceExplorerConfig;
import ilog.ui.IloComponentService;
import ilog.ui.utils.IloSwingHelper;
import ilog.views.appframe.IlvAction;
import ilog.views.appframe.event.ApplicationEvent;
import ilog.views.appframe.event.IlvApplicationAdapter;
import ilog.views.appframe.swing.IlvPopupMenu;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.undo.CompoundEdit;

/**
 * This is the main UI component for the Workspace Explorer View. It contains the toolbar and the
 * workspace explorer table or folder tree.
 */
public class IloWorkspaceExplorerPanel extends JPanel {

	public final static String COPYRIGHT_NOTICE = "Copyright Example Software 2005,2012";

	private static final long serialVersionUID = -6607868416015298610L;

	/** Component name for Workspace Explorer view */
	final static public String WORKSPACE_EXPLORER_NAME = "WorkspaceExplorer";

	/** Action to switch to tree mode. */
	public static final String SWITCH_TO_TREE_MODE = "SwitchToTreeMode";

	/** Action to switch to table mode. */
	public static final String SWITCH_TO_TABLE_MODE = "SwitchToTableMode";

	/** Action that triggers the "My Scenarios" filter. */
	public static final String FILTER_MY_SCENARIOS = "MyScenariosFilter";

	/** Action that triggers the "Recent Scenarios" sorter. */
	public static final String SORTER_RECENT_SCENARIOS = "Recent Scenarios";

	/** Action command used to refresh filter. */
	public static final String REFRESH_FILTER_ACTION = "Refresh Filter";

	/**
	 * Id bound to renameScenario and renameScenarioEnabled in registerMappings.
	 */
	public static final String RENAME_ACTION = "ui.workspace.RenameItem";

	/** Action that triggers the "Change Icon Size" mode switch. */
	public static final String CHANGE_ICON_SIZE_ACTION = "ChangeIconSize";

	/** Action that show or hide filter bar. */
	public static final String SHOW_HIDE_FILTER_ACTION = "ui.window.ShowHideFilterBar";

	public static final String TITLE_PANEL = "Title Panel";
	/**
	 * Key under which the filter command bar is registered with the dockable bar manager and later
	 * shown, hidden or looked up; it is read from the resource bundle, so the key follows the
	 * active locale's text.
	 */
	public static final String FILTER_PANEL = IloOdmResourceProvider.getResourceProvider()
			.getString("WorkspaceExplorerView.filterPanel.name");
	public static final String ACTION_PANEL = IloOdmResourceProvider.getResourceProvider()
			.getString("WorkspaceExplorerView.actionPanel.name");

	/**
	 * Height in pixels of the rigid area added to the title panel, which keeps the title row at
	 * least that tall even while both labels are empty.
	 */
	private static final int TITLE_PANEL_HEIGHT = 24;

	/**
	 * Shared with the settings tracker and the tree-table; the panel itself only hands it on.
	 */
	private final IloSettings _settings;

	private JLabel _workspaceNameLabel;
	private JLabel _scenarioCountLabel;
	private JideToggleButton _recentScenariosBtn;
	private JideToggleButton _myScenariosBtn;
	private JideToggleButton _switchToTreeButton;
	private JideToggleButton _switchToTableButton;
	private JideToggleButton _headerToggleButton;
	private JideToggleButton _titleBarTreeButton;
	private JideToggleButton _titleBarTableButton;

	private QuickTableFilterField _quickFilterField;
	private JideButton _filterRefreshBtn;

	private JideButton _solveBtn;
	private JideButton _checkDataBtn;
	private JideButton _customTaskBtn;
	private JideSplitButton _moreBtn;

	private JPanel _titlePanel;
	private JPanel _rightTitlePanel;
	private IloWorkspaceExplorerNotificationManager _notificationManager;
	private DockableBarDockableHolderPanel _dockablePanel;
	private CommandBar _filterPanel;
	private CommandBar _actionPanel;

	private JTableHeader _header;
	private JScrollPane _scrollPane;
	private IloWorkspaceExplorerTreeTable _treeTable; // tree/table
	private IloWorkspaceExplorerTreeTableModel _treeTableModel; // source model
	private IloWorkspaceExplorerRecentScenariosFilter _recentScenariosFilter;
	private IloWorkspaceExplorerQuickSearchFilter _quickSearchFilter;

	private IloStudioApplication _application;
	private final IloActionUpdater _actionUpdater;
	private IloWorkspaceService _workspaceService;
	private final IloWorkspaceExplorerConfig _config;
	private final IloResourceProvider _provider;
	private boolean _treeMode = true; // Default mode is tree mode.

	/**
	 * Counts nested code-driven selection updates, and TableSelectionListener ignores events while
	 * it is above zero. A counter rather than a flag lets updateTable and
	 * synchronizeTableSelection both raise it: after both increments it is 2, and the first
	 * decrement leaves it at 1, so suppression holds until the outer block ends.
	 */
	private final AtomicInteger _isChangingSelection;
	/**
	 * Written by TableSelectionListener when it accepts a new selection, and read by
	 * RenamingMouseListener to tell whether a click landed on the item that was already selected.
	 */
	private IloWorkspaceItem _lastSelectedWorkspaceItem;

	// Current user
	private IloUser _currentUser = null;

	/**
	 * Flipped by the icon-size menu item; only the recent scenarios and my scenarios buttons have
	 * small and large icon variants in changeToolbarIconSize.
	 */
	private boolean _useSmallIcons = true;
	/**
	 * Stays null when setEditManagers is never called; rename edits are then still applied but not
	 * recorded.
	 */
	private CompoundEdit _editRecorder;
	private IloEditObserver _editObserver;
	private IloErrorObserver _errorObserver;

	/**
	 * Tracks this panel and its tree-table under the panel's name; it rereads settings when the
	 * workspace changes and commits them on mode switches and on application close.
	 */
	private final IloSettingsTrackerManager _tracker;

	/**
	 * Maps view actions to methods of this panel after checking each action against the
	 * application's global action state, so the mapper can only answer once setApplication has set
	 * _application.
	 */
	private final IloMessageMapper _viewActionMapper;
	private final WorkspaceExplorerActionListener _actionListener;
	private final IloWorkspaceExplorerTreeTablePopupHandler _treePopupHandler;
	private final IloWorkspaceExplorerPopupHandler _tablePopupHandler;

	/**
	 * Creates only helpers that need no components; every Swing child is built later, once
	 * setApplication calls init.
	 */
	public IloWorkspaceExplorerPanel(IloWorkspaceExplorerConfig config, IloActionUpdater actionUpdater,
			IloResourceProvider provider, IloSettings settings) {
		_config = config;
		_actionUpdater = actionUpdater;
		_provider = provider;
		_settings = settings;
		_isChangingSelection = new AtomicInteger(0);

		setName(WORKSPACE_EXPLORER_NAME);
		_tracker = new IloSettingsTrackerManager(settings);

		_viewActionMapper = new IloMessageMapperImpl(this) {
			@Override
			protected boolean checkPermission(Action action) {
				IloActionStateManager actionStateManager = _application.getActionStateManager();
				return actionStateManager.isGlobalActionEnabled(action);
			}
		};
		_actionListener = new WorkspaceExplorerActionListener();
		_treePopupHandler = new IloWorkspaceExplorerTreeTablePopupHandler(actionUpdater);
		_tablePopupHandler = new IloWorkspaceExplorerPopupHandler(actionUpdater);
	}

	/**
	 * Builds the component tree in an order later steps rely on: the toolbar needs _dockablePanel,
	 * registerActionListener needs the table, scroll pane and title components, and
	 * initFocusPolicy walks the finished hierarchy, so it must come after everything is added.
	 */
	private void init() {
		// Initial layout of the panels
		setLayout(new BorderLayout());
		_dockablePanel = new DockableBarDockableHolderPanel();
		_dockablePanel.setLayout(new BorderLayout());

		// Create toolbar
		createToolbar();

		// Create tablePanel
		createTablePanel();

		// Register action listener
		registerActionListener();

		// Init the focus policy
		initFocusPolicy();

		// Runs last so the saved bar layout is applied to the bars that createToolbar has already
		// registered.
		_dockablePanel.getDockableBarManager().loadLayoutData();
	}

	/**
	 * Called from setWorkspaceService once _treeTableModel and _quickFilterField exist. Both
	 * filters start disabled and are appended to the model's composite filter, which elsewhere is
	 * cast to the cached hidden-item filter and reset whenever its inputs change.
	 */
	private void initFilter() {
		_recentScenariosFilter = new IloWorkspaceExplorerRecentScenariosFilter(_treeTableModel);
		_quickSearchFilter = new IloWorkspaceExplorerQuickSearchFilter(_treeTable, _quickFilterField, _treeTableModel);
		// Listen to property changes
		_quickFilterField.addPropertyChangeListener(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent event) {
				// Only the search text property matters: an empty text turns the quick search
				// filter off so every row passes it, and any other text turns it on.
				if ("searchText".equals(event.getPropertyName())) {
					if ("".equals(_quickFilterField.getText()))
						_quickSearchFilter.setEnabled(false);
					else
						_quickSearchFilter.setEnabled(true);
					// Reset the cached items
					((IloWorkspaceExplorerCachedHiddenItemFilter) _treeTableModel.getFilter()).reset();
					// The cache reset comes before the rebuild, so rows hidden under the previous
					// search text are evaluated again rather than served from the cache.
					updateTable();
				}
			}

		});
		// Disable the filters
		_recentScenariosFilter.setEnabled(false);
		_quickSearchFilter.setEnabled(false);
		// The order of addition sets the order of the filters inside the composite: recent
		// scenarios first, then quick search.
		_treeTableModel.getFilter().addFilter(_recentScenariosFilter);
		_treeTableModel.getFilter().addFilter(_quickSearchFilter);
	}

	/**
	 * Replaces the default focus traversal with explicit key bindings. TAB cycles from the table
	 * to the tree-mode button, then the table-mode button, then back to the table; shift TAB
	 * reverses this, except that from the table it goes to the filter refresh button when that
	 * button is visible. While any other component holds focus, both keys do nothing.
	 */
	private void initFocusPolicy() {

		// First makes every descendant unfocusable except the table, the two title-bar mode
		// buttons and the panel itself, so the bindings below only have those targets to move
		// between.
		disableFocusable(this); // Make all the focus unable firstly

		// Using KeyBinding to control focus with TAB and Shift TAB
		KeyStroke tab = KeyStroke.getKeyStroke("TAB"); //$NON-NLS-1$
		KeyStroke shiftTab = KeyStroke.getKeyStroke("shift TAB"); //$NON-NLS-1$
		// Ancestor-of-focused-component scope lets these bindings fire while the table or either
		// button inside this panel holds focus.
		InputMap inputMap = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		inputMap.put(tab, "nextTab");//$NON-NLS-1$
		inputMap.put(shiftTab, "previousTab");//$NON-NLS-1$

		ActionMap actionMap = getActionMap();
		actionMap.put("nextTab", //$NON-NLS-1$
				new AbstractAction() {
					@Override
					public void actionPerformed(ActionEvent e) {
						if (_treeTable.isFocusOwner()) {
							_titleBarTreeButton.requestFocus();
						} else if (_titleBarTreeButton.isFocusOwner()) {
							_titleBarTableButton.requestFocus();
						} else if (_titleBarTableButton.isFocusOwner()) {
							_treeTable.requestFocus();
						}
					}
				});

		actionMap.put("previousTab", //$NON-NLS-1$
				new AbstractAction() {
					@Override
					public void actionPerformed(ActionEvent e) {
						if (_treeTable.isFocusOwner()) {
							if (_filterRefreshBtn.isVisible()) {
								_filterRefreshBtn.requestFocus();
							} else {
								_titleBarTableButton.requestFocus();
							}
						} else if (_titleBarTableButton.isFocusOwner()) {
							_titleBarTreeButton.requestFocus();
						} else if (_titleBarTreeButton.isFocusOwner()) {
							_treeTable.requestFocus();
						}
					}
				});

	}

	/**
	 * Recurses depth-first over the whole hierarchy and returns at null. Besides setting
	 * focusability, it clears focus-cycle-root on every container, so no nested container keeps
	 * its own traversal cycle.
	 */
	private void disableFocusable(Component component) {

		if (component == null)
			return;
		if (component == getWorkspaceExplorerTreeTable() || component == _titleBarTableButton
				|| component == _titleBarTreeButton || component == this) {
			component.setFocusable(true);
		} else {
			component.setFocusable(false);
		}
		if (component instanceof Container) {
			((Container) component).setFocusCycleRoot(false);
			Component[] children = ((Container) component).getComponents();
			for (Component child : children) {
				disableFocusable(child);
			}
		}
	}

	/**
	 * Pushes _treeMode, set by initTreeMode or left at its default of true, onto the title buttons
	 * and the row model, then lets the table recompute its column widths for that mode.
	 */
	private void applyConfig() {
		// Apply tree mode/table mode
		_titleBarTreeButton.setSelected(_treeMode);
		_titleBarTableButton.setSelected(!_treeMode);
		_treeTableModel.setTreeMode(_treeMode);
		getWorkspaceExplorerTreeTable().updateColumnWidth();
	}

	/**
	 * Creates every toolbar component, the title panel and the two command bars, and adds the
	 * title area to the north side of the panel. It reads _dockablePanel, so init must create that
	 * first, and it passes _application to the notification manager, so setApplication must
	 * already have set it.
	 */
	private void createToolbar() {
		_workspaceNameLabel = new JLabel();
		_scenarioCountLabel = new JLabel();

		// Titlebar Toggle Button
		_titleBarTreeButton = new JideToggleButton(_provider.getImageIcon("Icons.workspaceExplorer.modeTree"));
		_titleBarTreeButton.setToolTipText(_provider.getString(
				"WorkspaceExplorerView.action.switchToTreeMode"));//$NON-NLS-1$
		_titleBarTableButton = new JideToggleButton(_provider.getImageIcon("Icons.workspaceExplorer.modeTable"));
		_titleBarTableButton.setToolTipText(_provider.getString("WorkspaceExplorerView.action.switchToTableMode"));
		// Set component names
		_titleBarTableButton.setName(SWITCH_TO_TABLE_MODE);
		_titleBarTreeButton.setName(SWITCH_TO_TREE_MODE);
		// Action panel command Button
		_recentScenariosBtn = new JideToggleButton(
				_provider.getString("WorkspaceExplorerView.filter.recentScenarios")); //$NON-NLS-1$
		_recentScenariosBtn.setActionCommand(SORTER_RECENT_SCENARIOS);
		_myScenariosBtn = new JideToggleButton(_provider.getString("WorkspaceExplorerView.filter.myScenarios"));

		_headerToggleButton = new JideToggleButton(_provider.getImageIcon("Icons.workspaceExplorer.toggleHeader"));
		_switchToTreeButton = new JideToggleButton(_provider.getImageIcon("Icons.workspaceExplorer.modeTree"));
		_switchToTreeButton.setToolTipText(_provider.getString(
				"WorkspaceExplorerView.action.switchToTreeMode"));//$NON-NLS-1$
		_switchToTableButton = new JideToggleButton(_provider.getImageIcon("Icons.workspaceExplorer.modeTable"));
		_switchToTableButton.setToolTipText(_provider.getString("WorkspaceExplorerView.action.switchToTableMode"));

		_quickFilterField = new QuickTableFilterField();

		// Filter panel command button
		_filterRefreshBtn = new JideButton(_provider.getImageIcon("Icons.workspaceExplorer.refresh.small"));
		_filterRefreshBtn.setToolTipText(_provider.getString("WorkspaceExplorerView.filter.refresh"));
		_filterRefreshBtn.setActionCommand(REFRESH_FILTER_ACTION);

		// Action panel command button
		_solveBtn = new JideButton(_provider.getString("WorkspaceExplorerView.action.solve"));
		_checkDataBtn = new JideButton(_provider.getString("WorkspaceExplorerView.action.checkData"));
		_customTaskBtn = new JideButton(_provider.getString("WorkspaceExplorerView.action.customTask"));
		_moreBtn = new JideSplitButton(_provider.getString("WorkspaceExplorerView.action.more"));

		_notificationManager = new IloWorkspaceExplorerNotificationManager(_application);
		// Must follow the button creation above, because it sets icons on those buttons.
		changeToolbarIconSize(_useSmallIcons);

		// JIDE command bar
		DockableBarManager barManager = _dockablePanel.getDockableBarManager();

		// The orientation drives both the grid anchor and the mirrored insets below.
		boolean isLeftToRight = getComponentOrientation().isLeftToRight();
		int xMargin = 6;

		// Titlepanel
		_titlePanel = new JPanel(new GridBagLayout());
		_titlePanel.setMinimumSize(new Dimension(100, 0));
		_titlePanel.add(Box.createRigidArea(new Dimension(0, TITLE_PANEL_HEIGHT)));

		// Workspace name and scenario count labels
		Font titleFont = _workspaceNameLabel.getFont();
		_workspaceNameLabel.setFont(IloAsianLocaleHelper.deriveFontBold(titleFont));
		_workspaceNameLabel.setHorizontalAlignment(SwingConstants.LEADING);
		_workspaceNameLabel.setForeground(UIManager.getColor("IloWorkspaceExplorer.workspace.name"));
		_scenarioCountLabel.setForeground(UIManager.getColor("IloWorkspaceExplorer.workspace.count"));
		// Anchor on the leading side of the orientation
		int west = isLeftToRight ? GridBagConstraints.WEST : GridBagConstraints.EAST;
		// The name label goes in grid column 0, anchored to its leading edge.
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		// Places the 6-pixel gap on the trailing side: left-to-right gives insets left 0 and right
		// 6, and right-to-left gives left 6 and right 0.
		c.insets = new Insets(0, isLeftToRight ? 0 : xMargin, 0, isLeftToRight ? xMargin : 0);
		c.anchor = west;
		_titlePanel.add(_workspaceNameLabel, c);
		c = new GridBagConstraints();
		// The count label's weight of 1 takes all spare width, which pushes the mode buttons in
		// column 2 to the trailing end.
		c.weightx = 1.0;
		c.gridx = 1;
		c.gridy = 0;
		c.insets = new Insets(0, isLeftToRight ? 0 : xMargin, 0, isLeftToRight ? xMargin : 0);
		c.anchor = west;
		_titlePanel.add(_scenarioCountLabel, c);

		// Holds the two mode buttons side by side; registerActionListener also gives it the
		// title-bar popup.
		_rightTitlePanel = new JPanel();
		_rightTitlePanel.setLayout(new BoxLayout(_rightTitlePanel, BoxLayout.X_AXIS));
		_rightTitlePanel.add(_titleBarTreeButton);
		_rightTitlePanel.add(_titleBarTableButton);
		c = new GridBagConstraints();
		c.gridx = 2;
		c.gridy = 0;
		c.anchor = west;
		_titlePanel.add(_rightTitlePanel, c);
		_titleBarTreeButton.setActionCommand(SWITCH_TO_TREE_MODE);
		_titleBarTableButton.setActionCommand(SWITCH_TO_TABLE_MODE);

		// Filter command bar
		_filterPanel = new CommandBar();
		_filterPanel.setKey(FILTER_PANEL);

		_filterPanel.add(_recentScenariosBtn);
		addSpace(_filterPanel);
		addSpace(_filterPanel);
		_filterPanel.add(_quickFilterField);
		_filterPanel.add(_filterRefreshBtn);

		// Tool command bar
		_actionPanel = new CommandBar();
		_actionPanel.setKey(ACTION_PANEL);

		_actionPanel.add(_solveBtn);
		addSpace(_actionPanel);
		_actionPanel.add(_checkDataBtn);
		addSpace(_actionPanel);
		_actionPanel.add(_customTaskBtn);
		addSpace(_actionPanel);
		_actionPanel.add(_moreBtn);
		addSpace(_actionPanel);

		// Each time the bar manager shows its own popup, customizeBarPopup trims and localizes it
		// and appends the icon size item.
		barManager.setDockableBarPopupMenuCustomizer(new DockableBarPopupMenuCustomizer() {
			@Override
			public void customizePopupMenu(JPopupMenu popupMenu, DockableBarManager manager, Component component) {
				customizeBarPopup(popupMenu);
			}
		});
		barManager.setProfileKey("Workpspace Explorer View");
		// Bars are registered only when the configuration enables them. An unregistered bar is
		// unknown to the manager, so isActionBarVisible and isFilterBarVisible report false for
		// it, and showing or hiding it by key finds nothing.
		if (_config.isFiltersEnabled()) {
			barManager.addDockableBar(_filterPanel);
			_filterPanel.setInitSide(1);
		}
		if (_config.isToolbarEnabled()) {

			barManager.addDockableBar(_actionPanel);
			_actionPanel.setInitSide(1);

		}

		// The initial indexes put the filter bar ahead of the action bar when both share a side.
		_filterPanel.setInitIndex(0);
		_actionPanel.setInitIndex(1);

		JPanel northPanel = new JPanel(new BorderLayout());
		// Mirrors the title border too: the 6-pixel margin is on the left for left-to-right and on
		// the right otherwise, with 4 pixels at top and bottom.
		_titlePanel.setBorder(new EmptyBorder(4, isLeftToRight ? xMargin : 0, 4, isLeftToRight ? 0 : xMargin));
		northPanel.add(_titlePanel, BorderLayout.CENTER);
		northPanel.add(_notificationManager.getNotificationBanner(), BorderLayout.SOUTH);
		this.add(northPanel, BorderLayout.NORTH);
	}

	/**
	 * Adds a fixed 10-pixel horizontal gap after the last component of a command bar.
	 */
	private void addSpace(JComponent panel) {
		panel.add(Box.createRigidArea(new Dimension(10, 0)));
	}

	/**
	 * The tree-table sits in a borderless scroll pane. The viewport and the panel both take the
	 * table's background, so the empty space below the rows matches the rows. The header is
	 * captured here so that toggleTableHeader can reattach the same instance later.
	 */
	private void createTablePanel() {
		// Create workspace table
		_treeTable = new IloWorkspaceExplorerTreeTable(_application, _provider, _settings);
		_header = _treeTable.getTableHeader();
		_scrollPane = new JScrollPane(_treeTable);
		_scrollPane.getViewport().setBackground(_treeTable.getBackground());
		_scrollPane.setBorder(BorderFactory.createEmptyBorder());
		_dockablePanel.add(_scrollPane, BorderLayout.CENTER);
		setBackground(_treeTable.getBackground());
		add(_dockablePanel, BorderLayout.CENTER);
	}

	/**
	 * Only the two filter buttons switch between large and small icon resources; the action
	 * buttons always use the same icon keys.
	 */
	private void changeToolbarIconSize(boolean isSmall) {

		if (isSmall == false) {
			_recentScenariosBtn.setIcon(_provider.getImageIcon("Icons.workspaceExplorer.recentScenarios"));
			_myScenariosBtn.setIcon(_provider.getImageIcon("Icons.workspaceExplorer.myScenarios"));
		} else {
			_recentScenariosBtn.setIcon(_provider.getImageIcon("Icons.workspaceExplorer.recentScenarios.small"));
			_myScenariosBtn.setIcon(_provider.getImageIcon("Icons.workspaceExplorer.myScenarios.small"));
		}
		_solveBtn.setIcon(_provider.getImageIcon("Icons.workspaceExplorer.solve"));
		_checkDataBtn.setIcon(_provider.getImageIcon("Icons.workspaceExplorer.checkData"));
		_customTaskBtn.setIcon(_provider.getImageIcon("Icons.workspaceExplorer.customTask"));
		_moreBtn.setIcon(_provider.getImageIcon("Icons.workspaceExplorer.more"));
	}

	/**
	 * Rewrites the bar manager's popup before it appears. Check-box items named rearrangeable,
	 * floatable or hidable are removed. Every other check-box item is relabeled from
	 * "Menu.<text>.name" when that lookup yields a non-null, different text. A large-icon-size
	 * check item is then appended, checked when large icons are in use.
	 */
	private void customizeBarPopup(JPopupMenu popupMenu) {
		IloComponentService componentService = _application.getComponentService();
		// Iterates over a copy of the sub-elements, because items are removed from the popup
		// inside the loop.
		List<MenuElement> elts = new ArrayList<MenuElement>(Arrays.asList(popupMenu.getSubElements()));
		for (MenuElement elt : elts) {
			if (elt instanceof JCheckBoxMenuItem) {
				JCheckBoxMenuItem cbItem = (JCheckBoxMenuItem) elt;
				if ("DockableBar.rearrangeable".equals(cbItem.getName())) {
					popupMenu.remove(cbItem);
				} else if ("DockableBar.floatable".equals(cbItem.getName())) {
					popupMenu.remove(cbItem);
				} else if ("DockableBar.hidable".equals(cbItem.getName())) {
					popupMenu.remove(cbItem);
				} else {

					String text = cbItem.getText();
					try {
						String localizedText = text == null ? null
								: _application.getResourceProvider().getString("Menu." + text + ".name");
						// Keeps the original label when the lookup returns null or the same text;
						// any exception during the lookup or relabeling also leaves the label as
						// it was.
						if (localizedText != null && !localizedText.equals(text)) {
							cbItem.setText(localizedText);
						}
					} catch (Exception e) {
						// Ignore exceptions while trying to pickup localizations.
					}
				}
			}
		}

		// The item is created fresh on every popup and wired to the shared action listener, whose
		// CHANGE_ICON_SIZE_ACTION branch flips _useSmallIcons.
		AbstractButton menu = componentService.createMenuItem(true);
		menu.setActionCommand(CHANGE_ICON_SIZE_ACTION);
		menu.setText(_provider.getString("WorkspaceExplorerView.toolbar.largeIconSize"));
		// The item is checked for large icons, so its state is the inverse of _useSmallIcons.
		if (_useSmallIcons) {
			menu.setSelected(false);
		} else {
			menu.setSelected(true);
		}
		menu.addActionListener(_actionListener);
		popupMenu.add(menu);
	}

	/**
	 * Update the statusLabel on the workspace explorer toolbar
	 */
	public void updateToolBar() {

		// Does nothing until setWorkspaceService has run; a missing workspace gives an empty name.
		if (_workspaceService == null)
			return;

		String name = _workspaceService.getWorkspace() == null ? "" : _workspaceService.getWorkspace().getName();
		_workspaceNameLabel.setText(name);

		int currentCount = 0;
		// Count the scenarios of the displayed tree
		TableModel model = _treeTable.getModel();
		// Walks the displayed rows counting scenario links. The table's model is cast to the
		// sortable tree-table model, so it must be of that type.
		for (int i = 0; i < model.getRowCount(); i++) {
			IloWorkspaceExplorerTreeTableRow item = (IloWorkspaceExplorerTreeTableRow) ((SortableTreeTableModel) model)
					.getRowAt(i);
			if (item.getWorkspaceItem() instanceof IloScenarioLink) {
				currentCount++;
			}
		}
		// Count all the scenarios in the workspace
		int total = 0;
		// The label shows the total number of scenario links known to the service, not only the
		// displayed ones.
		total = _workspaceService.getScenarioLinks().size();
		String key = "WorkspaceExplorerView.label.scenario.total";
		// Totals below 2 pick the ".single" resource key: 0 or 1 yields
		// "WorkspaceExplorerView.label.scenario.total.single", and 5 yields the plain key. The
		// total is the first format argument.
		if (total < 2) {
			key += ".single";
		}
		_scenarioCountLabel.setText(_provider.getFormattedString(key, new Object[] { total }));
	}

	/**
	 * Rebuilds the rows from the model and restores selection and sort order. It skips the whole
	 * update while a cell is being edited or a drag is in progress, so neither is disturbed.
	 */
	public void updateTable() {

		if (_treeTable.isEditing() || _treeTable.isDragging())
			return;

		// Important: turn off write. Updating table will cause the settings to be
		// updated.
		boolean enableWrite = getSerializer().getEnableWrite();
		// Writes stay off for the whole rebuild, and the previous write flag is restored at the
		// end, so changes driven by the rebuild do not overwrite saved settings.
		getSerializer().setEnableWrite(false);

		// Save user's current filter selection.
		boolean myScenariosSelected = _myScenariosBtn.isSelected();
		boolean recentScenariosSelected = _recentScenariosBtn.isSelected();

		// Save user's current sort settings.
		ISortableTableModel sortableModel = SortableTableModel.getSortableModel(_treeTable.getModel());
		// The sorting columns are captured before the rebuild and set back afterwards, so a reload
		// keeps the user's sort order.
		List<ISortableTableModel.SortItem> sortItems = null;
		if (sortableModel != null) {
			sortItems = sortableModel.getSortingColumns();
		}

		// Raises the counter around the row sync, so selection events fired by the rebuild and the
		// reselection are ignored by TableSelectionListener.
		_isChangingSelection.incrementAndGet();
		try {
			_treeTableModel.synchronizeRows();

			synchronizeTableSelection();
		} finally {
			_isChangingSelection.decrementAndGet();
		}

		// The column update follows the row sync, so the columns match the rows now present.
		_treeTable.updateColumn();
		// Preserve the user's previous sort settings upon reloading the workspace.
		if (sortableModel != null && sortItems != null) {
			sortableModel.setSortingColumns(sortItems);
		}
		getSerializer().setEnableWrite(enableWrite);
	}

	/**
	 * Reselects rows from the service's "SELECTED_TAG" items. The selection is cleared first, so
	 * when no row matches, nothing stays selected. Rows are scanned in source-model order, and
	 * only the first tagged row is expanded into view and selected, so with several tagged items
	 * just one row ends up selected.
	 */
	private void synchronizeTableSelection() {
		_isChangingSelection.incrementAndGet();
		try {
			Collection<IloWorkspaceItem> items = _workspaceService.getTagWorkspaceItems("SELECTED_TAG");
			int count = _treeTableModel.getRowCount();
			IloWorkspaceExplorerTreeTableRow row = null;
			_treeTable.clearSelection();
			// Null rows are skipped. The return inside the loop still passes through the finally,
			// so the counter is always decremented.
			for (int i = 0; i < count; i++) {
				row = (IloWorkspaceExplorerTreeTableRow) _treeTableModel.getRowAt(i);
				if (row != null && items.contains(row.getWorkspaceItem())) {
					_treeTableModel.expandTreePath(row.getTreePath());
					_treeTable.setSelectedRow(row);
					return;
				}
			}
		} finally {
			_isChangingSelection.decrementAndGet();
		}
	}

	/**
	 * Falls back to the service's current workspace item when the table does not exist yet or has
	 * no contextual row.
	 */
	public IloWorkspaceItem getContextualSelection() {
		IloWorkspaceExplorerTreeTableRow item = _treeTable == null ? null : _treeTable.getContextualSelection();
		return item == null ? IloWorkspaceServiceHelper.getCurrentWorkspaceItem(_workspaceService) : item.getWorkspaceItem();
	}

	/**
	 * Returns null until a model has been set on the table.
	 */
	public IloWorkspaceExplorerModel getWorkspaceExplorerModel() {
		IloWorkspaceExplorerTreeTableModel wettm = _treeTable == null ? null
				: _treeTable.getWorkspaceExplorerTreeTableModel();
		return wettm == null ? null : wettm.getWorkspaceExplorerModel();
	}

	public IloWorkspaceExplorerNotificationManager getNotificationManager() {
		return _notificationManager;
	}

	public IloWorkspaceExplorerTreeTable getWorkspaceExplorerTreeTable() {
		return _treeTable;
	}

	public QuickFilterField getFilterField() {
		return _quickFilterField;
	}

	public JideToggleButton getTitleBarTreeButton() {
		return _titleBarTreeButton;
	}

	public JideToggleButton getTitleBarTableButton() {
		return _titleBarTableButton;
	}

	/**
	 * The bar layout is binary, so it is Base64-encoded into a string for storage in settings;
	 * setDockingLayout decodes the same format back into the manager.
	 */
	public String getDockingLayout() {
		byte[] layoutRD = _dockablePanel.getDockableBarManager().getLayoutRawData();
		return Base64.encodeBytes(layoutRD);
	}

	public void setDockingLayout(String layout) {
		_dockablePanel.getDockableBarManager().setLayoutRawData(Base64.decode(layout));
	}

	/**
	 * Looks the serializer up in the registry by this panel's class. It returns null when none is
	 * registered or when the registered one has another type.
	 */
	private IloWorkspaceExplorerSettingsSerializer getSerializer() {
		IloSettingsSerializer<?> serializer = IloSettingsSerializerRegistry.getInstance().get(this.getClass());
		if (serializer != null && serializer instanceof IloWorkspaceExplorerSettingsSerializer) {
			return (IloWorkspaceExplorerSettingsSerializer) serializer;
		}
		return null;
	}

	/**
	 * A bar that was never added, because the configuration disabled it, counts as not visible.
	 */
	public boolean isActionBarVisible() {
		if (_dockablePanel.getDockableBarManager().getDockableBar(ACTION_PANEL) == null)
			return false;
		return !_dockablePanel.getDockableBarManager().getDockableBar(ACTION_PANEL).isHidden();
	}

	public boolean isFilterBarVisible() {
		if (_dockablePanel.getDockableBarManager().getDockableBar(FILTER_PANEL) == null)
			return false;
		return !_dockablePanel.getDockableBarManager().getDockableBar(FILTER_PANEL).isHidden();
	}

	/**
	 * @param visible
	 *            if null if specified, the visibility is read from config.
	 */
	public void setActionBarVisible(Boolean visible) {
		// A null argument defers to the configuration: the bar is shown only when it is both
		// enabled and marked visible there, and hidden otherwise.
		if (visible == null) {
			if (_config.isToolbarEnabled() && _config.isToolbarVisible()) {
				toggleActionBar(true);
			} else {
				toggleActionBar(false);
			}
		} else {
			toggleActionBar(visible.booleanValue());
		}
	}

	/**
	 * @param visible
	 *            if null if specified, the visibility is read from config.
	 */
	public void setFilterBarVisible(Boolean visible) {
		// The filter bar follows the same rule as setActionBarVisible: null means show it only
		// when filters are both enabled and visible in the configuration.
		if (visible == null) {
			if (_config.isFiltersEnabled() && _config.isFiltersVisible()) {
				toggleFilterBar(true);
			} else {
				toggleFilterBar(false);
			}
		} else {
			toggleFilterBar(visible.booleanValue());
		}
	}

	public IloMessageMapper getMessageMapper() {
		return _viewActionMapper;
	}

	/**
	 * The first call after construction. The current user is read from the data service before
	 * init builds the components, and init needs _application for the notification manager and the
	 * popup menus.
	 */
	public void setApplication(IloStudioApplication application) {
		_application = application;
		_currentUser = _application.getDecisionService().getDataService().getCurrentUser();
		init();
	}

	/**
	 * Optional. The two observers are handed to each rename edit, and the recorder, when not null,
	 * collects those edits.
	 */
	public void setEditManagers(CompoundEdit editRecorder, IloEditObserver editObserver, IloErrorObserver errorObserver) {
		_editRecorder = editRecorder;
		_editObserver = editObserver;
		_errorObserver = errorObserver;
	}

	/**
	 * Must follow setApplication, since it uses _treeTable and _application. It creates the
	 * explorer model by reflection and wraps it in the tree-table model, which it installs on the
	 * table and the quick filter. It then adds filters and listeners, loads the rows and starts
	 * settings tracking. Finally it applies the tree or table mode and tags the workspace root as
	 * the selected item.
	 */
	public void setWorkspaceService(IloWorkspaceService workspaceService) {
		_workspaceService = workspaceService;
		IloWorkspaceExplorerModel weModel = createWorkspaceExplorerModel(_config, _application.getApplicationContext(),
				_provider);
		_treeTableModel = new IloWorkspaceExplorerTreeTableModel(_application, workspaceService, weModel,
				_notificationManager);
		((IloWorkspaceExplorerCachedHiddenItemFilter) _treeTableModel.getFilter()).reset();
		registerTableSelectionListener();
		// Watches cell editor changes, so that a finished name edit becomes a rename edit.
		_treeTable.addPropertyChangeListener(new TablePropertyChangeListener(_treeTable));
		// Expanding or collapsing a folder changes the displayed rows, so the count label is
		// refreshed.
		_treeTable.addTreeExpansionListener(new TreeExpansionListener() {
			@Override
			public void treeExpanded(TreeExpansionEvent event) {
				updateToolBar();
			}

			@Override
			public void treeCollapsed(TreeExpansionEvent event) {
				updateToolBar();
			}
		});
		// Focus given to the panel is passed straight to the table, one of the few children left
		// focusable.
		this.addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {
			}

			@Override
			public void focusGained(FocusEvent e) {
				_treeTable.requestFocus();
			}
		});

		// The quick filter searches the source model, in the columns the model reports as
		// searchable, both for display and for matching.
		_quickFilterField.setTableModel(_treeTableModel);
		int[] searchFields = _treeTableModel.getSearchFields();
		_quickFilterField.setColumnIndices(searchFields);
		_quickFilterField.setSearchingColumnIndices(searchFields);
		// The table receives the same model object twice: once as its table model and once as its
		// explorer model.
		_treeTable.setModel(_treeTableModel);
		_treeTable.setWorkspaceExplorerTableModel(_treeTableModel);
		// Column widths are sized to their content once here; afterwards ResizeListener adjusts
		// only the single-column case.
		TableUtils.autoResizeAllColumns(_treeTable);
		// Add filter
		initFilter();
		// Add listeners
		_treeTable.getModel().addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e) {
				updateToolBar();
			}
		});

		// Each handler runs its work through invokeInSwing, so the table and labels are touched
		// only on the Swing thread.
		_workspaceService.addWorkspaceListener(new IloWorkspaceServiceListener() {

			@Override
			public void workspaceContentChanged(final IloWorkspaceServiceEvent event) {
				// A content change rebuilds the rows and refreshes the label; unlike a workspace
				// change, it does not reread saved settings.
				IloSwingHelper.invokeInSwing(new Runnable() {
					@Override
					public void run() {
						updateToolBar();
						updateTable();
					}
				});
			}

			@Override
			public void workspaceChanged(final IloWorkspaceServiceEvent event) {
				IloSwingHelper.invokeInSwing(new Runnable() {
					@Override
					public void run() {
						updateToolBar();
						updateTable();
						// Read the settings for the new workspace.
						_tracker.readSettings();
					}
				});
			}

			@Override
			public void keyScenarioChanged(IloWorkspaceServiceKeyEvent event) {
				IloSwingHelper.invokeInSwing(new Runnable() {
					@Override
					public void run() {
						// Refiring the whole data set can reset the selection, so the counter
						// hides those events from TableSelectionListener.
						_isChangingSelection.incrementAndGet();
						_treeTableModel.fireTableDataChanged();
						_isChangingSelection.decrementAndGet();
					}
				});
			}

			@Override
			public void workspaceItemTagChanged(IloWorkspaceServiceTagEvent event) {
				IloSwingHelper.invokeInSwing(new Runnable() {
					@Override
					public void run() {
						// A tag change, including a selection made through the service by other
						// code, is mirrored into the table.
						synchronizeTableSelection();
					}
				});
			}
		});

		// The first load of rows, done after the filters and listeners are in place.
		updateTable();
		// Tracking is keyed on the panel's name, and the table is given the same tracker.
		_tracker.track(this, getName());
		_treeTable.setSettingsTrackerManager(_tracker);

		_application.addApplicationListener(new IlvApplicationAdapter() {
			@Override
			public void applicationClosing(ApplicationEvent event) {
				// Writes are switched on before committing, so the final state is saved even if
				// they were off at that moment; all tracking then stops.
				getSerializer().setEnableWrite(true);
				_tracker.commitSettings();
				_tracker.untrackAll();
			}
		});

		applyConfig();
		// Starts with the workspace root as the only selected item; synchronizeTableSelection then
		// selects the root's row if it is displayed.
		_workspaceService.clearTag("SELECTED_TAG");
		_workspaceService.addTag(_workspaceService.getWorkspace(), "SELECTED_TAG");
	}

	/**
	 * Creates the explorer model class named in the configuration, or the default model class when
	 * the name is null or empty. The class needs a constructor taking the application context, the
	 * configuration and the resource provider, in that order. Any failure to load, find or call it
	 * is rethrown unchecked, so a bad class name makes setWorkspaceService fail.
	 */
	private IloWorkspaceExplorerModel createWorkspaceExplorerModel(IloWorkspaceExplorerConfig config,
			IloApplicationContext applicationContext, IloResourceProvider provider) {
		String modelClass = config.getModelClass();
		if (modelClass == null || modelClass.length() == 0) {
			modelClass = IloWorkspaceExplorerModel.class.getName();
		}
		try {
			Class<?> cls = IloClassUtils.forName(modelClass);
			Constructor<?> cons = cls.getDeclaredConstructor(IloApplicationContext.class, IloWorkspaceExplorerConfig.class,
					IloResourceProvider.class);
			IloWorkspaceExplorerModel weModel = (IloWorkspaceExplorerModel) cons.newInstance(applicationContext, config,
					provider);
			return weModel;
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		} catch (IllegalArgumentException e) {
			throw new RuntimeException(e);
		} catch (SecurityException e) {
			throw new RuntimeException(e);
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		} catch (NoSuchMethodException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Scenario link rows get this menu on right-click; setFolderMenu does the same for folder
	 * rows.
	 */
	public void setContextMenu(JPopupMenu menu) {
		_treePopupHandler.setPopupMenu(IloScenarioLink.class, menu);
	}

	public void setFolderMenu(JPopupMenu menu) {
		_treePopupHandler.setPopupMenu(IloWorkspaceFolder.class, menu);
	}

	/**
	 * Only stores the mode. It takes effect when applyConfig runs in setWorkspaceService, or on a
	 * later toggleTreeMode. A null value falls back to the configured mode, "tree" and "table" set
	 * it directly, and any other string leaves the current mode unchanged.
	 */
	public void initTreeMode(String treeMode) {
		if (treeMode == null)
			_treeMode = _config.getMode() == IloWorkspaceExplorerConfig.WorkspaceExplorerMode.TREE;
		else if (treeMode.equals("tree"))
			_treeMode = true;
		else if (treeMode.equals("table"))
			_treeMode = false;
	}

	/**
	 * rename the selected scenario
	 */
	public void renameScenario() {

		// With no row selected the index is -1 and editCellAt starts no edit; otherwise editing
		// starts in column 0 of the selected view row.
		int rowIndex = _treeTable.getSelectedRow();
		_treeTable.editCellAt(rowIndex, 0);
	}

	/** The default 'updateAction' method for the 'renameScenario' action. */
	public boolean renameScenarioEnabled(Action action) {

		// The rename action is always enabled, whatever is selected.
		action.setEnabled(true);
		return true;
	}

	public void showHideFilterBar() {

		// A disabled filter bar ignores the toggle; otherwise its current visibility is inverted.
		if (!_filterPanel.isEnabled())
			return;
		if (_filterPanel.isVisible()) {
			toggleFilterBar(false);
		} else {
			toggleFilterBar(true);
		}
	}

	public boolean showHideFilterBarEnabled(Action action) {

		action.setEnabled(true);
		// Enables the action and sets its checked state from the filter bar's visibility, keeping
		// the menu check in step with the bar.
		IlvAction.SetChecked(action, _filterPanel.isVisible());
		return true;
	}

	public void showHideActionBar() {

		// The same inversion as showHideFilterBar, applied to the action bar.
		if (!_actionPanel.isEnabled())
			return;
		if (_actionPanel.isVisible()) {
			toggleActionBar(false);
		} else {
			toggleActionBar(true);
		}
	}

	public boolean showHideActionBarEnabled(Action action) {

		action.setEnabled(true);
		IlvAction.SetChecked(action, _actionPanel.isVisible());
		return true;
	}

	public void applyFilterMyScenarios() {
	}

	/**
	 * Toggles the "My Scenarios" filter button
	 * 
	 * @param filter
	 *            true to select the filter
	 */
	public void toggleFilterMyScenarios(boolean filter) {

		// The button state is set first, so applyFilterMyScenarios sees it.
		_myScenariosBtn.setSelected(filter);
		applyFilterMyScenarios();
	}

	/**
	 * Toggles between Tree mode and Table Mode
	 * 
	 * @param treeMode
	 *            true to display column tree mode
	 */
	public void toggleTreeMode(boolean treeMode) {

		// The current mode's settings are committed with writes enabled before the switch, so they
		// are saved before the model changes mode.
		getSerializer().setEnableWrite(true);
		_tracker.commitSettings();

		// Leaving tree mode resets the selection to the workspace root.
		if (!treeMode) {
			_workspaceService.clearTag("SELECTED_TAG");
			_workspaceService.addTag(_workspaceService.getWorkspace(), "SELECTED_TAG");
		}

		_titleBarTreeButton.setSelected(treeMode);
		_titleBarTableButton.setSelected(!treeMode);
		_treeMode = treeMode;
		_treeTableModel.setTreeMode(_treeMode);
		// Rows are rebuilt for the new mode. Then the count label, the tree lines (shown only in
		// tree mode) and the header are refreshed, and the action updater re-evaluates every
		// action.
		updateTable();
		updateToolBar();

		_treeTable.setShowTreeLines(treeMode);
		toggleTableHeader(_treeTable.getTableSettings().showHeader());
		_actionUpdater.updateActions();
	}

	/**
	 * Turns the recent scenarios filter on or off from the button state, resets the hidden-item
	 * cache and rebuilds the rows. When the filter is on, the table is then sorted on the
	 * lastModificationDate column; when it is off, any sort is removed.
	 */
	private void sortRecentScenarios() {

		_recentScenariosFilter.setEnabled(_recentScenariosBtn.isSelected());
		// Reset the cached hidden items
		((IloWorkspaceExplorerCachedHiddenItemFilter) _treeTableModel.getFilter()).reset();
		updateTable();
		// Sort by modification date
		if (_recentScenariosBtn.isSelected()) {
			int dateColumn = _treeTableModel.getColumnIndexById("lastModificationDate");
			((SortableTable) _treeTable).sortColumn(dateColumn, true, false);
		} else {
			((SortableTable) _treeTable).unsort();
		}
	}

	/** Toggles the filter button (wrapper around above methods) */
	public void toggleRecentScenarios(boolean filter) {

		// Sets the button programmatically and then applies it, since setSelected on a toggle
		// button does not fire its action listeners.
		_recentScenariosBtn.setSelected(filter);
		sortRecentScenarios();
	}

	/**
	 * 
	 * @param show
	 *            true to display command bar
	 */
	public void toggleActionBar(boolean show) {
		// Has no effect if the dockable panel has no bar manager. After showing or hiding the bar,
		// the title-bar buttons are updated, since their visibility depends on the bars.
		if (_dockablePanel.getDockableBarManager() == null)
			return;
		if (show) {
			_dockablePanel.getDockableBarManager().showDockableBar(ACTION_PANEL);
		} else {
			_dockablePanel.getDockableBarManager().hideDockableBar(ACTION_PANEL);
		}
		updateTitleBarRightPanelVisible();
	}

	/**
	 * 
	 * @param show
	 *            true to display command bar
	 */
	public void toggleFilterBar(boolean show) {
		if (_dockablePanel.getDockableBarManager() == null)
			return;
		if (show) {
			_dockablePanel.getDockableBarManager().showDockableBar(FILTER_PANEL);
		} else {
			_dockablePanel.getDockableBarManager().hideDockableBar(FILTER_PANEL);
		}
		updateTitleBarRightPanelVisible();
	}

	/**
	 * Reattaches the header captured in createTablePanel, so the same JTableHeader instance is
	 * reused, and keeps the header toggle button's selection in line with it.
	 */
	private void toggleTableHeader(boolean show) {

		// The table header is always shown
		show = true;
		if (show == false) {
			_headerToggleButton.setSelected(false);
			_treeTable.setTableHeader(null);
		} else {
			_headerToggleButton.setSelected(true);
			_treeTable.setTableHeader(_header);
		}
	}

	/**
	 * The title-bar mode buttons and the header toggle are shown only while the filter bar is
	 * absent, disabled or hidden. A visible, enabled filter bar hides them; a hidden one shows
	 * them.
	 */
	private void updateTitleBarRightPanelVisible() {
		boolean show = false;
		DockableBar filterBar = _dockablePanel.getDockableBarManager().getDockableBar(FILTER_PANEL);
		boolean showFilter = filterBar == null ? false : (filterBar.isEnabled() && filterBar.isVisible());
		show = !showFilter;
		_headerToggleButton.setVisible(show);
		_titleBarTreeButton.setVisible(show);
		_titleBarTableButton.setVisible(show);
	}

	/**
	 * Register mouse actions.
	 */
	private void registerActionListener() {

		// Wires every listener that needs finished components, which is why init runs it after the
		// toolbar and table exist.
		addComponentListener(new ResizeListener());
		// The table gets the slow-click rename listener and the popup handler, which is also set
		// to select the row under a right-click.
		_treeTable.addMouseListener(new RenamingMouseListener());
		_treePopupHandler.setSelectWhenRightClick(true);
		_treeTable.addMouseListener(_treePopupHandler);
		// Also binds the keyboard shortcut that opens the row popup.
		IloKeyBindingHandler.addShortcutOfPopupMenu(_treeTable, _treePopupHandler);
		// Ctrl+L on key release prints a diagnostic dump to standard output: the current and
		// reference scenarios, the selected items, and the folder tree with locks from listLocks.
		_treeTable.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_L) {
					System.out.println("----");
					System.out.println("Current Scenario: " + _workspaceService.getKeyScenarioLink("CURRENT_KEY"));
					System.out.println("Reference Scenario: "
							+ _workspaceService.getKeyScenarioLink("REFERENCE_KEY"));
					System.out.println(
							"Selected Item(s): " + _workspaceService.getTagWorkspaceItems("SELECTED_TAG"));
					listLocks(_workspaceService.getWorkspace(), "");
				}
			}
		});

		// The two title mode buttons, the two filter buttons and the refresh button share one
		// listener, which dispatches on the action command.
		_headerToggleButton.addActionListener(new ToggleTableHeaderActionListener());
		_titleBarTableButton.addActionListener(_actionListener);
		_titleBarTreeButton.addActionListener(_actionListener);
		_myScenariosBtn.addActionListener(_actionListener);
		_recentScenariosBtn.addActionListener(_actionListener);
		_filterRefreshBtn.addActionListener(_actionListener);

		// The title area's panels and labels share one popup, each popup identified by its
		// settings name; the viewport gets a separate popup for clicks on the empty space below
		// the rows.
		IlvPopupMenu titleBarPopup = new IlvPopupMenu();
		titleBarPopup.setSettingsName("WorkspaceExplorerTitleBarPopup"); //$NON-NLS-1$
		titleBarPopup.setApplication(_application);
		_tablePopupHandler.registerPopupMenu(_titlePanel, titleBarPopup);
		_tablePopupHandler.registerPopupMenu(_rightTitlePanel, titleBarPopup);
		_tablePopupHandler.registerPopupMenu(_workspaceNameLabel, titleBarPopup);
		_tablePopupHandler.registerPopupMenu(_scenarioCountLabel, titleBarPopup);

		IlvPopupMenu emptySpacePopup = new IlvPopupMenu();
		emptySpacePopup.setSettingsName("WorkspaceExplorerEmptyPopup"); //$NON-NLS-1$
		emptySpacePopup.setApplication(_application);
		JViewport viewport = _scrollPane.getViewport();
		if (viewport != null)
			_tablePopupHandler.registerPopupMenu(viewport, emptySpacePopup);

		_actionPanel.addPropertyChangeListener(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {

			}
		});

		_filterPanel.addPropertyChangeListener(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {

			}
		});

		// Stop the cell editing when clicking in the empty space of the viewport
		_scrollPane.getViewport().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Clicking empty viewport space commits the current edit through stopCellEditing,
				// which removes the editor and so fires the property change that
				// TablePropertyChangeListener turns into a rename.
				if (_treeTable.isEditing()) {
					_treeTable.getCellEditor().stopCellEditing();
				}
			}
		});
		registerMappings(_viewActionMapper);
	}

	/**
	 * Action ids are bound to methods through name strings, so renaming renameScenario,
	 * showHideFilterBar or their state methods needs matching changes here.
	 */
	private void registerMappings(IloMessageMapper mapper) {
		mapper.registerActionMethod(RENAME_ACTION, "renameScenario");
		mapper.registerActionStateMethod(RENAME_ACTION, "renameScenarioEnabled");
		mapper.registerActionMethod(SHOW_HIDE_FILTER_ACTION, "showHideFilterBar");
		mapper.registerActionStateMethod(SHOW_HIDE_FILTER_ACTION, "showHideFilterBarEnabled");
	}

	private void registerTableSelectionListener() {
		_treeTable.getSelectionModel().addListSelectionListener(new TableSelectionListener());
	}

	/**
	 * Dispatches on the action command string set on each button or menu item; any other command
	 * is ignored.
	 */
	private class WorkspaceExplorerActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			String command = e.getActionCommand();

			if (SWITCH_TO_TREE_MODE.equals(command)) {
				toggleTreeMode(true);
			} else if (SWITCH_TO_TABLE_MODE.equals(command)) {
				toggleTreeMode(false);
			} else if (FILTER_MY_SCENARIOS.equals(command)) {
				applyFilterMyScenarios();
			} else if (SORTER_RECENT_SCENARIOS.equals(command)) {
				sortRecentScenarios();
			} else if (CHANGE_ICON_SIZE_ACTION.equals(command)) {
				// An icon size change flips the flag, reloads the icons, refreshes the look and
				// feel of the panel and both bars, reloads the saved bar layout and then hides the
				// action bar.
				_useSmallIcons = !_useSmallIcons;
				changeToolbarIconSize(_useSmallIcons);
				updateUI();
				_filterPanel.updateUI();
				_actionPanel.updateUI();
				_dockablePanel.getDockableBarManager().loadLayoutData();
				_dockablePanel.getDockableBarManager().hideDockableBar(ACTION_PANEL);
			} else if (REFRESH_FILTER_ACTION.equals(command)) {
				// Refresh drops the cached hidden-item decisions and rebuilds the rows, so every
				// item is filtered again.
				IloWorkspaceExplorerCachedHiddenItemFilter filter = ((IloWorkspaceExplorerCachedHiddenItemFilter) _treeTableModel
						.getFilter());
				filter.reset();
				updateTable();
			}
		}
	}

	/**
	 * Turns a user's selection in the table into workspace service state. A scenario link other
	 * than the current one becomes the current scenario through a background task; other items are
	 * written to the "SELECTED_TAG" tag directly.
	 */
	private class TableSelectionListener implements ListSelectionListener {

		public void valueChanged(ListSelectionEvent e) {
			// Skips the intermediate events of a drag-selection, and any events raised while code
			// holds the counter.
			if (e.getValueIsAdjusting() || _isChangingSelection.get() > 0) {
				return;
			}

			// The selected index is a view row, which the wrapping sort and filter models may
			// reorder, so it is mapped back to a source-model row before the row is read.
			int actualRowIndex = TableModelWrapperUtils.getActualRowAt(_treeTable.getModel(), _treeTable.getSelectedRow(),
					_treeTableModel);
			IloWorkspaceExplorerTreeTableRow row = (IloWorkspaceExplorerTreeTableRow) _treeTableModel.getRowAt(actualRowIndex);
			IloWorkspaceItem item = row == null ? null : row.getWorkspaceItem();
			final Collection<IloWorkspaceItem> selection = _workspaceService
					.getTagWorkspaceItems("SELECTED_TAG");
			IloWorkspaceExplorerCachedHiddenItemFilter filter = ((IloWorkspaceExplorerCachedHiddenItemFilter) _treeTableModel
					.getFilter());
			// A scenario link that the filter refuses is marked unselectable on its row and
			// otherwise ignored; an accepted one has the mark cleared.
			if (item instanceof IloScenarioLink) {
				if (!filter.selectable(item)) {
					row.selectable = false;
					return;
				}
				row.selectable = true;
			}

			// Deleted items, and items already tagged as selected, need no service update.
			if (item != null && (item.isDeleted() || selection.contains(item))) {
				return;
			}

			// Incremented here and decremented in whichever branch runs. For a scenario switch
			// that happens inside the background task, so suppression lasts until the task ends;
			// on the tag path it happens right away.
			_isChangingSelection.incrementAndGet();
			// Remember the last selected item
			_lastSelectedWorkspaceItem = item;

			// Only switch the current scenario when a scenario is selected
			if (item != null && !(item instanceof IloWorkspaceFolder)
					&& item != _workspaceService.getKeyScenarioLink("CURRENT_KEY")) {

				// The task message is the localized selection text, with the item name, preceded
				// by a space, as its argument.
				String message = IloOdmResourceProvider.getResourceProvider()
						.getFormattedString("ScenarioSelection.newScenarioSelection", new Object[] { " " + item.getName() });
				IloSwingHelper.executeInTaskServiceThread(new IloTask(message, item) {
					@Override
					public void run(IloProgressMonitor monitor) {

						try {
							// Runs on the task service thread; the non-folder item is cast to a
							// scenario link here.
							IloWorkspaceServiceHelper.selectCurrentScenarioLink(_workspaceService, (IloScenarioLink) item);
						} finally {
							_isChangingSelection.decrementAndGet();
						}
					}
				});
			} else {

				// Folders, the workspace root, the already-current scenario and a null item take
				// this path, which replaces the tag's contents with just this item.
				try {
					_workspaceService.clearTag("SELECTED_TAG");
					_workspaceService.addTag(item, "SELECTED_TAG");
				} finally {
					_isChangingSelection.decrementAndGet();
				}
			}
		}

	}

	/**
	 * Detects the start and end of a cell edit from the table's "tableCellEditor" property: a
	 * non-null editor means editing began, and its removal means editing ended. The start records
	 * the source row and the old value; the end turns a changed name into an undoable rename edit.
	 */
	private class TablePropertyChangeListener implements PropertyChangeListener {
		private final IloWorkspaceExplorerTreeTable _table;
		/**
		 * The column and row are remembered between start and stop, because the selection may
		 * change in between; _row holds a source-model index.
		 */
		private int _column;
		private int _row;
		private String _oldValue;
		private String _newValue;

		public TablePropertyChangeListener(IloWorkspaceExplorerTreeTable table) {
			_table = table;
		}

		public void propertyChange(PropertyChangeEvent evt) {
			// Other property changes are ignored; isEditing tells which edge of the edit this
			// event is.
			if (!"tableCellEditor".equals(evt.getPropertyName())) {
				return;
			} else if (_table.isEditing()) {
				processEditingStarted();
			} else {
				processEditingStopped();
			}
		}

		private void processEditingStarted() {
			int row = _table.getSelectedRow();
			// Looks the name column up by id. A negative result means there is no such column, and
			// the edit is left untracked.
			_column = _treeTableModel.getColumnIndexById("name");

			if (_column < 0)
				return;

			// Converts the view row to its index in the underlying explorer model, through any
			// wrapping sort or filter models.
			_row = TableModelWrapperUtils.getActualRowAt(_table.getModel(), row, IloWorkspaceExplorerTreeTableModel.class);

			// The old value is taken from column 0 of the source row when both the row and the
			// value exist; otherwise it is null.
			if (_treeTableModel != null && _treeTableModel.getRowAt(_row) != null
					&& ((IloWorkspaceExplorerTreeTableRow) _treeTableModel.getRowAt(_row)).getValueAt(0) != null)
				_oldValue = (String) ((IloWorkspaceExplorerTreeTableRow) _treeTableModel.getRowAt(_row)).getValueAt(0);
			else
				_oldValue = null;
		}

		private void processEditingStopped() {
			// Only edits tracked in column 0 produce a rename; a name column at any other index,
			// or a failed lookup, ends here.
			if (_column != 0) {
				return;
			}

			// The edited text is read from the editor for the remembered row and column.
			_newValue = (String) _table.getCellEditor(_row, _column).getCellEditorValue();
			IloWorkspaceExplorerTreeTableRow tableItem = (IloWorkspaceExplorerTreeTableRow) _treeTableModel.getRowAt(_row);
			if (tableItem == null) {
				return;
			}

			// The comparison uses the item's current name, not the value recorded when editing
			// started.
			IloWorkspaceItem item = tableItem.getWorkspaceItem();
			String oldName = item.getName();
			String newName = _newValue;

			// An unchanged name creates no edit, so committing without changes adds nothing to the
			// undo history.
			if (!oldName.equals(newName)) {
				IloRenameScenarioFolderItemEdit command = new IloRenameScenarioFolderItemEdit(_editObserver,
						_errorObserver, _provider, newName, oldName, tableItem);
				// The edit is applied first and then recorded, so the recorder holds only edits
				// already performed.
				command.doit();
				if (_editRecorder != null) {
					_editRecorder.addEdit(command);
				}
			}
		}
	}

	/**
	 * Inverts the header setting of whichever settings apply to the current mode, tree or table,
	 * and passes the new value on.
	 */
	private class ToggleTableHeaderActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			boolean showHeader = false;
			if (_treeMode) {
				showHeader = _treeTable.getTreeSettings().showHeader();
				_treeTable.getTreeSettings().setShowHeader(!showHeader);
				toggleTableHeader(!showHeader);
			} else {
				showHeader = _treeTable.getTableSettings().showHeader();
				_treeTable.getTableSettings().setShowHeader(!showHeader);
				toggleTableHeader(!showHeader);
			}
		}
	}

	/**
	 * When the table has exactly one column, each resize sizes that column to the viewport's
	 * width; a 320-pixel-wide viewport, for example, gives a 320-pixel column. With several
	 * columns, the widths are left alone.
	 */
	private class ResizeListener extends ComponentAdapter {
		@Override
		public void componentResized(ComponentEvent e) {
			TableColumnModel columnModel = _treeTable.getColumnModel();
			if (columnModel == null)
				return;
			if (columnModel.getColumnCount() == 1) {
				// A single column fills the viewport width
				Rectangle viewPort = _scrollPane.getViewport().getBounds();
				TableColumn column = columnModel.getColumn(0);
				if (column == null)
					return;
				column.setPreferredWidth((int) viewPort.getWidth());
				column.setWidth((int) viewPort.getWidth());
			}
		}
	}

	/**
	 * Renames an item on a slow second click. A click on an item that was not already selected
	 * only records it. A further click on the same item schedules a rename 500 ms later, provided
	 * no task is pending. A click while that task is pending cancels it instead. So two quick
	 * clicks on an already selected item schedule and then cancel, and nothing is renamed.
	 */
	private class RenamingMouseListener extends MouseAdapter {

		/*
		 * The maximum time elapsed in order to consider two consecutive left button
		 * clicks as a single double click.
		 */
		private static final int DOUBLE_CLICK_TIME = 500; // 0.5 sec.

		/**
		 * One Timer per listener; its tasks run on the timer's background thread, not on the Swing
		 * thread.
		 */
		private final Timer _timer = new Timer();
		private MouseClickTimerTask _task = null;

		/**
		 * The item seen at the last release, compared by identity with _lastSelectedWorkspaceItem.
		 */
		private Object _lastSelectedRenamableItem;
		/**
		 * Decided in mouseReleased and consumed by the mouseClicked event that follows it.
		 */
		private boolean _schedule;

		public void mouseReleased(MouseEvent e) {
			// A newly selected item restarts the sequence, so its first click never schedules a
			// rename.
			if (_lastSelectedRenamableItem != _lastSelectedWorkspaceItem) {
				_lastSelectedRenamableItem = _lastSelectedWorkspaceItem;
				_schedule = false;
			} else
				_schedule = _task == null || _task.isDone();
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			// When not scheduling, any pending task is cancelled and forgotten.
			if (_schedule) {
				_task = new MouseClickTimerTask(e);
				_timer.schedule(_task, DOUBLE_CLICK_TIME);
			} else if (_task != null) {
				_task.cancel();
				_task = null;
			}
		}

		/**
		 * Carries the click that triggered it. _done marks the task as finished or cancelled, so
		 * the next release can tell whether a rename is still pending.
		 */
		class MouseClickTimerTask extends TimerTask {
			private final MouseEvent _clickEvent;
			/**
			 * Volatile because cancel writes it on the Swing thread while run reads and writes it
			 * on the timer thread.
			 */
			private volatile boolean _done;

			public MouseClickTimerTask(MouseEvent e) {
				_clickEvent = e;
				_done = false;
			}

			public boolean cancel() {
				_done = true;
				return super.cancel();
			}

			public boolean isDone() {
				return _done;
			}

			public void run() {
				// This guard means a task cancelled after the timer has picked it up still does
				// not rename.
				if (!_done) {
					rename(_clickEvent);
					_done = true;
				}
			}
		}

		/** Start renaming the selected element if possible. */
		private void rename(MouseEvent e) {
			// A rename starts only for a left-button click on the tree-table, inside the name cell
			// of the contextual row, when that row holds a scenario link or a folder.
			if (SwingUtilities.isLeftMouseButton(e)) {
				Object source = e.getSource();
				if (source instanceof IloWorkspaceExplorerTreeTable) {
					IloWorkspaceExplorerTreeTable treetable = (IloWorkspaceExplorerTreeTable) source;
					if (!isClickingInItemBounds(treetable, e)) {
						return;
					}

					// Get the selected element.
					IloWorkspaceExplorerTreeTableRow selection = _treeTable.getContextualSelection();
					if (selection == null) {
						return;
					}

					// Check if the selected element can be renamed.
					Object selectedWorkspaceItem = selection.getWorkspaceItem();
					if (selectedWorkspaceItem instanceof IloScenarioLink
							|| selectedWorkspaceItem instanceof IloWorkspaceFolder) {
						renameWorkspaceItem(treetable);
					}
				}
			}
		}

		/** Checks wether the user click the mouse exactly on the element cell. */
		private boolean isClickingInItemBounds(IloWorkspaceExplorerTreeTable treetable, MouseEvent e) {
			// Get the selected element.
			IloWorkspaceExplorerTreeTableRow row = _treeTable.getContextualSelection();
			// The bounds are the editor cell rectangle of column 0 of the contextual row. The
			// comparisons are strict, so a click on the border counts as outside: for bounds with
			// x from 10 to 110, x 10 is outside and x 11 is inside. A null event or null bounds
			// also give false.
			if (row == null) {
				return false;
			}

			int rowIndex = _treeTable.getRowIndex(row);
			Rectangle itemBounds = _treeTable.getEditorCellRect(rowIndex, 0);
			return e == null || itemBounds == null ? false
					: e.getX() > itemBounds.getMinX() && e.getX() < itemBounds.getMaxX() && e.getY() > itemBounds.getMinY()
							&& e.getY() < itemBounds.getMaxY();
		}

		/** Starts renaming the specified element and set focus in the edit field. */
		private void renameWorkspaceItem(IloWorkspaceExplorerTreeTable treetable) {

			// Get the selected element.
			IloWorkspaceExplorerTreeTableRow row = _treeTable.getContextualSelection();
			if (row == null) {
				return;
			}

			// Set focus on the edit field.
			final int rowIndex = _treeTable.getRowIndex(row);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if (!_treeTable.isEditing()) {
						int nameColumnIndex = _treeTable.getWorkspaceExplorerTreeTableModel()
								.getColumnIndexById("name");
						_treeTable.editCellAt(rowIndex, nameColumnIndex);
					}
				}
			});
		}
	}

	/** popup menu for selection **/
	public void popup() {
		// Opens the row popup for the current selection through a synthetic event whose source is
		// the table, with id 0 and no command.
		_treePopupHandler.popup(new ActionEvent(_treeTable, 0, null));
	}

	/**
	 * Prints the folder tree depth-first, indenting by two more spaces per level. The workspace
	 * root also prints its locks, and each scenario link prints its scenario's locks right after
	 * its name. Items of other kinds are skipped.
	 */
	private void listLocks(IloWorkspaceFolder folder, String prefix) {
		if (folder == null) {
			return;
		}
		if (folder instanceof IloWorkspace) {
			System.out.println(prefix + folder.getName() + ": " + ((IloWorkspace) folder).getLocks());
		} else
			System.out.println(prefix + folder.getName());
		prefix += "  ";
		for (IloWorkspaceItem item : folder.getChildren()) {
			if (item instanceof IloWorkspaceFolder) {
				listLocks((IloWorkspaceFolder) item, prefix);
			} else if (item instanceof IloScenarioLink) {
				System.out.println(prefix + item.getName() + (((IloScenarioLink) item).getScenario()).getLocks());
			}
		}
	}
}
