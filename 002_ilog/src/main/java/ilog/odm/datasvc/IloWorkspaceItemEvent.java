/*
 * An event that reports the workspace item it concerns through getSource.
 */
package ilog.odm.datasvc;

public interface IloWorkspaceItemEvent
{
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
 IloWorkspaceItem getSource();
}
