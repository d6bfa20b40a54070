/*
 * Contract for a document that displays the tokens of a token model. Tokens are inserted at
 * positions, with or without a newline, and later removed, read or rewritten. Their display state
 * (editable, indentation, empty, frozen) is refreshed one token at a time through the update
 * methods.
 */
package ilog.odm.studio.rules.brl;

public interface IlrTokenDocument {

    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    public void setTokenModel(IlrTokenModel tokenModel);

    public IlrTokenModel getTokenModel();

    public void clear();

    public boolean contains(IlrToken.Token token);

    public int getNextPosition(IlrToken.Token token);

    public int insertToken(int pos, IlrToken.Token token);

    public int insertTokenNewline(int pos, IlrToken.Token token);

    public void removeToken(IlrToken.Token token);

    public void removeTokenNewline(IlrToken.Token token);

    public String getTokenText(IlrToken.Token token);

    public void setTokenText(IlrToken.Token token, String text);

    public void updateEditable(IlrToken.Token token);

    public void updateIndentation(IlrToken.Token token);

    public void updateEmpty(IlrToken.Token token);

    public void updateFrozen(IlrToken.Token token);

}
