/*
 * Stand-in for the views gantt library (ilog.views.gantt.property): an object carrying named user
 * properties.
 */
package ilog.views.gantt.property;

public interface IlvUserPropertyHolder {
  Object getProperty(String name);

  void setProperty(String name, Object value);
}
