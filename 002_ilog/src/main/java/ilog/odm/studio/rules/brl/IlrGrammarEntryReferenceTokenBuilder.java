/*
 * Turns a grammar entry-reference node into an IlrToken.ReferenceToken that records only the
 * node's name and type; nothing is resolved or expanded here.
 */
package ilog.odm.studio.rules.brl;

final class IlrGrammarEntryReferenceTokenBuilder extends IlrGrammarNodeTokenBuilder {
  public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

  IlrGrammarEntryReferenceTokenBuilder(IlrGrammarTokenModelBuilder tokenModelBuilder) {
    super(tokenModelBuilder);
  }

  IlrToken.Token buildNodeToken(IlrBRLGrammar.EntryReference node, String type) {
    String entryName = node.getName();
    String entryType = node.getType();
    IlrToken.Token token = new IlrToken.ReferenceToken(entryName, entryType);
    return token;
  }

}
