/*
 * Holds only the mapping name, and createMappingItem adds a group with that name under the given
 * parent through the mapper, returning whatever addGroup returns.
 */
package ilog.odm.studio.views.gantt.editor.mapping;

import ilog.odm.studio.views.mapping.IloViewMapper;

/**
 * Mapping info object for representing a logical group of mappings.
 *
 */
public class GroupInfo extends MappingInfo {

  public static final String COPYRIGHT_NOTICE =
      "Copyright IBM Corporation 2005,2012";

  public GroupInfo(Object mappingItem,
      String name,
      boolean nameSet) {
    super(mappingItem, name, nameSet);
  }

  public Object createMappingItem(Object mappingItemParent,
                                  IloViewMapper mapper) {
    
    Object group = mapper.addGroup(mappingItemParent, getName(), null, null);
    return group;
  }
}
