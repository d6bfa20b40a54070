/*
 * Ties mouse, focus and input-method state to a token-based editor pane. A press maps the pointer
 * to a document offset and then to a token, which becomes the pane's current token, or is resolved
 * to a valid offset inside it when it is the token under edit. A drag either extends a plain text
 * selection kept inside the edited region or gathers selectable tokens into a selection that the
 * pane highlights. Releases and multi-clicks start editing, run a token's action, select words or
 * token text, or open menus. install must run before any event arrives, because every handler
 * reads the pane it stores.
 */
package ilog.odm.studio.rules.ui.editor;

import ilog.odm.studio.rules.brl.IlrToken;

import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;

/**
 * A caret for IlrSyntacticEditorPane.
 */
public class IlrSyntacticEditorCaret extends DefaultCaret {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * When false, setPosition changes neither the current token nor the dot, and moveCaret returns
	 * at once; disableSelection also clears caretToken.
	 */
	private boolean selectionEnabled = true;
	/**
	 * Tokens gathered by a drag over text that is not being edited; null or empty means there is
	 * no token selection.
	 */
	private Vector selection;
	/**
	 * Anchor offset left by the latest press or deferred caret move; drags measure from here.
	 */
	private int selectionStart;

	private IlrSyntacticEditorPane pane;

	private static Cursor textCursor = Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR);
	/**
	 * Set by mousePressed and cleared by mouseClicked; the release, click and drag handlers ignore
	 * events that had no prior press.
	 */
	private boolean mousePressed = false;
	private boolean mouseDragged = false;
	/**
	 * Token under the dot as of the last setPosition; releases and clicks act on it.
	 */
	private IlrToken.Token caretToken;
	/**
	 * Token under the pointer from the last mouseMoved; it drives the cursor shape and the ghost
	 * highlight.
	 */
	private IlrToken.Token mouseToken;

	private boolean composing = false;

	public IlrSyntacticEditorCaret() {
		super();
		// The caret starts hidden; moveCaret makes it visible only while dragging inside an edited
		// token.
		setBlinkRate(500);
		setVisible(false);
	}

	public void install(JTextComponent c) {
		super.install(c);
		setSelectionVisible(true);
		pane = (IlrSyntacticEditorPane)c;
		// From here on, every highlight the pane sets goes through ComponentHighlighter.
		pane.setHighlighter(new ComponentHighlighter());
	}

	public void enableSelection() {
		selectionEnabled = true;
	}

	public void disableSelection() {
		selectionEnabled = false;
		caretToken = null;
		hideSelection();
	}

	public void hideSelection() {
		// Setting the dot to its own value collapses the mark onto it, which removes the text
		// selection.
		setDot(getDot());
	}
	
	public boolean inSelection(int pos) {
	  int start = Math.min(getDot(), getMark());
	  int end = Math.max(getDot(), getMark());
		// Half-open range: with dot 5 and mark 9, offsets 5 to 8 are inside and 9 is not; when dot
		// equals mark nothing is inside.
		return (pos >= start && pos < end);
	}
	
	public boolean hasSelectedTokens() {
		return selection != null && selection.size() != 0;
	}
	
	public Vector getSelectedTokens() {
		return selection;
	}

	public IlrToken.Token getToken(MouseEvent e) {
		Point pt = new Point(e.getX(), e.getY());
		int pos = pane.getUI().viewToModel(pane, pt);
		return pane.getToken(pos);
	}

	static Cursor getDefaultCursor() {
		return Cursor.getDefaultCursor();
	}
	
	static Cursor getTextCursor() {
		return textCursor;
	}
	
	public void updateCursor() {
		// The text cursor appears only over the token under edit.
		if (mouseToken != null &&  pane.isEditedToken(mouseToken))
			pane.setCursor(getTextCursor());
		else
			pane.setCursor(getDefaultCursor());
	}

	public void updatePosition(boolean startEdit) {
		setPosition(getDot(), startEdit);
	}

	public void setPosition(int pos, boolean startEdit) {
		// Any earlier token selection is dropped, together with the pane's current token, before
		// the caret moves.
		if (hasSelectedTokens()) {
			selection = null;
			pane.setCurrentToken(null, false);
		}
		IlrToken.Token editedToken = pane.getEditedToken();

		if (selectionEnabled) {
			caretToken = pane.getToken(pos);

			// When the offset falls inside the token that is already current, the dot stays where
			// it is.
			if (caretToken == null || caretToken != pane.getCurrentToken())
				setDot(pos);

			pane.setCurrentToken(caretToken, startEdit);

			if (caretToken != null) {
				// Inside the token under edit, the dot becomes whatever valid position the
				// document gives for that offset.
				if (caretToken == editedToken) {
					IlrStyledTokenDocument document = pane.getTokenDocument();
					setDot(document.getValidPosition(caretToken, pos));
				}
			}
			updateCursor();
		}
	}

	public boolean isComposing() {
		return composing;
	}
	
	public void isComposing(boolean composing) {
		 this.composing = composing;
	}
	
//	Caret's methods
	
	protected void positionCaret(MouseEvent e) {
		Point pt = new Point(e.getX(), e.getY());
		int pos = pane.getUI().viewToModel(pane, pt);
		// Negative offsets, meaning the point maps to no position, are ignored.
		if (pos >= 0) {
			if (isComposing() && !pane.isInCompositionArea(pos)) {
				isComposing(false);
				try {
					// A document Position follows later edits, so the target stays correct even if
					// ending the composition changes the text before it.
					Position newPos = pane.getDocument().createPosition(pos);
					pane.getInputContext().endComposition();
					
					// the caret is moved later, from the event queue
					EventQueue.invokeLater(new DoSetCaretPosition(pane, newPos));
				} catch (BadLocationException ble) {
					System.err.println(ble);
				}
			} else {
				setPosition(pos, false);
				selectionStart = getDot();
				// Records the anchor for drags and clears the remembered column used for vertical
				// caret moves.
				setMagicCaretPosition(null);
			}
		}
	}

	protected void moveCaret(MouseEvent e) {
		if (! selectionEnabled)
			return;
		Point pt = new Point(e.getX(), e.getY());
		int pos = pane.getUI().viewToModel(pane, pt);
		if (pos >= 0) {
			// Example: anchor 10 and pointer 4 give start 4 and len 6.
			int start = Math.min(selectionStart, pos);
			int end = Math.max(selectionStart, pos);
			int len = end-start;
			// While a token is being edited, the drag selects plain text kept inside the edition
			// range: with range 8 to 20 and anchor 10, a pointer at 4 is raised to 8.
			if (pane.isEditing()) {
				int dot = selectionStart;
				if (pos < selectionStart)
					pos = Math.max(pos, pane.getEditionStartOffset());
				else if (pos > selectionStart)
					pos = Math.min(pos, pane.getEditionEndOffset());

				setDot(dot);
				moveDot(pos);
				setVisible(true);
				selection = null;
			} else {
				Vector tokens = pane.getTokenDocument().getTokens(start, len);
				// A drag that stays on the caret token alone and inside the dot–mark range keeps
				// that token current.
				if (tokens.size() == 1 && tokens.firstElement() == caretToken &&
						inSelection(pos)) {
					
					pane.setCurrentToken(caretToken, false);
					
				} else {
					pane.setCurrentToken(null, false);
					tokens =  IlrToken.findSelectableTokens(tokens);

					// When no selectable tokens remain, the current token is still cleared but the
					// previous selection vector is kept.
					if (tokens != null && tokens.size() > 0) {
						selection = tokens;
						pane.selectTokens(selection);
					}
				}
			}
		}
	}

	/**
	 * Runs when a composition has ended; it repeats the non-composing branch of positionCaret at
	 * the Position's current offset.
	 */
	private class DoSetCaretPosition implements Runnable {
		JTextComponent pane;
		Position newPos;

		DoSetCaretPosition(JTextComponent pane, Position newPos) {
			this.pane = pane;
			this.newPos = newPos;
		}

		public void run() {
			setPosition(newPos.getOffset(), false);
			selectionStart = getDot();
			setMagicCaretPosition(null);			
		}
	}
	
	public void focusGained(FocusEvent e) {
		pane.setFocus(true);
	}

	public void focusLost(FocusEvent e) {
		// Temporary focus loss leaves the pane's focus state unchanged.
		if (!e.isTemporary())
			pane.setFocus(false);
	}

	public void mousePressed(MouseEvent e) {
		mousePressed = true;
		mouseDragged = false;

        Point pt = new Point(e.getX(), e.getY());
        int pos = pane.getUI().viewToModel(pane, pt);
		if (pos >= 0) {
			if (getComponent() != null && getComponent().isEnabled()) {
				getComponent().requestFocus();
			}

			if (SwingUtilities.isLeftMouseButton(e)) {
				positionCaret(e);
			} else if (SwingUtilities.isRightMouseButton(e)) {
				// A right click inside the selection leaves it in place for the contextual menu
				// shown on release.
				if (! inSelection(pos)) {
					positionCaret(e);
				}
			}
		}
	}

	public void mouseReleased(MouseEvent e) {
		if (! mousePressed)
			return;

		if (SwingUtilities.isLeftMouseButton(e)) {
			if (e.getClickCount() == 1) {
				boolean doAction = false;

				// Without a drag, any token under the caret triggers an action; after a drag, the
				// release must land on the same token.
				if (! mouseDragged) {
					doAction = (caretToken != null);
				} else {
					IlrToken.Token token = getToken(e);
					doAction = (caretToken != null && token == caretToken);
				}

				if (doAction) {
					// An editable token that is not yet under edit starts editing; any other token
					// runs its action.
					if (IlrToken.isTokenEditable(caretToken) &&
							! pane.isEditedToken(caretToken))
						pane.startEditing();
					else
						pane.doTokenAction(caretToken, true);
				}

				updateCursor();
			}
		} else if (SwingUtilities.isRightMouseButton(e)) {
			Point pt = new Point(e.getX(), e.getY());
			
			pane.showContextualMenu(pt);
		}
	}

	public void mouseClicked(MouseEvent e) {
		if (! mousePressed)
			return;
		mousePressed = false;

		if (SwingUtilities.isLeftMouseButton(e)) {
			// Double and triple clicks act only on the token under edit, selecting a word or the
			// whole token text.
			if (e.getClickCount() == 2) {
				if (caretToken != null && pane.isEditedToken(caretToken)) {
					pane.selectWord(getDot());
					pane.showPopupMenu(caretToken);
				}
			} else if (e.getClickCount() == 3) {

				if (caretToken != null && pane.isEditedToken(caretToken))
					pane.selectTokenText(caretToken, true);
			}
		}
	}

	public void mouseDragged(MouseEvent e) {
		if (! mousePressed)
			return;
		// DefaultCaret extends the selection through moveCaret; the flag then makes the release
		// compare tokens.
		super.mouseDragged(e);
		mouseDragged = true;
	}

	public void mouseMoved(MouseEvent e) {
		// Hover tracking is skipped while the pane lacks focus.
		if (! pane.hasFocus())
			return;

		pane.hideToolTip();
		IlrToken.Token token = getToken(e);
		// The ghost highlight and the cursor change only when the hovered token changes.
		if (token != mouseToken) {
			mouseToken = token;
			if (mouseToken != null && IlrToken.isTokenActive(mouseToken))
				pane.setGhostToken(mouseToken);
			else
				pane.setGhostToken(null);
			
			updateCursor();			
		}
	}
	
	public void mouseExited(MouseEvent e) {
	  pane.setGhostToken(null);
	  super.mouseExited(e);
	}

	/**
	 * Mirrors Swing highlight calls onto token components: components of persistent tokens in a
	 * highlighted range are marked as selected, and each change or removal first unmarks the set
	 * marked before.
	 */
	private class ComponentHighlighter extends DefaultHighlighter {		
		/**
		 * Components marked by select, kept so that unSelect reverses exactly those.
		 */
		private final Vector selectedComponents = new Vector();

		private void select(int startPos, int endPos) {
			// An empty or reversed range marks nothing.
			if (endPos <= startPos)
				return;

			Rectangle rect = null;

			Vector tokens = pane.getTokenDocument().getTokens(startPos, endPos - startPos);
			if (tokens != null) {
				for (int i=0; i< tokens.size(); i++) {
					IlrToken.Token token = (IlrToken.Token)tokens.elementAt(i);
					if (IlrToken.hasComponent(token)) {
						IlrTokenComponent  comp = pane.getTokenDocument().getTokenComponent(token);
						if ((comp != null) && (comp.isPersistentComponent())) {
							if (rect == null)
								rect = pane.getTokenRect(token);
							else {
								Rectangle  tokenRect = pane.getTokenRect(token);
								if (tokenRect != null)
									rect = rect.union(tokenRect);
							}
							// Each component gets its own token's rectangle and the pane's
							// selection color.
							comp.setSelected(pane.getTokenRect(token), pane.getSelectionColor());
							selectedComponents.add(comp);
						}
					}
				}
			}
			pane.repaint();
		}

		private void unSelect() {
			for (int i=0; i<selectedComponents.size(); i++) {
				IlrTokenComponent  comp = (IlrTokenComponent) selectedComponents.elementAt(i);
				comp.unSelect();
			}
			selectedComponents.removeAllElements();
		}

		public Object addHighlight(int startPos, int endPos, Highlighter.HighlightPainter painter)
		throws BadLocationException {
			select(startPos, endPos);
			return super.addHighlight(startPos, endPos, painter);
		}


		public void changeHighlight(Object tag, int startPos, int endPos)
		throws BadLocationException {
			// Unmarking first means a shrinking highlight leaves no component marked outside the
			// new range.
			unSelect();
			select(startPos, endPos);
			super.changeHighlight(tag, startPos, endPos);
		}


		public void removeHighlight(Object tag) {
			unSelect();
			super.removeHighlight(tag);
		}


		public void removeAllHighlights() {
			unSelect();
			super.removeAllHighlights();
		}
	}
}
