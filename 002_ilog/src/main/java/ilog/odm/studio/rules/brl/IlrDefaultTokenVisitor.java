package ilog.odm.studio.rules.brl;

/**
 * A complete visitor which calls every visitor method on the specific token.
 */
public class IlrDefaultTokenVisitor extends IlrAbstractTokenVisitor {

  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  /**
   * Visits all the children of the token.
   */
  @Override
  public Object visitListToken(IlrToken.ListToken token) {
    // The token itself is visited before its subtokens, depth first. Child results are ignored and
    // null is always returned.
    super.visitListToken(token);
    int count = token.subTokensCount();
    for (int i = 0; i < count; i++)
      token.getSubToken(i).acceptVisitor(this);
    return null;
  }

}
