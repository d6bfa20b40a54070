package ilog.odm.studio.rules.xml.schema;

import org.xml.sax.XMLReader;

/**
 * Reader for XSD schema files. This implementation does not provide a parser.
 * 
 */
public class IlrXsdSchemaReader {
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  /**
   * Returns the XMLReader to use for parsing XML files.
   * 
   * @return always <code>null</code>.
   */
  public XMLReader getParser() {
    // No parser is ever created here, so callers must handle a null reader.
    return null;
  }

}
