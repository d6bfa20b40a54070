/*
 * Stand-in for the views gantt library (ilog.views.gantt.graphic): graphics whose intervals
 * overlap are stacked in sub-rows of the row, between its top and bottom margins (pixels), the
 * sub-rows apart by the padding; unless the row height is constant, a row grows to give each
 * sub-row the height of a row.
 */
package ilog.views.gantt.graphic;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class IlvActivityTileLayout implements IlvActivityLayout {
  private final IlvGanttSheet sheet;
  private final boolean constantRowHeight;
  private final float topMargin;
  private final float bottomMargin;
  private final float padding;

  /** The policy choosing a graphic's sub-row: the first one free at its start. */
  public static class DefaultTilingPolicy {
  }

  public IlvActivityTileLayout(IlvGanttSheet sheet, DefaultTilingPolicy policy, boolean compareBoundingBoxes,
      boolean constantRowHeight, float topMargin, float bottomMargin, float subrowPadding) {
    this.sheet = sheet;
    this.constantRowHeight = constantRowHeight;
    this.topMargin = topMargin;
    this.bottomMargin = bottomMargin;
    this.padding = subrowPadding;
  }

  public void arrange(IlvGanttRow row) {
    int subrows = tile(row, topMargin, bottomMargin, padding);
    if (!constantRowHeight)
      sheet.setRowHeight(row, Math.round(topMargin + bottomMargin + subrows * (IlvGanttSheet.ROW_HEIGHT - 4)
          + (subrows - 1) * padding));
  }

  /** Stacks overlapping graphics of the row in as few sub-rows as needed; returns their count. */
  static int tile(IlvGanttRow row, float top, float bottom, float padding) {
    List<IlvActivityGraphic> sorted = new ArrayList<IlvActivityGraphic>(row.graphics);
    sorted.sort(Comparator.comparing(g -> g.getActivity().getStartTime()));
    List<Long> subrowEnds = new ArrayList<Long>();
    List<Integer> subrows = new ArrayList<Integer>();
    for (IlvActivityGraphic g : sorted) {
      long start = g.getActivity().getStartTime().getTime();
      int s = 0;
      while (s < subrowEnds.size() && subrowEnds.get(s) > start)
        s++;
      if (s == subrowEnds.size())
        subrowEnds.add(0L);
      subrowEnds.set(s, g.getActivity().getEndTime().getTime());
      subrows.add(s);
    }
    int n = Math.max(1, subrowEnds.size());
    float h = row.getHeight();
    float usable = Math.max(1, h - top - bottom - (n - 1) * padding);
    for (int i = 0; i < sorted.size(); i++) {
      int s = subrows.get(i);
      sorted.get(i).setVerticalExtent((top + s * (usable / n + padding)) / h, usable / n / h);
    }
    return n;
  }
}
