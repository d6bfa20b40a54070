/*
 * Presents one rule category as a Swing view: a rule tree table sits above a syntactic rule editor
 * in a vertical split, with popup menus, drag and drop and action mappings wired to it. Adding
 * folders or rules, and pasting tab-separated clipboard text as rules, each build one composite
 * add-row event on the rule category table and on template instance tables. That event is
 * registered with the application's edit factory, together with the selection to show and the
 * selection to restore on undo. A data listener gathers flags between notificationStart and
 * notificationEnd, then rebuilds, repaints or refreshes the tree once per batch. A
 * processing-service listener is registered when the panel is first built and removed on close; it
 * reloads the display when a task on the current scenario completes.
 */
package ilog.odm.studio.views;

import com.jidesoft.swing.JideSplitPane;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowKey;
import ilog.odm.datasvc.IloScenarioUpdater;
import ilog.odm.datasvc.IloTable;
import ilog.odm.processingsvc.IloExecutionScope;
import ilog.odm.processingsvc.IloProcessingService;
import ilog.odm.processingsvc.IloProcessingServiceAdapter;
import ilog.odm.processingsvc.IloProcessingServiceListener;
import ilog.odm.processingsvc.scenario.IloScenarioExecutionScope;
import ilog.odm.scenario.IloTableIds;
import ilog.odm.scenario.data.event.IloAddRowEvent;
import ilog.odm.scenario.data.event.IloCompositeEvent;
import ilog.odm.scenario.data.event.IloDataEvent;
import ilog.odm.scenario.data.event.IloDataEventHelper;
import ilog.odm.scenario.data.event.IloDataListener;
import ilog.odm.scenario.data.event.IloDeleteRowEvent;
import ilog.odm.scenario.data.event.IloTableChangeEvent;
import ilog.odm.scenario.data.event.IloTableEventUtil;
import ilog.odm.scenario.data.event.IloValueChangeEvent;
import ilog.odm.scenario.template.rule.IloReadOnlyRuleInstance;
import ilog.odm.scenario.template.rule.IloRuleCategory;
import ilog.odm.scenario.template.rule.IloRuleTemplate;
import ilog.odm.studio.swing.form.IloFormHelper;
import ilog.odm.studio.swing.util.IloTableHelper;
import ilog.odm.studio.views.rule.IloRuleItemSelection;
import ilog.odm.studio.views.rule.IloRuleTreeTable;
import ilog.odm.studio.views.rule.IloSyntacticEditorPane;
import ilog.odm.studio.views.rule.clipboard.IloRuleItemDropTargetListener;
import ilog.odm.studio.views.rule.editor.IloSyntacticPaneRuleEditor;
import ilog.odm.studio.views.rule.nodes.IloFolderTreeNode;
import ilog.odm.studio.views.rule.nodes.IloRuleContainerNode;
import ilog.odm.studio.views.rule.nodes.IloRuleInstanceNode;
import ilog.odm.studio.views.rule.nodes.IloRuleItemNode;
import ilog.odm.studio.views.tools.IloDecisionServiceProvider;
import ilog.odm.utils.IloCsvReader;
import ilog.odm.utils.IloUUID;
import ilog.odm.viewconfig.IloRuleViewDescription;
import ilog.odm.viewconfig.IloViewDescription;
import ilog.ui.IloSwingTaskService;
import ilog.ui.utils.IloSwingHelper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;

public class IloRuleView extends IloScenarioView {
	public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	public final static String RULE_TREE_TABLE_NAME = "ruleTreeTable";
	public final static String RULE_EDITOR_NAME = "ruleEditor";

	/**
	 * Collects every AddRuleAction and CopyAsRuleAction, each of which adds itself in its
	 * constructor, so updateDynamicActions can sync their enabled state with the editability of
	 * the rule category table; entries accumulate with each updateFolderMenu call.
	 */
	Collection _actions2update = new ArrayList();

	/**
	 * Created in getPanel and cleared in closingView; the methods that dereference it assume the
	 * panel has been built.
	 */
	private IloRuleTreeTable _ruleTreeTable;

	/**
	 * A single instance returned by getDataListener, so its flags carry across all events of one
	 * notification batch.
	 */
	private final IloDataListener _dataListener = new DataListener();

	/**
	 * Stays null when the application has no decision service provider, because the constructor
	 * returns before creating it.
	 */
	private IloProcessingServiceListener _psListener;

	private JPanel _panel;

	private IloSyntacticEditorPane _editorComponent;
	private IloSyntacticPaneRuleEditor _editor;

	public IloRuleView(IloViewDescription description,
			IloODMApplication application) {
		super(description, application);

		// Without a decision service provider, construction stops here, leaving the priority
		// column setting untouched and no processing listener.
		IloDecisionServiceProvider decisionServiceProvider = application
				.getDecisionServiceProvider();
		if (decisionServiceProvider == null) {
			return;
		}
		boolean supportReq = application.getDecisionServiceProvider()
				.isSupportingRequirements();
		if (!supportReq) { // hide the priority column
			getRuleDescription().setPriorityColumnVisible(false);
		}

		// Reacts only to completed tasks whose execution scope is a scenario scope for the current
		// scenario, and only once the tree table exists; the refresh is queued with runOnIdle
		// instead of running inside the callback.
		_psListener = new IloProcessingServiceAdapter() {
			@Override
			public void taskCompleted(IloTaskEvent evt) {
				IloExecutionScope executionScope = evt.getTaskController()
						.getExecutionScope();
				if (executionScope instanceof IloScenarioExecutionScope) {
					IloScenarioExecutionScope ses = (IloScenarioExecutionScope) executionScope;
					if (ses.getScenario().equals(
							getODMApplication().getCurrentScenario())) {
						if (_ruleTreeTable != null) {
							IloSwingTaskService.runOnIdle(new Runnable() {
								public void run() {
									currentScenarioChanged(); // display the
																// loaded result
								}
							});
						}
					}
				}
			}
		};
	}

	@Override
	public void closingView() {
		// Releases the components built in getPanel, and removes the processing listener added
		// there so completed tasks no longer trigger a refresh.
		_ruleTreeTable = null;
		_panel = null;
		_editor = null;
		_editorComponent = null;
		getODMApplication().getService(IloProcessingService.class)
				.removeProcessingServiceListener(_psListener);
		super.closingView();
	}

	@Override
	public IloScenarioUpdater getScenarioUpdater() {
		return getRuleDescription().getScenarioUpdater();
	}

	/** Automatic lock of the rule tables. */
	@Override
	public void registerExclusiveEditRights(
			IloEditRestrictionManager editRestrictionManager) {
		// Locks the rule category table and every template's instance table under this view's id,
		// so all tables a rule edit can touch are held by the same owner.
		String me = getViewDescription().getId();
		editRestrictionManager.requestExclusiveEditRights(me,
				getRuleCategory().getRuleCategoryTableId().toString());
		Iterator it = getRuleCategory().templateIterator();
		while (it.hasNext()) {
			IloRuleTemplate template = (IloRuleTemplate) it.next();
			editRestrictionManager.requestExclusiveEditRights(me, template
					.getInstanceTableId().toString());
		}
	}

	/**
	 * Syncs the dynamic add and copy-as-rule actions as a side effect, then always enables the
	 * folder action and returns true, as every state method in this view does.
	 */
	public boolean addRuleFolderEnabled(Action action) {
		updateDynamicActions();
		action.setEnabled(true);
		return true;
	}

	public void addRuleFolder() {
		addRuleItem(null); // folder
	}

	/**
	 * With no selection the new item goes under the rule category itself; a selected rule instance
	 * puts it in that rule's folder, and any other selected node is cast to a container and used
	 * directly. Example: with rule R selected inside folder F, the new item is added to F.
	 */
	public void addRuleItem(IloRuleTemplate template) { // null -> folder
		String parentId = getRuleCategory().getId();
		TreePath path = _ruleTreeTable.getTree().getSelectionPath();
		String templateName = template == null ? null
				: template.getInstanceTableId().toString();
		if (path != null) {// selection : parent is the selected node.
			if (path.getLastPathComponent() instanceof IloRuleInstanceNode) {
				// parent is the folder
				IloRuleInstanceNode ruleNode = (IloRuleInstanceNode) path
						.getLastPathComponent();
				parentId = ((IloFolderTreeNode) ruleNode.getParent())
						.getItemId();
			} else {
				parentId = ((IloRuleContainerNode) path.getLastPathComponent())
						.getItemId();
			}
		}
		IloCompositeEvent evt = new IloCompositeEvent(this);
		// add item to the rule category
		IloRow row = makeNewRow(templateName, parentId);
		IloTable rcTable = getODMApplication().getCurrentScenario().getTable(
				getRuleCategory().getRuleCategoryTableId().toString());
		// The position passed is the table's current row count minus one.
		IloDataEvent rcEvt = IloDataEventHelper.newAddRowEvent(this, rcTable,
				row, rcTable.getRows().size() - 1);
		evt.addEvent(rcEvt);
		// add row to the instance table
		if (template != null) {
			IloTable insTable = getODMApplication().getCurrentScenario()
					.getTable(template.getInstanceTableId().toString());
			IloRow instanceRow = insTable.makeNewRow();
			instanceRow
					.setStringValue(
							insTable.getTableSchema()
									.getPrimaryKeyColumns().get(0).getId(),
							row.getStringValue(0));
			// The parent container is looked up in the tree model so the new instance's active
			// flag can copy parent.isActive(); a rule added under an inactive folder starts
			// inactive.
			IloRuleContainerNode parent = (IloRuleContainerNode) _ruleTreeTable
					.getRuleModel().getItemNode(parentId, null);
			instanceRow.setBooleanValue(template.getActiveColIndex(),
					parent.isActive());
			IloAddRowEvent addInst = IloDataEventHelper.newAddRowEvent(this,
					insTable, instanceRow, insTable.getRows().size() - 1);
			evt.addEvent(addInst);
		}
		// The redo selection targets the new item and is flagged to be shown; the undo selection
		// targets the parent container, so undo reselects where the item was added.
		IloSelectionDescription sel = new IloRuleItemSelection(
				getViewDescription().getId(), row.getStringValue(0),
				templateName);
		sel.setToShow(true);
		IloSelectionDescription undoSel = new IloRuleItemSelection(
				getViewDescription().getId(), parentId, null);
		getODMApplication().getEditFactory().registerEditEvent(evt, sel,
				undoSel, null);
	}

	/**
	 * Builds an unattached rule category row. Column 2 is true only for folders (null templateId)
	 * and column 3 starts true. A folder gets the localized default folder name, made unique among
	 * the parent's children by makeUniqueName; a rule passes a null name to it. Only a null
	 * parentId yields priority "medium"; otherwise the priority stays null.
	 */
	private IloRow makeNewRow(String templateId, String parentId) {
		IloTable table = getODMApplication().getCurrentScenario().getTable(
				getRuleCategory().getRuleCategoryTableId().toString());
		IloRow row = table.makeNewRow();
		row.setBooleanValue(3, true);
		row.setStringValue(0, IloUUID.makeNewId()); // id
		row.setBooleanValue(2, templateId == null);
		String name = templateId == null ? getODMApplication()
				.getResourceProvider().getFormattedString(
						"RuleTask.DefaultFolderName", null) : null;
		name = _ruleTreeTable.makeUniqueName(name, parentId);
		row.setStringValue(6, name); // name
		row.setStringValue(1, parentId); // parent
		String priority = null;
		if (parentId == null) { // top level folder ==> medium priority
			priority = "medium";
		}
		row.setStringValue(5, priority); // priority
		row.setStringValue(4, templateId); // instance table name
		return row;
	}

	/**
	 * Drag gestures on the tree table start a move through startDrag. Drops go to a listener that
	 * is given the category, the current-scenario provider and the edit factory, and move is the
	 * default drop action. The tree table must already exist.
	 */
	private void initDragDrop() {
		// create a drag gesture recognizer
		DragSource dragSource = DragSource.getDefaultDragSource();
		dragSource.createDefaultDragGestureRecognizer(_ruleTreeTable,
				DnDConstants.ACTION_MOVE, new DragGestureListener() {
					public void dragGestureRecognized(DragGestureEvent dge) {
						_ruleTreeTable.startDrag(dge);
					}
				});
		DropTarget dropTarget = new DropTarget(_ruleTreeTable,
				new IloRuleItemDropTargetListener(this.getViewDescription()
						.getId(), _ruleTreeTable, getRuleCategory(),
						new IloOdmAppCurrentScenarioProvider(
								getODMApplication()), getODMApplication()
								.getEditFactory()));
		dropTarget.setDefaultActions(DnDConstants.ACTION_MOVE);
	}

	@Override
	public JPanel getPanel() {
		// Builds the UI on the first call and returns the cached panel afterwards; registering the
		// processing listener here pairs with its removal in closingView.
		if (_panel == null) {
			getODMApplication().getService(IloProcessingService.class)
					.addProcessingServiceListener(_psListener);

			_panel = new JPanel();
			_panel.setLayout(new BorderLayout());
			
			_ruleTreeTable = new IloRuleTreeTable(getODMApplication()
					.getResourceProvider(), getRuleDescription(),
					getODMApplication().getComparisonManager(),
					getODMApplication().getEditFactory(),
					new IloOdmAppCurrentScenarioProvider(getODMApplication()),
					getODMApplication().getDataLinkProvider(),
					getViewDescription().getId());
			_ruleTreeTable.setName(RULE_TREE_TABLE_NAME);
			JScrollPane ruleTableScrollPane = IloTableHelper
					.makeScrollableTable(_ruleTreeTable);
			// Loads the current scenario's rule data before the menus and editor are attached.
			_ruleTreeTable.setResultData(getODMApplication().getScenarioId());

			JPopupMenu rootCategoryMenu = getODMApplication().getMenuFactory()
					.makePopupMenu("CustomizableRuleCategoryFolderPopup");
			// Both folder popups get per-template add and copy-as-rule items; the rule instance
			// popup is used as the factory made it.
			updateFolderMenu(rootCategoryMenu);
			_ruleTreeTable.setRuleCategoryPopup(rootCategoryMenu);

			JPopupMenu folderMenu = getODMApplication().getMenuFactory()
					.makePopupMenu("CustomizableRuleFolderPopup");
			updateFolderMenu(folderMenu);
			_ruleTreeTable.setFolderPopup(folderMenu);

			JPopupMenu ruleConstraintMenu = getODMApplication()
					.getMenuFactory().makePopupMenu(
							"CustomizableRuleConstraintPopup");
			_ruleTreeTable.setRuleInstancePopup(ruleConstraintMenu);

			_editorComponent = new IloSyntacticEditorPane();
			_editorComponent.setName(RULE_EDITOR_NAME);
			_editorComponent.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createLineBorder(UIManager
							.getColor("controlDkShadow")), BorderFactory
							.createEmptyBorder(2, 2, 2, 2)));
			_editor = new IloSyntacticPaneRuleEditor(
					_editorComponent,getViewDescription().getId(), getODMApplication()
							.getResourceProvider());
			// Hands the editor to the tree table, which then drives what the editor shows.
			_ruleTreeTable.setRuleEditor(_editor);

			// Three times a sample label's height becomes the editor's minimum height, with the
			// current minimum width kept, and the preferred size is then set to that minimum. For
			// example, a 16-pixel label gives a 48-pixel minimum height.
			int preferredWidth = new JLabel("This is an example")
					.getPreferredSize().height * 3;
			_editorComponent.setMinimumSize(new Dimension(
					_editorComponent.getMinimumSize().width, preferredWidth));
			_editorComponent.setPreferredSize(_editorComponent.getMinimumSize());

			JideSplitPane pane = new JideSplitPane(JideSplitPane.VERTICAL_SPLIT);
			pane.setName("horizontal");
			pane.add(ruleTableScrollPane);
			pane.add(_editorComponent);
			
			_panel.add(pane, BorderLayout.CENTER);

			// Must run after the tree table is created, because the drag recognizer and drop
			// target are bound to it.
			initDragDrop();

			trackSettings(_panel, true);
		}
		return _panel;
	}

	/**
	 * Looks for submenus named "addRuleMenu" and "copyAsRuleMenu" among the popup's direct
	 * children; without an add-rule submenu the popup is left unchanged. Every template gets an
	 * add item. Only templates whose signature has at least one column also get a copy-as-rule
	 * item, because pasting maps clipboard fields onto signature columns.
	 */
	private void updateFolderMenu(JPopupMenu menu) {
		JMenu ruleMenu = null;
		JMenu copyMenu = null;
		int count = menu.getComponentCount();
		for (int i = 0; i < count; i++) {
			Component c = menu.getComponent(i);
			if (c instanceof JMenu) {
				if (((JMenu) c).getName().equals("addRuleMenu")) {
					ruleMenu = (JMenu) c;
				}
				if (((JMenu) c).getName().equals("copyAsRuleMenu")) {
					copyMenu = (JMenu) c;
				}
			}
		}
		if (ruleMenu == null) {
			return;
		}
		for (Iterator it = getRuleCategory().templateIterator(); it.hasNext();) {
			IloRuleTemplate template = (IloRuleTemplate) it.next();
			String menuLabel = IloFormHelper.MakeLabel(template);
			JMenuItem item = new JMenuItem(new AddRuleAction(template,
					menuLabel));
			ruleMenu.add(item);
			if (template.getSignature().getColumnsCount() > 0) {
				item = new JMenuItem(new CopyAsRuleAction(template, menuLabel));
				copyMenu.add(item);
			}
		}
	}

	@Override
	public void showDataLocation(IloDataLocation location) {
		// Handles only row locations. The row key is resolved against the current scenario and
		// used only when its first item is a String, which is taken as the item id shown in the
		// tree for the location's table.
		if (location.hasRow()) {
			IloRowKey key = location.getRowKey(getODMApplication()
					.getCurrentScenario());
			if (key.getItem(0) instanceof String) {
				_ruleTreeTable.showItem((String) key.getItem(0), location
						.getTable());
				_ruleTreeTable.requestFocusInWindow(); // for users to see the
														// selection
			}
		}
	}

	@Override
	public void registerMappings(IloMessageMapper mapper) {
		// Binds action ids to method names of this view; Copy, Paste and Cut all take their
		// enabled state from deleteEnabled, so all three follow the editability of the rule
		// category table.
		mapper.registerActionStateMethod("ui.view.rule.RenameItem",
				"renameEnabled");
		mapper.registerActionMethod("ui.view.rule.RenameItem", "renameItem");

		mapper.registerActionStateMethod("Delete", "deleteEnabled");
		mapper.registerActionMethod("Delete", "delete");

		mapper.registerActionMethod("Copy", "copy");
		mapper.registerActionStateMethod("Copy", "deleteEnabled");

		mapper.registerActionMethod("Paste", "paste");
		mapper.registerActionStateMethod("Paste", "deleteEnabled");

		mapper.registerActionStateMethod("Cut", "deleteEnabled");
		mapper.registerActionMethod("Cut", "cut");

		mapper.registerActionStateMethod("ui.view.rule.AddRuleFolder",
				"addRuleFolderEnabled");
		mapper.registerActionMethod("ui.view.rule.AddRuleFolder",
				"addRuleFolder");

		mapper.registerActionStateMethod("ui.view.table.JumpToRequirement", "jumpToRequirementEnabled");
		mapper.registerActionMethod("ui.view.table.JumpToRequirement", "jumpToRequirement");
	}

	/**
	 * Copying first puts the items on the clipboard before delete removes them.
	 */
	public void cut() {
		copy();
		delete();
	}

	public void copy() {
		_ruleTreeTable.copyToClipBoard();
	}

	public void paste() {
		_ruleTreeTable.paste();
	}

	public void delete() {
		_ruleTreeTable.delete();
	}

	/**
	 * Starts disabled and enables only when the selected node is a rule instance that the data
	 * link provider reports as involved in a link in the current scenario. The location is built
	 * from the instance table, row index -1 and the instance's key.
	 */
	public boolean jumpToRequirementEnabled(Action action) {
		action.setEnabled(false);
		TreePath path = _ruleTreeTable.getTree().getSelectionPath();
		if (path != null && path.getLastPathComponent() instanceof IloRuleInstanceNode) {
			//is there a requirement
			IloRuleInstanceNode rNode = (IloRuleInstanceNode) path
			.getLastPathComponent();
			IloReadOnlyRuleInstance instance = rNode.getInstance();
			IloDataLocation location = new IloDataLocation(instance.getRuleTemplate().getInstanceTableId().toString(), -1, instance.getKeyInData());
			if (getODMApplication().getDataLinkProvider().isLocationInvolved(location, getODMApplication().getCurrentScenario())){
				action.setEnabled(true);
			}
		}
		return true;
	}

	/**
	 * Repeats the lookup from jumpToRequirementEnabled; when a requirement location is found, the
	 * application's location displayer shows it, and otherwise nothing happens.
	 */
	public void jumpToRequirement() {
		TreePath path = _ruleTreeTable.getTree().getSelectionPath();
		if (path != null) {
			if (path.getLastPathComponent() instanceof IloRuleInstanceNode) {
				IloRuleInstanceNode rNode = (IloRuleInstanceNode) path
						.getLastPathComponent();
				IloReadOnlyRuleInstance instance = rNode.getInstance();
				IloDataLocation location = new IloDataLocation(instance.getRuleTemplate().getInstanceTableId().toString(), -1, instance.getKeyInData());
				IloDataLocation reqLoc = getODMApplication().getDataLinkProvider().getRequirementLocation(location, getODMApplication().getCurrentScenario());
				if (reqLoc != null){
					getODMApplication().getLocationDisplayer().showDataLocation(reqLoc);
				}				
			}
		}		
	}

	@Deprecated
	public boolean deleteEnabled(Action action) {
		action.setEnabled(isRuleCategoryEditable());
		return true;
	}

	/**
	 * Enabled only when the rule category table is editable and the selected node is a folder; no
	 * selection or a rule instance leaves it disabled.
	 */
	public boolean renameEnabled(Action action) {
		action.setEnabled(false);
		if (!isRuleCategoryEditable()) {
			return true;
		}
		TreePath path = _ruleTreeTable.getTree().getSelectionPath();
		if (path == null) {
			action.setEnabled(false);
		} else if (path.getLastPathComponent() instanceof IloFolderTreeNode) {
			action.setEnabled(true);
		}
		return true;
	}

	/**
	 * Recomputes editability for each registered action and calls setEnabled only when the state
	 * differs, so listeners fire only on a real change.
	 */
	private void updateDynamicActions() {
		Iterator it = _actions2update.iterator();
		while (it.hasNext()) {
			Action action = (Action) it.next();
			boolean enabled = isRuleCategoryEditable();
			if (action.isEnabled() != isRuleCategoryEditable()) {
				action.setEnabled(enabled);// force an update of the GUI
			}
		}
	}

	/**
	 * Starts in-place editing of the selected item's name; the selection path is passed as is,
	 * even when nothing is selected.
	 */
	public void renameItem() {
		TreePath path = _ruleTreeTable.getTree().getSelectionPath();
		_ruleTreeTable.editItemNameAtPath(path);
	}

	@Override
	public String[] getSettingsFiles() {
		return new String[] { "rules/menus.xml" };
	}

	/**
	 * The cast relies on this view always being built with an IloRuleViewDescription.
	 */
	private IloRuleViewDescription getRuleDescription() {
		return (IloRuleViewDescription) getViewDescription();
	}

	private IloRuleCategory getRuleCategory() {
		return getRuleDescription().getRuleCategory();
	}

	@Override
	public void currentScenarioChanged() {
		// Acts only while displayed: reloads the tree for the current scenario id and clears the
		// editor by passing a null rule.
		if (isDisplayed()) {
			_ruleTreeTable.setResultData(getODMApplication().getScenarioId());
			_editor.editRule((IloReadOnlyRuleInstance) null, null, null, true);
		}
	}

	@Override
	public IloViewSummary getSummary() {
		return _summary;
	}

	private final IloViewSummary _summary = new Summary();

	private class Summary implements IloViewSummary {
		public boolean isDisplayable() {
			return true;
		}

		public boolean hasRelaxations() {
			return false;
		}
	}

	@Override
	public IloDataListener getDataListener() {
		return _dataListener;
	}

	/**
	 * Per-batch flags let many events cause at most one rebuild, repaint or editor refresh in
	 * notificationEnd. Events on the requirement association table set a separate flag that leads
	 * to a repaint.
	 */
	class DataListener implements IloDataListener {
		private boolean _repaintRuleTable = false;
		private boolean _rebuildTree = false;
		private IloRuleItemSelection _refreshSelect = null;
		private boolean _associationChanged;

		/** cache of instance table ids */
		private Set _instanceTableIds = null;

		/**
		 * @return true if the event impact some rules ==> repaint and refresh
		 *            the edition pane.
		 */
		boolean isRuleTableEvent(IloValueChangeEvent event) {
			// Builds the set of instance table ids on first use and keeps it, so the category's
			// templates are treated as fixed for the listener's lifetime.
			if (_instanceTableIds == null) {
				_instanceTableIds = new HashSet();
				Iterator iterator = getRuleCategory().templateIterator();
				while (iterator.hasNext()) {
					IloRuleTemplate t = (IloRuleTemplate) iterator.next();
					_instanceTableIds.add(t.getInstanceTableId().toString());
				}
			}
			return _instanceTableIds.contains(event.getTable());
		}

		public void notificationEnd() {

			// A pending rebuild reloads everything through setResultData, so the narrower repaint
			// and single-item refresh are skipped.
			if (_rebuildTree) {
				_ruleTreeTable.setResultData(getODMApplication()
						.getScenarioId());
			} else {
				if (_repaintRuleTable) {
					_ruleTreeTable.repaint();
				}
				if (_refreshSelect != null) {
					// refresh the edition pane
					IloTable rcTable = getODMApplication().getCurrentScenario()
							.getTable(getRuleCategory().getRuleCategoryTableId().toString());
					// Rule category rows are keyed by rule id plus instance table id; the matching
					// row is turned into its index in the table, and only that index is refreshed.
					IloRowKey rowKey = rcTable.makeRowKey(new Serializable[] { _refreshSelect.getRuleId(), _refreshSelect.getInstanceTidString()});
					IloRow row = rcTable.getRowAtKey(rowKey);
					int indexInRc = IloTableEventUtil.getIndexInTable(row, rcTable);
					_ruleTreeTable.refreshItemByIndexInRCTable(indexInRc, indexInRc);
				}
			}
			
			// The association repaint is checked independently and can follow a rebuild.
			if ((_associationChanged) && isDisplayed()){
				_ruleTreeTable.repaint();	
			}			
		}

		/**
		 * Clears every flag so each notification batch starts from nothing pending.
		 */
		public void notificationStart() {
			_repaintRuleTable = false;
			_rebuildTree = false;
			_refreshSelect = null;
			_associationChanged = false;
		}

		public void rowAdded(IloAddRowEvent evt) {
			// Requirement association adds are flagged whether or not the view is displayed;
			// category table adds ask for a rebuild only while displayed.
			if (IloTableIds.RequirementAssociation().equals(evt.getTable())){
				_associationChanged = true;
			}
			if (getRuleCategory().getRuleCategoryTableId().equals(evt
					.getTable())) { // rule category table
				if (isDisplayed()) {
					_rebuildTree = true;
				}
			}
		}

		public void rowRemoved(IloDeleteRowEvent evt) {
			if (IloTableIds.RequirementAssociation().equals(evt.getTable())){
				_associationChanged = true;
			}
			if (getRuleCategory().getRuleCategoryTableId().equals(evt
					.getTable())) { // rule category table
				if (isDisplayed()) {
					_rebuildTree = true;
				}
			}
		}

		public void tableChanged(IloTableChangeEvent evt) {
			if (IloTableIds.RequirementAssociation().equals(evt.getTable())){
				_associationChanged = true;
			}
			if (getRuleCategory().getRuleCategoryTableId().equals(evt
					.getTable())) { // rule category table
				if (isDisplayed()) {
					_rebuildTree = true;
				}
			}
		}

		/**
		 * For indexed events, the column must lie within minCol..maxCol inclusive; for example, a
		 * change spanning columns 2 to 5 contains column 3 but not column 6. For other events, the
		 * event itself is asked.
		 */
		private boolean contains(IloValueChangeEvent evt, int col) {
			if (evt.isIndexed()) {
				return col <= evt.getMaxCol() && col >= evt.getMinCol();
			} else {
				return evt.isChangingColumnIndex(col);
			}
		}

		/**
		 * In the category table, a change in column 3 or 5 requests a repaint, column 6 refreshes
		 * the changed row range at once, and column 1 forces a rebuild. A change in any template
		 * instance table records the rule for a refresh in notificationEnd.
		 */
		public void valueChanged(IloValueChangeEvent evt) {
			if (IloTableIds.RequirementAssociation().equals(evt.getTable())){
				_associationChanged = true;
			}
			if (isDisplayed()) {
				if (getRuleCategory().getRuleCategoryTableId().equals(evt.getTable())) {
					if (contains(evt, 3)) {
						_repaintRuleTable = true;
					}
					if (contains(evt, 6)) {//	 change name ==> refresh the items
						_ruleTreeTable.refreshItemByIndexInRCTable(evt
								.getMinRow(), evt.getMaxRow());
					}
					if (contains(evt, 5)) {//	 change priority ==> repaint
						_repaintRuleTable = true;
					}
					if (contains(evt, 1)) {// change parent ==> rebuild the tree
						_rebuildTree = true;
					}
				} else if (isRuleTableEvent(evt)) {
					// refresh the tree and the edition pane

					String ruleId = evt.getRows().get(0)
							.getStringValue(evt.getSchema()
									.getPrimaryKeyColumns().get(0).getId());
					_refreshSelect = new IloRuleItemSelection(
							getViewDescription().getId(), ruleId, evt
									.getTable());
				}
			}
		}
	}

	@Override
	public void showSelection(IloSelectionDescription selection) {
		// Non-rule selections are ignored. The item is revealed by id and instance table; a rule
		// instance opens in the editor with the current scenario and edit factory, and any other
		// result, including none, clears the editor.
		if (selection instanceof IloRuleItemSelection) {
			IloRuleItemSelection rsel = (IloRuleItemSelection) selection;
			IloRuleItemNode node = _ruleTreeTable.showItem(rsel.getRuleId(),
					rsel.getInstanceTidString());
			if (node instanceof IloRuleInstanceNode) { // edit the rule
				IloRuleInstanceNode rNode = (IloRuleInstanceNode) node;
				_editor.editRule(rNode.getInstance(),
					getODMApplication().getCurrentScenario(),
					getODMApplication().getEditFactory(), true);
			} else {
				_editor.editRule((IloReadOnlyRuleInstance)null, null, null, true);
			}
			return;
		}
	}


	/**
	 * A popup action that adds a rule of its template through addRuleItem; once registered in
	 * _actions2update, updateDynamicActions keeps its enabled state tied to the category's
	 * editability.
	 */
	class AddRuleAction extends AbstractAction {

		private static final long serialVersionUID = -9171794995444493349L;
		private final IloRuleTemplate _template;

		AddRuleAction(IloRuleTemplate template, String label) {
			super(label);
			_template = template;
			_actions2update.add(this);
		}

		public void actionPerformed(ActionEvent event) {
			IloRuleView.this.addRuleItem(_template);
		}

	}

	class CopyAsRuleAction extends AbstractAction {

		private static final long serialVersionUID = 3004333045160986274L;
		private final IloRuleTemplate _template;

		CopyAsRuleAction(IloRuleTemplate template, String label) {
			super(label);
			_template = template;
			_actions2update.add(this);
		}

		/**
		 * Reads the system clipboard as text and parses it as tab-separated lines, typed by the
		 * Java classes of the template signature's columns, one new rule per line. Missing
		 * content, a non-text flavor, a read failure or an empty result each beep and stop.
		 * Example: two lines of three fields create two rules with three values each.
		 */
		public void actionPerformed(ActionEvent event) {
			// get the contents in clipboard
			Transferable transferable = Toolkit.getDefaultToolkit()
					.getSystemClipboard().getContents(null);
			if (transferable == null) {
				IloSwingHelper.beep();
				return;
			}
			// get transferable data
			if (!transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
				IloSwingHelper.beep();
				return;
			}
			String tsv = null;
			try {
				tsv = (String) transferable
						.getTransferData(DataFlavor.stringFlavor);
			} catch (Exception ex) {
				IloSwingHelper.beep();
				return;
			}
			// split content
			Class[] classes = new Class[_template.getSignature()
					.getColumnsCount()];
			for (int i = 0; i < classes.length; i++) {
				classes[i] = ((IloColumn) _template.getSignature()
						.getColumnAt(i)).getDataType().getJavaClass();
			}
			IloCsvReader reader = new IloCsvReader(new BufferedReader(
					new StringReader(tsv)), '\t', classes);

			Serializable[][] values = (Serializable[][]) null;
			try {
				values = reader.getWholeCSV();
			} catch (IOException ex) {
				// A parse IO failure is turned into an empty result, which is then handled by the
				// empty check with a beep.
				values = new Serializable[0][0];
			}
			if (values.length == 0) {
				IloSwingHelper.beep();
				return;
			}

			// Unlike addRuleItem, a selected rule instance is rejected with a beep; the parent
			// must be a selected container, or the category root when nothing is selected.
			String parentId = getRuleCategory().getId();
			TreePath path = _ruleTreeTable.getTree().getSelectionPath();
			if (path != null) {
				if (!(path.getLastPathComponent() instanceof IloRuleContainerNode)) {
					IloSwingHelper.beep();
					return;
				}
				parentId = ((IloRuleContainerNode) path.getLastPathComponent())
						.getItemId();
			}

			// The parent node supplies the active flag for each new instance and the instance
			// table id for the undo selection.
			IloRuleContainerNode parentNode = path == null
					? (IloRuleContainerNode) _ruleTreeTable.getRuleModel()
							.getItemNode(parentId, null)
					: (IloRuleContainerNode) path.getLastPathComponent();

			// create the rows into the rule category table
			String firstId = null;
			Vector rcRows = new Vector();
			Vector instRows = new Vector();
			IloTable rcTable = getODMApplication().getCurrentScenario()
					.getTable(getRuleCategory().getRuleCategoryTableId().toString());
			IloTable insTable = getODMApplication().getCurrentScenario()
					.getTable(_template.getInstanceTableId().toString());
			// Each parsed line makes one non-folder category row, with column 3 true and no name
			// or priority, plus one instance row sharing its new id. Value j of a line is written
			// to the instance column given by getValueIndexes()[j].
			for (int i = 0; i < values.length; i++) {
				IloRow rcRow = rcTable.makeNewRow();
				String id = IloUUID.makeNewId();
				if (firstId == null) {
					firstId = id;
				}
				rcRow.setStringValue(0, id); // id
				rcRow.setBooleanValue(3, true);
				rcRow.setBooleanValue(2, false);
				rcRow.setStringValue(6, null); // name
				rcRow.setStringValue(1, parentId); // parent
				rcRow.setStringValue(5, null); // priority
				rcRow.setStringValue(4, _template
								.getInstanceTableId().toString()); // instance table name
				rcRows.add(rcRow);
				// create row in instance table
				IloRow instRow = insTable.makeNewRow();
				instRow
						.setStringValue(
								insTable.getTableSchema()
										.getPrimaryKeyColumns().get(0).getId(),
								id);
				instRow.setBooleanValue(_template.getActiveColIndex(),
						parentNode.isActive());
				for (int j = 0; j < values[i].length; j++) {
					instRow.setValue(_template.getValueIndexes()[j],
							values[i][j]);
				}
				instRows.add(instRow);
			}
			// Both batches go into one composite event so category and instance rows are added and
			// undone together; the shown selection is the first new rule.
			IloCompositeEvent evt = new IloCompositeEvent(this);
			IloDataEvent addToRc = IloDataEventHelper.newAddRowEvent(this,
					rcTable, rcRows, rcTable.getRows().size() - 1, rcRows
							.size());
			evt.addEvent(addToRc);
			IloDataEvent addInst = IloDataEventHelper.newAddRowEvent(this,
					insTable, instRows, insTable.getRows().size() - 1,
					instRows.size());
			evt.addEvent(addInst);

			IloRuleItemSelection sel = new IloRuleItemSelection(
					getViewDescription().getId(), firstId, _template
							.getInstanceTableId().toString());
			sel.setToShow(true);
			IloRuleItemSelection undoSel = new IloRuleItemSelection(
					getViewDescription().getId(), parentId, parentNode
							.getInstanceTableId());
			getODMApplication().getEditFactory().registerEditEvent(evt, sel,
					undoSel, null);
		}
	}

	/**
	 * The editability of this one table governs delete, copy, cut, paste, rename and the dynamic
	 * add and copy-as-rule actions.
	 */
	private boolean isRuleCategoryEditable() {
		return getODMApplication().getEditFactory().isEditable(getRuleCategory().getRuleCategoryTableId().toString());
	}

}
