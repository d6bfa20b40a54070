/*
 * Stand-in for the views gantt library (ilog.views.gantt.property): an object carrying named user
 * properties.
 */
package ilog.views.gantt.property;

public interface IlvUserPropertyHolder {
  Object getProperty(String name);

  /** Returns the value that the property held before. */
  Object setProperty(String name, Object value);
}
