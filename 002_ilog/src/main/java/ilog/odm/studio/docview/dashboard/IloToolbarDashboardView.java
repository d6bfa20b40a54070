/*
 * Lists dashboard items in a toolbar, with a placeholder button that opens the dashboard view
 * while nothing is listed. setBar appends the placeholder and passes its index to
 * setInsertionPoint, setEmpty shows or hides it, and canDisplay filters items by the toolbar
 * visibility flag. setBar must run before setEmpty, which uses the button it creates.
 */
package ilog.odm.studio.docview.dashboard;

import com.jidesoft.swing.JideButton;

import ilog.odm.studio.IloStudioApplication;
import ilog.odm.studio.viewstatesvc.IloDashboardTreeNode;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

/**
 * Dashboard view shown in a toolbar.
 * 
 */
class IloToolbarDashboardView extends IloAbstractMenuDashboardView {

  private JComponent _emptyButton;
  private IloStudioApplication _application;


  /**
   * Constructor.
   * @param application    the studio application.
   */
  IloToolbarDashboardView(IloStudioApplication application) {
    super("dashboard");
    _application = application;
  }

  protected void setBar(Container bar) {
    super.setBar(bar);
    AbstractAction action = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        _application.getViewStateService().setActiveView("odm.view.Dashboard");
      }};
    action.putValue(AbstractAction.NAME, getString("Dashboards.bar.noDashboards"));
    _emptyButton = new JideButton(action);
    ((JideButton) _emptyButton).setButtonStyle(3);
    bar.add(_emptyButton);
    ((JComponent) bar).revalidate();
    // Dashboard items are inserted at the position of the placeholder button
    int index = 0;
    // The button was just appended, so in a bar with three earlier children the loop stops at
    // index 3.
    for (Component child : _emptyButton.getParent().getComponents()) {
      if (child == _emptyButton) {
        setInsertionPoint(bar, index);
        break;
      }
      index++;
    }
  }

  /**
   * Fails if setBar has not run yet, since _emptyButton is only created there.
   */
  protected void setEmpty(boolean isEmpty) {
    super.setEmpty(isEmpty);
    _emptyButton.setVisible(isEmpty);
  }

  protected boolean canDisplay(IloDashboardTreeNode child) {
    // Override the visibility criterion
    return getDashboardService().isVisibleInToolbar(child);
  }
}
