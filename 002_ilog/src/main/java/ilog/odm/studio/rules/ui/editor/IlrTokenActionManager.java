package ilog.odm.studio.rules.ui.editor;

/**
 * Handles the actions on a text token in place of the token's own choices menu. The token
 * model's "tokenActionManager" property names the class, which has a constructor taking the
 * IlrToken.TextToken.
 */
public interface IlrTokenActionManager {

	boolean isEnabled();

	void doAction(IlrSyntacticEditorPane pane, boolean mouse);

	void doSelect(IlrSyntacticEditorPane pane);

	void doMenuAction(IlrSyntacticEditorPane pane, String item);

}
