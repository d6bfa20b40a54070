package ilog.odm.datasvc;

/**
 * Represents a symbolic link in a workspace to an existing scenario.
 */
public interface IloScenarioLink extends IloWorkspaceItem {

	/**
	 * A workspace item that points to a scenario held elsewhere.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	/**
	 * @return the scenario linked to this link.
	 */
	IloScenario getScenario();
}
