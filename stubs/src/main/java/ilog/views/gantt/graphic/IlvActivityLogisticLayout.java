/*
 * Stand-in for the views gantt library (ilog.views.gantt.graphic): overlapping graphics stacked in
 * sub-rows, as the tile layout does, without margins.
 */
package ilog.views.gantt.graphic;

public class IlvActivityLogisticLayout implements IlvActivityLayout {
  public IlvActivityLogisticLayout(int mode) {
  }

  public void arrange(IlvGanttRow row) {
    IlvActivityTileLayout.tile(row, 0, 0, 0);
  }
}
