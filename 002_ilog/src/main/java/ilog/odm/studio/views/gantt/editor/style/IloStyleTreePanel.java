package ilog.odm.studio.views.gantt.editor.style;

import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSplitButton;

import ilog.odm.studio.swing.util.icons.IloArrowIcon;
import ilog.odm.studio.swing.util.layout.IloStackLayout;
import ilog.odm.studio.views.gantt.editor.style.commands.IloSetAsSelectedStyleCommand;
import ilog.odm.studio.views.style.IloSimpleStyle;
import ilog.odm.studio.views.style.IloStyle;
import ilog.odm.studio.views.style.IloStyleGroup;
import ilog.odm.studio.views.style.IloStyleModel;
import ilog.odm.studio.views.style.IloStyleTemplate;
import ilog.odm.studio.views.style.IloViewStyle;
import ilog.odm.utils.IloResourceProvider;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A component to edit the styles of a gantt model.
 *
 */
@SuppressWarnings("serial")
public class IloStyleTreePanel extends JPanel {

	/**
	 * The copyright notice
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	private IloResourceProvider _provider;
	private JTree _styleTree = null;
	private IloStylePage _page;

	private Action _removeAction;

	private Action _upAction;
	private Action _downAction;

	// Style tree customization variables
	private Renderer _renderer;

	/**
	 * This is a count of nested initialization locks rather than a flag, so brackets can nest.
	 * Combo events are ignored while it is above zero.
	 */
	private final AtomicInteger _initializationLocks = new AtomicInteger(0);

	/**
	 * This property is set when the user select a new style in the style tree
	 */
	public static final String SELECTED_STYLE_PROPERTY = "SelectedStyleProperty";
	private JComboBox _stylePreviewCombo;
	
	public enum StyleState {
		NONE,
		SELECTED
	};

	/**
	 * This is a destination: the parent info, and an index in that parent's child list counted
	 * before the moved item is removed.
	 */
	public static class StylePosition {
		private final StyleInfo _parentInfo;
		private final int _childIndex;

		public StylePosition(StyleInfo parentInfo, int childIndex) {
			super();
			_parentInfo = parentInfo;
			_childIndex = childIndex;
		}

		public StyleInfo getParentInfo() {
			return _parentInfo;
		}

		public int getChildIndex() {
			return _childIndex;
		}
	}

	public class Model extends DefaultTreeModel {
		/**
		 * Every info, including the root info, maps to its node. Only infos built from model
		 * styles or created in applyChanges appear in _styleInfos.
		 */
		private final Map<StyleInfo, DefaultMutableTreeNode> _styleNodes = new HashMap<StyleInfo, DefaultMutableTreeNode>();
		private final Map<IloStyle, StyleInfo> _styleInfos = new HashMap<IloStyle, StyleInfo>();
		private final IloStyleModel _styleModel;
		private final StyleInfo _rootInfo;

		public Model(IloStyleModel styleModel) {
			// The root node's user object is null. The root info is reached only through
			// _styleNodes.
			super(new DefaultMutableTreeNode(null));
			_styleModel = styleModel;
			_rootInfo = new StyleInfo(_styleModel, null);
			_rootInfo.setName(ROOT_INFO_NAME);
			resetFromStyleModel();
		}

		/**
		 * The root info keeps its identity across resets, so its entry is put back right after the
		 * map is cleared. Its children are removed one by one from index 0 until none remain, then
		 * rebuilt from the style model.
		 */
		private void resetFromStyleModel() {
			_styleNodes.clear();
			DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) getRoot();
			_styleNodes.put(_rootInfo, rootNode);
			rootNode.removeAllChildren();
			_styleInfos.clear();
			while (_rootInfo.getChildStyleInfoCount() > 0)
				_rootInfo.removeStyleInfo(_rootInfo.getChildStyleInfo(0));
			for (IloStyle style : _styleModel.getStyles()) {
				addStyle(style, rootNode, _rootInfo);
			}
		}

		private void addStyle(IloStyle style, DefaultMutableTreeNode parent,
				StyleInfo parentInfo) {
			StyleInfo info = createStyleInfo(style);
			// The node is appended with parent.add, so info order and node order agree only while
			// addStyleInfo with -1 also appends.
			parentInfo.addStyleInfo(-1, info);
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(info);
			_styleNodes.put(info, node);
			_styleInfos.put(style, info);
			parent.add(node);
			if (style instanceof IloStyleGroup) {
				IloStyleGroup group = (IloStyleGroup) style;
				for (IloStyle childStyle : group.getStyles())
					addStyle(childStyle, node, info);
			}
		}

		/**
		 * This returns null for any other style type. Subclasses may override it.
		 */
		protected StyleInfo createStyleInfo(IloStyle style) {
			if (style instanceof IloSimpleStyle) {
				return new FormattingStyleInfo(_styleModel,
						(IloSimpleStyle) style);
			} else if (style instanceof IloViewStyle) {
				return new CompositeStyleInfo(_styleModel,
						(IloViewStyle) style);
			} else if (style instanceof IloStyleGroup) {
				return new StyleSetInfo(_styleModel, (IloStyleGroup) style);
			}
			return null;
		}

		/**
		 * The info must already be attached to its parent info, and that parent's node must be
		 * registered. The node index is taken from the info order so both trees agree.
		 */
		private DefaultMutableTreeNode addStyleInfo(StyleInfo info) {
			StyleInfo parentInfo = info.getParentInfo();
			DefaultMutableTreeNode node = _styleNodes.get(parentInfo);
			DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(info);
			_styleNodes.put(info, childNode);
			int index = parentInfo.indexOf(info);
			node.insert(childNode, index);
			nodesWereInserted(node, new int[] { index });
			return childNode;
		}

		public void styleInfoRemoved(StyleInfo info) {
			DefaultMutableTreeNode node = _styleNodes.remove(info);
			if (node != null) {
				DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node
						.getParent();
				int index = parentNode.getIndex(node);
				parentNode.remove(index);
				nodesWereRemoved(parentNode, new int[] { index },
						new Object[] { node });
			}
		}

		/**
		 * The style info must already sit at its new place in the info tree. The same node object
		 * is detached and reinserted, so the _styleNodes entries for its whole subtree stay valid.
		 */
		public DefaultMutableTreeNode styleInfoMoved(StyleInfo styleInfo) {
			DefaultMutableTreeNode node = _styleNodes.get(styleInfo);
			Map<DefaultMutableTreeNode, Boolean> nodeStates = new HashMap<DefaultMutableTreeNode, Boolean>();
			TreePath nodePath = new TreePath(node.getPath());
			// Expansion states are recorded before removal, because detaching the node drops the
			// tree's expansion state for its subtree.
			saveNodeStates(node, nodePath, nodeStates);
			DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node
					.getParent();
			int index = parentNode.getIndex(node);
			parentNode.remove(index);
			nodesWereRemoved(parentNode, new int[] { index },
					new Object[] { node });
			parentNode = _styleNodes.get(styleInfo.getParentInfo());
			index = styleInfo.getParentInfo().indexOf(styleInfo);
			parentNode.insert(node, index);
			nodesWereInserted(parentNode, new int[] { index });
			restoreNodeStates(node, nodePath, nodeStates);
			return node;
		}

		public DefaultMutableTreeNode getStyleInfoNode(StyleInfo styleInfo) {
			return _styleNodes.get(styleInfo);
		}

		/**
		 * Return the style information that match the given name
		 * 
		 * @param name
		 *            The style name
		 * @return the style information at path
		 */
		public StyleInfo getStyleInfo(String name) {
			return _rootInfo.getStyleInfo(name);
		}

		/**
		 * Apply the changes to the underlying gantt model
		 */
		public void applyChanges() {
			// The style model is emptied and rebuilt. Existing styles are reused through the
			// reverse lookup, and new infos get a new style that is registered. If there are no
			// top-level styles, setStyles is not called and the model stays cleared.
			_styleModel.clear();
			IloStyle[] styles = applyChanges(null, _rootInfo);
			if (styles.length != 0)
				_styleModel.setStyles(styles);
		}

		/**
		 * Children of a group are attached by addStyle on that group. Only the direct children of
		 * styleInfo are returned, and infos whose style is null are skipped.
		 */
		protected IloStyle[] applyChanges(IloStyleGroup parentStyle,
				StyleInfo styleInfo) {
			int count = styleInfo.getChildStyleInfoCount();
			List<IloStyle> styles = new ArrayList<IloStyle>(count);
			for (int index = 0; index < count; index++) {
				StyleInfo childInfo = styleInfo.getChildStyleInfo(index);
				IloStyle childStyle = getStyle(childInfo);
				if (childStyle == null) {
					childStyle = childInfo.createStyle(_styleModel);
					_styleInfos.put(childStyle, childInfo);
				}
				if (childStyle != null) {
					childInfo.applyModifications(childStyle, _styleModel);
					styles.add(childStyle);
					if (parentStyle != null)
						parentStyle.addStyle(childStyle);
					if (childStyle instanceof IloStyleGroup) {
						applyChanges((IloStyleGroup) childStyle, childInfo);
					}
				}
			}
			return styles.toArray(new IloStyle[styles.size()]);
		}

		/**
		 * Reset the model by copying back information from the gantt model
		 */
		public void ganttModelChanged() {
			resetFromStyleModel();
			// reload is needed because resetFromStyleModel changes nodes without firing tree
			// events.
			reload((TreeNode) getRoot());
		}

		/**
		 * Apply the changes to the underlying model
		 */
		public void applyChangesOnConfig(
				ilog.odm.config.views.IloStyleModel styleModel) {
			applyChangesOnConfig(null, _rootInfo, styleModel);

		}

		/**
		 * A new config style is created for every info on every call. Top-level ones go into the
		 * model's root list, nested ones into their parent's child list.
		 */
		protected ilog.odm.config.views.IloStyle[] applyChangesOnConfig(
				ilog.odm.config.views.IloStyleGroup parentStyle,
				StyleInfo styleInfo,
				ilog.odm.config.views.IloStyleModel styleModel) {
			int count = styleInfo.getChildStyleInfoCount();
			List<ilog.odm.config.views.IloStyle> styles = new ArrayList<ilog.odm.config.views.IloStyle>(
					count);
			for (int index = 0; index < count; index++) {
				StyleInfo childInfo = styleInfo.getChildStyleInfo(index);
				ilog.odm.config.views.IloStyle configStyle = childInfo
						.createConfigStyle();
				if (configStyle != null) {
					childInfo.applyModificationsOnConfig(configStyle,
							styleModel);
					if (parentStyle != null)
						parentStyle.getChildStyles().add(configStyle);
					else
						styleModel.getRootStyles().add(configStyle);
					if (configStyle instanceof ilog.odm.config.views.IloStyleGroup)
						applyChangesOnConfig(
								(ilog.odm.config.views.IloStyleGroup) configStyle,
								childInfo, styleModel);
				}
			}
			return styles.toArray(new ilog.odm.config.views.IloStyle[styles
					.size()]);
		}

		/**
		 * This is a linear reverse lookup that matches by identity. Infos added through
		 * addStyleInfo have no entry here until applyChanges creates their style.
		 */
		private IloStyle getStyle(StyleInfo styleInfo) {
			for (Map.Entry<IloStyle, StyleInfo> entry: _styleInfos.entrySet())
				if (entry.getValue() == styleInfo)
					return entry.getKey();
			return null;
		}

		/**
		 * @return true if the styles of the model have been changed since last
		 *         change.
		 */
		public boolean hasModelChanged() {
			return hasModelChanged(_styleModel.getStyles(), _rootInfo);
		}

		/**
		 * This check is order-sensitive. Counts must match, each position must hold the same info
		 * object that is mapped to the model style, and each info must equal a fresh info built
		 * from that style. Groups are checked recursively. Example: model [A, B] against tree [B,
		 * A] differs at index 0.
		 */
		public boolean hasModelChanged(IloStyle[] styles, StyleInfo styleInfo) {
			int count = styleInfo.getChildStyleInfoCount();
			if (count != styles.length)
				return true;
			for (int index = 0; index < count; index++) {
				IloStyle style = styles[index];
				StyleInfo childInfo = _styleInfos.get(style);
				if (childInfo != styleInfo.getChildStyleInfo(index))
					return true;
				StyleInfo toCompare = createStyleInfo(style);
				if (!childInfo.sameStyleInfo(toCompare)) {
					return true;
				}
				if (style instanceof IloStyleGroup) {
					if (hasModelChanged(((IloStyleGroup) style).getStyles(),
							childInfo)) {
						return true;
					}
				}
			}
			return false;
		}
	}

	private class Renderer extends DefaultTreeCellRenderer {
		private Icon _setIcon;
		private Icon _formatIcon;

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean sel, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {
			super.getTreeCellRendererComponent(tree, value, sel, expanded,
					leaf, row, hasFocus);
			if (value instanceof DefaultMutableTreeNode)
				value = ((DefaultMutableTreeNode) value).getUserObject();
			if (!(value instanceof StyleInfo)) {
				return this;
			}
			StyleInfo styleInfo = (StyleInfo) value;
			// The hidden root info is drawn with the shadow color unless selected.
			if (isRootStyleInfo(styleInfo)) {
				if (!sel)
					setForeground(UIManager.getColor("controlDkShadow"));
				else
					setForeground(getTextSelectionColor());
			} else {
				if (sel)
					setForeground(getTextSelectionColor());
				else
					setForeground(getTextNonSelectionColor());
			}
			if (styleInfo instanceof StyleSetInfo) {
				// When the set icon is missing, the icon chosen by the default renderer is kept.
				if (_setIcon != null)
					setIcon(_setIcon);
			} else if (styleInfo instanceof FormattingStyleInfo) {
				setIcon(_formatIcon);
			} else {
				setLeafIcon(null);
			}
			String text = styleInfo.getDisplayName();
			StyleState state = styleInfo.getStyleState();
			// The selected format applies only to direct children of the root. The tree model must
			// be a Model.
			if (StyleState.SELECTED == state && styleInfo.getParentInfo() == ((Model)tree.getModel())._rootInfo)
				text = MessageFormat.format(getString("StyleEditor.selectedStyle.format"), text);
			setText(text);
			return this;
		}

		/**
		 * The argument is not used. Icons come from the panel's provider.
		 */
		public void setProvider(IloResourceProvider provider) {
			_setIcon = getImageIcon("StyleEditor.icon.styleset");
			_formatIcon = getImageIcon("Icons.rule");
		}
	}
	
	/**
	 * The name of style info created for the wrapper of gantt view root styles.
	 */
	public static final String ROOT_INFO_NAME = "__Root";

	/**
	 * Build a style tree panel.
	 * 
	 */
	public IloStyleTreePanel() {
		super(new BorderLayout(2, 2));
		_styleTree = new JTree();
		_styleTree.setRootVisible(false);
		_styleTree.setShowsRootHandles(true);
		// Add a nice customization on the style tree
		_styleTree.setCellRenderer(_renderer = new Renderer());
		_styleTree.getSelectionModel().addTreeSelectionListener(
			new TreeSelectionListener(){
				// Notify property change when the user select a new style
				@Override
                public void valueChanged(TreeSelectionEvent e) {
		            TreePath path = e.getNewLeadSelectionPath();
		            if (path != null) {
		            	Object object = ((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
		            	if (object instanceof StyleInfo) {
		            		StyleInfo styleInfo = null;
		            		if (path.getLastPathComponent() != null)
	            				styleInfo = (StyleInfo)object;
		            		// The old value is null, so the event fires for every non-null new
		            		// selection, even a repeated one.
		            		firePropertyChange(SELECTED_STYLE_PROPERTY, null, styleInfo);
		            	}
		            }
	            }
			}
		);
		add(new JScrollPane(_styleTree), "Center");
		JPanel southPanel = new JPanel(new BorderLayout(2,2));
		southPanel.add(new JLabel(getString("IloViewGanttModelStylesTab_selectStylePreviewDescription")), "North");
		_stylePreviewCombo = new JComboBox(new DefaultComboBoxModel()); 
		_stylePreviewCombo.addActionListener(
			new ActionListener() { 
			    @Override
                public void actionPerformed(ActionEvent e) {
			    	// The previously marked info is passed along with the new one. Picking the
			    	// entry that is already SELECTED issues no command.
			    	if (!isInitializing()) {
			    		StyleInfo styleInfo = (StyleInfo)_stylePreviewCombo.getSelectedItem();
			    		StyleInfo selectedStyleInfo = getStyleInfoMarkedAsSelected();
			    		if (styleInfo != null && styleInfo.getStyleState() != StyleState.SELECTED) {
			    			_page.doCommand(
			    				new IloSetAsSelectedStyleCommand(_page, styleInfo, selectedStyleInfo)
			    			);
			    		}
			    	}
			    }
		});
		_stylePreviewCombo.setRenderer(
		    new DefaultListCellRenderer() {
		        @Override
		        public Component getListCellRendererComponent(
		            JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		            if (value instanceof StyleInfo) {
		            	StyleInfo info = (StyleInfo)value;
		            	setText(info.getDisplayName());
		            }
		            return this;
		        }
		    });
		southPanel.add(_stylePreviewCombo, "Center");
		add(southPanel, "South");	
	      
	}

	/**
	 * Set the underlying style model
	 * 
	 * @param styleModel
	 *            the style model
	 */
	public void setStyleModel(IloStyleModel styleModel) {
		// A new Model is built on every call, which drops any pending edits. The tree is then
		// expanded and the combo rebuilt.
		_styleTree.setModel(new Model(styleModel));
		expandAll(new TreePath(_styleTree.getModel().getRoot()), true);
		updateUpdatePreviewCombo();
	}

	/**
	 * Get the tree path that correspond to a style of the underlying gantt
	 * model.
	 * 
	 * @param style
	 *            The style
	 * 
	 * @return The corresponding path or null if the style does not exist in the
	 *         tree
	 */
	public TreePath getTreePath(IloStyle style) {
		if (style == null) {
			return null;
		}
		Model model = (Model) _styleTree.getModel();
		// An unknown style gives no info and so no node, and null is returned.
		DefaultMutableTreeNode node = model._styleNodes.get(model._styleInfos
				.get(style));
		return node == null ? null : new TreePath(node.getPath());
	}

	/**
	 * Get the tree path that correspond to a style info
	 * 
	 * @param info
	 *            The style info
	 * 
	 * @return The corresponding path or null if the style info does not exist
	 *         in the tree.
	 */
	public TreePath getTreePath(StyleInfo info) {
		if (info == null) {
			return null;
		}
		Model model = (Model) _styleTree.getModel();
		DefaultMutableTreeNode node = model._styleNodes.get(info);
		return node == null ? null : new TreePath(node.getPath());
	}

	/**
	 * Get the style tree of this panel.
	 * 
	 * @return The styles
	 */
	public JTree getStyleTree() {
		return _styleTree;
	}

	/**
	 * Indicate that the node name has changed in the tree
	 * 
	 * @param info
	 *            The modified tree node info
	 */
	public void updateTreeName(StyleInfo info) {
		Model model = (Model) _styleTree.getModel();
		DefaultMutableTreeNode node = model._styleNodes.get(info);
		if (node != null) {
			model.nodeChanged(node);
		}
	}

	/**
	 * @param addToSelf
	 *            true to add to the current style tree panel (this panel) or
	 *            false simply create the component
	 * @return the panel created
	 */
	public JPanel createTreeToolbar(boolean addToSelf) {
		JPanel barPanel = new JPanel(new BorderLayout(2, 2));
		JPanel bar = new JPanel(new IloStackLayout(10, 2, false));
		barPanel.add(bar, "Center");

		// Adding is done through the popup items. This action only supplies the button's text and
		// accelerator.
		Action addAction = new AbstractAction() {
			@Override
            public void actionPerformed(ActionEvent e) {
			}
		};
		addAction.putValue("ShortDescription",
				getString("StyleEditor.addStyle.text"));
		addAction.putValue("AcceleratorKey", KeyStroke
				.getKeyStroke(getString("StyleEditor.addStyle.accelerator")));

		JideSplitButton splitBtn = new JideSplitButton(addAction);
		fillAddPopup(splitBtn.getPopupMenu(), false);
		bar.add(splitBtn);
		// The action has no NAME, so the label is copied from its description.
		splitBtn.setText((String) addAction
				.getValue(AbstractAction.SHORT_DESCRIPTION));

		_removeAction = new AbstractAction() {
			@Override
            public void actionPerformed(ActionEvent e) {
				if (_page != null)
					_page.removeStyle();
			}
		};

		_removeAction.putValue("ShortDescription",
				getString("StyleEditor.removeStyle.text"));
		_removeAction.putValue("AcceleratorKey", KeyStroke
				.getKeyStroke(getString("StyleEditor.removeStyle.accelerator")));

		JideButton btn = new JideButton(_removeAction);
		bar.add(btn);
		btn.setText((String) _removeAction
				.getValue(AbstractAction.SHORT_DESCRIPTION));
		bar = new JPanel(new IloStackLayout(10, 2, false));
		barPanel.add(bar, "After");

		_upAction = new AbstractAction() {
			@Override
            public void actionPerformed(ActionEvent e) {
				StyleInfo info = getSelectedInfo();
				if (_page != null && info != null)
					_page.moveStyle(info, -1);
			}
		};
		_upAction.putValue(AbstractAction.NAME,
				getString("StyleEditor.upStyle.text"));
		_upAction.putValue("AcceleratorKey", KeyStroke
				.getKeyStroke(getString("StyleEditor.upStyle.accelerator")));
		_upAction.putValue(Action.SMALL_ICON, new IloArrowIcon(
				SwingUtilities.TOP, 4, UIManager.getColor("controlDkShadow")));
		btn = new JideButton(_upAction);
		bar.add(btn);

		_downAction = new AbstractAction() {
			@Override
            public void actionPerformed(ActionEvent e) {
				StyleInfo info = getSelectedInfo();
				if (_page != null && info != null)
					_page.moveStyle(info, 1);
			}
		};
		_downAction.putValue(AbstractAction.NAME,
				getString("StyleEditor.downStyle.text"));
		_downAction.putValue("AcceleratorKey", KeyStroke
				.getKeyStroke(getString("StyleEditor.downStyle.accelerator")));
		_downAction.putValue(Action.SMALL_ICON, new IloArrowIcon(
				SwingUtilities.SOUTH, 4, UIManager
						.getColor("controlDkShadow")));
		btn = new JideButton(_downAction);
		bar.add(btn);

		if (addToSelf)
			add(barPanel, "North");

		return barPanel;
	}

	/**
	 * Indicate if the style is the root style. There should be only one
	 * instance of this style in a panel.
	 * 
	 * @return true if the style is the root style or false otherwise
	 */
	public boolean isRootStyleInfo(StyleInfo styleInfo) {
		// This compares names, so any info named ROOT_INFO_NAME counts as the root.
		return ROOT_INFO_NAME.equals(styleInfo.getName());
	}

	/**
	 * @return true if the tree doesn't have any styles.
	 */
	public boolean isEmpty() {
		return _styleTree.getModel().getChildCount(_styleTree
				.getModel().getRoot()) == 0;
	}

	private void expandAll(TreePath parent, boolean expand) {
		// Traverse children
		TreeNode node = (TreeNode) parent.getLastPathComponent();
		if (!node.isLeaf()) {
			for (Enumeration<?> e = node.children(); e.hasMoreElements();) {
				TreeNode n = (TreeNode) e.nextElement();
				TreePath path = parent.pathByAddingChild(n);
				expandAll(path, expand);
			}
		}
		// Expansion or collapse must be done bottom-up
		if (expand) {
			_styleTree.expandPath(parent);
		} else {
			_styleTree.collapsePath(parent);
		}
	}

	/**
	 * Notify the tree model that the given info node has changed.
	 * 
	 * @param info
	 *            The modified style info
	 */
	public void updateStyleNode(StyleInfo info) {
		DefaultMutableTreeNode node = getStyleNode(info);
		if (node != null) {
			DefaultTreeModel model = (DefaultTreeModel) _styleTree.getModel();
			model.reload(node);
		}
	}

	/**
	 * Return the currently selected style info.
	 * 
	 * @return the currently selected style info. This is the last of the paths
	 *         (null if the selection is empty of if the selected node not a
	 *         style info (i.e. root)
	 */
	public StyleInfo getSelectedInfo() {
		// Selecting the root node returns null, since its user object is null.
		TreePath path = _styleTree.getSelectionPath();
		return path == null ? null
				: (StyleInfo) ((DefaultMutableTreeNode) path
						.getLastPathComponent()).getUserObject();
	}

	/**
	 * Get the node that will hold the given style info.
	 * 
	 * @param info
	 *            The style info
	 * 
	 * @return The node in the current tree or null if not registered
	 */
	public DefaultMutableTreeNode getStyleNode(StyleInfo info) {
		return ((Model) _styleTree.getModel())._styleNodes.get(info);
	}

	/**
	 * getPage() is used when the popup is filled, so setPage must be called before
	 * createTreeToolbar.
	 */
	private void fillAddPopup(JPopupMenu menu, boolean asChild) {
		IloStyleModel styleModel = getPage().getStyleModel();
		int acceleratorIndex = 1;
		JMenuItem menuItem = createMenuItem("StyleEditor.newCompositeStyle",
				new ActionListener() {
					@Override
                    public void actionPerformed(ActionEvent e) {
						if (_page != null)
							_page.addCompositeStyle();
					}
				});
		// VK_0 + n gives digit keys only while n stays at most 9. Composite style takes 1, and
		// each distinct template type takes the next digit.
		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_0
				+ acceleratorIndex++, 0);
		// This replaces the accelerator that createMenuItem read from resources.
		menuItem.setAccelerator(keyStroke);
		menu.add(menuItem);
		List<String> types = new ArrayList<String>();
		for (final IloStyleTemplate tpl : styleModel.getStyleTemplates()) {
			final String type = tpl.getType();
			// Only one menu item is created per template type, whatever the number of templates of
			// that type.
			if (types.contains(type))
				continue;
			types.add(type);
			String displayType = getString("StyleEditor.StyleTemplateType."
					+ type + ".name");
			menuItem = new JMenuItem(MessageFormat.format(
					getString("StyleEditor.newStyle.format"), displayType));
			keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_0
					+ acceleratorIndex++, 0);
			menuItem.setAccelerator(keyStroke);
			menuItem.addActionListener(new ActionListener() {
				@Override
                public void actionPerformed(ActionEvent e) {
					if (_page != null)
						_page.addStyle(tpl);
				}
			});
			menu.add(menuItem);
		}
		menu.add(createMenuItem("StyleEditor.newStyleSet", new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
				if (_page != null)
					_page.addStyleSet();
			}
		}));
	}

	private JMenuItem createMenuItem(String key, ActionListener listener) {
		JMenuItem menuItem = new JMenuItem(getString(key + ".text"));
		menuItem.setAccelerator(KeyStroke
				.getKeyStroke(getString(key + ".accelerator")));
		menuItem.addActionListener(listener);
		return menuItem;
	}

	public String getString(String key) {
		return IloStylePage.getString(key);
	}

	/**
	 * A failed resource lookup is ignored and the key itself is tried as a path. Classpath
	 * resources relative to IloStylePage win over the provider, and _provider must be set when
	 * neither finds it.
	 */
	private ImageIcon getImageIcon(String key) {
		try {
			key = getString(key);
		} catch (Exception e) {
			// Nothing to do
		}
		if (key == null)
			return null;
		URL url = IloStylePage.class.getResource(key);
		if (url != null)
			return new ImageIcon(url);
		return _provider.getImageIcon(key);
	}

	/**
	 * @return the resource provider
	 */
	public IloResourceProvider getProvider() {
		return _provider;
	}

	/**
	 * Set the resource provider
	 * 
	 * @param provider
	 *            the resource provider
	 */
	public void setProvider(IloResourceProvider provider) {
		_provider = provider;
		// _provider is assigned first because the renderer's icons are resolved through
		// getImageIcon, which falls back to _provider.
		_renderer.setProvider(provider);
	}

	/**
	 * @return the current page
	 */
	public IloStylePage getPage() {
		return _page;
	}

	/**
	 * Set the current page
	 * 
	 * @param page
	 *            the page to set
	 */
	public void setPage(IloStylePage page) {
		_page = page;
	}

	/**
	 * Get the style for a specified style info
	 * 
	 * @param styleInfo
	 *            The style info
	 * 
	 * @return The style or null if not found
	 */
	public IloStyle getStyle(StyleInfo styleInfo) {
		Model model = (Model) _styleTree.getModel();
		for (Iterator<Map.Entry<IloStyle, StyleInfo>> iter = model._styleInfos
				.entrySet().iterator(); iter.hasNext();) {
			Map.Entry<IloStyle, StyleInfo> entry = iter.next();
			// This matches with equals, whereas Model.getStyle matches by identity.
			if (entry.getValue().equals(styleInfo))
				return entry.getKey();
		}
		return null;
	}

	/**
	 * @return The style selected path.
	 */
	public StyleInfo getSelectedStyleInfo() {
		TreePath path = getStyleTree().getSelectionPath();
		DefaultMutableTreeNode node = path == null ? null
				: (DefaultMutableTreeNode) path.getLastPathComponent();
		return node == null ? null : (StyleInfo) node.getUserObject();
	}

	/**
	 * @return The style selectable path.
	 */
	public StyleInfo[] getSelectableStyleInfos() {
		Model model = (Model) _styleTree.getModel();
		int count = model._rootInfo.getChildStyleInfoCount(), index;
		List<StyleInfo> result = new ArrayList<StyleInfo>();
		for (index = 0; index < count; index++) {
			StyleInfo info = model._rootInfo.getChildStyleInfo(index);
			if (info.isVisible())
				result.add(info);
		}
		return result.toArray(new StyleInfo[0]);
	}
	/**
	 * @return The style info marked as the selected style
	 */
	public StyleInfo getStyleInfoMarkedAsSelected() {
		Model model = (Model) _styleTree.getModel();
		int count = model._rootInfo.getChildStyleInfoCount();
		for (int i = 0; i < count; i++) {
			StyleInfo styleInfo = model._rootInfo.getChildStyleInfo(i);
			if (styleInfo.getStyleState() == StyleState.SELECTED)
				return styleInfo;
		}
		return null;
	}
	/**
	 * @return The style root info.
	 */
	public StyleInfo[] getBaseStyleInfos() {
		Model model = (Model) _styleTree.getModel();
		int count = model._rootInfo.getChildStyleInfoCount(), index;
		StyleInfo[] infos = new StyleInfo[count];
		for (index = 0; index < infos.length; index++)
			infos[index] = model._rootInfo.getChildStyleInfo(index);
		return infos;
	}

	/**
	 * Set a title in the style tree panel
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		// BorderLayout lays out only the last component added to North, so this and
		// createTreeToolbar(true) displace each other.
		add(new JLabel(title), "North");
	}

	/**
	 * Notify the tree model that the given style info has changed.
	 * 
	 * @param info
	 *            as updated
	 * 
	 * @return the tree node corresponding to the updated info.
	 */
	public DefaultMutableTreeNode styleInfoChanged(StyleInfo info) {
		DefaultMutableTreeNode node = getStyleInfoNode(info);
		if (node != null)
			((DefaultTreeModel) _styleTree.getModel()).nodeChanged(node);
		return node;
	}

	/**
	 * Get the style info for a name.
	 * 
	 * @param name
	 *            the name.
	 * @return the style info for a name or null.
	 */
	public StyleInfo getStyleInfo(String name) {
		return ((Model) _styleTree.getModel()).getStyleInfo(name);
	}

	/**
	 * Add a new style info to the tree model
	 * 
	 * @param info
	 *            The new tree node info
	 * 
	 * @return the tree node corresponding to the new info.
	 */
	public DefaultMutableTreeNode styleInfoAdded(StyleInfo info) {
		updateStyleStates();
		return ((Model) _styleTree.getModel()).addStyleInfo(info);
	}

	/**
	 * Remove a style info from the tree model
	 * 
	 * @param styleInfo
	 *            The view style info to remove
	 */
	public void styleInfoRemoved(StyleInfo styleInfo) {
		updateStyleStates();
		((Model) _styleTree.getModel()).styleInfoRemoved(styleInfo);
	}

	/**
	 * Move a style info to a different location in the tree model.
	 * 
	 * @param styleInfo
	 *            The style info to move
	 * 
	 * @return the associated updated node.
	 */
	public DefaultMutableTreeNode styleInfoMoved(StyleInfo styleInfo) {
		updateStyleStates();
		return ((Model) _styleTree.getModel()).styleInfoMoved(styleInfo);
	}

	/**
	 * Get the tree node for the given style info
	 * 
	 * @param styleInfo
	 *            The style info
	 * 
	 * @return the associated node.
	 */
	protected DefaultMutableTreeNode getStyleInfoNode(StyleInfo styleInfo) {
		return ((Model) _styleTree.getModel()).getStyleInfoNode(styleInfo);
	}

	/**
	 * Update the actions state for the selected style.
	 */
	public void updateActions() {
		// Remove is disabled on the root info. Up and down are enabled only when a target position
		// exists.
		StyleInfo styleInfo = getSelectedStyleInfo();
		_removeAction.setEnabled(styleInfo != null
				&& !isRootStyleInfo(styleInfo));
		if (styleInfo == null) {
			_upAction.setEnabled(false);
			_downAction.setEnabled(false);
		} else {
			StylePosition position = getMoveUpPosition(styleInfo);
			_upAction.setEnabled(position != null);
			position = getMoveDownPosition(styleInfo);
			_downAction.setEnabled(position != null);
		}
	}

	/**
	 * Get the position of the set after the move up of the given style info
	 * 
	 * @param styleInfo
	 *            The style info to move.
	 * 
	 * @return The style position or null if the style cannot move to the left
	 */
	public StylePosition getMoveUpPosition(StyleInfo styleInfo) {
		// The first child of the root cannot move up. Otherwise the target is the deepest last
		// descendant of the previous sibling. Example: with root [A, S{x, y}, B] and S a set,
		// moving B gives (S, 2), the end of S. Moving S gives (root, 0), before A.
		StyleInfo parentInfo = styleInfo.getParentInfo();
		int index = parentInfo.indexOf(styleInfo);
		if (index == 0) {
			if (isRootStyleInfo(parentInfo))
				return null;
			StyleInfo grandParentInfo = parentInfo.getParentInfo();
			return new StylePosition(grandParentInfo, grandParentInfo.indexOf(parentInfo));
		}
		StyleInfo destInfo = getDeepestBottom(parentInfo
				.getChildStyleInfo(index - 1));
		// This check comes before the sibling check, so an empty set just above receives the style
		// as its child instead of swapping with it.
		if (destInfo instanceof StyleSetInfo) // Set
			return new StylePosition(destInfo, destInfo
					.getChildStyleInfoCount());
		if (destInfo.getParentInfo() == parentInfo) // Group or style
			return new StylePosition(destInfo.getParentInfo(), destInfo
					.getParentInfo().indexOf(destInfo));
		return new StylePosition(destInfo.getParentInfo(), destInfo
				.getParentInfo().indexOf(destInfo) + 1);
	}

	/**
	 * This follows the last child down until it reaches an info with no children. A childless info
	 * returns itself.
	 */
	static private StyleInfo getDeepestBottom(StyleInfo info) {
		int childCount = info.getChildStyleInfoCount();
		if (childCount == 0)
			return info;
		return getDeepestBottom(info.getChildStyleInfo(childCount - 1));
	}

	/**
	 * Get the position of the set after the move down of the given style info
	 * 
	 * @param styleInfo
	 *            The style info to move.
	 * 
	 * @return The style position or null if the style cannot move to the right
	 */
	protected StylePosition getMoveDownPosition(StyleInfo styleInfo) {
		StyleInfo parentInfo = styleInfo.getParentInfo();
		int index = parentInfo.indexOf(styleInfo);
		int childCount = parentInfo.getChildStyleInfoCount();
		// The last child of the root returns null. The last child of a nested parent moves out to
		// just after that parent in the grandparent.
		if (index == childCount - 1) { // Between sets or in sets or outside
			if (isRootStyleInfo(parentInfo)) // Between sets
				return null;
			StyleInfo grandParentInfo = parentInfo.getParentInfo(); // Outside
			index = grandParentInfo.indexOf(parentInfo);
			return new StylePosition(grandParentInfo, index + 1);
		}
		StyleInfo destInfo = parentInfo.getChildStyleInfo(index + 1);
		// When the next sibling is a set, the style enters it as its first child instead of
		// passing it.
		if (destInfo instanceof StyleSetInfo) // Set
			return new StylePosition(destInfo, 0);
		// Indexes here count the moved item still in place. Index + 2 lands just past the next
		// sibling, the same numbering getMoveUpPosition uses.
		return new StylePosition(parentInfo, index + 2);
	}
	
	/**
	 * Maintain the state of the style state after addition, removal or move of 
	 * a style info
	 */
	public void updateStyleStates() {
		StyleInfo[] infos = getSelectableStyleInfos();
		boolean hasSelection = false;
		for (StyleInfo styleInfo : infos) {
			if (styleInfo.getStyleState() == StyleState.SELECTED) {
				hasSelection = true;
				break;
			}
		}
		if (!hasSelection && infos.length != 0) {
			infos[0].setStyleState(StyleState.SELECTED);
		}
		updateUpdatePreviewCombo();
		Model model = (Model) _styleTree.getModel();
		DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)model.getRoot();
		int count = rootNode.getChildCount();
		// Top-level rows are repainted because the selected-style text format depends on the state
		// just updated.
		for (int i = 0; i < count; i++) {
			model.nodeChanged(rootNode.getChildAt(i));
		}
	}

	private void saveNodeStates(DefaultMutableTreeNode node,
			TreePath nodePath, Map<DefaultMutableTreeNode, Boolean> nodeStates) {
		// States are keyed by node, which works because the same node objects are reinserted.
		nodeStates.put(node, _styleTree.isExpanded(nodePath));
		int count = node.getChildCount();
		for (int i = 0; i < count; i++) {
			DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) node
					.getChildAt(i);
			saveNodeStates(childNode, nodePath.pathByAddingChild(childNode),
					nodeStates);
		}
	}

	/**
	 * A node with no recorded state is expanded if it has children and collapsed otherwise.
	 */
	private void restoreNodeStates(DefaultMutableTreeNode node,
			TreePath nodePath, Map<DefaultMutableTreeNode, Boolean> nodeStates) {
		Boolean state = nodeStates.get(node);
		if (state == null) {
			state = node.getChildCount() > 0;
		}
		if (state)
			_styleTree.expandPath(nodePath);
		else
			_styleTree.collapsePath(nodePath);

		int count = node.getChildCount();
		for (int i = 0; i < count; i++) {
			DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) node
					.getChildAt(i);
			restoreNodeStates(childNode, nodePath.pathByAddingChild(childNode),
					nodeStates);
		}
	}

	/**
	 * Rebuild the preview combo from the selectable style infos.
	 */
	private void updateUpdatePreviewCombo() {
		// setModel and setSelectedIndex below fire action events on the combo. The lock makes its
		// listener skip them, so rebuilding the list never issues a set-as-selected command. Every
		// startInitialize must be matched by one stopInitialize.
		startInitialize();
		DefaultComboBoxModel comboModel = new DefaultComboBoxModel();
		StyleInfo[] infos = getSelectableStyleInfos();
		// It stays -1 when nothing is SELECTED. DefaultComboBoxModel then keeps the first added
		// element selected.
		int selectedIndex = -1, index = 0;
		for (StyleInfo info : infos) {
			comboModel.addElement(info);
			if (info.getStyleState() == StyleState.SELECTED)
				selectedIndex = index;
			index++;
		}
		_stylePreviewCombo.setModel(comboModel);
		if (selectedIndex >= 0)
			_stylePreviewCombo.setSelectedIndex(selectedIndex);
		stopInitialize();
	}
	/**
	 * Set the selected style info
	 * 
	 * @param newSelInfo the new selected style info
	 * 
	 */
	public void setSelectedStyleInfo(StyleInfo newSelInfo) {
		StyleInfo[] infos = getSelectableStyleInfos();
		for (StyleInfo styleInfo : infos) {
			styleInfo.setStyleState(newSelInfo == styleInfo ? StyleState.SELECTED : StyleState.NONE);
		}
	}
	
	/**
	 * Add an initialization lock
	 */
	public void startInitialize() {
		_initializationLocks.incrementAndGet();
	}
	
	/**
	 * Remove an initialization lock
	 */
	public void stopInitialize() {
		_initializationLocks.decrementAndGet();
	}
	
	/**
	 * @return true if there is an ongoing initialization
	 */
	public boolean isInitializing() {
		return _initializationLocks.get() != 0;
	}

	/**
	 * Apply changes to the underlying model
	 * 
	 */
	public void applyChanges() {
		((Model) _styleTree.getModel()).applyChanges();
	}

	/**
	 * Apply changes to a new or existing configuration implementation.
	 * @param styleModel 
	 */
	public void applyChangesOnConfig(ilog.odm.config.views.IloStyleModel styleModel) {
		((Model) _styleTree.getModel()).applyChangesOnConfig(styleModel);
	}
	
	/**
	 * Notify the model that the Gantt model has changed
	 */
	public void ganttModelChanged() {
		((Model)_styleTree.getModel()).ganttModelChanged();
		// The first top-level node of the rebuilt tree is selected in a later event-dispatch
		// cycle, after the reload events.
		final DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) ((Model) _styleTree
				.getModel()).getRoot();
		if (rootNode.getChildCount() > 0) {
			final DefaultMutableTreeNode selectNode = (DefaultMutableTreeNode) rootNode
					.getChildAt(0);
			SwingUtilities.invokeLater(new Runnable() {
				@Override
                public void run() {
					_styleTree
							.setSelectionPath(new TreePath(selectNode.getPath()));
				}
			});
		}
	}

	/**
	 * @return true if the model has changed since its initialization ie.e
	 *         ganttModelChanged() call and there are modifications in the style
	 *         tree panel.
	 */
	public boolean hasModelChanged() {
		return ((Model) _styleTree.getModel()).hasModelChanged();
	}
}
