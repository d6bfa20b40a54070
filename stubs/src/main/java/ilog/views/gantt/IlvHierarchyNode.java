/*
 * Stand-in for the views gantt library (ilog.views.gantt): a node of the model's activity or
 * resource tree, a row of a chart.
 */
package ilog.views.gantt;

public interface IlvHierarchyNode {
  String getID();

  String getName();
}
