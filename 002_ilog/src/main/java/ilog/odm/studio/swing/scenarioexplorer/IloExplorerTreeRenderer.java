/*
 * Draws each row of the scenario explorer tree. Before every row it resets the icons and colors to
 * the defaults captured at construction. For IloScenarioTreeNode values it then picks an icon: the
 * item's own icon, the scenario icon for the root, or a view-state icon for view entries. It grays
 * or tints the text by the view's displayable and relaxation state. The superclass then builds the
 * label, whose text may be reformatted for relaxed views and underlined for the node given to
 * setHighlightedNode. getToolTipText reports, in multi-user mode, the latest last-sync
 * modification among a view's dependent tables.
 */
package ilog.odm.studio.swing.scenarioexplorer;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloUser;
import ilog.odm.processingsvc.impl.IloProcessingServiceImpl;
import ilog.odm.processingsvc.internal.IloProcessingServiceHelper;
import ilog.odm.studio.swing.util.icons.IloIconProvider;
import ilog.odm.studio.swing.util.icons.IloViewIconProvider;
import ilog.odm.studio.views.IloScenarioView;
import ilog.odm.studio.views.IloViewSummaryHelper;
import ilog.odm.studio.views.impl.IloLegendManagerImpl;
import ilog.odm.utils.IloResourceProvider;
import ilog.odm.viewconfig.IloExplorerItem;
import ilog.odm.viewconfig.IloViewDescription;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * SCENARIO EXPLORER TREE RENDERER CLASS
 */
public class IloExplorerTreeRenderer extends DefaultTreeCellRenderer {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	private static final long serialVersionUID = -8825413495914481128L;

	private final IloResourceProvider _resourceProvider;
	private final Icon _defaultLeafIcon;
	private final Icon _defaultOpenIcon;
	private final Icon _defaultClosedIcon;
	private final Color _textNonSelectionColor;
	private final Color _textHighlightColor;
	private final Color _backgroundNonSelectionColor;
	/**
	 * UIManager returns null here when the look and feel defines no such key.
	 */
	private final Color _inactiveColor = UIManager.getColor("IloWorkspaceExplorer.item.disabled");
	private final IloViewIconProvider _viewIconProvider;
	private final IloIconProvider _iconProvider;
	private final IloViewSummaryHelper _viewSummaryHelper;

	public IloExplorerTreeRenderer(IloResourceProvider resourceProvider, IloIconProvider iconProvider,
			IloViewSummaryHelper viewSummaryHelper) {
		_iconProvider = iconProvider;
		_viewIconProvider = new IloViewIconProvider(viewSummaryHelper, resourceProvider);
		_viewSummaryHelper = viewSummaryHelper;
		_resourceProvider = resourceProvider;
		_defaultLeafIcon = resourceProvider.getImageIcon("Icons.IloScenarioExplorerTree.leaf"); //$NON-NLS-1$
		_defaultClosedIcon = resourceProvider.getImageIcon("Icons.IloScenarioExplorerTree.folder.close"); //$NON-NLS-1$
		_defaultOpenIcon = resourceProvider.getImageIcon("Icons.IloScenarioExplorerTree.folder.open"); //$NON-NLS-1$
		// Captured once, before any per-row change, so restoreDefaults can always return to the
		// look-and-feel colors.
		_textNonSelectionColor = getTextNonSelectionColor();
		_textHighlightColor = _textNonSelectionColor;
		_backgroundNonSelectionColor = getBackgroundNonSelectionColor();
		// The selection background is set to the non-selection background, so a selected row gets
		// no distinct fill.
		setBackgroundSelectionColor(_backgroundNonSelectionColor);
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,
			int row, boolean hasFocus) {
		// reset defaults
		restoreDefaults();
		// Set only when a view has relaxations; after the superclass call it decides whether the
		// label text is reformatted.
		boolean relaxed = false;
		if (value instanceof IloScenarioTreeNode) {
			IloScenarioTreeNode itemNode = (IloScenarioTreeNode) value;
			IloExplorerItem item = itemNode.getExplorerItem();

			// Use custom icon if defined
			Icon explorerItemIcon = null;
			// An icon name that cannot be loaded throws, and the catch leaves explorerItemIcon
			// null so the default icons stay.
			if (item.getIconName() != null)
				try {
					explorerItemIcon = _resourceProvider.getImageIcon(item.getIconName());
				} catch (Exception ex) {
					// if icon is not found, ignore
				}

			/**
			 * The root node represents the scenario and uses the scenario icon.
			 */
			IloScenarioLink scneariolink = itemNode.getScenarioContext();
			IloScenario scenario = (scneariolink == null) ? null : scneariolink.getScenario();
			// An item with no parent is the root. Its icon comes from the linked scenario, or is a
			// generic scenario-context icon when none is linked, and it replaces any custom icon.
			if (item.getParent() == null) {
				// scenario icon
				if (scenario != null) {
					explorerItemIcon = _iconProvider.getTreeIcon(tree, scenario, sel, expanded, leaf, row, hasFocus);
				} else {
					explorerItemIcon = _resourceProvider.getImageIcon("Icons.scenarioContext");
				}
			}
			// The same icon is used for the leaf, open and closed states, so a folder with a
			// custom icon looks alike whether expanded or collapsed.
			if (explorerItemIcon != null) {
				setLeafIcon(explorerItemIcon);
				setOpenIcon(explorerItemIcon);
				setClosedIcon(explorerItemIcon);
			}

			if (item instanceof IloViewDescription) {
				if (itemNode.getView() != null) {
					IloScenarioView view = itemNode.getView();
					// Only the leaf icon is replaced, after the shared icon was set, so the
					// view-state icon shows when the node draws as a leaf.
					setLeafIcon(_viewIconProvider.getIcon(scenario, view));
					boolean displayable = _viewSummaryHelper.isDisplayable(view);
					if (!displayable) {
						setTextNonSelectionColor(_inactiveColor);
					}

					// Checked after the displayable test, so a view that is both not displayable
					// and relaxed gets the relaxation foreground, not the inactive color.
					if (_viewSummaryHelper.hasRelaxations(view)) {
						IloLegendManagerImpl legendManager = IloLegendManagerImpl.LegendManager();
						setTextNonSelectionColor(legendManager.getRelaxForeground());
						setBackgroundNonSelectionColor(legendManager.getRelaxBackground());
						relaxed = true;
					}
				}
			}
		}
		// The superclass applies the icons and colors chosen above and fills the label with the
		// tree's text for value.
		Component component = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		if (relaxed && component instanceof JLabel) {
			JLabel label = (JLabel) component;
			// The relaxed label is built from a formatted resource that takes the original text as
			// its argument.
			label.setText(_resourceProvider.getFormattedString("IloScenarioExplorerView.relaxed.tree.name", new Object[] {
					label.getText()}));
		}
		// underline the highlighted node
		if (component instanceof JLabel && _highlightedNode == value) {
			JLabel label = (JLabel) component;
			label.setText("<html><u>" + label.getText() + "</u></html>");
		}
		return component;
	}


	/**
	 * Null means no row is underlined.
	 */
	private Object _highlightedNode;

	/**
	 * Returns the highlighted node.
	 * 
	 * @return the highlighted node
	 */
	public Object getHighlightedNode() {
		return _highlightedNode;
	}

	/**
	 * set the highlighted item
	 * 
	 * @param highlightedNode
	 *            the highlighted node
	 */
	public void setHighlightedNode(Object highlightedNode) {
		_highlightedNode = highlightedNode;
	}

	private boolean isResult(IloViewDescription desc, IloScenario scenario, IloProcessingServiceImpl ps) {
		String[] tables = desc.getTableIdDependencies();
		if (tables != null) {

			for (String tableId : tables) {
				IloTable table = scenario.getTable(tableId);
				if (table != null) {
					if (IloProcessingServiceHelper.isOutputTable(ps, tableId)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private boolean isModified(IloViewDescription desc, IloScenario scenario) {
		String[] tables = desc.getTableIdDependencies();
		if (tables != null) {

			for (String tableId : tables) {
				IloTable table = scenario.getTable(tableId);
				if (table != null && table.isModified()) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean areDataInSync(IloViewDescription desc, ilog.odm.datasvc.internal.IloScenario scenario) {
		boolean result = true;
		String[] tables = desc.getTableIdDependencies();
		if (tables != null) {

			for (String tableId : tables) {
				ilog.odm.datasvc.internal.IloTable table = scenario.getTable(tableId);
				if (table != null && !table.isInSync()) {
					return false;
				}
			}
		}
		return result;
	}

	private void restoreDefaults() {
		// One renderer component is reused for every row. Without this reset, a custom icon or a
		// tinted color from the previous row would leak into the next.
		setLeafIcon(_defaultLeafIcon);
		setClosedIcon(_defaultClosedIcon);
		setOpenIcon(_defaultOpenIcon);
		setTextNonSelectionColor(_textNonSelectionColor);
		setTextSelectionColor(_textNonSelectionColor);
		setBackgroundNonSelectionColor(_backgroundNonSelectionColor);
		setBackgroundSelectionColor(_backgroundNonSelectionColor);
	}

	/**
	 * Returns null unless value is a view entry whose view exists and whose application runs in
	 * multi-user mode. Otherwise it scans the tables the view depends on for the latest last-sync
	 * modification time and formats that time with the table's last modifier.
	 */
	public String getToolTipText(Object value) {
		if (value instanceof IloScenarioTreeNode) {
			IloScenarioTreeNode itemNode = (IloScenarioTreeNode) value;
			IloExplorerItem item = itemNode.getExplorerItem();
			if (item instanceof IloViewDescription) {
				IloScenarioView view = itemNode.getView();
				if (view == null || !view.getODMApplication().getDataServiceContext().isMultiUserMode()) {
					return null;
				}
				IloViewDescription desc = (IloViewDescription) item;
				String result = null;
				IloUser user = null;
				IloScenarioLink scneariolink = itemNode.getScenarioContext();
				IloScenario scenario = (scneariolink == null) ? null : scneariolink.getScenario();
				if (scenario != null) {
					String[] tableDependecies = desc.getTableIdDependencies();
					// Starts at zero so any real timestamp replaces it. Zero after the loop means
					// no table had sync data, and no tooltip is shown.
					long lastModifDate = 0;
					for (int i = 0; tableDependecies != null && i < tableDependecies.length; i++) {
						IloTable table = scenario.getTable(tableDependecies[i]);
						try {
							// A table that is not found or has no last-sync date throws here, and
							// the catch skips it.
							long time = ((ilog.odm.datasvc.internal.IloTable) table)
									.getLastModificationDateFromLastSync().getTime();
							// A strict comparison keeps the first table on ties; for example, two
							// tables both at time 500 report the first table's modifier.
							if (time > lastModifDate) {
								lastModifDate = time;
								user = ((ilog.odm.datasvc.internal.IloTable) table).getLastModifierFromLastSync();
							}
						} catch (Exception e) {
							// tables without sync information are skipped
						}
					}
					if (lastModifDate == 0)
						return null;
					// The date goes to the resource pattern as a raw millisecond long, so the
					// pattern decides how it is displayed.
					result = _resourceProvider.getFormattedString("Explorer.lastModificationDate",
							new Object[] { lastModifDate, user.getName() });
					return result;

				}
			}
		}
		return null;
	}
}
