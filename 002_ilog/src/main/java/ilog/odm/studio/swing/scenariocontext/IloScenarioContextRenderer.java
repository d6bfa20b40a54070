/*
 * Tree cell renderer for the scenario context tree that wraps a DefaultTreeCellRenderer and adds
 * styling for scenarios. For each cell it decides the selection state, takes an icon from the icon
 * provider and lets the base renderer build the label. For scenario links that are not being
 * edited, it then sets bold text and an optional colour on reference scenarios and replaces the
 * text with a formatted indicator showing whether the link is current, reference, both or neither.
 * The reference scenarios manager and the current scenario document are queried on every call, so
 * changes in them appear at the next repaint.
 */
package ilog.odm.studio.swing.scenariocontext;

import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloWorkspaceItem;
import ilog.odm.studio.IloReferenceScenariosManager;
import ilog.odm.studio.docview.IloScenarioDocument;
import ilog.odm.studio.swing.util.icons.IloIconProvider;
import ilog.odm.studio.swing.util.tree.IloTreeHelper;
import ilog.odm.utils.IloAsianLocaleHelper;
import ilog.odm.utils.IloLogger;
import ilog.odm.utils.IloResourceProvider;

import java.awt.Color;
import java.awt.Component;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public class IloScenarioContextRenderer implements TreeCellRenderer {

	private final DefaultTreeCellRenderer _base;
	private final Color _referenceFGColor;
	private final IloReferenceScenariosManager _referenceScenarioManager;
	private final IloResourceProvider _resourceProvider;
	private final IloIconProvider _iconProvider;
	private final IloScenarioDocument _currentScenarioDocument;
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

	private static Logger LOG = IloLogger.getDesktopStudioLogger();

	public IloScenarioContextRenderer(
			final DefaultTreeCellRenderer base,
			final IloIconProvider iconProvider,
			final IloReferenceScenariosManager referenceScenarioManager,
			final IloResourceProvider resourceProvider,
			final IloScenarioDocument currentScenarioDocument) {
		_base = base;
		_iconProvider = iconProvider;
		_resourceProvider = resourceProvider;
		UIManager.getDefaults().getFont("Label.font");

		if (IloAsianLocaleHelper.isLatinLanguage()) {
			_referenceFGColor = null;
		} else {// for non-latin languages reference scenarios also get a dedicated color
			_referenceFGColor = IloAsianLocaleHelper.getBoldColor();
		}

		_referenceScenarioManager = referenceScenarioManager;
		_currentScenarioDocument = currentScenarioDocument;
	}

	public Component getTreeCellRendererComponent(final JTree tree,
			final Object value,
			boolean selected, final boolean expanded,
			final boolean leaf, final int row,
			final boolean hasFocus) {
		assert SwingUtilities.isEventDispatchThread();
		// selected = true if the item belong to a selected path.
		final TreePath pathToRender = tree.getPathForRow(row);

		TreePath contextualSelection = IloTreeHelper
				.getContextualSelection(tree);
		// When the tree has a contextual selection, only the row whose path equals it is drawn
		// selected, whatever Swing passed in; while editing, no row is drawn selected.
		if (contextualSelection != null) {
			selected = contextualSelection.equals(pathToRender);
		}
		if (tree.isEditing()) {
			selected = false;
		}
		final Icon icon = _iconProvider.getTreeIcon(tree, value, selected,
				expanded, leaf, row, hasFocus);

		// All three icon slots get the same icon because the base renderer picks one of them by
		// leaf and expanded state, and the base renderer is shared by all rows.
		_base.setLeafIcon(icon);
		_base.setOpenIcon(icon);
		_base.setClosedIcon(icon);

		if (value instanceof IloWorkspaceItem) {
			if (((IloWorkspaceItem) value).isDeleted()) {
				// A deleted item is rendered with a null value, which also skips the scenario
				// styling and text below.
				return _base.getTreeCellRendererComponent(tree, null, selected,
						expanded, leaf, row, hasFocus);
			}
		}
		final Component c = _base.getTreeCellRendererComponent(tree, value,
				selected, expanded, leaf, row, hasFocus);
		if (c instanceof JLabel) {
			final JLabel label = (JLabel) c;
			// The base renderer returns the same label for every row, so the font is reset here;
			// otherwise bold from a reference row would carry over to the next row drawn.
			label.setFont(tree.getFont());
			if (value instanceof IloScenarioLink && isScenarioNotInEditing(tree, (IloScenarioLink) value)) {
				LOG.finer("scenario link:" + (((IloScenarioLink) value).getName()) + " selected:" + selected);
				
				if (_referenceScenarioManager
						.isReference((IloScenarioLink) value)) {
					label.setFont(IloAsianLocaleHelper.deriveFontBold(tree
							.getFont()));
					if(_referenceFGColor!=null)
					{
						label.setForeground(_referenceFGColor);
					}
				}
				label.setText(getScenarioIndicator((IloScenarioLink) value));
			}
			label.setToolTipText(label.getText());


		}

		return c;
	}

	private boolean isScenarioNotInEditing(JTree tree,
			IloScenarioLink scenario) {
		// False only when the tree is editing and the last selected node is this very link, so the
		// row under edit keeps the plain name.
		return !tree.isEditing() || 
		tree.getLastSelectedPathComponent() == null  || 
		tree.getLastSelectedPathComponent() != scenario;
	}

	public String getScenarioIndicator(IloScenarioLink scenarioLink) {
		String name = scenarioLink.getName();
		// The combined case is tested first, and this order decides the key: a link that is both
		// reference and current gets the referenceAndCurrentScenario key, not the current one.
		if (isReferenceScenario(scenarioLink)
				&& isCurrentScenario(scenarioLink)) {
			return _resourceProvider
					.getFormattedString(
							"IloScenarioContextView.referenceAndCurrentScenario.tree.name",
							new Object[] { name });
		} else if (isCurrentScenario(scenarioLink)) {
			return _resourceProvider.getFormattedString(
					"IloScenarioContextView.currentScenario.tree.name",
					new Object[] { name });
		} else if (isReferenceScenario(scenarioLink)) {
			return _resourceProvider.getFormattedString(
					"IloScenarioContextView.referenceScenario.tree.name",
					new Object[] { name });
		} else {
			return _resourceProvider.getFormattedString(
					"IloScenarioContextView.scenario.tree.name",
					new Object[] { name });
		}
	}

	private boolean isReferenceScenario(IloScenarioLink scenario) {
		return _referenceScenarioManager.isReference(scenario);
	}

	private boolean isCurrentScenario(IloScenarioLink scenarioLink) {
		// With no current scenario document, no link counts as current.
		return _currentScenarioDocument != null && _currentScenarioDocument
				.isCurrentScenario(scenarioLink.getScenario());
	}
}
