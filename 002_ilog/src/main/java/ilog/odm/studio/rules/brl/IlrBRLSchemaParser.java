package ilog.odm.studio.rules.brl;

import java.net.URL;

/**
 *
 * Parser building an {@link IlrBRLGrammar} from a BRL schema.
 *
 */
public class IlrBRLSchemaParser
  implements IlrErrorConstants, IlrTokenConstants{

    public static final String COPYRIGHT_NOTICE = "Copyright Acme " +
      "Works 2005,2012";

  /**
   *
   * Build a grammar from the schema specified by a URL; this implementation
   * always returns null.
   *
   */
  public IlrBRLGrammar buildGrammar(URL url, ClassLoader classLoader){
    // Neither argument is read, so nulls are accepted and callers always get no grammar.
    return null;
  }
}
