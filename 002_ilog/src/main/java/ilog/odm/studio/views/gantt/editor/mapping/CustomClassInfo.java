/*
 * Records the class of the view collector attached to a mapping item, so the mapping can be
 * compared and recreated. The constructor reads that class from the mapper, and createMappingItem
 * instantiates it reflectively and adds it under a parent through the mapper.
 */
package ilog.odm.studio.views.gantt.editor.mapping;

import ilog.odm.studio.views.mapping.IloViewCollector;
import ilog.odm.studio.views.mapping.IloViewMapper;

/**
 * Info class of custom Java classes.
 * 
 */
public class CustomClassInfo extends MappingInfo {

  public static final String COPYRIGHT_NOTICE =
    "Copyright IBM Corporation 2005,2012";
  
  private Class _customClass;

  public CustomClassInfo(IloViewMapper mapper,
      Object mappingItem,
      String name,
      boolean nameSet) {
    super(mappingItem, name, nameSet);
    IloViewCollector collector =
        mappingItem == null ? null :
          mapper.getViewDomCollector(mappingItem);
    // Null when there is no mapping item or when the mapper returns no collector for it.
    _customClass = collector == null ? null : collector.getClass();
  }
  
  public Class getCustomClass() {
    return _customClass;
  }
  
  public void setCustomClass(Class customClass) {
    _customClass = customClass;
  }

  public boolean equalsMappingInfo(MappingInfo toCompare) {
    return super.equalsMappingInfo(toCompare) &&
      toCompare instanceof CustomClassInfo &&
      sameValues(_customClass, ((CustomClassInfo)toCompare)._customClass);
  }

  public Object createMappingItem(Object mappingItemParent,
                                  IloViewMapper mapper) {
    IloViewCollector col = null;
    try {
      // Needs an accessible no-argument constructor. A reflective failure is printed and leaves
      // col null, which is still passed to addViewCollector. A class that is not an
      // IloViewCollector throws ClassCastException, which is not caught here.
      col = _customClass == null ? null :(IloViewCollector)_customClass.newInstance();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InstantiationException e) {
      e.printStackTrace();
    }
    
    try {
      // Any exception from the mapper is printed and turned into a null result.
      return mapper.addViewCollector(mappingItemParent, col);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

}
