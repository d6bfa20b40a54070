package ilog.oplodm.mapping;

import ilog.opl.IloOplElementDefinition;

/**
 * OPL-ODM Mapping interface
 */
public interface IloMapper {
  /**
   * IloBaseMapper stores the mapping, element and parent values exactly as given, with no checks.
   */
  public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
 
  /**
   * sets the mapping to apply
   * @param mapping the mapping.
   */
  public void setMappingDef(IloMappingDefinition mapping);

  /**
   * returns the mapping
   *
   */
  public IloMappingDefinition getMappingDef();
  
  /**
   * Sets the element to map.
   */
  public void setElementDef(IloOplElementDefinition elementDef);
  
  /**
   * Returns the element to map.
   */
  public IloOplElementDefinition getElementDef();
  
  /**
   * Sets the parent mapper
   * @param parent
   */
  public void setParentMapper(IloMapper parent);
  
  /**
   * Returns the parent Mapper
   */
  public IloMapper getParentMapper();
  
  /**
  * Do the mapping for the selected column.
  */
  public void write() throws Exception;
  
  /**
   * Invalidate an instance of IloMapper implementation
   *
   */
  void invalidate();
}
