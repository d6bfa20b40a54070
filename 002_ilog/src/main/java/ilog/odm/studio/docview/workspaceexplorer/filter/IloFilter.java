package ilog.odm.studio.docview.workspaceexplorer.filter;

/**
 * An IloFilter could decide if an object should be displayed 
 * in the Workspace Explorer by a predefined criteria.
 */
public interface IloFilter<T> {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  /**
   * Returns true when o should be displayed.
   */
  public boolean accept(T o);
}
