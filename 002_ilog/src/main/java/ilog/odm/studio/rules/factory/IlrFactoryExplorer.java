package ilog.odm.studio.rules.factory;

/**
 * Declares no methods; implementors gain only the notice constant below.
 */
public abstract interface IlrFactoryExplorer
{
  public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
}
