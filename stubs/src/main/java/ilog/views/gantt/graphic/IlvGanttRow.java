/*
 * Stand-in for the views gantt library (ilog.views.gantt.graphic): a row of a gantt sheet, the
 * activity graphics of one activity or resource, at the height of its table row.
 */
package ilog.views.gantt.graphic;

import ilog.views.gantt.IlvHierarchyNode;

import java.util.ArrayList;
import java.util.List;

public class IlvGanttRow {
  private final IlvHierarchyNode node;
  private final int y;
  private final int height;
  final List<IlvActivityGraphic> graphics = new ArrayList<IlvActivityGraphic>();

  IlvGanttRow(IlvHierarchyNode node, int y, int height) {
    this.node = node;
    this.y = y;
    this.height = height;
  }

  public IlvHierarchyNode getHierarchyNode() {
    return node;
  }

  public int getY() {
    return y;
  }

  public int getHeight() {
    return height;
  }

  public int getActivityGraphicCount() {
    return graphics.size();
  }

  public IlvActivityGraphic getActivityGraphic(int index) {
    return graphics.get(index);
  }
}
