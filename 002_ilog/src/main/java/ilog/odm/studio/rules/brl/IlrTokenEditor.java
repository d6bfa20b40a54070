/*
 * Callbacks for token interaction: toggling a choice token's popup, applying a menu item, and
 * moving the current token forward or back.
 */
package ilog.odm.studio.rules.brl;

public interface IlrTokenEditor {
    static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    public void togglePopupMenu(IlrToken.ChoiceToken token);

    public void setMenuChoice(IlrToken.ChoiceToken token, String item);

    public void setCurrentToken(IlrToken.Token token, boolean forward);

}
