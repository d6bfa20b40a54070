/*
 * Base class for views that follow the process-wide MultiScenarioSelection instead of the current
 * scenario. A view observes the selection only while it is displayed, and is pushed the current
 * contents as soon as it becomes displayed.
 */
package ilog.odm.studio.views.summary;

import ilog.odm.scenario.data.event.IloDataListener;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.studio.views.IloScenarioView;
import ilog.odm.viewconfig.IloViewDescription;

import javax.swing.JPanel;

public abstract class IloMultiScenarioView extends IloScenarioView
  implements MultiScenarioSelectionObserver {

  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  private final MultiScenarioSelection _multiScenarioSelection =
    MultiScenarioSelection.getInstance();

  public IloMultiScenarioView(IloViewDescription viewDescription,
    IloODMApplication odmApplication) {
    super(viewDescription, odmApplication);
  }

  public void setDisplayed(boolean displayed) {
    super.setDisplayed(displayed);

    if (displayed) {
      _multiScenarioSelection.registerObserver(this);
      multiScenarioSelectionUpdated(_multiScenarioSelection);
    }
    else
      _multiScenarioSelection.unregisterObserver(this);
  }

  /**
   * Left empty and final, and the data listener is null, so subclasses react only through
   * multiScenarioSelectionUpdated.
   */
  public final void currentScenarioChanged() {}

  public abstract void multiScenarioSelectionUpdated(MultiScenarioSelection scenarios);

  public final IloDataListener getDataListener() {
    return null;
  }

  public abstract JPanel getPanel();

  protected synchronized MultiScenarioSelection getMultiScenarioSelection() {
    return _multiScenarioSelection;
  }
}
