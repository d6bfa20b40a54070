/*
 * Snapshot of a DOM entity mapping: the entity class, a getter expression for each property, and
 * the list of customized properties. The constructor reads these from a mapper and a mapping item.
 * createMappingItem writes them back to a new item. The copy constructor, clone and apply
 * duplicate them. Editors change the state through the setters and replace, and compare it with
 * equalsMappingInfo or samePropertyMapping.
 */
package ilog.odm.studio.views.gantt.editor.mapping;

import ilog.odm.studio.views.mapping.IloViewMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mapping info of a DOM entity.
 *
 */
public class DomEntityInfo extends MappingInfo implements Cloneable {

  public static final String COPYRIGHT_NOTICE =
    "Copyright IBM Corporation 2005,2012";

  private Class _entityClass;
  /**
   * Maps both view properties and customized properties to their getter expressions. A value may
   * be null, and createMappingItem skips those.
   */
  private Map<IloViewMapper.Property, String> _propMappings =
    new HashMap<IloViewMapper.Property, String>();
  // every property that is not an explicit bean property
  private List<IloViewMapper.Property> _customizedProps =
    new ArrayList<IloViewMapper.Property>();

  /**
   *  Create a MappingInfo by analyzing the <code>mappingItem</code> passed as argument using
   *  the specified mapper.
   */
  public DomEntityInfo(IloViewMapper mapper,
                       Object mappingItem,
                       String name,
                       boolean nameSet) {
    super(mappingItem, name, nameSet);
    _entityClass = mappingItem == null ? null :
      mapper.getDomEntity(mappingItem);
    // View properties are read first, then custom ones. A custom property equal to a view property
    // overwrites the same map entry but is still added to _customizedProps.
    for (IloViewMapper.Property p: mapper.getViewProperties()) {
      _propMappings.put(p, mapper.getAttributeGetterExp(mappingItem, p));
    }
    for (IloViewMapper.Property p: mapper.getEntityCustomProperties(mappingItem)) {
      _propMappings.put(p, mapper.getAttributeGetterExp(mappingItem, p));
      _customizedProps.add(p);
    }
  }

  /**
   * Clone constructor.
   * @param other
   */
  public DomEntityInfo(DomEntityInfo other) {
    super(other);
    _entityClass = other._entityClass;
    // New collections, so later edits to this copy do not affect the source. The Property keys and
    // Class references themselves are shared.
    _propMappings = new HashMap<IloViewMapper.Property, String>(other._propMappings);
    _customizedProps = new ArrayList<IloViewMapper.Property>(other._customizedProps);
  }

  /**
   * Clone this instance
   */
  public Object clone() throws CloneNotSupportedException {
    return new DomEntityInfo(this);
  }

  public void apply(MappingInfo source) {
    super.apply(source);
    // The source must be a DomEntityInfo, otherwise this throws ClassCastException after
    // super.apply has already run.
    _entityClass = ((DomEntityInfo)source)._entityClass;
    _propMappings = new HashMap<IloViewMapper.Property, String>(((DomEntityInfo)source)._propMappings);
    _customizedProps = new ArrayList<IloViewMapper.Property>(((DomEntityInfo)source)._customizedProps);
  }

  public Object createMappingItem(
      Object mappingItemParent,
      IloViewMapper mapper) {
    Object mappingItem = null;
    try {
      // If the mapper throws, the error is printed and null is returned with nothing further
      // applied.
      mappingItem = mapper.addDomEntity(mappingItemParent, _entityClass, null, null);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
    mapper.setEntityCustomProperties(mappingItem,
                                     _customizedProps.toArray(
                                         new IloViewMapper.Property[_customizedProps.size()]));
    // Entries with a null expression are skipped, so the new item keeps whatever the mapper gives
    // those properties by default.
    for (Map.Entry<IloViewMapper.Property, String> e: _propMappings.entrySet()) {
      if (e.getValue() != null) {
        mapper.setAttributeGetterExp(mappingItem, e.getKey(), e.getValue());
      }
    }
    return mappingItem;
  }

  public boolean equalsMappingInfo(MappingInfo toCompare) {
    // Map equality ignores order, but list equality does not, so the same customized properties in
    // a different order compare as different.
    return super.equalsMappingInfo(toCompare) &&
      toCompare instanceof DomEntityInfo &&
      sameValues(_entityClass, ((DomEntityInfo) toCompare)._entityClass) &&
      _propMappings.equals(((DomEntityInfo) toCompare)._propMappings) &&
      _customizedProps.equals(((DomEntityInfo) toCompare)._customizedProps);
  }

  public Class getEntityClass() {
    return _entityClass;
  }

  public void setEntityClass(Class entityClass) {
    _entityClass = entityClass;
    // Changing the class drops every property mapping and customized property, including
    // view-property expressions.
    _propMappings.clear();
    _customizedProps.clear();
  }

  public String getPropertyMapping(IloViewMapper.Property prop) {
    return _propMappings.get(prop);
  }

  public void setPropertyMapping(IloViewMapper.Property prop, String exp) {
    _propMappings.put(prop, exp);
  }

  public void addCustomizedProperty(IloViewMapper.Property prop, String exp) {
    // The list accepts duplicates, while the map keeps one expression per property.
    _customizedProps.add(prop);
    _propMappings.put(prop, exp);
  }

  public void removeCustomizedProperty(IloViewMapper.Property prop) {
    _customizedProps.remove(prop);
    _propMappings.remove(prop);
  }

  public boolean samePropertyMapping(IloViewMapper.Property prop,
                                     String exp) {
    String thisExpression = _propMappings.get(prop);
    // Null and "" count as the same empty expression. Example: exp "" with a stored null gives
    // true, and exp "x" with a stored null gives false.
    return isEmpty(exp) ? isEmpty(thisExpression) : exp.equals(thisExpression);
  }

  private static boolean isEmpty(String exp) {
    return exp == null || exp.length() == 0;
  }

  public IloViewMapper.Property getProperty(String name) {
    // Linear scan by name over the keys. If names repeat, the match depends on HashMap iteration
    // order. Returns null when nothing matches.
    for (IloViewMapper.Property p: _propMappings.keySet()) {
      if (p.getName().equals(name)) {
        return p;
      }
    }
    return null;
  }

  public void replace(IloViewMapper.Property oldProp,
                      IloViewMapper.Property newProp,
                      String newExpression) {
    // Keeps the replaced property at the same list position: replacing q in [p, q, r] with s gives
    // [p, s, r]. If oldProp is not in the list, indexOf returns -1 and remove throws
    // IndexOutOfBoundsException.
    int index = _customizedProps.indexOf(oldProp);
    _customizedProps.remove(index);
    _customizedProps.add(index, newProp);
    _propMappings.remove(oldProp);
    _propMappings.put(newProp, newExpression);
  }

  // returns a copy of the customized properties
  public IloViewMapper.Property[] getCustomProperties() {
    // Builds a new array on each call, so callers can change it without touching this object.
    return _customizedProps.toArray(new IloViewMapper.Property[_customizedProps.size()]);
  }
}
