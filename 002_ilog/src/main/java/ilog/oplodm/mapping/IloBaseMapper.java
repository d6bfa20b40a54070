/*
 * Holds the state every mapper shares (mapping definition, OPL element definition and parent
 * mapper) behind plain setters and getters. It also gives subclasses a helper that turns a Date
 * into nanoseconds since the epoch, keeping sub-millisecond precision for SQL timestamps.
 */
package ilog.oplodm.mapping;

import ilog.opl.IloOplElementDefinition;

import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Base class for all mappers.
 */
abstract class IloBaseMapper implements IloMapper {
  public static final String COPYRIGHT_NOTICE = 
    "Copyright Sample Vendor 2005,2012";
  protected IloMappingDefinition _mappingDef;
  protected IloOplElementDefinition _elementDef;
  protected IloMapper _parentMapper;
  
  /**
   * Returns a string describing the mapper.
   */
  public String toString() {
    // super.hashCode() here is Object's identity hash, so the label stays the same even if a
    // subclass overrides hashCode.
    return this.getClass().getSimpleName() + "[" + 
    	((_elementDef == null) ? "null" : _elementDef.getName()) +
    	"]@" + super.hashCode();
  }
    
  public void setParentMapper(IloMapper parent) {
    _parentMapper = parent;
  }

  public void setMappingDef(IloMappingDefinition mappingDef) {
    _mappingDef = mappingDef; 
  }
  
  public void setElementDef(IloOplElementDefinition elementDef) {
    _elementDef = elementDef; 
  }
  
  public IloOplElementDefinition getElementDef() {
	  return _elementDef;
  }
  
  public IloMapper getParentMapper() {
	  return _parentMapper;
  }
  
  public IloMappingDefinition getMappingDef() {
	  return _mappingDef;
  }
  
  protected final static BigInteger MILLIS_IN_SECOND = BigInteger.valueOf(1000L);
  protected final static BigInteger NANOS_IN_MICRO = BigInteger.valueOf(1000);
  protected final static BigInteger NANOS_IN_MILLI = BigInteger.valueOf(1000 * 1000);
  /**
   * 1000*1000*1000 is 1,000,000,000, which still fits in an int, so the product does not overflow
   * before widening.
   */
  protected final static BigInteger NANOS_IN_SECOND = BigInteger.valueOf(1000 * 1000 * 1000);
  
  /**
   * Example for a Timestamp: getTime 1500 with getNanos 500,000,123 becomes 1,000,000,000 +
   * 500,000,123 = 1,500,000,123 ns.
   */
  protected static BigInteger getNanos(Date timestamp) {
    BigInteger result = BigInteger.valueOf(timestamp.getTime());
    if (timestamp instanceof java.sql.Timestamp) {
      java.sql.Timestamp sqlTimestamp = (java.sql.Timestamp) timestamp;
      // mask the millis, because sqlTimestamp.getTime() incorporates getNanos()
      return result.divide(MILLIS_IN_SECOND).multiply(MILLIS_IN_SECOND)
    		  .multiply(NANOS_IN_MILLI).add(
          BigInteger.valueOf(sqlTimestamp.getNanos()));
    } else {
      // A plain Date only has millisecond precision; 1500 ms becomes 1,500,000,000 ns.
      return result.multiply(NANOS_IN_MILLI);
    }
  }
}
