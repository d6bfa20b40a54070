package ilog.odm.studio.views;

import ilog.odm.datasvc.IloScenarioLink;

/**
 * Interface for selecting and changing the current scenario.
 * 
 */
public interface IloScenarioSelectionInteractor {

  static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  public IloScenarioLink getCurrentScenario();

  public void changeCurrentScenario(IloScenarioLink link);

}
