package ilog.odm.studio.rules.factory;

/**
 * Carries no state or behaviour; only the notice constant is declared.
 */
public class IlrStatement
{
  public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
}
