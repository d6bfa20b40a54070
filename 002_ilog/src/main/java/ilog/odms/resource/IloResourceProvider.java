package ilog.odms.resource;

import com.ibm.icu.util.ULocale;

/**
 * Resource Provider interface.
 * Wraps around a {@link ResourceBundle}.
 */
public interface IloResourceProvider {

  static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
  
  /**
   * Locales for which translated bundles are provided. ULocale has no constants for Spanish,
   * Russian, Polish or Brazilian Portuguese, so those are built from their language tags. Fields
   * in an interface are implicitly public, static and final.
   */
  static final ULocale[] SUPPORTED_ULOCALES = new ULocale[] {
    ULocale.ENGLISH,
    ULocale.CHINESE, 
    ULocale.JAPANESE, 
    ULocale.KOREAN, 
    ULocale.FRENCH, 
    ULocale.GERMAN, 
    new ULocale("es"),      // SPANISH
    new ULocale("ru"),      // RUSSIAN 
    new ULocale("pl"),      // POLISH
    new ULocale("pt_BR"),   // BRAZILIAN_PORTUGUESE 
  };

  /**
   * Gets a string for the given key from this resource bundle or one of its
   * parents.
   *
   * @param p_Key
   *            the key for the desired string
   * @return the string for the given key
   */
  public String getString(String p_Key);

  /**
   * Gets a formatted string for the given key from this resource bundle or one
   * of its parents.
   *
   * @param p_Key
   *            the key for the desired formatted string
   * @param p_Arguments
   *            the arguments to apply to the string
   * @return the string for the given key filled with arguments
   */
  public String getFormattedString(String p_Key, Object[] p_Arguments);

}
