/*
 * Models an entity tree: attributes keyed by upper-cased name and children keyed by relationship
 * name, both kept in insertion order. Adding an attribute or a child sets its back-link, and
 * cleanup walks down the tree clearing those links.
 */
package psdi.common.erm;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ERMEntity implements Serializable {

  private static final long serialVersionUID = 2009764485701288443L;

  // Keys are the upper-cased attribute names
  private Map<String, ERMAttribute> attributes = new LinkedHashMap<String, ERMAttribute>();

  private Map<String, ERMEntity> childEntities = new LinkedHashMap<String, ERMEntity>();
  
  private ERMEntity parentEntity;

  private String             name;

  public Collection<ERMAttribute> getAttributes() {
    // A read-only live view, so later adds show through it.
    return Collections.unmodifiableCollection(this.attributes.values());
  }

  public ERMAttribute getAttribute(String attributeName) {
    if (attributeName != null) {
      return this.attributes.get(attributeName.toUpperCase());
    }

    return null;
  }

  public ERMAttribute addAttribute(ERMAttribute attribute) {
    attribute.setEntity(this);
    // Returns the attribute it replaced under the same name, or null; the replaced attribute keeps
    // its link to this entity.
    return this.attributes.put(attribute.getName(), attribute);
  }

  public Collection<ERMEntity> getChildEntities() {
    return Collections.unmodifiableCollection(this.childEntities.values());
  }
  
  public void addChildEntity(String name, ERMEntity entity) {
    this.childEntities.put(name, entity);
    entity.parentEntity = this;
  }
  
  public ERMEntity getChildEntity(String name) {
    return this.childEntities.get(name);
  }
  
  public ERMEntity getRelatedEntity(String relationship) {
    if (relationship != null) {
      // Children are stored under names exactly as given, so this finds only those added under a
      // lower-case name.
      return getChildEntity(relationship.toLowerCase());
    }
    
    return null;
  }

  public String getName() {
    return name;
  }
  
  public void setName(String name) {
    this.name = name;
  }

  public ERMEntity getParentEntity() {
    return parentEntity;
  }
  
  public void cleanup() {
    for (ERMAttribute each: this.attributes.values()) {
      each.cleanup();
    }
    
    for (ERMEntity each : this.childEntities.values()) {
      each.cleanup();
    }
    
    // Clears only back-links; both maps keep their contents, so the entity stays usable.
    this.parentEntity = null;
  }
}
