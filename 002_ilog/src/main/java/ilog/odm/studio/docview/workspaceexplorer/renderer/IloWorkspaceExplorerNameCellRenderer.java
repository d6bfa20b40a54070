/*
 * Builds the Name column cell of the workspace explorer tree table: the inherited label is given
 * its icon and text, then wrapped in a new horizontal container label, which is what the table
 * paints. Deleted folders, and scenario links for which the filter asks for it, get an extra
 * leading label showing the item icon while the inherited label shows the info icon. Scenario link
 * text comes from getWorkspaceItemDescription, which tags the current and reference scenarios, and
 * the reference scenario is also emphasised.
 */
package ilog.odm.studio.docview.workspaceexplorer.renderer;

import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloWorkspaceFolder;
import ilog.odm.datasvc.IloWorkspaceItem;
import ilog.odm.studio.docview.workspaceexplorer.IloWorkspaceExplorerTreeTable;
import ilog.odm.studio.docview.workspaceexplorer.IloWorkspaceExplorerTreeTableModel;
import ilog.odm.studio.docview.workspaceexplorer.IloWorkspaceExplorerTreeTableRow;
import ilog.odm.studio.docview.workspaceexplorer.filter.IloWorkspaceExplorerCachedHiddenItemFilter;
import ilog.odm.studio.swing.util.icons.IloDefaultIconProvider;
import ilog.odm.studio.swing.util.icons.IloIconProvider;
import ilog.odm.studio.workspacesvc.IloWorkspaceService;
import ilog.odm.utils.IloAsianLocaleHelper;
import ilog.odm.utils.IloResourceProvider;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * Default implementation of the table cell renderer that renders the Name
 * column.
 * 
 */
public class IloWorkspaceExplorerNameCellRenderer extends
		IloWorkspaceExplorerDefaultCellRenderer {

	public final static String COPYRIGHT_NOTICE = 
		"Copyright IBM Corporation 2005,2012";
	
	private static final long serialVersionUID = -3861163777825444949L;

	/**
	 * return component name 
	 */
	public static final String RETURN_LABEL = "return label";
	
	/**
	 * information icon label name 
	 */
	public static final String INFOICON_LABEL = "information icon label";
	
	/**
	 * component label name
	 */
	public static final String COMPONENT_LABEL = "component label";
	
	
	private final IloIconProvider _iconProvider;

	/**
	 * Constructor.
	 * 
	 * @param workspaceService
	 *            the workspace service.
	 * @param resourceProvider
	 *            the resource provider.
	 * @param iconProvider
	 *            the icon provider.
	 */
	public IloWorkspaceExplorerNameCellRenderer(
			IloWorkspaceService workspaceService,
			IloResourceProvider resourceProvider, IloIconProvider iconProvider) {
		super(workspaceService, resourceProvider);
		this._iconProvider = iconProvider;
	}

	/** {@inheritDoc} */
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int rowIndex, int columnIndex) {

		// DefaultTableCellRenderer returns itself after resetting font, colors and text from
		// value, so component is this renderer and the setIcon, setText and setFont calls below
		// change it.
		Component component = super.getTableCellRendererComponent(table, value,
				isSelected, hasFocus, rowIndex, columnIndex);
		
		component.setName(COMPONENT_LABEL);
		
		IloWorkspaceService workspaceService = getWorkspaceService();
		IloResourceProvider resourceProvider = getResourceProvider();
		// The item comes from setWorkspaceItem, not from value, so it must be set before each
		// render; items that are neither folders nor scenario links keep the text super set from
		// value.
		IloWorkspaceItem item = getWorkspaceItem();

		// These casts require the explorer's own table and a model filter of the cached hidden
		// item kind; any other type throws ClassCastException.
		IloWorkspaceExplorerTreeTable treeTable = (IloWorkspaceExplorerTreeTable) table;
		IloWorkspaceExplorerTreeTableModel model = treeTable
				.getWorkspaceExplorerTreeTableModel();
		IloWorkspaceExplorerCachedHiddenItemFilter filter = (IloWorkspaceExplorerCachedHiddenItemFilter) model
				.getFilter();
		// A fresh container on each call; its X_AXIS layout lines the children up left to right.
		JLabel retLabel = new JLabel();
		retLabel.setName(RETURN_LABEL);
		retLabel.setLayout(new BoxLayout(retLabel, BoxLayout.X_AXIS));
		JLabel infoIconLabel = new JLabel();
		infoIconLabel.setName(INFOICON_LABEL);
		retLabel.add(component);

		IloWorkspaceExplorerTreeTableRow row = (IloWorkspaceExplorerTreeTableRow) treeTable.getRowAt(rowIndex);

		if (item instanceof IloWorkspaceFolder) {
			if (item.isDeleted()) {
				// Each insert goes to index 0, so the final order is 1-pixel gap, infoIconLabel,
				// 3-pixel gap, then the renderer label.
				retLabel.add(Box.createRigidArea(new Dimension(3, 0)), 0);
				retLabel.add(infoIconLabel, 0);
				retLabel.add(Box.createRigidArea(new Dimension(1, 0)), 0);
				// The renderer label takes the info icon and the extra label takes the ordinary
				// item icon; this path needs the icon provider to be an IloDefaultIconProvider.
				setIcon(((IloDefaultIconProvider) _iconProvider)
						.getInfoIcon(item, isSelected, hasFocus));
				infoIconLabel.setIcon(_iconProvider.getIcon(item, isSelected,
						hasFocus));
				row.infoIcon = true;
				// A deleted folder takes its name from the filter's workspace cache entry instead
				// of from the item.
				setText(filter.getWorkspaceCache()
						.getWorkspaceItemCache(item).getName());
			} else {
				setIcon(_iconProvider.getIcon(item, isSelected, hasFocus));
				setText(item.getName());
			}
		} else if (item instanceof IloScenarioLink) {
			// Same layout as for a deleted folder, decided here by the filter instead of the
			// deleted flag.
			if (filter.showInfoIcon(item)) {
				retLabel.add(Box.createRigidArea(new Dimension(3, 0)), 0);
				retLabel.add(infoIconLabel, 0);
				retLabel.add(Box.createRigidArea(new Dimension(1, 0)), 0);
				setIcon(((IloDefaultIconProvider) _iconProvider)
						.getInfoIcon(item, isSelected, hasFocus));
				infoIconLabel.setIcon(_iconProvider.getIcon(item, isSelected,
						hasFocus));
				row.infoIcon = true;
			} else {
				setIcon(_iconProvider.getIcon(item, isSelected, hasFocus));
				// Cleared on this path so the row reflects the current render.
				row.infoIcon = false;
			}
			setText(getWorkspaceItemDescription(item, workspaceService,
					resourceProvider));
			IloScenarioLink referenceScenarioLink = workspaceService
					.getKeyScenarioLink("REFERENCE_KEY");
			// Without a reference scenario nothing is highlighted; the early return gives the same
			// container as the end of the method.
			if (referenceScenarioLink == null) {
				// no reference scenario
				return retLabel;
			}
			if (((IloScenarioLink) item).getScenario().equals(
					referenceScenarioLink.getScenario())) {
				// highlight the reference scenario
				if (IloAsianLocaleHelper.isJapaneseLanguage()) {
					// Japanese text gets a color instead of bold; super resets both font and
					// foreground on the next call, so the emphasis does not carry to other rows.
					setForeground(IloAsianLocaleHelper.getBoldColor());
				} else
					setFont(IloAsianLocaleHelper.deriveFontBold(getFont()));
			} 
			
		}

		return retLabel;
	}
	
	/**
	 * translate workspace item into a description string.
	 * 
	 * @param item
	 *            the workspace item.
	 * @param workspaceService
	 *            the workspace service of this workspace.
	 * @param provider
	 *            the resource provider.
	 * @return a string describing the workspace item.
	 */
	public static String getWorkspaceItemDescription(IloWorkspaceItem item,
			IloWorkspaceService workspaceService, IloResourceProvider provider) {
		// Precedence: a link that is both current and reference gets the combined text, then
		// current alone, then reference alone. Any other item, or a link matching neither, returns
		// its plain name, and a null item throws NullPointerException.
		if (item instanceof IloScenarioLink) {
			IloScenarioLink scenarioLink = (IloScenarioLink) item;
			IloScenarioLink referenceScenarioLink = workspaceService
					.getKeyScenarioLink("REFERENCE_KEY");
			IloScenarioLink currentScenarioLink = workspaceService
					.getKeyScenarioLink("CURRENT_KEY");

			if ((currentScenarioLink != null && referenceScenarioLink != null)
					&& scenarioLink.getScenario().equals(
							currentScenarioLink.getScenario())
					&& scenarioLink.getScenario().equals(
							referenceScenarioLink.getScenario())) {
				// Each format receives the link name as its single argument.
				return provider.getFormattedString(
						"IloScenarioContextView.referenceAndCurrentScenario.tree.name",
						new Object[] { scenarioLink.getName() });
			} else if ((currentScenarioLink != null)
					&& scenarioLink.getScenario().equals(
							currentScenarioLink.getScenario())) {
				return provider.getFormattedString(
						"IloScenarioContextView.currentScenario.tree.name",
						new Object[] { scenarioLink.getName() });
			} else if ((referenceScenarioLink != null)
					&& scenarioLink.getScenario().equals(
							referenceScenarioLink.getScenario())) {
				return provider.getFormattedString(
						"IloScenarioContextView.referenceScenario.tree.name",
						new Object[] { scenarioLink.getName() });
			} 
		} 
		return item.getName();
	}
}
