/*
 * Stand-in for the views gantt library (ilog.views.gantt.action): an action on a chart, with its
 * name, icon, accelerator and descriptions.
 */
package ilog.views.gantt.action;

import ilog.views.gantt.IlvHierarchyChart;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public abstract class IlvAction extends AbstractAction {
  private final IlvHierarchyChart chart;

  protected IlvAction(IlvHierarchyChart chart, String name, Icon icon, KeyStroke accelerator, String shortDescription,
      String longDescription) {
    super(name, icon);
    this.chart = chart;
    putValue(ACCELERATOR_KEY, accelerator);
    putValue(SHORT_DESCRIPTION, shortDescription);
    putValue(LONG_DESCRIPTION, longDescription);
  }

  public IlvHierarchyChart getChart() {
    return chart;
  }

  public KeyStroke getAccelerator() {
    return (KeyStroke) getValue(ACCELERATOR_KEY);
  }

  public void setAccelerator(KeyStroke accelerator) {
    putValue(ACCELERATOR_KEY, accelerator);
  }

  /** Does the action. */
  public abstract void perform();

  public void actionPerformed(ActionEvent e) {
    perform();
  }
}
