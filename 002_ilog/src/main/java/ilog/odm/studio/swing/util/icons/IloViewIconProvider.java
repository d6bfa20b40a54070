package ilog.odm.studio.swing.util.icons;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloTable;
import ilog.odm.processingsvc.impl.IloProcessingServiceImpl;
import ilog.odm.processingsvc.internal.IloProcessingServiceHelper;
import ilog.odm.resource.IloImageIconTransformer;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;
import ilog.odm.studio.views.IloScenarioView;
import ilog.odm.studio.views.IloViewSummaryHelper;
import ilog.odm.studio.views.conflictView.IloConflictView;
import ilog.odm.utils.IloResourceProvider;
import ilog.odm.viewconfig.IloViewDescription;
import ilog.ui.swing.OverlayIcon;

import javax.swing.Icon;

/**
 * Provides icons for views in a UI that displays objects from the model.
 */

public class IloViewIconProvider {
	
	/**
	 * Indicates who owns the copyright.
	 */

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
	private final IloResourceProvider _resourceProvider;
	private final IloViewSummaryHelper _viewSummaryHelper;
	private final Icon _defaultIcon;
	private final Icon _outgoingDecoration;
	private final Icon _incomingDecoration;
	private final Icon _conflictDecoration;
	private final Icon _resultDecoration;

	/**
	 * Creates a view icon provider.
	 * @param viewSummaryHelper The view summary helper used to determine whether a view is displayable
	 * 
	 * @param resourceProvider The resource provider
	 */
	
	public IloViewIconProvider(IloViewSummaryHelper viewSummaryHelper, IloResourceProvider resourceProvider) {
		_viewSummaryHelper = viewSummaryHelper;
		_resourceProvider = resourceProvider;
		_defaultIcon = resourceProvider.getImageIcon("Icons.inputTable");
		_outgoingDecoration = resourceProvider.getImageIcon("Icons.decoration.outgoing");
		_incomingDecoration = resourceProvider.getImageIcon("Icons.decoration.incoming");
		_conflictDecoration = resourceProvider.getImageIcon("Icons.decoration.conflict");
		_resultDecoration = resourceProvider.getImageIcon("Icons.decoration.result");
	}

	/**
	 * Returns the icon for a specific scenario and view pair.
	 * @param scenario The scenario 
	 * @param view The view
	 * @return The icon
	 */
	
	public Icon getIcon(IloScenario scenario, IloScenarioView view) {
		Icon icon = _defaultIcon;
		IloViewDescription description = view.getViewDescription();
		String iconName = description.getIconName();
		// A view-specific icon name replaces the default icon.
		if (iconName != null) {
			icon = _resourceProvider.getImageIcon(iconName);
		}
		// The result decoration is added whether or not a summary helper is present.
		boolean result = isResult(description, view.getODMApplication().getService(IloProcessingServiceImpl.class));
		if (result) {
			final OverlayIcon overlayIcon = new OverlayIcon(icon);
			overlayIcon.addIcon(_resultDecoration, OverlayIcon.BOTTOM_RIGHT);
			icon = overlayIcon;
		}
		// Without a summary helper, the icon is neither disabled nor decorated with sync status.
		if (_viewSummaryHelper != null) {
			boolean displayable = _viewSummaryHelper.isDisplayable(view);
			if (!displayable) {
				// The view is disabled, apply filter
				icon = IloImageIconTransformer.disableFilter(icon);
			}
			if (scenario == null || !displayable) {
				// If no scenario is given, don't perform any decoration
				// If not displayable, ignore decoration
				return icon;
			}
			// Decorate the icon with sync status
			OverlayIcon overlayIcon = (icon instanceof OverlayIcon) ? (OverlayIcon) icon : new OverlayIcon(icon);

			// Decorate with sync status
			boolean modified = isModified(description, scenario);
			// The scenario must be the internal IloScenario implementation, or this cast throws.
			boolean dataInSync = areDataInSync(description, (ilog.odm.datasvc.internal.IloScenario) scenario);
			// A result overlay created above is reused here, so a result view can carry both the
			// bottom-right and the upper-right decoration.
			if (!dataInSync && modified) {
				// Conflict
				if (!(view instanceof IloConflictView)) {
					// The conflict view itself is never marked with the conflict decoration.
					overlayIcon.addIcon(_conflictDecoration, OverlayIcon.UPPER_RIGHT);
				}
			} else if (modified) {
				overlayIcon.addIcon(_outgoingDecoration, OverlayIcon.UPPER_RIGHT);
			} else if (!dataInSync) {
				overlayIcon.addIcon(_incomingDecoration, OverlayIcon.UPPER_RIGHT);
			}
			icon = overlayIcon;
		}
		return icon;
	}
	
	private boolean isResult(IloViewDescription desc, IloProcessingServiceImpl ps) {
		// A view counts as a result when any dependent table is both an output table and an
		// application table; null dependencies give false.
		String[] tables = desc.getTableIdDependencies();
		if (tables != null) {
			for (String tableId : tables) {
				if (IloProcessingServiceHelper.isOutputTable(ps, tableId)
						&& IloNameSpaceProfileManager.isAppTable(tableId)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Dependent tables missing from the scenario are skipped; null dependencies give false.
	 */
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

	/**
	 * The view is in sync unless a present dependent table reports otherwise, so null dependencies
	 * or missing tables count as in sync.
	 */
	private boolean areDataInSync(IloViewDescription desc, ilog.odm.datasvc.internal.IloScenario scenario) {
		String[] tables = desc.getTableIdDependencies();
		if (tables != null) {
			for (String tableId : tables) {
				ilog.odm.datasvc.internal.IloTable table = scenario.getTable(tableId);
				if (table != null && !table.isInSync()) {
					return false;
				}
			}
		}
		return true;
	}

}
