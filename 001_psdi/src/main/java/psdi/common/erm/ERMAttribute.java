/*
 * Holds one named attribute with a required flag and a link back to its owning entity, which the
 * entity sets on add and cleanup clears.
 */
package psdi.common.erm;

import java.io.Serializable;

public class ERMAttribute implements Serializable {
  
  private static final long serialVersionUID = -817323259437297108L;

  private String  name;

  private boolean required;

  private ERMEntity entity;

  public ERMAttribute(String name) {
    // Upper-cased so the owning entity's lookups ignore case; a null name throws.
    this.name = name.toUpperCase();
  }
  
  public ERMEntity getEntity() {
    return entity;
  }
  
  public void setEntity(ERMEntity entity) {
    this.entity = entity;
  }

  public String getName() {
    return name;
  }

  public boolean isRequired() {
    return required;
  }
  
  public void setRequired(boolean required) {
    this.required = required;
  }
  
  public void cleanup() {
    this.entity = null;
  }
}
