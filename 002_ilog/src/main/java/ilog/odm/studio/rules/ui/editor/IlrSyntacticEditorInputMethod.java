/*
 * Connects AWT input methods to the token editor pane. Committed characters are replayed as keymap
 * actions, while uncommitted ones are inserted into the document and bracketed by two Positions
 * that mark the composition area. Each text event first removes the previous composed text, so the
 * document holds at most one composition. Caret events put the caret inside that area and set the
 * caret's composing flag, which lets a click elsewhere end the composition. The request methods
 * report the caret's screen rectangle, the selected text and hit positions inside the composed
 * text.
 */
package ilog.odm.studio.rules.ui.editor;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.awt.font.TextHitInfo;
import java.awt.im.InputMethodRequests;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Keymap;
import javax.swing.text.Position;

public class IlrSyntacticEditorInputMethod implements InputMethodListener, InputMethodRequests {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	private IlrSyntacticEditorPane pane = null;

	/**
	 * Composed text with its attributes; null when nothing is being composed.
	 */
	private AttributedString composedText;
	private String composedTextContent;
	/**
	 * Positions that move with document edits; both are null when there is no composition.
	 */
	private Position composedTextStart;
	private Position composedTextEnd;

	public IlrSyntacticEditorInputMethod(IlrSyntacticEditorPane pane) {
		this.pane = pane;
	}

	public boolean isInCompositionArea(int offset) {
		return composedTextStart != null &&  
		(offset >= composedTextStart.getOffset() && offset <= composedTextEnd.getOffset());
	}
	
	public void inputMethodTextChanged(InputMethodEvent e) {
		int commitCount = e.getCommittedCharacterCount();
		AttributedCharacterIterator text = e.getText();
		Document doc = pane.getDocument();

		if (composedTextStart != null) {
			try {
				int removeOffs = composedTextStart.getOffset();
				doc.remove(removeOffs, composedTextEnd.getOffset() - removeOffs);
			} catch (BadLocationException e1) {}
			composedTextEnd = null;
			composedTextStart = null;
			composedText = null;
			composedTextContent = null;
		}

		if (text != null) {
			text.first();
			// Committed characters come first: with a commit count of 2 and text "abXY", "ab" is
			// replayed and the loop leaves the iterator on "X".
			if (commitCount > 0) {
				StringBuffer strBuf = new StringBuffer();
				char ch = text.current();
				for (; commitCount > 0; commitCount--) {
					strBuf.append(ch);
					ch = text.next();
				}
				mapCommittedTextToAction(new String(strBuf));
			}

			int composedTextIndex = text.getIndex();

			if (composedTextIndex < text.getEndIndex()) {
				createComposedString(composedTextIndex, text);
				AttributeSet attrSet = pane.getInputAttributes();
				try {
					// Any selected text is removed before the composed text goes in.
					pane.replaceSelection(null);
					IlrSyntacticEditorCaret caret = pane.getSyntacticCaret();
					caret.isComposing(true);

					doc.insertString(caret.getDot(), composedTextContent, attrSet);
					// Start is counted back from the dot, which the insert pushed past the text: 3
					// characters inserted at 10 leave the dot at 13, so the area runs from 10 to
					// 13.
					composedTextStart = doc.createPosition(caret.getDot() - composedTextContent.length());
					composedTextEnd = doc.createPosition(caret.getDot());
				} catch (BadLocationException ble) {
					// On failure, all composition state is reset so that no stale positions
					// remain.
					composedTextEnd = null;
					composedTextStart = null;
					composedText = null;
					composedTextContent = null;
				}
			} 
		}
		// Consuming the event keeps the component from also handling it the default way.
		e.consume();
		pane.repaint();
	}

	private void createComposedString(int composedIndex,
			AttributedCharacterIterator text) {
		StringBuffer strBuf = new StringBuffer();
		for (char ch = text.setIndex(composedIndex); ch != AttributedCharacterIterator.DONE;
		ch = text.next()) {
			strBuf.append(ch);
		}
		composedTextContent = new String(strBuf);
		composedText = new AttributedString(text, composedIndex, text.getEndIndex());
	}

	private void mapCommittedTextToAction(String committedText) {
		Keymap keymap = pane.getKeymap();
		if (keymap != null) {
			Action action = null;
			// A single character is looked up as a typed keystroke; longer text, or a character
			// with no binding, goes to the keymap's default action with the whole text as its
			// command.
			if (committedText.length() == 1) {
				KeyStroke keyStroke = KeyStroke.getKeyStroke(committedText.charAt(0));
				action = keymap.getAction(keyStroke);
			}
			if (action == null) {
				action = keymap.getDefaultAction();
			}

			if (action != null) {
				ActionEvent actionEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, committedText);
				action.actionPerformed(actionEvent);
			}
		}
	}

	public void caretPositionChanged(InputMethodEvent e) {
		IlrSyntacticEditorCaret caret = pane.getSyntacticCaret();

		if (composedTextStart != null) {
			int dot = composedTextStart.getOffset();

			caret.isComposing(true);
			TextHitInfo caretPos = e.getCaret();
			if (caretPos != null) {
				// Example: composition start 10 and insertion index 2 put the dot at 12.
				dot += caretPos.getInsertionIndex();
			}
			caret.setDot(dot);
		} else {
			caret.isComposing(false);
		}

		e.consume();
		pane.repaint();
	}

	public AttributedCharacterIterator cancelLatestCommittedText(AttributedCharacterIterator.Attribute[] attributes) {
		// The pane reports no committed text: empty iterators here and zero length below.
		return new AttributedString("").getIterator();
	}

	public AttributedCharacterIterator getCommittedText(int beginIndex, int endIndex, AttributedCharacterIterator.Attribute[] attributes) {
		return new AttributedString("").getIterator();
	}

	public int getCommittedTextLength() {
		return 0;
	}

	public int getInsertPositionOffset() {
		return pane.getCaretPosition();
	}

	public TextHitInfo getLocationOffset(int x, int y) {
		if (composedText == null)
			return null;

		// Screen coordinates are made relative to the pane before being mapped to an offset.
		Point point = pane.getLocationOnScreen();
		point.x = x - point.x;
		point.y = y - point.y;

		int pos = pane.viewToModel(point);

		if (pos >= composedTextStart.getOffset() && pos <= composedTextEnd.getOffset()) {
			// The hit is relative to the composition start: offset 12 with start 10 gives
			// leading(2).
			return TextHitInfo.leading(pos - composedTextStart.getOffset());
		} else {
			return null;
		}
	}

	public Rectangle getTextLocation(TextHitInfo offset) {
		Rectangle rect;

		try {
			// The rectangle is always taken at the caret and moved into screen coordinates.
			rect = pane.modelToView(pane.getCaretPosition());
			if (rect != null) {
				Point point = pane.getLocationOnScreen();
				rect.translate(point.x, point.y);
			}
		} catch (BadLocationException ble) {
			rect = null;
		}

		if (rect == null) {
			// When no location is available, an empty rectangle is returned instead of null.
			rect = new Rectangle();
		}

		return rect;
	}

	public AttributedCharacterIterator getSelectedText(AttributedCharacterIterator.Attribute[] attributes) {
		String selection = pane.getSelectedText();
		if (selection != null) {
			return new AttributedString(selection).getIterator();
		}

		// Returns null when nothing is selected.
		return null;
	}
}
