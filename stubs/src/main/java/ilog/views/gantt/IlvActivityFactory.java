/*
 * Stand-in for the views gantt library (ilog.views.gantt): makes the activities of a model.
 */
package ilog.views.gantt;

public interface IlvActivityFactory {
  IlvActivity createActivity(IlvTimeInterval interval);
}
