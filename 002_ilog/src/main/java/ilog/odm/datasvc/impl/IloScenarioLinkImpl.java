/*
 * Resolves a workspace link row to the scenario it points at, first through the data manager's
 * scenarios map keyed by the row's "reference" value, then by asking the data manager for that
 * scenario by id; the link's name comes from the resolved scenario and its parent folder from the
 * workspace.
 */
package ilog.odm.datasvc.impl;

import ilog.odm.datasvc.IloWorkspaceFolder;
import ilog.odm.datasvc.internal.IloRow;
import ilog.odm.datasvc.internal.IloScenario;
import ilog.odm.datasvc.internal.IloScenarioLink;
import ilog.odm.datasvc.persist.IloPersistentRow;

public class IloScenarioLinkImpl extends IloWorkspaceItemImpl implements
		IloScenarioLink {
	static public final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

	public IloScenarioLinkImpl(IloAbstractWorkspace workspace, IloRow po) {
		super(workspace, (IloPersistentRow) po);
	}

	@Override
	public IloScenario getScenario() {
		IloScenario scenario = getWorkspaceImpl().getDataManager()
				.getScenariosMap()
				.get(getPo().getValue("reference"));
		// On a map miss the Long reference is turned into its decimal string, e.g. 42L becomes
		// "42", for the lookup by id.
		if (scenario == null) {
			scenario = getWorkspaceImpl().getDataManager().getScenario(
					Long.toString(
							((Long) getPo().getValue("reference"))
									.longValue()));
		}
		return scenario;
	}

	@Override
	public String getName() {
		IloScenario scenario = getScenario();
		// An unresolved link reports an empty name rather than null.
		return scenario == null ? "" : scenario.getName();
	}

	@Override
	public IloWorkspaceFolder getParentFolder() {
		return getWorkspaceImpl().getParentFolder(getPo());
	}
}
