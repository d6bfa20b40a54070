package ilog.odm.studio.swing.inputdata.query;

import ilog.odm.datasvc.IloWorkspaceItem;

/**
 * This class manage the search of a new name for a scenario to be copied.
 */
public interface IloScenarioNameFactory {
	
	/** Copyright notice. */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$
			
	/**
	 * @param service The workspace item for which to find a copy name
	 * @return The new name for the scenario to be copied
	 */
	String makeValidCopyName(IloWorkspaceItem service);

}
