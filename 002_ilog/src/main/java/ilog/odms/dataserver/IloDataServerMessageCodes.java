/*
 * Declares the message codes of the data server as static fields and links them to a logger whose
 * name extends ILOG_ODM_DATASVC_LOGGER. The annotation on the class fixes the prefix and the
 * numeric range. A static cache is built from this class, and getCache returns it.
 */
package ilog.odms.dataserver;

import ilog.odm.utils.IloLogger;
import ilog.odms.utils.logging.IloMessageCode;
import ilog.odms.utils.logging.IloMessageCodeConfiguration;

/**
 * Every field name below uses the prefix CIVOD with a number from 1000 to 1019, which lies inside
 * this 1000 to 2000 range.
 */
@IloMessageCodeConfiguration(prefix="CIVOD", rangeMin=1000, rangeMax=2000)
public class IloDataServerMessageCodes extends IloMessageCode {
  public static final String COPYRIGHT_NOTICE = 
    "Copyright IBM Corporation 2005,2012";

  /**
   * Name of the logger of the data server, based on ILOG_ODM_DATASVC_LOGGER.
   */
  public static String ILOG_ODM_DATASERVER_LOGGER_NAME =
                                            IloLogger.ILOG_ODM_DATASVC_LOGGER + ".dataserver";
  
  public static IloMessageCode CIVOD1000F;

  public static IloMessageCode CIVOD1001I;

  public static IloMessageCode CIVOD1002I;

  public static IloMessageCode CIVOD1003I;

  public static IloMessageCode CIVOD1004I;

  public static IloMessageCode CIVOD1005I;

  public static IloMessageCode CIVOD1006I;

  public static IloMessageCode CIVOD1007I;

  public static IloMessageCode CIVOD1008I;

  public static IloMessageCode CIVOD1009I;

  public static IloMessageCode CIVOD1010I;

  public static IloMessageCode CIVOD1011I;

  public static IloMessageCode CIVOD1012I;

  public static IloMessageCode CIVOD1013I;

  public static IloMessageCode CIVOD1014W;
  
  public static IloMessageCode CIVOD1015W;

  public static IloMessageCode CIVOD1016W;

  public static IloMessageCode CIVOD1017W;
  
  public static IloMessageCode CIVOD1018W;
  
  public static IloMessageCode CIVOD1019W;
  
  /**
   * Static initializers run in source order, so the logger name is already set when this line
   * runs; moving this line above that field would pass null.
   */
  private static Cache _cache = initializeCodes(IloDataServerMessageCodes.class,ILOG_ODM_DATASERVER_LOGGER_NAME);
  
  @Override
  protected Cache getCache() {
    return _cache;
  }
}
