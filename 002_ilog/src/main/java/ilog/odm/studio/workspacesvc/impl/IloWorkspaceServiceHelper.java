/*
 * Static helpers that keep the SELECTED_TAG mark on the chosen workspace item and, when that item
 * is a scenario link, in step with the CURRENT_KEY link. The private constructor prevents
 * instances.
 */
package ilog.odm.studio.workspacesvc.impl;

import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloWorkspaceItem;
import ilog.odm.studio.workspacesvc.IloWorkspaceService;

import java.util.Collection;

public class IloWorkspaceServiceHelper {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private IloWorkspaceServiceHelper() {
	}

	/**
	 * The tag is cleared first and re-added in finally from whatever CURRENT_KEY ends up holding.
	 * So if setting the key throws or leaves a different link stored, the mark still follows the
	 * link actually recorded.
	 */
	public static void selectCurrentScenarioLink(IloWorkspaceService workspaceService, IloScenarioLink newCurrent) {
		IloScenarioLink currentLink;
		workspaceService.clearTag(IloWorkspaceService.SELECTED_TAG);
		try {
			workspaceService.setKeyScenarioLink(IloWorkspaceService.CURRENT_KEY, newCurrent);
		} finally {
			currentLink = workspaceService.getKeyScenarioLink(IloWorkspaceService.CURRENT_KEY);
			if (currentLink != null) {
				workspaceService.addTag(currentLink, IloWorkspaceService.SELECTED_TAG);
			}
		}
	}

	public static IloWorkspaceItem getCurrentWorkspaceItem(IloWorkspaceService workspaceService) {
		Collection<IloWorkspaceItem> items = workspaceService.getTagWorkspaceItems(IloWorkspaceService.SELECTED_TAG);
		// Returns the first item the tag collection yields, or null when no item carries the tag.
		return items.isEmpty() ? null : items.iterator().next();
	}

	public static void selectCurrentWorkspaceItem(IloWorkspaceService workspaceService, IloWorkspaceItem item) {
		// sets the mark; optionally set the current scenario
		if (item instanceof IloScenarioLink) {
			// sets the mark on the item and the current scenario link
			IloWorkspaceServiceHelper.selectCurrentScenarioLink(workspaceService, (IloScenarioLink) item);
		} else {
			// A non-link item gets the mark without touching CURRENT_KEY, so the current scenario
			// stays as it was; a null item only clears the mark.
			workspaceService.clearTag(IloWorkspaceService.SELECTED_TAG);
			if (item != null) {
				workspaceService.addTag(item, IloWorkspaceService.SELECTED_TAG);
			}
		}
	}

}
