/*
 * Supplies the Swing editor kit for a pane that edits a list of tokens: it maps keystrokes to
 * named actions and implements those actions against IlrSyntacticEditorPane. Caret moves work on
 * two levels. While the pane is editing, moveCaret keeps the caret between the current token's
 * first and last positions. Once it cannot move further, moveToken walks visual positions through
 * findNextToken until another active token is reached. Typing, deletion, clipboard, undo and redo
 * actions hand the work to the pane after checking its editable, enabled and editing state. The
 * kit keeps the installed pane between install and deinstall so it can return that pane's input
 * attributes.
 */
package ilog.odm.studio.rules.ui.editor;

import ilog.odm.studio.rules.brl.IlrToken;
import ilog.ui.utils.IloSwingHelper;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.Position;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.TextAction;

/**
 * This class define an editor kit dedicated to edit a tokenlist.
 */
public class IlrSyntacticEditorKit
    extends StyledEditorKit
    implements SwingConstants {
  static public final String COPYRIGHT_NOTICE =
      "Copyright IBM Corporation 2005,2012";

  /**
   * Action names with no DefaultEditorKit counterpart; keyBindings refers to them and
   * defaultActions registers one action under each, so a name must match in both places for a
   * keystroke to reach its action.
   */
  static public final String deleteNextWordAction = "deleteNextWordAction";
  static public final String deletePrevWordAction = "deletePrevWordAction";
  static public final String nextTokenAction = "nextTokenAction";
  static public final String prevTokenAction = "prevTokenAction";
  static public final String newlineAction = "newlineAction";
  static public final String cancelAction = "cancelAction";
  static public final String undoAction = "undoAction";
  static public final String redoAction = "redoAction";

  /**
   * Combined modifier for Ctrl+Shift+Right and Ctrl+Shift+Left, which extend the selection by one
   * word.
   */
  private static final int CTRL_SHIFT_MASK =
      InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK;

  /**
   * Create an object of this type.
   */
  public IlrSyntacticEditorKit() {
  }

  /**
   * Returns the key-typed action; it is the same instance placed first in defaultActions, named
   * with DefaultEditorKit's defaultKeyTypedAction.
   */
  public Action getDefaultAction() {
    return defaultAction;
  }

  @Override
  public void install(JEditorPane c) {
    // The superclass install runs first; the pane is remembered only when it is an
    // IlrSyntacticEditorPane, so for any other component the field keeps whatever value it had.
    super.install(c);
    if ((c instanceof IlrSyntacticEditorPane)) {
      pane = (IlrSyntacticEditorPane) c;
    }
  }

  @Override
  public void deinstall(JEditorPane c) {
    super.deinstall(c);
    // Clearing the reference makes getInputAttributes fall back to the superclass attributes once
    // the kit is detached.
    pane = null;
  }

  @Override
  public MutableAttributeSet getInputAttributes() {
    // Uses the pane's own input attributes when a pane is installed and it returns a non-null set;
    // in every other case the StyledEditorKit attributes are returned.
    if (pane != null) {
      MutableAttributeSet attr = pane.getInputAttributes();
      if (attr != null) {
        return attr;
      }
    }
    return super.getInputAttributes();
  }

  /**
   * Moves the caret by one character or one word, or to either end, without leaving the current
   * token, and returns whether the move counts as done. Example: a token spans positions 10 to 15
   * and the caret is at 15; a plain EAST move leaves nextpos at 15, so it returns false and
   * NextVisualPositionAction moves to the next token instead. NORTH, SOUTH and any other direction
   * also return false.
   */
  public static boolean moveCaret(IlrSyntacticEditorPane pane,
                                  int direction,
                                  boolean select,
                                  boolean word) {
    boolean done = false;
    IlrToken.Token token = pane.getCurrentToken();
    IlrStyledTokenDocument document = pane.getTokenDocument();
    int start = document.getFirstPosition(token);
    int end = document.getLastPosition(token);
    // A negative first or last position means the token has no place in the document; the caret is
    // left alone and false is returned.
    if ((start >= 0) && (end >= 0)) {
      int pos = pane.getCaret().getDot();
      int nextpos = pos;
      switch (direction) {
      case SwingConstants.EAST:
        if (word) {
          nextpos = document.getNextWordStart(pos);
          // The next word start may lie past the token, so it is clamped to the token end; a word
          // start of 20 with end 15 gives 15, and the result is false if the caret already sat at
          // 15.
          nextpos = Math.min(nextpos, end);
        } else {
          if (pos < end) {
            nextpos = pos + 1;
          }
        }
        done = nextpos != pos;
        break;
      case SwingConstants.WEST:
        if (word) {
          nextpos = document.getPreviousWordStart(pos);
          // Mirror of the EAST case: the previous word start is raised to the token start so the
          // caret never crosses into the preceding token.
          nextpos = Math.max(nextpos, start);
        } else {
          if (pos > start) {
            nextpos = pos - 1;
          }
        }
        done = nextpos != pos;
        break;
      case SwingConstants.SOUTH_EAST:
        // end of the current token
        nextpos = end;
        // A jump to the token end is reported as done even when the caret was already there, so
        // End never falls through to a token move; the NORTH_EAST case below does the same for the
        // start.
        done = true;
        break;
      case SwingConstants.NORTH_EAST:
        // start of the current token
        nextpos = start;
        done = true;
        break;
      default:
        break;
      }
      // When the direction matched no case, nextpos still equals the caret position, and the dot
      // is set or moved to that same place.
      Caret caret = pane.getCaret();
      // moveDot keeps the mark and extends the selection to nextpos; setDot puts mark and dot
      // together and drops any selection.
      if (select) {
        caret.moveDot(nextpos);
      } else {
        caret.setDot(nextpos);
      }
    }
    return done;
  }

  /**
   * Select all text in the current token.
   * @param pane an editor.
   */
  public static void selectAll(IlrSyntacticEditorPane pane) {
    // Places the mark at the token's first position and the dot at its last, so the selection
    // covers the whole token; a token with a negative position leaves the caret unchanged.
    IlrToken.Token token = pane.getCurrentToken();
    IlrStyledTokenDocument document = pane.getTokenDocument();
    int start = document.getFirstPosition(token);
    int end = document.getLastPosition(token);
    if ((start >= 0) && (end >= 0)) {
      Caret caret = pane.getCaret();
      caret.setDot(start);
      caret.moveDot(end);
    }
  }

  /**
   * Move to next token.
   * @param pane an editor.
   * @param direction the direction to move.
   * @param select if <tt>true</tt>, next token will be selected.
   */
  public static void moveToken(IlrSyntacticEditorPane pane,
                               int direction,
                               boolean select) {
    // Only the four plain compass directions are searched. NORTH_EAST and SOUTH_EAST, used by Home
    // and End, leave the current token unchanged here, so those keys do nothing while the pane is
    // not editing.
    IlrToken.Token nextToken = null;
    IlrToken.Token token = pane.getCurrentToken();
    if (token != null) {
      if ((direction == SwingConstants.SOUTH)
          || (direction == SwingConstants.NORTH)
          || (direction == SwingConstants.EAST)
          || (direction == SwingConstants.WEST)) {
        nextToken = findNextToken(pane, direction);
      }
      if (nextToken != null) {
        // The caret itself is not moved here; placing it is left to setCurrentToken on the pane.
        pane.setCurrentToken(nextToken, true);
      }
    }
  }

  /**
   * Find the first editable token and set caret correspondingly.
   * The token is searched forward from the caret position, starting
   * with the token at the caret.
   * @param pane an editor.
   */
  public static IlrToken.Token findFirstEditableToken(IlrSyntacticEditorPane pane) {
    // Steps EAST one visual position at a time, checks the token at each position, and stops at
    // the first one that is both active and editable.
    boolean found = false;
    Caret caret = pane.getCaret();
    int dot = caret.getDot();
    int previousDot = dot;
    // Out-parameter that getNextVisualPositionFrom requires; the bias it receives is never read
    // here.
    Position.Bias[] bias = new Position.Bias[1];
    IlrToken.Token current = null;
    try {
      while (!found) {
        current = pane.getToken(dot);
        if ((current != null)
            && IlrToken.isTokenActive(current) && IlrToken.isTokenEditable(current)) {
          found = true;
        } else {
          previousDot = dot;
          dot =
              pane.getUI().getNextVisualPositionFrom(pane,
                                                     previousDot,
                                                     Position.Bias.Forward,
                                                     SwingConstants.EAST,
                                                     bias);
          // A step that returns the same position means the end of the visible text was reached,
          // which bounds the loop when no token qualifies.
          if (dot == previousDot) {
            break;
          }
        }
      }
      // The caret is set whenever a token exists at the last examined position, which can also
      // happen after the loop ended without a match; in that case the method still returns null.
      if (current != null) {
        caret.setDot(dot);
      }
    } catch (BadLocationException e) {
    }
    // BadLocationException can only come from a step taken before any match, so found stays false
    // and null is returned.
    return found ? current : null;
  }

  /**
   * Walks visual positions from the caret in the given direction and returns the first active
   * token that is a different object from the current one. It returns null when the walk stops
   * moving or a position is invalid. Unlike findFirstEditableToken, it does not require the token
   * to be editable.
   */
  private static IlrToken.Token findNextToken(IlrSyntacticEditorPane pane,
                                              int direction) {
    IlrToken.Token nextToken = null;
    boolean found = false;
    Caret caret = pane.getCaret();
    int dot = caret.getDot();
    Position.Bias[] bias = new Position.Bias[1];
    try {
      if ((direction == SwingConstants.NORTH)||
          (direction == SwingConstants.SOUTH)) {
        // For Up and Down, the caret's magic position fixes the x coordinate. It is stored only
        // when none is set, so a run of vertical moves keeps the column where the first one
        // started.
        Point p = caret.getMagicCaretPosition();
        if (p == null) {
          // remember the current position for vertical moves
          Rectangle r = pane.modelToView(dot);
          p = new Point(r.x, r.y);
          caret.setMagicCaretPosition(p);
        }
      }
      IlrToken.Token token = pane.getCurrentToken();
      int nextdot = dot;
      IlrStyledTokenDocument document = null;
      while (!found) {
        int newdot =
            pane.getUI().getNextVisualPositionFrom(pane,
                                                   nextdot,
                                                   Position.Bias.Forward,
                                                   direction,
                                                   bias);
        // No progress means the edge of the text in that direction was reached, so the loop ends
        // with found still false.
        if (newdot == nextdot) {
          break;
        }
        nextdot = newdot;
        nextToken = pane.getToken(nextdot);
        if (nextToken != null) {
          // The comparison is by reference. Positions still inside the current token, positions
          // with no token and inactive tokens are all skipped.
          if ((token != nextToken) && IlrToken.isTokenActive(nextToken)) {
            found = true;
          }
        }
      }
      // Horizontal moves drop the remembered column, so the next vertical move records a fresh one
      // from the new caret position; this happens whether or not a token was found.
      if ((direction == SwingConstants.EAST) ||
          (direction == SwingConstants.WEST)) {
        caret.setMagicCaretPosition(null);
      }
    } catch (BadLocationException e) {
    }

    return found ? nextToken : null;
  }

  // Definition of default keyBindings
  public static final JTextComponent.KeyBinding[] keyBindings = {
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0),
                                    nextTokenAction),
      new JTextComponent.KeyBinding(KeyStroke.
          getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_MASK),
          prevTokenAction),
      new JTextComponent.KeyBinding(KeyStroke.
          getKeyStroke(KeyEvent.VK_ENTER, 0),
          newlineAction),
      new JTextComponent.KeyBinding(KeyStroke.
          getKeyStroke((char) KeyEvent.VK_ESCAPE),
          cancelAction),
      new JTextComponent.KeyBinding(KeyStroke.
          getKeyStroke((char) KeyEvent.VK_BACK_SPACE),
          DefaultEditorKit.deletePrevCharAction),
      new JTextComponent.KeyBinding(KeyStroke.
          getKeyStroke(KeyEvent.VK_DELETE, 0),
          DefaultEditorKit.deleteNextCharAction),
      new JTextComponent.KeyBinding(KeyStroke.
          getKeyStroke(KeyEvent.VK_BACK_SPACE,
                       InputEvent.CTRL_MASK),
          deletePrevWordAction),
      new JTextComponent.KeyBinding(KeyStroke.
          getKeyStroke(KeyEvent.VK_DELETE,
                       InputEvent.CTRL_MASK),
          deleteNextWordAction),
      new JTextComponent.KeyBinding(KeyStroke.
          getKeyStroke(KeyEvent.VK_RIGHT, 0),
          DefaultEditorKit.forwardAction),
      new JTextComponent.KeyBinding(KeyStroke.
          getKeyStroke(KeyEvent.VK_LEFT, 0),
          DefaultEditorKit.backwardAction),
      new JTextComponent.KeyBinding(KeyStroke.
          getKeyStroke(KeyEvent.VK_UP, 0),
          DefaultEditorKit.upAction),
      new JTextComponent.KeyBinding(KeyStroke.
          getKeyStroke(KeyEvent.VK_DOWN, 0),
          DefaultEditorKit.downAction),
      new JTextComponent.KeyBinding(KeyStroke.
          getKeyStroke(KeyEvent.VK_RIGHT,
                       InputEvent.SHIFT_MASK),
          DefaultEditorKit.selectionForwardAction),
      new JTextComponent.KeyBinding(KeyStroke.
          getKeyStroke(KeyEvent.VK_LEFT,
                       InputEvent.SHIFT_MASK),
          DefaultEditorKit.selectionBackwardAction),
      new JTextComponent.KeyBinding(KeyStroke.
          getKeyStroke(KeyEvent.VK_UP,
                       InputEvent.SHIFT_MASK),
          DefaultEditorKit.selectionUpAction),
      new JTextComponent.KeyBinding(KeyStroke.
          getKeyStroke(KeyEvent.VK_DOWN,
                       InputEvent.SHIFT_MASK),
          DefaultEditorKit.selectionDownAction),
      new JTextComponent.KeyBinding(KeyStroke.
          getKeyStroke(KeyEvent.VK_RIGHT,
                       InputEvent.CTRL_MASK),
          DefaultEditorKit.endWordAction),
      new JTextComponent.KeyBinding(KeyStroke.
          getKeyStroke(KeyEvent.VK_LEFT,
                       InputEvent.CTRL_MASK),
          DefaultEditorKit.beginWordAction),
      new JTextComponent.KeyBinding(KeyStroke.
          getKeyStroke(KeyEvent.VK_RIGHT,
                       CTRL_SHIFT_MASK),
          DefaultEditorKit.selectionEndWordAction),
      new JTextComponent.KeyBinding(KeyStroke.
          getKeyStroke(KeyEvent.VK_LEFT,
                       CTRL_SHIFT_MASK),
          DefaultEditorKit.selectionBeginWordAction),
      new JTextComponent.KeyBinding(KeyStroke.
          getKeyStroke(KeyEvent.VK_HOME, 0),
          DefaultEditorKit.beginAction),
      new JTextComponent.KeyBinding(KeyStroke.
          getKeyStroke(KeyEvent.VK_HOME,
                       InputEvent.SHIFT_MASK),
          DefaultEditorKit.selectionBeginAction),
      new JTextComponent.KeyBinding(KeyStroke.
          getKeyStroke(KeyEvent.VK_END, 0),
          DefaultEditorKit.endAction),
      new JTextComponent.KeyBinding(KeyStroke.
          getKeyStroke(KeyEvent.VK_END,
                       InputEvent.SHIFT_MASK),
          DefaultEditorKit.selectionEndAction),
      new JTextComponent.KeyBinding(KeyStroke.
          getKeyStroke(KeyEvent.VK_C,
                       InputEvent.CTRL_MASK),
          DefaultEditorKit.copyAction),
      new JTextComponent.KeyBinding(KeyStroke.
          getKeyStroke(KeyEvent.VK_V,
                       InputEvent.CTRL_MASK),
          DefaultEditorKit.pasteAction),
      new JTextComponent.KeyBinding(KeyStroke.
          getKeyStroke(KeyEvent.VK_X,
                       InputEvent.CTRL_MASK),
          DefaultEditorKit.cutAction),
      new JTextComponent.KeyBinding(KeyStroke.
          getKeyStroke(KeyEvent.VK_A,
                       InputEvent.CTRL_MASK),
          DefaultEditorKit.selectAllAction),
      new JTextComponent.KeyBinding(KeyStroke.
          getKeyStroke(KeyEvent.VK_Z,
                       InputEvent.CTRL_MASK),
          undoAction),
      new JTextComponent.KeyBinding(KeyStroke.
          getKeyStroke(KeyEvent.VK_Y,
                       InputEvent.CTRL_MASK),
          redoAction),
  };

  /**
   * Declared before defaultActions because instance fields initialize in textual order; declared
   * after it, the array would hold null in its first slot.
   */
  private final Action defaultAction =
      new DefaultKeyTypedAction(defaultKeyTypedAction);

  /**
   * Called when a formated characters is to be inserted in
   * the editor pane.
   * This method insert a character at the current insertion position,
   * it deletes current selection if any.
   */
  public static class DefaultKeyTypedAction
      extends TextAction {

    /**
     * Creates this object with the appropriate identifier
     */
    public DefaultKeyTypedAction(String name) {
      super(name);
    }

    /**
     * Inserts the typed text in place of the selection, after several checks that each either
     * return silently or beep.
     */
    public void actionPerformed(ActionEvent e) {
      IlrSyntacticEditorPane pane = (IlrSyntacticEditorPane) getTextComponent(e);
      if ((pane == null) || (e == null)) {
        return;
      }
      int mod = e.getModifiers();
      // Alt-modified keystrokes are left to other bindings and insert nothing.
      if ((mod & ActionEvent.ALT_MASK) != 0) {
        return;
      }
      String content = e.getActionCommand();
      if ((content != null) && (content.length() > 0)) {
        // Only insert printable chars
        char c = content.charAt(0);
        // Only the first character is tested. Control characters below 0x20 and DEL (0x7F) are
        // dropped, so Ctrl+letter keystrokes that arrive as control codes insert nothing. When the
        // first character passes, the whole command string is inserted.
        boolean validChar = ((c >= 0x20) && (c != 0x7F));
        if (!validChar) {
          return;
        }
        // A read-only or disabled pane beeps instead of inserting.
        if (!pane.isEditable() || !pane.isEnabled()) {
          IloSwingHelper.beep(pane);
          return;
        }
        // Editing is started before the selection test, so that test sees the pane in its editing
        // state; a selection that is still not editable beeps and nothing is replaced.
        if (!pane.isEditing()) {
          pane.startEditing();
        }
        if (!pane.isSelectionEditable()) {
          IloSwingHelper.beep(pane);
          return;
        }
        pane.replaceSelection(content);
      }
    }
  }

  /**
   * Delete the current selection.
   * This action deletes one character or word before or after the caret.
   */
  public static class DeleteAction extends TextAction {
    /**
     * Both flags are set at construction and passed unchanged to deleteSelection; defaultActions
     * creates one instance for each of the four before/after and character/word combinations.
     */
    private boolean before = false;
    private boolean word = false;

    /**
     * Creates this object with the appropriate identifier.
     * @param name the name of the action.
     * @param before if <tt>true</tt>, then the deletion is applied before the caret.
     * @param word if <tt>true</tt>, then each deletion operation is applied on
     *             one word. Otherwise it is apllied on one character.
     */
    DeleteAction(String name, boolean before, boolean word) {
      super(name);
      this.before = before;
      this.word = word;
    }

    public void actionPerformed(ActionEvent e) {
      IlrSyntacticEditorPane pane = (IlrSyntacticEditorPane) getTextComponent(e);
      if (pane != null) {
        // All deletion logic, including what happens with an active selection, is left to the
        // pane.
        pane.deleteSelection(before, word);
      }
    }
  }

  /**
   * Cut the current selection in this editor.
   */
  public static class CutAction extends TextAction {
    CutAction(String name) {
      super(name);
    }

    public void actionPerformed(ActionEvent e) {
      IlrSyntacticEditorPane pane = (IlrSyntacticEditorPane) getTextComponent(e);
      if (pane != null) {
        // Cutting is handed to the pane's own cutSelection rather than to the text component's
        // standard cut.
        pane.cutSelection();
      }
    }
  }

  /**
   * Copy the current selection in this editor.
   */
  public static class CopyAction extends TextAction {
    CopyAction(String name) {
      super(name);
    }

    public void actionPerformed(ActionEvent e) {
      IlrSyntacticEditorPane pane = (IlrSyntacticEditorPane) getTextComponent(e);
      if (pane != null) {
        // Copying likewise goes through the pane's copySelection.
        pane.copySelection();
      }
    }
  }

  /**
   * Paste the current clipboard content into this editor.
   * Beeps if the clipboard content cannot be pasted.
   */
  public static class PasteAction extends TextAction {
    PasteAction(String name) {
      super(name);
    }

    public void actionPerformed(ActionEvent e) {
      IlrSyntacticEditorPane pane = (IlrSyntacticEditorPane) getTextComponent(e);
      if (pane != null) {
        // Pastes only when the pane accepts the clipboard content; otherwise it beeps and the
        // document is unchanged.
        if (pane.canPasteClipboard()) {
          pane.pasteClipboard();
        } else {
          IloSwingHelper.beep(pane);
        }
      }
    }
  }

  /**
   * Move by one input unit in a vertical or horizontal direction.
   * This class moves either one character or one word at a time,
   * the result move is either to select or to move the caret.
   */
  public static class NextVisualPositionAction extends TextAction {
    /**
     * Set at construction to a SwingConstants direction, including NORTH_EAST and SOUTH_EAST for
     * the token start and end.
     */
    private final int direction;
    private boolean select = false;
    private boolean word = false;
    /**
     * Set only by the three-argument constructor, which defaultActions uses for Tab and Shift+Tab;
     * select and word then stay false.
     */
    private boolean tokenOnly = false;

    NextVisualPositionAction(String name,
                             int direction,
                             boolean select,
                             boolean word) {
      super(name);
      this.direction = direction;
      this.select = select;
      this.word = word;
    }

    NextVisualPositionAction(String name,
                             int direction,
                             boolean tokenOnly) {
      super(name);
      this.direction = direction;
      this.tokenOnly = tokenOnly;
    }

    public void actionPerformed(ActionEvent e) {
      IlrSyntacticEditorPane pane = (IlrSyntacticEditorPane) getTextComponent(e);
      if (pane != null) {
        boolean done = false;
        // While editing, the caret first moves inside the current token. It jumps to a
        // neighbouring token when that move is not done, when the pane is not editing, or when the
        // action is token-only. Example: Right at the last position of a token gets false from
        // moveCaret, so the caret goes to the next active token.
        if (!tokenOnly && pane.isEditing()) {
          done = moveCaret(pane, direction, select, word);
        }
        if (!done) {
          moveToken(pane, direction, select);
        }
      }
    }
  }

  /**
   * Called on Enter: stops editing and performs the action of the current token.
   */
  public static class NewlineAction extends TextAction {

    public NewlineAction(String name) {
      super(name);
    }

    public void actionPerformed(ActionEvent e) {
      IlrSyntacticEditorPane pane = (IlrSyntacticEditorPane) getTextComponent(e);
      if (pane != null) {
        if (pane.isEditing()) {
          // Editing is stopped before the current token is read and its action run, so the action
          // runs with no edit in progress.
          pane.stopEditing();
        }
        IlrToken.Token token = pane.getCurrentToken();
        // With no current token, Enter only ends editing.
        if (token != null) {
          pane.doTokenAction(token, false);
        }
      }
    }

  }

  /**
   * Called when cancel event is sent to the current pane.
   */
  public static class CancelAction extends TextAction {

    public CancelAction(String name) {
      super(name);
    }

    public void actionPerformed(ActionEvent e) {
      IlrSyntacticEditorPane pane = (IlrSyntacticEditorPane) getTextComponent(e);
      // Escape has an effect only during editing; otherwise the event is ignored.
      if ((pane != null) && pane.isEditing()) {
        pane.cancelEditing();
      }
    }
  }

  /**
   * Called when selectall event is sent to the current pane.
   */
  public static class SelectAllAction extends TextAction {

    public SelectAllAction(String name) {
      super(name);
    }

    public void actionPerformed(ActionEvent e) {
      IlrSyntacticEditorPane pane = (IlrSyntacticEditorPane) getTextComponent(e);
      // Ctrl+A selects the text of the current token only, and only while editing; outside editing
      // it does nothing.
      if ((pane != null) && pane.isEditing()) {
        selectAll(pane);
      }
    }
  }

  /**
   * Called when undo event is sent to the current pane.
   */
  public static class UndoAction extends TextAction {

    public UndoAction(String name) {
      super(name);
    }

    public void actionPerformed(ActionEvent e) {
      IlrSyntacticEditorPane pane = (IlrSyntacticEditorPane) getTextComponent(e);
      // A read-only or disabled pane ignores undo. While editing, the text edit is undone;
      // otherwise the undo goes to the token model.
      if ((pane != null) && pane.isEditable() && pane.isEnabled()) {
        if (pane.isEditing()) {
          pane.undoTextAction();
        } else {
          pane.getTokenModel().undo();
        }
      }
    }
  }

  /**
   * Called when redo event is sent to the current pane.
   */
  public static class RedoAction extends TextAction {

    public RedoAction(String name) {
      super(name);
    }

    public void actionPerformed(ActionEvent e) {
      IlrSyntacticEditorPane pane = (IlrSyntacticEditorPane) getTextComponent(e);
      // Same split as undo: the text redo while editing, the token-model redo otherwise.
      if ((pane != null) && pane.isEditable() && pane.isEnabled()) {
        if (pane.isEditing()) {
          pane.redoTextAction();
        } else {
          pane.getTokenModel().redo();
        }
      }
    }
  }

  /**
   * Actions carry DefaultEditorKit's names where one exists, and keyBindings uses those names for
   * the standard keys. beginAction and endAction are built with NORTH_EAST and SOUTH_EAST, so Home
   * and End go to the start and end of the current token, not of the document.
   */
  private final Action[] defaultActions = {
      defaultAction,
      new NewlineAction(newlineAction),
      new DeleteAction(DefaultEditorKit.deleteNextCharAction, false, false),
      new DeleteAction(DefaultEditorKit.deletePrevCharAction, true, false),
      new DeleteAction(deleteNextWordAction, false, true),
      new DeleteAction(deletePrevWordAction, true, true),
      new NextVisualPositionAction(DefaultEditorKit.forwardAction, EAST, false,
                                   false),
      new NextVisualPositionAction(DefaultEditorKit.backwardAction, WEST, false,
                                   false),
      new NextVisualPositionAction(DefaultEditorKit.upAction, NORTH, false,
                                   false),
      new NextVisualPositionAction(DefaultEditorKit.downAction, SOUTH, false,
                                   false),
      new NextVisualPositionAction(DefaultEditorKit.selectionForwardAction,
                                   EAST, true, false),
      new NextVisualPositionAction(DefaultEditorKit.selectionBackwardAction,
                                   WEST, true, false),
      new NextVisualPositionAction(DefaultEditorKit.selectionUpAction, NORTH,
                                   true, false),
      new NextVisualPositionAction(DefaultEditorKit.selectionDownAction, SOUTH,
                                   true, false),
      new NextVisualPositionAction(DefaultEditorKit.endWordAction, EAST, false,
                                   true),
      new NextVisualPositionAction(DefaultEditorKit.beginWordAction, WEST,
                                   false, true),
      new NextVisualPositionAction(DefaultEditorKit.selectionEndWordAction,
                                   EAST, true, true),
      new NextVisualPositionAction(DefaultEditorKit.selectionBeginWordAction,
                                   WEST, true, true),
      new NextVisualPositionAction(DefaultEditorKit.beginAction, NORTH_EAST,
                                   false, false),
      new NextVisualPositionAction(DefaultEditorKit.endAction, SOUTH_EAST,
                                   false, false),
      new NextVisualPositionAction(DefaultEditorKit.selectionBeginAction,
                                   NORTH_EAST, true, false),
      new NextVisualPositionAction(DefaultEditorKit.selectionEndAction,
                                   SOUTH_EAST, true, false),
      new NextVisualPositionAction(nextTokenAction, EAST, true),
      new NextVisualPositionAction(prevTokenAction, WEST, true),
      new CutAction(DefaultEditorKit.cutAction),
      new CopyAction(DefaultEditorKit.copyAction),
      new PasteAction(DefaultEditorKit.pasteAction),
      new CancelAction(cancelAction),
      new SelectAllAction(DefaultEditorKit.selectAllAction),
      new UndoAction(undoAction),
      new RedoAction(redoAction)
  };
  /**
   * Set by install and cleared by deinstall; getInputAttributes reads it, so one kit instance
   * tracks one pane at a time.
   */
  private IlrSyntacticEditorPane pane;

  /**
   * Returns only this kit's array; StyledEditorKit's actions are not merged in, so names absent
   * from defaultActions get no action from this kit.
   */
  public Action[] getActions() {
    return defaultActions;
  }
}
