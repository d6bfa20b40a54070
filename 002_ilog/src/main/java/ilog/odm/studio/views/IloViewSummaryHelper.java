package ilog.odm.studio.views;

/**
 * Helper that reads the summary of a scenario view.
 *
 */

public class IloViewSummaryHelper {
  /**
   * Both methods below call getSummary() with no null check. A null view or a null summary throws
   * NullPointerException.
   */
  public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  /**
   * Returns the displayable status summary of the {@link IloScenarioView}
   * @return whether the value is displayable according to its summary.
   */
  public boolean isDisplayable(IloScenarioView view) { return view.getSummary().isDisplayable(); }

  /**
   * Returns the relaxation status summary of the {@link IloScenarioView}
   * @return whether the value is associated with a relaxation according to its summary.
   */
  public boolean hasRelaxations(IloScenarioView view) { return view.getSummary().hasRelaxations(); }
  
}
