package ilog.oplodm.util;

/**
 * Shares its simple name with the extended interface, which is therefore named in full.
 */
public interface IloResourceProvider extends ilog.odms.resource.IloResourceProvider
{

  public static final String COPYRIGHT_NOTICE =
                             "Copyright IBM Corporation 2005,2012";

  /**
   * Gets the localized message of the given throwable.
   * @param throwable the throwable.
   * @return the localized message.
   */
  public String getLocalizedMessage(Throwable throwable);
}
