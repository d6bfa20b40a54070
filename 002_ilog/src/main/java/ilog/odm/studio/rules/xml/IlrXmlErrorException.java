package ilog.odm.studio.rules.xml;

/**
 * Checked exception with only the implicit no-argument constructor, so it carries no message or
 * cause.
 */
public class IlrXmlErrorException extends Exception {
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
}
