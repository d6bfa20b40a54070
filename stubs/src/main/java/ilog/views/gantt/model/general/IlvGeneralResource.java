/*
 * Stand-in for the views gantt library (ilog.views.gantt.model.general): a resource held in
 * memory, with user properties.
 */
package ilog.views.gantt.model.general;

import ilog.views.gantt.IlvResource;

public class IlvGeneralResource extends IlvUserProperties implements IlvResource {
  private String id;
  private String name;
  private float quantity;

  public IlvGeneralResource(String id, String name, float quantity) {
    this.id = id;
    this.name = name;
    this.quantity = quantity;
  }

  public String getID() {
    return id;
  }

  public void setID(String id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public float getQuantity() {
    return quantity;
  }

  public void setQuantity(float quantity) {
    this.quantity = quantity;
  }

  @Override
  public String toString() {
    return name;
  }
}
