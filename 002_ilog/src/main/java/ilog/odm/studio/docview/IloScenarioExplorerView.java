/*
 * Shows a scenario's items in one or more explorer trees and keeps every tree in step with the
 * current scenario context, style, explorer configuration and selected item. The constructor
 * builds the main tree in a scroll pane. setApplication then styles the trees, attaches a
 * query-template updater to the "ScenarioItemInputPopup" menu and registers a processing-service
 * listener. Each setter stores its value in a field and pushes it to every tree, and
 * newExplorerTree replays those stored values so a tree made later for the home panel starts in
 * the same state. When a task on the document's scenario completes, the listener runs
 * initializeView again on the Swing idle queue.
 */
package ilog.odm.studio.docview;

import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.processingsvc.IloExecutionScope;
import ilog.odm.processingsvc.IloProcessingService;
import ilog.odm.processingsvc.IloProcessingServiceAdapter;
import ilog.odm.processingsvc.IloProcessingServiceListener;
import ilog.odm.processingsvc.scenario.IloScenarioExecutionScope;
import ilog.odm.scenario.style.IloDecisionServiceStyle;
import ilog.odm.studio.IloStudioApplication;
import ilog.odm.studio.settings.IloSettings;
import ilog.odm.studio.swing.IloScenarioExplorerTree;
import ilog.odm.studio.swing.edits.IloGuiEditManager;
import ilog.odm.studio.swing.inputdata.query.IloQueryDialog;
import ilog.odm.studio.swing.inputdata.query.IloQueryTemplateUpdater;
import ilog.odm.studio.swing.scenarioexplorer.IloScenarioExplorerTreeModel;
import ilog.odm.studio.views.IloStaticView;
import ilog.odm.studio.views.IloViewSummaryHelper;
import ilog.odm.utils.IloClassUtils;
import ilog.odm.viewconfig.IloScenarioExplorerConfig;
import ilog.ui.IloComponentService;
import ilog.ui.IloSwingTaskService;
import ilog.views.appframe.IlvApplication;
import ilog.views.appframe.docview.IlvDocument;
import ilog.views.appframe.event.IlvMessageMapper;
import ilog.views.appframe.swing.IlvPanelView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.TreeModel;

/**
 * The static view which displays the items of a given scenario.
 * 
 */
public class IloScenarioExplorerView extends IlvPanelView implements IloStaticView {
	/**
	 * Copyright notice
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Corporation 2005,2012";

	/**
	 * Page ID for the static view in the home panel
	 */
	public static final String EXPLORER_VIEW_PAGE= "ExplorerViewPage";
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Every tree this view drives, starting with the one built by the constructor. Adding and
	 * copying happen under this list's own lock, so the loops below work on a snapshot.
	 */
	private final List<IloScenarioExplorerTree> _explorerTrees = new ArrayList<IloScenarioExplorerTree>();

	/**
	 * Last scenario context that initializeView handed to the trees; newExplorerTree replays it
	 * into trees made later.
	 */
	private IloScenarioLink _currentScenario = null;
	private IloScenarioExplorerConfig _scenarioExplorerConfig;

	private IloViewSummaryHelper _viewSummaryHelper;

	/**
	 * Last item passed to the trees by showScenarioItem, where null means their selection was
	 * cleared; newExplorerTree also replays it.
	 */
	private Object _styleItem;

	/**
	 * Created only in updatePopup, so it stays null until setApplication has run; initializeView
	 * checks for that before using it.
	 */
	private IloQueryTemplateUpdater _updater;

	private final IloProcessingServiceListener _psListener;

	private final IloDecisionServiceStyle _style;

	// == Constructors ========================================================

	/**
	 * IloScenarioExplorerView constructor.
	 * 
	 * @param style
	 *          The style.
	 * @param settings
	 *          The settings.
	 */
	public IloScenarioExplorerView(IloDecisionServiceStyle style, IloSettings settings) {
		super();
		IloScenarioExplorerTree tree = new IloScenarioExplorerTree(settings);
		tree.setName("ScenarioExplorerTree");
		_explorerTrees.add(tree);
		_style = style;
		setLayout(new BorderLayout());
		JScrollPane scrollPane = new JScrollPane(tree);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		add(scrollPane, BorderLayout.CENTER);
		// Reacts only to completed tasks that run in a scenario execution scope whose scenario
		// equals this view's document scenario; any other completion is ignored.
		_psListener = new IloProcessingServiceAdapter() {
			public void taskCompleted(IloProcessingServiceListener.IloTaskEvent evt) {
				IloExecutionScope executionScope = evt.getTaskController().getExecutionScope();
				if (executionScope instanceof IloScenarioExecutionScope) {
					IloScenarioExecutionScope ses = (IloScenarioExecutionScope) executionScope;
					if (getScenarioDocument() != null 
							&& ses.getScenario().equals(getScenarioDocument().getScenario())) {
						// The refresh is queued on the task service's idle runner instead of
						// running on the notifying thread, and it reads getDocument() when it
						// runs, not when the task completed.
						IloSwingTaskService.runOnIdle(new Runnable() {
							public void run() {
								initializeView(getDocument());
							}
						});
					}
				}
			}
		};
	}

	private IloStudioApplication getStudioApplication() {
		return (IloStudioApplication) getApplication();
	}

	/**
	 * Retrieve the document
	 * 
	 * @return The document
	 */
	public IloScenarioDocument getScenarioDocument() {
		return (IloScenarioDocument) getDocument();
	}

	/**
	 * Update the view
	 */
	public void update() {
		// Setting each model's scenario to its own current value makes the model take it up again;
		// a tree whose model is not an IloScenarioExplorerTreeModel is left as it is.
		for (IloScenarioExplorerTree tree : getExplorerTrees()) {
			TreeModel model = tree.getModel();
			if (model instanceof IloScenarioExplorerTreeModel) {
				IloScenarioExplorerTreeModel explorerTreeModel = (IloScenarioExplorerTreeModel) model;
				explorerTreeModel.setScenario(explorerTreeModel.getScenario());
			}
		}
	}

	public String getId() {
		return "odm.view.ViewExplorer";
	}

	public String getPath() {
		return "/" + getType() + "/" + getId();
	}

	public String getType() {
		return "static";
	}

	public void initializeView(IlvDocument doc) {
		if (_updater != null) {
			// The document is passed to the updater as its edit manager, so a non-null document
			// must also implement IloGuiEditManager or this cast fails.
			_updater.setGUIEditManager((IloGuiEditManager) doc);
		}
		// The argument only picks between null and a lookup; the context itself comes from
		// getDocument(). A null argument gives every tree a null context.
		_currentScenario = doc == null ? null : ((IloScenarioDocument) getDocument()).getScenarioContext();
		for (IloScenarioExplorerTree tree : getExplorerTrees()) {
			tree.setScenarioContext(_currentScenario);
		}
		// Edits are initialised only when a scenario context exists and updatePopup has already
		// created the updater.
		if (_currentScenario != null && _updater != null) {
			_updater.initEdits((IloScenarioDocument) getDocument(), (IloScenarioDocument) getDocument());
		}
	}


	/**
	 * The application must be an IloStudioApplication, because getStudioApplication casts to it
	 * for the style, popup and processing service used below.
	 */
	public void setApplication(IlvApplication application) {
		super.setApplication(application);
		for (IloScenarioExplorerTree tree : getExplorerTrees()) {
			tree.setStyle(getStudioApplication().getDecisionService(), _style, getStudioApplication().getResourceProvider());
		}

		IloComponentService componentService = getStudioApplication().getComponentService();
		JPopupMenu popup = componentService.getPopupMenu("ScenarioItemInputPopup");
		updatePopup(popup);
		getStudioApplication().getApplicationContext().getService(IloProcessingService.class).addProcessingServiceListener(_psListener);
	}

	/**
	 * Looks for the two query-template submenus by component name and builds the updater over
	 * them. If a submenu is not found, null is passed in its place.
	 */
	private void updatePopup(JPopupMenu popup) {
		IloQueryDialog queryDialog = new IloQueryDialog(getStudioApplication().getFrame(), 
				"defaultTitle", getStudioApplication().getResourceProvider());
		int count = popup.getComponentCount();
		JMenu queryMenu = null;
		JMenu generateMenu = null;
		for (int i = 0; i < count; i++) {
			Component c = popup.getComponent(i);
			if (c instanceof JMenu) {
				if (c.getName().equals("loadFromQueryTemplate")) {
					queryMenu = (JMenu) c;
				}
				if (c.getName().equals("generateFromQueryTemplate")) {
					generateMenu = (JMenu) c;
				}
			}
		}
		// The updater is kept in _updater as it is attached, so from now on initializeView passes
		// it the edit manager and initialises edits.
		popup.addPopupMenuListener(_updater = new IloQueryTemplateUpdater(getStudioApplication().getDecisionService(), 
				queryMenu, generateMenu, queryDialog, getStudioApplication().getSelectionManager(),
				getStudioApplication(), getStudioApplication().getResourceProvider()));
	}

	protected void registerMappings(IlvMessageMapper mapper) {
		// Nothing
	}

	/**
	 * Show scenario item.
	 * 
	 * @param doc
	 *          An external document
	 */
	public void showScenarioItem(IlvDocument doc) {
		// With no scenario document the item is null, and every tree clears its selection instead
		// of showing an item.
		IloScenarioDocument scenarioDocument = getScenarioDocument();
		_styleItem = scenarioDocument == null ? null : scenarioDocument.getStyleItem(doc);
		for (IloScenarioExplorerTree tree : getExplorerTrees()) {
			if (_styleItem != null) {
				tree.showScenarioItem(_styleItem);
			} else {
				tree.clearSelection();
			}
		}
	}

	/**
	 * Set the explorer configuration.
	 * 
	 * @param scenarioExplorerConfig
	 *          The explorer configuration
	 */
	public void setScenarioExplorerConfig(IloScenarioExplorerConfig scenarioExplorerConfig) {
		_scenarioExplorerConfig = scenarioExplorerConfig;
		// One helper is built for each configuration and shared by the existing trees and by any
		// tree newExplorerTree makes later.
		_viewSummaryHelper = createViewSummaryHelper(scenarioExplorerConfig);
		for (IloScenarioExplorerTree tree : getExplorerTrees()) {
			tree.setScenarioExplorerConfig(scenarioExplorerConfig, getStudioApplication(), _viewSummaryHelper);
		}
	}

	private IloViewSummaryHelper createViewSummaryHelper(
			IloScenarioExplorerConfig scenarioExplorerConfig) {
		// When the configuration names a helper class, that class is instantiated by name and any
		// failure is rethrown unchecked, so setScenarioExplorerConfig fails. With no class name, a
		// plain IloViewSummaryHelper is used.
		String viewSummaryHelperClassname = scenarioExplorerConfig.getViewSummaryHelperImplementationClassname();
		IloViewSummaryHelper viewSummaryHelper;
		if (viewSummaryHelperClassname != null) {
			try {
				viewSummaryHelper = (IloViewSummaryHelper) IloClassUtils.instanciateClass(viewSummaryHelperClassname, IloViewSummaryHelper.class);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		} else {
			viewSummaryHelper = new IloViewSummaryHelper();
		}
		return viewSummaryHelper;
	}

	/**
	 * Copies the list under its lock, so callers loop over a fixed array that a tree added
	 * meanwhile by newExplorerTree cannot change.
	 */
	private IloScenarioExplorerTree[] getExplorerTrees() {
		synchronized (_explorerTrees) {
			return _explorerTrees.toArray(new IloScenarioExplorerTree[_explorerTrees.size()]);
		}
	}

	/**
	 * The new tree is built with null settings and registered before the stored state is replayed
	 * into it. Style is applied only once an application is set; the configuration only once one
	 * has been given.
	 */
	private IloScenarioExplorerTree newExplorerTree() {
		IloScenarioExplorerTree tree = new IloScenarioExplorerTree(null);
		synchronized (_explorerTrees) {
			_explorerTrees.add(tree);
		}
		IloStudioApplication studioApplication = getStudioApplication();
		if (studioApplication != null) {
			tree.setStyle(studioApplication.getDecisionService(), _style, studioApplication.getResourceProvider());
		}
		// Applied even when it is null, so a tree made before initializeView starts with no
		// scenario, like the others.
		tree.setScenarioContext(_currentScenario);
		if (_scenarioExplorerConfig != null) {
			tree.setScenarioExplorerConfig(_scenarioExplorerConfig, getStudioApplication(), _viewSummaryHelper);
		}
		if (_styleItem != null) {
			tree.showScenarioItem(_styleItem);
		} else {
			tree.clearSelection();
		}
		return tree;
	}

	/**
	 * Needs the application to be set, since the page title and description are read from its
	 * resource provider. The page's select and unselect hooks do nothing.
	 */
	public IloHomePanel.Page createHomePanelPage() {
		JPanel contentPane = new JPanel(new BorderLayout());
		IloScenarioExplorerTree explorerTree = newExplorerTree();
		contentPane.setBackground(Color.white);
		// Pads the tree by 6 pixels top and bottom and 12 pixels left and right inside the white
		// panel.
		contentPane.setBorder(new EmptyBorder(6, 12, 6, 12));
		JScrollPane scrollPane = new JScrollPane(explorerTree);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		contentPane.add(scrollPane, BorderLayout.CENTER);
		return new IloHomePanel.Page(EXPLORER_VIEW_PAGE, 
				getStudioApplication().getResourceProvider().getString("HomePanel.ExplorerViewPage.title"), 
				getStudioApplication().getResourceProvider().getString("HomePanel.ExplorerViewPage.description"), 
				null, contentPane) {
			/* (non-Javadoc)
			 * @see ilog.odm.studio.docview.IloHomePanel.Page#select()
			 */
			@Override
			protected void select() {
			}
			
			/* (non-Javadoc)
			 * @see ilog.odm.studio.docview.IloHomePanel.Page#unselect()
			 */
			@Override
			protected void unselect() {
			}
		};
	}
}
