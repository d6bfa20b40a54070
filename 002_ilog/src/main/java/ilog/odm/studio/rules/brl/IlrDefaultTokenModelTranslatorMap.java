package ilog.odm.studio.rules.brl;

import java.util.Vector;

/**
 * Mapping between token and their related offset in a textual string.
 */
public class IlrDefaultTokenModelTranslatorMap implements IlrTokenModelTranslatorMap {

  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  /**
   * Token array indexed by their offset in the translated file.
   */
  protected Vector array;

  /**
   * Constructs a mapping.
   * 
   * @param tokenArray Token array indexed by their offset in the translated file.
   */
  public IlrDefaultTokenModelTranslatorMap(Vector tokenArray) {
    array = tokenArray;
  }

  /**
   * Returns all the tokens between two offsets.
   * 
   * @param start Start index in the map.
   * @param end End index in the map.
   * @return The tokens between <code>start</code> and
   *         <code>end</code>.
   */
  @Override
  public Vector getTokensBetween(int start, int end) {
    // Returns null when nothing was translated, and an empty result for negative offsets.
    if (array == null)
      return null;
    Vector result = new Vector();
    int size = array.size();
    if (start < 0 || end < 0)
      return result;
    // Offsets are clamped to the array; end is exclusive.
    start = Math.min(start, size);
    end = Math.min(end, size);
    IlrToken.Token last = null;
    for (int i = start; i < end; i++) {
      IlrToken.Token token = (IlrToken.Token) array.elementAt(i);
      // Skips the rest of a run of the same token; contains() also rejects tokens that appear
      // again later.
      if (token == null || last != null && last == token)
        continue;
      if (!result.contains(token))
        result.addElement(token);
      last = token;
    }
    // Each hit is expanded to its visible descendants.
    Vector allTokens = new Vector();
    for (int i = 0; i < result.size(); i++) {
          IlrToken.Token token = (IlrToken.Token) result.elementAt(i);
      addTokenAndChilds(token, allTokens);
    }
    result = allTokens;
    return result;
  }

  /**
   * Inserts a token and its children in a given vector.
   * @param token the token to insert
   * @param tokens the vector in which the token is inserted
   */
  protected void addTokenAndChilds(IlrToken.Token token, Vector tokens) {
    // Visibility is tested on this token only; children of a hidden list token are still explored.
    if (!tokens.contains(token) && token.isVisible())
      tokens.addElement(token);
    if (token instanceof IlrToken.ListToken) {
      IlrToken.ListToken ltk = (IlrToken.ListToken) token;
      int count = ltk.subTokensCount();
      for (int j = 0; j < count; j++) {
        addTokenAndChilds(ltk.getSubToken(j), tokens);
      }
    }
  }

  /**
   * Returns the token position in the token list.
   * 
   * @param tokens All the tokens.
   * @return The start and end token index
   *         <code>null</code> the tokens don't appear.
   */
  @Override
  public int[] getTokensIndexes(Vector tokens) {
    if (array == null)
      return null;

    // Ancestors are added so that offsets owned by an enclosing token also count.
    Vector allTokens = new Vector();
    for (int i = 0; i < tokens.size(); i++) {
      IlrToken.Token token = (IlrToken.Token) tokens.elementAt(i);
      allTokens.addElement(token);
      while ((token = token.getSuperToken()) != null) {
        allTokens.addElement(token);
      }
    }
    tokens = allTokens;

    // Find the first and last offsets covered by the tokens
    int start = -1;
    int end = -1;
    int len = array.size();
    // Finds the first offset and the last offset, inclusive, of any listed token, spanning
    // unrelated tokens in between. For [null, A, A, B, null, A] and {A}, the result is {1, 5}.
    for (int i = 0; i < len; i++) {
      IlrToken.Token token = (IlrToken.Token) array.elementAt(i);
      if (token == null || !tokens.contains(token))
        continue;
      if (start == -1)
        start = i;
      while (i + 1 < len) {
        IlrToken.Token t = (IlrToken.Token) array.elementAt(i + 1);
        if (t != token)
          break;
        i++;
      }
      end = i;
    }
    if (start >= 0 && end >= 0)
        return new int[] {
            start, end };
    // Returned when none of the tokens has any offset.
    return null;
  }

}
