/*
 * Stand-in for the views gantt library (ilog.views.gantt): a resource with its quantity.
 */
package ilog.views.gantt;

public interface IlvResource extends IlvHierarchyNode {
  void setID(String id);

  void setName(String name);

  float getQuantity();

  void setQuantity(float quantity);
}
