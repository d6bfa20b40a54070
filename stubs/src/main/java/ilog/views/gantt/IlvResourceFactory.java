/*
 * Stand-in for the views gantt library (ilog.views.gantt): makes the resources of a model.
 */
package ilog.views.gantt;

public interface IlvResourceFactory {
  IlvResource createResource();
}
