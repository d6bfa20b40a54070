package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.util.undo.IlrAbstractUndoableEdit;
import ilog.odm.studio.rules.util.undo.IlrCannotRedoException;
import ilog.odm.studio.rules.util.undo.IlrCannotUndoException;
import ilog.odm.studio.rules.util.undo.IlrUndoSupportManager;

/**
 * Posts an undoable edit to the undo manager of the token's model before a token changes. Each
 * notify method returns true: the change goes on, and undo or redo sets the old or the new value
 * back through the same setter.
 */
public class IlrTokenUndoableEditProvider {

	/**
	 * An edit that applies the new value (done) or the old one (not done).
	 */
	private static abstract class TokenEdit extends IlrAbstractUndoableEdit {
		abstract void apply(boolean done);

		@Override
		public void undo() throws IlrCannotUndoException {
			super.undo();
			apply(false);
		}

		@Override
		public void redo() throws IlrCannotRedoException {
			super.redo();
			apply(true);
		}
	}

	private static boolean post(IlrToken.Token token, TokenEdit edit) {
		IlrUndoSupportManager manager = IlrToken.getUndoManager(token);
		if (manager != null && manager.checkPostEdit()) {
			manager.postEdit(edit);
		}
		return true;
	}

	public static boolean notifySetTokenVisibleEdit(final IlrToken.Token token, final boolean visible) {
		return post(token, new TokenEdit() {
			void apply(boolean done) {
				token.setVisible(done == visible);
			}
		});
	}

	public static boolean notifySetTokenEditionModeEdit(final IlrToken.Token token, final boolean mode) {
		return post(token, new TokenEdit() {
			void apply(boolean done) {
				token.setEditionMode(done == mode);
			}
		});
	}

	public static boolean notifySetTokenFrozenEdit(final IlrToken.Token token, final boolean frozen) {
		return post(token, new TokenEdit() {
			void apply(boolean done) {
				token.setFrozen(done == frozen);
			}
		});
	}

	public static boolean notifySetTokenTextEdit(final IlrToken.TextToken token, final String text) {
		final String old = token.getText();
		return post(token, new TokenEdit() {
			void apply(boolean done) {
				token.setText(done ? text : old);
			}
		});
	}

	public static boolean notifySetTokenChoiceEdit(final IlrToken.ChoiceToken token, final int choice) {
		final int old = token.getChoice();
		return post(token, new TokenEdit() {
			void apply(boolean done) {
				token.setChoice(done ? choice : old);
			}
		});
	}

	public static boolean notifySetTokenPresentEdit(final IlrToken.OptionalToken token, final boolean present) {
		return post((IlrToken.Token) token, new TokenEdit() {
			void apply(boolean done) {
				token.setPresent(done == present);
			}
		});
	}

	public static boolean notifyAddSubTokenEdit(final IlrToken.ListToken list, final IlrToken.Token token,
			final int index) {
		return post(list, new TokenEdit() {
			void apply(boolean done) {
				if (done)
					list.addSubToken(token, index);
				else
					list.removeSubToken(token);
			}
		});
	}

	public static boolean notifyRemoveSubTokenEdit(final IlrToken.ListToken list, final IlrToken.Token token,
			final int index) {
		return post(list, new TokenEdit() {
			void apply(boolean done) {
				if (done)
					list.removeSubToken(token);
				else
					list.addSubToken(token, index);
			}
		});
	}
}
