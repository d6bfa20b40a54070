/*
 * Editor pane that raises a flag while setMenuChoice runs in the superclass. While the flag is
 * set, isEditedToken returns false for every token. At all other times it defers to the
 * superclass.
 */
package ilog.odm.studio.views.rule;

import ilog.odm.studio.rules.brl.IlrToken;
import ilog.odm.studio.rules.ui.editor.IlrSyntacticEditorPane;

public class IloSyntacticEditorPane extends IlrSyntacticEditorPane {

	public static final String COPYRIGHT_NOTICE = "Copyright Acme Vendor 2005,2012";

	private static final long serialVersionUID = 1L;

	boolean _isSettingMenuChoice = false;
	
	public void setMenuChoice(IlrToken.ChoiceToken choiceToken, String choiceText) {
		_isSettingMenuChoice = true;
		super.setMenuChoice(choiceToken, choiceText);
		_isSettingMenuChoice = false;
	}
	
	public boolean isEditedToken(IlrToken.Token token) {
		if (_isSettingMenuChoice)
			return false;
		return super.isEditedToken(token);
	}

}
