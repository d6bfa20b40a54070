/*
 * Defaults for column nullability and for foreign-key actionOnError, where code 2 means "ignore".
 */
package ilog.odm.dataproc.xml.rm;

public class IloRMDefaults {

  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation " //NLS-IGNORE
  + "2005,2012"; //NLS-IGNORE

  public static final boolean NULLABLE_DEFAULT = false;
  
  // "ignore"
  public static final int FK_ACTION_ON_ERROR_DEFAULT = 2;

}
