/*
 * Builds a Swing editor for a tree of mapping entries: a title, add/remove and up/down buttons,
 * and the tree on the left, with a detail area on the right. The detail area shows one of four
 * panels, picked by the type of the selected entry. Edits are not applied to the tree directly;
 * each one is wrapped in an add/remove or move command and passed to the owning page's doCommand.
 * The tree, the actions and the panels exist only after initialize has run, so initialize must
 * come before any other call. When the tree reports a selection, itemSelected swaps the detail
 * panel and recomputes which buttons are enabled, using the same move-target logic the move
 * commands use.
 */
package ilog.odm.studio.views.gantt.editor.mapping;

import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSplitButton;

import ilog.odm.studio.settings.IloSettings;
import ilog.odm.studio.swing.util.icons.IloArrowIcon;
import ilog.odm.studio.swing.util.layout.IloStackLayout;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.studio.views.gantt.editor.mapping.commands.IloAddRemoveMappingCommand;
import ilog.odm.studio.views.gantt.editor.mapping.commands.IloMoveMappingCommand;
import ilog.odm.studio.views.mapping.IloViewMapper;
import ilog.odm.studio.views.mapping.IloViewMappingModel;
import ilog.odm.utils.IloResourceProvider;
import ilog.ui.IloComponentService;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The user interface panel of the {@link IloModelMappingPage}.
 * 
 */
public class IloViewMappingPanel extends JPanel {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private IloODMApplication _application;
	private final IloResourceProvider _provider;
	/**
	 * Null until initialize stores the model passed to it.
	 */
	private IloViewMappingModel _mappingModel;
	private final IloModelMappingPage _mappingPage;
	private IloViewMapper _mapper;
	/**
	 * Stays null until the first initialize call builds the UI, so its null check is what keeps
	 * the panels from being built twice.
	 */
	private IloMappingTree _mappingTree = null;
	private Action _removeAction;
	private Action _upAction;
	private Action _downAction;
	private JPanel _editPanel;
	private JSplitPane _splitPane;
	private final boolean _useSplitPane = false;
	private boolean _initializing = true;
	/**
	 * These four panels are created once in initPanel and reused; itemSelected relies on their
	 * identity to decide whether the detail area must be swapped.
	 */
	private NoMappingItemPanel _noItemPanel;
	private IloGroupPanel _groupPanel;
	private IloDomEntityPanel _domEntityPanel;
	private IloCustomJavaClassPanel _customJavaPanel;

	private static final String DIVIDER_LOC_SETTINGS_ATTR = "dividerLoc";
	/**
	 * Settings key holding the name of the entry that initialize tries to reselect.
	 */
	private static final String SELECTED_ITEM_SETTINGS_ATTR = "selectedItem";

	// ---------------------------------------------------------------------
	// Constructor
	// ---------------------------------------------------------------------

	IloViewMappingPanel(IloODMApplication application,
			IloResourceProvider rp, IloViewMapper mapper,
			IloModelMappingPage mappingPage) {
		// The constructor only stores references; no components are created until initialize calls
		// initPanel.
		super(new BorderLayout(6, 6));
		_mapper = mapper;
		_application = application;
		_provider = rp;
		_mappingPage = mappingPage;
	}

	// ---------------------------------------------------------------------
	// Initialization
	// ---------------------------------------------------------------------

	public void initialize(IloODMApplication application,
			IloViewMappingModel mappingModel, IloViewMapper mapper,
			IloSettings settings, IloMappingTreeModelProvider modelProvider) {
		_application = application;
		_mapper = mapper;
		_mappingModel = mappingModel;
		// On later calls the existing tree is kept and only its model is replaced below.
		if (_mappingTree == null) {
			initPanel(settings);
		}
		_mappingTree.setModel(modelProvider.ensureMappingTreeModel(mapper));
		_mappingTree.expandAll();
		updateReset();
		// A null settings object simply means there is no saved selection to restore.
		String itemName = settings == null ? null : settings
				.getString(SELECTED_ITEM_SETTINGS_ATTR);
		Object selectedItem = null;
		TreePath selectPath = null;
		if (itemName != null && itemName.length() != 0) {
			// If the saved name no longer resolves to an entry, or that entry has no path in the
			// tree, selectPath stays null and the fallback below applies.
			selectedItem = _mapper.getMappingItem(itemName);
			selectPath = _mappingTree.geMappingItemPath(selectedItem);
		}
		if (selectPath == null) {
			// Falls back to the first row, but only when the root has at least one child; with an
			// empty tree no path is selected.
			selectPath = _mappingTree.getModel().getChildCount(
					_mappingTree.getModel().getRoot()) > 0 ? _mappingTree
					.getPathForRow(0) : null;
		}
		// A path is selected whenever one was found. Otherwise the edit area shows the empty
		// panel and the buttons are refreshed.
		if (selectPath != null) {
			_mappingTree.setSelectionPath(selectPath);
		} else {
			// With a null item the detail area gets the empty panel, and the remove and move
			// actions are disabled.
			itemSelected(null);
		}
		_initializing = false;
	}

	public void saveSettings(IloSettings settings) {
	}

	public void apply() {
		// Pending edits live in the tree until this call; isUpToDate reports whether any are still
		// unapplied.
		_mappingTree.applyChanges();
	}

	public boolean isUpToDate() {
		return !_mappingTree.hasModelChanged();
	}

	/**
	 * The left side stacks the title and button bars above a scrolling tree; the right side holds
	 * the detail area, inset from the tree.
	 */
	private void initPanel(IloSettings settings) {
		// Set the panel border.
		setBorder(new EmptyBorder(6, 6, 6, 6));

		// --- The left-hand panel.
		JPanel treePanel = new JPanel(new BorderLayout(6, 2));
		IloComponentService compService = _application
				.getService(IloComponentService.class);

		// --- The button bar
		// Central area.
		JPanel bar = new JPanel(new IloStackLayout(10, 2, false));
		JPanel northBarPanel = new JPanel(new BorderLayout(2, 2));
		// The title is formatted twice: the mapper name is first put into the page-title format,
		// and that result is then put into the header format.
		String title = MessageFormat.format(
				getString("IloModelMappingEditor_Header3Format"),
				MessageFormat.format(
						getString("IloModelMappingEditor_pageTitleFormat"),
						_mapper.getName()));
		northBarPanel.add(new JLabel(title), BorderLayout.NORTH);
		northBarPanel.add(bar, BorderLayout.CENTER);
		treePanel.add(northBarPanel, BorderLayout.NORTH);

		// Add the "Add" button.
		Action addAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				addMappingItem(false);
			}
		};
		addAction.putValue(Action.SHORT_DESCRIPTION,
				getString("IloModelMappingEditor_addItemText"));
		addAction.putValue(Action.ACCELERATOR_KEY, KeyStroke
				.getKeyStroke(getString("IloModelMappingEditor_addItemAccelerator")));
		// A click on the button body runs addAction, while the arrow opens a popup whose entries
		// all add the new entry as a child of the selection.
		JideSplitButton splitBtn = new JideSplitButton(addAction);
		fillAddPopup(splitBtn.getPopupMenu(), true);
		bar.add(splitBtn);
		// The button label is taken from the tooltip text, so the button and its tooltip show the
		// same string.
		splitBtn.setText((String) addAction.getValue(Action.SHORT_DESCRIPTION));

		// Add the "Remove" button.
		_removeAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				removeMappingItem();
			}
		};
		_removeAction.putValue(Action.SHORT_DESCRIPTION,
				getString("IloModelMappingEditor_removeItemText"));
		_removeAction.putValue(Action.ACCELERATOR_KEY, KeyStroke
				.getKeyStroke(getString("IloModelMappingEditor_removeItemAccelerator")));
		JideButton btn = new JideButton(_removeAction);
		bar.add(btn);
		btn.setText((String) _removeAction.getValue(Action.SHORT_DESCRIPTION));

		// Add the "Move up" and "Move down" buttons.
		bar = new JPanel(new IloStackLayout(10, 2, false));
		northBarPanel.add(bar, BorderLayout.LINE_END);
		_upAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// Any negative direction makes moveMappingItem use the move-up target, and any
				// non-negative one the move-down target.
				moveMappingItem(-1);
			}
		};
		_upAction.putValue(Action.NAME, getString("IloModelMappingEditor_upItemText"));
		_upAction.putValue(Action.ACCELERATOR_KEY, KeyStroke
				.getKeyStroke(getString("IloModelMappingEditor_upItemAccelerator")));

		_upAction.putValue(Action.SMALL_ICON, new IloArrowIcon(1, 4,
				UIManager.getColor("controlDkShadow")));
		btn = new JideButton(_upAction);
		bar.add(btn);

		_downAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				moveMappingItem(1);
			}
		};
		_downAction.putValue(Action.NAME, getString("IloModelMappingEditor_downItemText"));
		_downAction.putValue(Action.ACCELERATOR_KEY, KeyStroke
				.getKeyStroke(getString("IloModelMappingEditor_downItemAccelerator")));

		_downAction.putValue(Action.SMALL_ICON, new IloArrowIcon(5, 4,
				UIManager.getColor("controlDkShadow")));
		btn = new JideButton(_downAction);
		bar.add(btn);

		// --- The mapping tree.
		_mappingTree = new IloMappingTree(_provider);
		_mappingTree
				.addPropertyChangeListener(
						"ItemSelectedProperty",
						new PropertyChangeListener() {
							public void propertyChange(PropertyChangeEvent evt) {
								// A null new value is passed through, and itemSelected then shows
								// the empty panel.
								itemSelected((MappingInfo) evt.getNewValue());
							}
						});
		treePanel.add(new JScrollPane(_mappingTree), BorderLayout.CENTER);

		// --- The central and the left-hand panels.

		// Create the layout panels.
		JPanel centerPanel = new JPanel(new BorderLayout(2, 2));
		centerPanel.setBorder(new EmptyBorder(0, 12, 0, 0));
		_editPanel = new JPanel(new BorderLayout(2, 2));
		centerPanel.add(_editPanel, BorderLayout.CENTER);
		// Create the page panels.
		_noItemPanel = new NoMappingItemPanel();
		_groupPanel = new IloGroupPanel(this);
		_domEntityPanel = new IloDomEntityPanel(this);
		_customJavaPanel = new IloCustomJavaClassPanel(this);

		add(treePanel, BorderLayout.LINE_START);
		add(centerPanel, BorderLayout.CENTER);

	}

	/**
	 * The group entry appears only when the mapper allows groups; every entry passes the same
	 * asChild value through to its add method.
	 */
	private void fillAddPopup(JPopupMenu menu, final boolean asChild) {
		if (_mapper.isAllowGroups()) {
			menu.add(createMenuItem("IloModelMappingEditor_newGroup",
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							addGroup(asChild);
						}
					}));
		}
		menu.add(createMenuItem("IloModelMappingEditor_newDomEntity",
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						addDomEntity(asChild);
					}
				}));
		menu.add(createMenuItem("IloModelMappingEditor_newCustomClass",
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						addCustomJavaClass(asChild);
					}
				}));
	}

	/**
	 * The loop formats the name with 1, 2, 3 and so on until the name is found nowhere in the
	 * tree. For example, if the names for 1 and 2 exist, it stops at 3; index is incremented after
	 * each use.
	 */
	public void addGroup(boolean asChild) {
		String name;
		int index = 1;
		while (nameUsed(name = MessageFormat.format(
				getString("IloModelMappingEditor.NewGroupName.format"),
				index++)))
			;
		// The name is passed with nameSet false, which lets updateNameIfNotSet replace this
		// generated name later.
		GroupInfo groupInfo = new GroupInfo(null, name, false);
		addMappingInfo(groupInfo, asChild);
	}

	private boolean nameUsed(String name) {
		return _mappingTree.getMappingInfo(name) != null;
	}

	public void addDomEntity(boolean asChild) {
		String name;
		int index = 1;
		while (nameUsed(name = MessageFormat.format(
				getString("IloModelMappingEditor.NewEntityName.format"),
				index++)))
			;
		DomEntityInfo entityInfo = new DomEntityInfo(_mapper, null, name, false);
		addMappingInfo(entityInfo, asChild);
	}

	public void addCustomJavaClass(boolean asChild) {
		String name;
		int index = 1;
		while (nameUsed(name = MessageFormat.format(
				getString("IloModelMappingEditor.NewCustomClassName.format"),
				index++)))
			;
		CustomClassInfo customClassInfo = new CustomClassInfo(_mapper, null,
				name, false);
		addMappingInfo(customClassInfo, asChild);
	}

	public void addMappingItem(boolean asChild) {
	}

	/**
	 * With no selection, the entry is inserted under the root as a child, whatever asChild was.
	 */
	protected void addMappingInfo(MappingInfo mappingInfo, boolean asChild) {
		MappingInfo refInfo = getSelectedMappingInfo();
		if (refInfo == null) {
			refInfo = _mappingTree.getRootInfo();
			asChild = true;
		}
		_mappingPage.doCommand(new IloAddRemoveMappingCommand(this, mappingInfo,
				null, refInfo, asChild));
	}

	/**
	 * Does nothing without a selection; updateButtons also disables this action in that state.
	 */
	public void removeMappingItem() {
		MappingInfo refInfo = getSelectedMappingInfo();
		if (refInfo != null) {
			_mappingPage.doCommand(new IloAddRemoveMappingCommand(this,
					refInfo, null));
		}
	}

	public void moveMappingItem(int direction) {
		MappingInfo selInfo = getSelectedMappingInfo();
		if (selInfo != null) {
			MappingPosition position = direction < 0 ? getMoveUpPosition(selInfo)
					: getMoveDownPosition(selInfo);
			// A null position means the entry cannot move in that direction, so no command is
			// issued.
			if (position != null) {
				_mappingPage.doCommand(new IloMoveMappingCommand(this, selInfo,
						null, position.getParentInfo(), position.getChildIndex()));
			}
		}
	}

	/**
	 * The entry must have a parent. A first child moves out to its parent's own index in the
	 * grandparent, which places it just before the parent; a first child at the top level returns
	 * null. Any other entry becomes the first child of the deepest last descendant of its previous
	 * sibling. Example: parent P has children [A, B], and A has children [A1, A2]; moving B up
	 * gives position (A2, 0).
	 */
	protected MappingPosition getMoveUpPosition(MappingInfo mappingInfo) {
		MappingInfo parentInfo = mappingInfo.getParentInfo();
		int index = parentInfo.indexOf(mappingInfo);
		if (index == 0) {
			MappingInfo grandParentInfo = parentInfo.getParentInfo();
			if (grandParentInfo == null) {
				return null;
			}
			index = grandParentInfo.indexOf(parentInfo);
			return new MappingPosition(grandParentInfo, index);
		}
		MappingInfo destInfo = getDeepestBottom(parentInfo
				.getChildMappingInfo(index - 1));
		return new MappingPosition(destInfo, 0);
	}

	/**
	 * Repeatedly follows the last child until it reaches an entry with no children.
	 */
	private static MappingInfo getDeepestBottom(MappingInfo info) {
		int childCount = info.getChildMappingInfoCount();
		if (childCount == 0) {
			return info;
		}
		return getDeepestBottom(info.getChildMappingInfo(childCount - 1));
	}

	/**
	 * A last child moves to the grandparent, just after its parent (the parent's index plus 1); a
	 * last child at the top level returns null. Any other entry becomes the first child of its
	 * next sibling, without descending further. Example: P has children [A, B]; moving A down
	 * gives position (B, 0).
	 */
	protected MappingPosition getMoveDownPosition(MappingInfo mappingInfo) {
		MappingInfo parentInfo = mappingInfo.getParentInfo();
		int index = parentInfo.indexOf(mappingInfo);
		int childCount = parentInfo.getChildMappingInfoCount();
		if (index == childCount - 1) {
			MappingInfo grandParentInfo = parentInfo.getParentInfo();
			if (grandParentInfo == null) {
				return null;
			}
			index = grandParentInfo.indexOf(parentInfo);
			return new MappingPosition(grandParentInfo, index + 1);
		}
		MappingInfo destInfo = parentInfo.getChildMappingInfo(index + 1);
		return new MappingPosition(destInfo, 0);
	}

	/**
	 * Immutable pair describing the parent to insert into and the insertion index within its
	 * children.
	 */
	public static class MappingPosition {
		private final MappingInfo _parentInfo;
		private final int _childIndex;

		public MappingPosition(MappingInfo parentInfo, int childIndex) {
			_parentInfo = parentInfo;
			_childIndex = childIndex;
		}

		public MappingInfo getParentInfo() {
			return _parentInfo;
		}

		public int getChildIndex() {
			return _childIndex;
		}
	}

	public IloModelMappingPage getMappingPage() {
		return _mappingPage;
	}

	// ---------------------------------------------------------------------
	// Utility method
	// ---------------------------------------------------------------------

	public static String getString(String key) {
		// Delegates to the page's resource lookup; NoMappingItemPanel also uses this method.
		return IloModelMappingPage.getString(key);
	}

	/**
	 * Reads two resources for each key. For example, "IloModelMappingEditor_newGroup" reads
	 * "IloModelMappingEditor_newGroupText" and "IloModelMappingEditor_newGroupAccelerator".
	 */
	private JMenuItem createMenuItem(String key, ActionListener listener) {
		JMenuItem menuItem = new JMenuItem(getString(key + "Text"));
		menuItem.setAccelerator(KeyStroke.getKeyStroke(getString(key
				+ "Accelerator")));
		menuItem.addActionListener(listener);
		return menuItem;
	}

	private int getInt(IloSettings settings, String key, int defaultValue) {
		return settings == null ? defaultValue : settings.getInt(key,
				defaultValue);
	}

	/**
	 * Any non-null entry that is neither a GroupInfo nor a DomEntityInfo gets the custom Java
	 * class panel. The empty panel is never initialized with an item.
	 */
	private void itemSelected(MappingInfo item) {
		JPanel newPanel;
		if (item == null) {
			newPanel = _noItemPanel;

		} else if (item instanceof GroupInfo) {
			newPanel = _groupPanel;

		} else if (item instanceof DomEntityInfo) {
			newPanel = _domEntityPanel;

		} else {
			newPanel = _customJavaPanel;
		}

		JPanel oldPanel = getSelectedPanel();
		// Panels are compared by identity. If the same panel stays, it is only re-initialized with
		// the new item instead of being removed and added again.
		if (oldPanel != newPanel) {
			_editPanel.removeAll();
			if (newPanel != null) {
				_editPanel.add(newPanel);
				if (item != null) {
					((IloMappingItemPanel) newPanel).initialize(item);
				}
			}
			// Revalidate and repaint are needed because the children of an already laid-out
			// container changed.
			_editPanel.revalidate();
			_editPanel.repaint();
		} else if (newPanel instanceof IloMappingItemPanel) {
			((IloMappingItemPanel) newPanel).initialize(item);
		}
		// Buttons are refreshed on every selection, including when the panel did not change.
		updateButtons();
	}

	/**
	 * Buttons are refreshed here as well, not only through the tree's selection event.
	 */
	public void selectMappingInfo(MappingInfo mappingInfo) {
		_mappingTree.selectMappingItem(mappingInfo);
		updateButtons();
	}

	public JPanel getSelectedPanel() {
		// The detail area holds at most one child, because itemSelected clears it before adding a
		// panel.
		return _editPanel.getComponentCount() == 0 ? null
				: (JPanel) _editPanel.getComponent(0);
	}

	public IloMappingTree getMappingTree() {
		return _mappingTree;
	}

	/**
	 * Assumes each tree node is a DefaultMutableTreeNode whose user object is a MappingInfo;
	 * returns null when nothing is selected.
	 */
	private MappingInfo getSelectedMappingInfo() {
		TreePath path = _mappingTree.getSelectionPath();
		DefaultMutableTreeNode node = path == null ? null
				: (DefaultMutableTreeNode) path.getLastPathComponent();
		return node == null ? null : (MappingInfo) node.getUserObject();
	}

	public void updateNameIfNotSet(MappingInfo info, String name) {
		// setName does not set the nameSet flag, so a later call can replace the name again.
		if (!info.isNameSet()) {
			info.setName(name);

			// Tells the tree item value has been changed.
			DefaultMutableTreeNode node = _mappingTree.mappingInfoChanged(info);

			// update "name" field if selection matches changed tree node.
			TreePath selPath = _mappingTree.getSelectionPath();
			if (selPath != null) {
				TreePath nodePath = new TreePath(node.getPath());
				// The name field is pushed to the detail panel only when the renamed node is the
				// selected one.
				if (nodePath.equals(selPath)) {
					JPanel selPanel = getSelectedPanel();
					if (selPanel instanceof IloMappingItemPanel) {
						((IloMappingItemPanel) selPanel)
								.updateMappingItemName(name);
					}
				}
			}
		}
	}

	public void updateTreeName(MappingInfo info) {
		_mappingTree.updateTreeName(info);
	}

	public IloViewMapper getViewMapper() {
		return _mapper;
	}

	public IloViewMappingModel getMappingModel() {
		return _mappingModel;
	}

	/**
	 * Each move button is enabled exactly when its move would find a target, because this method
	 * uses the same position methods as moveMappingItem.
	 */
	public void updateButtons() {
		MappingInfo info = getSelectedMappingInfo();
		_removeAction.setEnabled(info != null);
		if (info == null) {
			_upAction.setEnabled(false);
			_downAction.setEnabled(false);
		} else {
			MappingPosition position = getMoveUpPosition(info);
			_upAction.setEnabled(position != null);

			position = getMoveDownPosition(info);
			_downAction.setEnabled(position != null);
		}
	}

	public void updateReset() {
	}
}
