package ilog.odm.studio.rules.ui.editor;

import ilog.odm.studio.rules.util.undo.IlrAbstractUndoableEdit;
import ilog.odm.studio.rules.util.undo.IlrCannotRedoException;
import ilog.odm.studio.rules.util.undo.IlrCannotUndoException;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * The undoable edits of the text typed in a syntactic editor pane. The last constructor
 * argument tells whether the text is more than one blank character.
 */
public class IlrSyntacticEditorUEditProvider {

	/**
	 * Text inserted at a position of the pane's document: undo removes it, redo inserts it again.
	 */
	public static class AddTextEdit extends IlrAbstractUndoableEdit {
		private final String text;
		private final int pos;
		private final IlrSyntacticEditorPane pane;

		public AddTextEdit(String text, int pos, IlrSyntacticEditorPane pane, boolean significant) {
			this.text = text;
			this.pos = pos;
			this.pane = pane;
		}

		@Override
		public void undo() throws IlrCannotUndoException {
			super.undo();
			change(false);
		}

		@Override
		public void redo() throws IlrCannotRedoException {
			super.redo();
			change(true);
		}

		protected void change(boolean insert) {
			if (text == null)
				return;
			Document document = pane.getDocument();
			try {
				if (insert)
					document.insertString(pos, text, null);
				else
					document.remove(pos, text.length());
			} catch (BadLocationException ex) {
				throw new IlrCannotUndoException();
			}
		}
	}

	/**
	 * Text removed at a position of the pane's document: undo inserts it back.
	 */
	public static class RemoveTextEdit extends AddTextEdit {

		public RemoveTextEdit(String text, int pos, IlrSyntacticEditorPane pane, boolean significant) {
			super(text, pos, pane, significant);
		}

		@Override
		protected void change(boolean insert) {
			super.change(!insert);
		}
	}
}
