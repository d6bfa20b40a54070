package ilog.odm.studio.rules.factory;

/**
 * Has no members beyond the notice constant and the implicit constructor.
 */
public class IlrRuleFactory
{
  public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
}
