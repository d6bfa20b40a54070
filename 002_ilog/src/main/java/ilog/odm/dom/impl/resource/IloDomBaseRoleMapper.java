package ilog.odm.dom.impl.resource;

/**
 * Abstract base class for single role mappers.
 * 
 */
public abstract class IloDomBaseRoleMapper extends IloDomClassEntryMapper {

  public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

  /**
   * IloDomClassMapper.toObjectModelAt applies role mappers only after all attribute mappers.
   */
  public IloDomBaseRoleMapper() {
    super();
  };
}
