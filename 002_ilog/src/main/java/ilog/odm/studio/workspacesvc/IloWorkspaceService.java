package ilog.odm.studio.workspacesvc;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloWorkspace;
import ilog.odm.datasvc.IloWorkspaceItem;
import ilog.odm.service.IloService;

import java.util.Collection;

/**
 * A service for managing the reference and current scenarios in the application
 * 
 * 
 */
public interface IloWorkspaceService extends IloService {

	static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	void addWorkspaceListener(IloWorkspaceServiceListener listener);

	void removeWorkspaceListener(IloWorkspaceServiceListener listener);

	/**
	 * Adds (an array of) tag(s) to a workspace item
	 * 
	 * @param workspaceItem
	 *            the workspace item
	 * @param tag
	 *            (array of) tag(s) to add
	 * @see #isTagged(IloWorkspaceItem, String)
	 * @see #getTags(IloWorkspaceItem)
	 * @see #getTagWorkspaceItems(String)
	 */
	void addTag(IloWorkspaceItem workspaceItem, String... tag);

	/**
	 * Removes (an array of) tag(s) from a workspace item
	 * 
	 * @param workspaceItem
	 *            the workspace item
	 * @param tag
	 *            (array of) tag(s) to remove
	 * @see #isTagged(IloWorkspaceItem, String)
	 * @see #getTags(IloWorkspaceItem)
	 * @see #getTagWorkspaceItems(String)
	 */
	void removeTag(IloWorkspaceItem workspaceItem, String... tag);

	/**
	 * Clears (an array of) tag(s) from all workspace items
	 * 
	 * @param tag
	 *            (array of) tag(s) to clear
	 * @see #isTagged(IloWorkspaceItem, String)
	 * @see #getTags(IloWorkspaceItem)
	 * @see #getTagWorkspaceItems(String)
	 */
	void clearTag(String... tag);

	/**
	 * Returns true if a tag is attached to the workspace item
	 * 
	 * @param workspaceItem
	 *            the workspace item
	 * @param tag
	 *            tag to check
	 * @see #addTag(IloWorkspaceItem, String...)
	 * @see #getTags(IloWorkspaceItem)
	 * @see #getTagWorkspaceItems(String)
	 */
	boolean isTagged(IloWorkspaceItem workspaceItem, String tag);

	/**
	 * Returns a collection of tags for a workspace item
	 * 
	 * @param workspaceItem
	 *            the workspace item
	 * @return a collection of tags
	 * @see #addTag(IloWorkspaceItem, String...)
	 * @see #isTagged(IloWorkspaceItem, String)
	 * @see #getTagWorkspaceItems(String)
	 */
	Collection<String> getTags(IloWorkspaceItem workspaceItem);

	/**
	 * Returns the collection of workspace items for a given tag
	 * 
	 * @param tag
	 *            the tag to check
	 * @return a collection of workspace items
	 * @see #addTag(IloWorkspaceItem, String...)
	 * @see #isTagged(IloWorkspaceItem, String)
	 * @see #getTags(IloWorkspaceItem)
	 */
	Collection<IloWorkspaceItem> getTagWorkspaceItems(String tag);

	/**
	 * Returns the link bound to a key such as CURRENT_KEY or REFERENCE_KEY. Callers in this
	 * package read null as no scenario assigned to that key.
	 */
	IloScenarioLink getKeyScenarioLink(String key);

	/**
	 * A null link clears the key, as the studio setWorkspace does for CURRENT_KEY before switching
	 * workspaces.
	 */
	void setKeyScenarioLink(String key, IloScenarioLink scenario);

	IloWorkspace getWorkspace();

	/**
	 * The studio implementation also clears CURRENT_KEY, locks the new workspace and restores
	 * REFERENCE_KEY from user settings.
	 */
	void setWorkspace(IloWorkspace root) throws IloDataException;

	Collection<IloScenarioLink> getScenarioLinks();

	/**
	 * Tag that marks the selected workspace item. IloWorkspaceServiceHelper clears it from every
	 * item before tagging, so at most one item carries it when set that way.
	 */
	public static final String SELECTED_TAG = "SELECTED_TAG";

	/**
	 * Key for the current scenario. The studio implementation holds a selection lock on the
	 * scenario bound to it.
	 */
	public static final String CURRENT_KEY = "CURRENT_KEY";

	/**
	 * Key for the reference scenario. The studio implementation holds a lock on it while it stays
	 * bound.
	 */
	public static final String REFERENCE_KEY = "REFERENCE_KEY";

}
