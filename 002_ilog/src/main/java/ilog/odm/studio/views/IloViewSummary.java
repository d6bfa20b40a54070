package ilog.odm.studio.views;

/**
 * IloViewSummary is an interface for defining the functions associated with a view summary 
 *
 */
public interface IloViewSummary {
	/**
	 * Implicitly public, static and final as an interface field, and inherited by any class
	 * implementing IloViewSummary.
	 */
	public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  /**
   * The regular notification on the status of the displayable summary.
   * @return whether the summary is displayable
   */
  public boolean isDisplayable();
  
  /**
   * hasRelaxation This summary is related to a relaxation.
   * @return whether the summary has relaxations
   */
  public boolean hasRelaxations();
}
