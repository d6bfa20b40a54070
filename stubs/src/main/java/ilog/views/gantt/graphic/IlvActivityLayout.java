/*
 * Stand-in for the views gantt library (ilog.views.gantt.graphic): places the activity graphics of
 * a row vertically.
 */
package ilog.views.gantt.graphic;

public interface IlvActivityLayout {
  void arrange(IlvGanttRow row);
}
