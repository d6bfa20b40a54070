/*
 * Stand-in for the views gantt library (ilog.views.gantt.graphic): every graphic of a row takes
 * the whole row.
 */
package ilog.views.gantt.graphic;

public class IlvActivitySimpleLayout implements IlvActivityLayout {
  public void arrange(IlvGanttRow row) {
    for (IlvActivityGraphic g : row.graphics)
      g.setVerticalExtent(0, 1);
  }
}
