package ilog.odm.dataproc.persist.iomanagers;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloLock;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloWorkspaceFolder;
import ilog.odm.datasvc.IloLockable;

/**
 * Contains helper methods for adding children in scenario workspace, to
 * be used while parsing this workspace
 */
public class IloWorkspaceItemFactory {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * 
	 * @param parent
	 *            Workspace element where the child folder must be added.
	 * @param name
	 *            Name used for the imported folder. Can be changed.
	 * @return
	 * @throws IloDataException
	 */
	public IloWorkspaceFolder createChildFolder(IloWorkspaceFolder parent,
			String name) throws IloDataException {
		// Children are kept as folders first, then scenario links, so the new folder goes before
		// the first link. Example: children [folder, folder, link] give index 2. With no links the
		// folder is appended at the end.
		int indexAfterLastFolder = 0;
		int n = parent.getChildren().size();
		// Folders are placed before the first scenario link
		for (int i = 0; i < n; i++) {
			if (parent.getChildren().get(i) instanceof IloScenarioLink)
				break;
			indexAfterLastFolder++;
		}
		IloWorkspaceFolder result = parent.createChildFolder(
				indexAfterLastFolder);
		result.setName(name);
		return result;
	}

	/**
	 * 
	 * @param parent
	 *            Workspace element where the child folder must be added.
	 * @param name
	 *            Name used for the imported scenario. Can be changed.
	 * @param uuid
	 *            Unique id for this scenario. Currently not used.
	 * @return
	 * @throws IloDataException
	 */
	public IloScenarioLink createChildScenario(IloWorkspaceFolder parent,
			String name, String uuid) throws IloDataException {

		// Create the scenario and bind it to an IloScenarioLink
		IloScenarioLink result = parent.createChildScenario(-1);

		// The uuid argument is not used by this method.
		IloScenario scenario = result.getScenario();

		// Temporary lock while renaming the scenario
		IloLock lock = scenario.addLock(IloLockable.EXCLUSIVE_WRITE_LOCK);
		// The name is set under a lock taken just for this call and released right after.
		try {
			scenario.setName(name);
		} finally {
			scenario.removeLock(lock);
		}

		return result;
	}

}
