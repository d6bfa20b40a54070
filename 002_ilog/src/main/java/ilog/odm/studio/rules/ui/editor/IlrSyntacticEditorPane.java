package ilog.odm.studio.rules.ui.editor;

import com.ibm.icu.util.ULocale;

import ilog.odm.studio.rules.brl.IlrBOMToken;
import ilog.odm.studio.rules.brl.IlrBRLUtil;
import ilog.odm.studio.rules.brl.IlrGrammarTokenModel;
import ilog.odm.studio.rules.brl.IlrToken;
import ilog.odm.studio.rules.brl.IlrTokenDocument;
import ilog.odm.studio.rules.brl.IlrTokenEditor;
import ilog.odm.studio.rules.brl.IlrTokenModel;
import ilog.odm.studio.rules.brl.IlrValueEditor;
import ilog.odm.studio.rules.ui.util.IlrPopupMenu;
import ilog.odm.studio.rules.ui.util.IlrUIPreferences;
import ilog.odm.studio.rules.util.prefs.IlrMessages;
import ilog.odm.studio.rules.util.prefs.IlrPreferences;
import ilog.odm.studio.rules.util.undo.IlrCannotRedoException;
import ilog.odm.studio.rules.util.undo.IlrCannotUndoException;
import ilog.odm.studio.rules.util.undo.IlrUndoSupportManager;
import ilog.odm.studio.rules.util.undo.IlrUndoableEdit;
import ilog.odm.studio.swing.util.IloKeyBindingHandler;
import ilog.odm.studio.swing.util.IloPopupHandler;
import ilog.ui.utils.IloSwingHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.im.InputMethodRequests;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JTextPane;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

/**
 * A styled text pane that can display a syntactic token model structure.
 * The document can be changed at any time, the text pane is used to display
 * styled tokens.
 * <p>
 * The {@link IlrSyntacticEditorCaret caret} is used to display the current
 * token.
 * <p>
 * The text area has a separate keymap used to navigate in the current
 * structure {@link #setKeymap(Keymap) setKeymap}.
 * <p>
 * It also intercept tokens events and uses the token document to display
 * information from the syntactic tokens. The tooltips are implemented by
 * overriding the
 * {@link javax.swing.text.JTextComponent#getToolTipText(MouseEvent) getToolTipText}
 * function.
 * <p>
 * The class acts like a controller for the invoker/receiver
 * {@link IlrTokenActionManager action manager} of the component.
 * 
 */

public class IlrSyntacticEditorPane extends JTextPane implements IlrTokenEditor, IloPopupHandler {

    public static final String COPYRIGHT_NOTICE =
            "Copyright Acme Vendor 2005,2012";

    /**
     * Used only for the Windows look on runtimes older than 1.3.
     */
    final static protected Color Jdk12SelectedBackgroundColor =
            new Color(196, 219, 244);

    // TODO, use the corresponding Stylecontext colors ?
    final static protected Color SelectedBackgroundColor = UIManager.getColor("textHighlight");

    /**
     * These UIManager colors are read once at class load, so a later look-and-feel change does not
     * update them.
     */
    final static protected Color SelectedForegroundColor =
            UIManager.getColor("textHighlightText");

    final static protected Color NoFocusSelectedBackgroundColor =
            UIManager.getColor("inactiveCaption");

    final static protected Color NoFocusSelectedForegroundColor =
            UIManager.getColor("inactiveCaptionText");

    private String resourcePrefix = "ui.editor.SyntacticEditor";
    private IlrStyledTokenDocument document;
    private IlrSyntacticEditorPopupMenu popupMenu;
    private IlrToken.Token popupToken;
    private IlrToken.Token currentToken;
    private boolean editing = false;
    private IlrValueEditor valueEditor;
    private boolean ghostEnabled = true;
    private JComponent ghost;
    // Tells whether the overlaid drawing <ghost> component has been added to
    // the text component.
    private boolean ghostAdded = false;
    private Object ghostObject;
    private IlrToken.Token ghostToken;
    private AttributeSet inputAttributes;
    private IlrTokenComponent editedTokenComponent;
    private String editedTokenText;
    private Vector clipboard;
    private IlrUndoSupportManager textUndoManager;

    /**
     * Read once at class load; when true, drawGhost and eraseGhost do nothing.
     */
    private static boolean qfTestActivation =
            IlrPreferences.getBoolean("builder.QFTest.activate", false);

    private final IlrSyntacticEditorInputMethod inputMethod;

    public IlrSyntacticEditorPane() {
        setSelectedTextColor(SelectedForegroundColor);
        setSelectionColor(getSelectedBackgroundColor());
        setDisabledTextColor(NoFocusSelectedBackgroundColor);

        // The kit must be installed before the keymap is built, since the keymap binds the kit's
        // actions.
        IlrSyntacticEditorKit kit = new IlrSyntacticEditorKit();
        setEditorKit(kit);

        // create a keymap and bind all the actions of the edit kit:
        Keymap tokenKeymap = JTextComponent.addKeymap("tokenKeymap", null);
        // The keymap has no parent, so only the kit's bindings and its default action apply.
        // addKeymap stores it under a shared name, so each new pane replaces the entry left by the
        // previous one.
        JTextComponent.loadKeymap(tokenKeymap, kit.keyBindings, kit.getActions());
        tokenKeymap.setDefaultAction(kit.getDefaultAction());
        setKeymap(tokenKeymap);

        Caret caret = new IlrSyntacticEditorCaret();
        setCaret(caret);

        // Registration is what makes the tool tip manager ask getToolTipText(MouseEvent).
        ToolTipManager.sharedInstance().registerComponent(this);
        setMinimumSize(new Dimension(200, 200));
        // The same instance serves as listener, as getInputMethodRequests result and for
        // isInCompositionArea.
        inputMethod = new IlrSyntacticEditorInputMethod(this);
        addInputMethodListener(inputMethod);
        enableInputMethods(true);
        IloKeyBindingHandler.addShortcutOfPopupMenu(this, this);

        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                IlrToken.Token currentToken = getCurrentToken();
                // Without an editable current token the caret goes to 0 and the first editable
                // token is taken instead; that may be null, and then nothing is selected.
                if ((currentToken == null) || !IlrToken.isTokenEditable(currentToken)) {
                    setCaretPosition(0);
                    currentToken = IlrSyntacticEditorKit.findFirstEditableToken(IlrSyntacticEditorPane.this);
                }
                if ((currentToken != null) && !isEditing()) {
                    stopEditing();
                    // selectToken is called directly because setCurrentToken returns early when
                    // the token is unchanged.
                    selectToken(currentToken, false);
                    setCurrentToken(currentToken, false);
                }
            }
        });
    }

    private static boolean isJdkTested = false;
    private static boolean isJdk13;
    private static boolean isJdk14;
    private static boolean isWindowsLook;

    public static void testJdk() {
        // The results, including the look-and-feel name, are computed once per class and never
        // refreshed.
        if (!isJdkTested) {
            String version = System.getProperty("java.version", "");
            // Versions are compared as strings: "1.4.2" is at least "1.4.0". A missing property
            // gives "", which is below both.
            isJdk13 = version.compareTo("1.3.0") >= 0;
            isJdk14 = version.compareTo("1.4.0") >= 0;
            isWindowsLook =
                    UIManager.getLookAndFeel().getName().equals("Windows");
            isJdkTested = true;
        }
    }

    public static boolean isJdk13() {
        testJdk();
        return isJdk13;
    }

    public static boolean isJdk14() {
        testJdk();
        return isJdk14;
    }

    public static boolean isWindowsLook() {
        testJdk();
        return isWindowsLook;
    }

    /**
     * Computed once at class load; only the exact France locale, fr_FR, turns it on.
     */
    private static boolean french_flag =
            ULocale.getDefault().toString().equals(ULocale.FRANCE.toString());

    // french keyboard don't have @ neither # etc ...
    private boolean french_insert(char c) {
        // Returns true when the character was inserted, telling processKeyEvent to drop the event.
        switch (c) {

            case '#':
            case ']':
            case '@':
            case '`':
            case '\\':
            case '[':
            case '{':
            case '}':
            case '^':
            case '|':
            case '~':
            case '\u00a4': // '¤'
                // Inserted at the caret with the current input attributes through insert, not
                // through replaceSelection, so no value check or undo entry applies.
                insert("" + c, getCaretPosition());
                return true;

            default:
                return false;
        }

    }

    // on a French locale, typed special characters are inserted directly
    protected void processKeyEvent(KeyEvent e) {
        e.getID();
        // Only KEY_TYPED events for the listed characters are taken over; all other events, and
        // every event under other locales, go to the normal key handling.
        if (french_flag && (e.getID() == KeyEvent.KEY_TYPED)
                && french_insert(e.getKeyChar()))
            return;
        super.processKeyEvent(e);
    }

    // inserts at any position
    public void insert(String str, int pos) {
        StyledDocument doc = getStyledDocument();

        // Without a styled document nothing happens; a bad position is rethrown as
        // IllegalArgumentException with the same message.
        if (doc != null) {

            try {
                doc.insertString(pos, str, getInputAttributes());
            } catch (BadLocationException e) {
                throw new IllegalArgumentException(e.getMessage());
            }
        }

    }

    /**
     * Update color by looking up property in ODM properties first
     */
    private Color getSelectedBackgroundColor() {
        // Priority: the Editor.textHighlight preference, then a fixed color for the Windows look
        // before JDK 1.3, then the look and feel's textHighlight.
        Color color = IlrUIPreferences.getColor("Editor.textHighlight");
        if (color != null)
            return color;
        if (!isJdk13() && isWindowsLook())
            return Jdk12SelectedBackgroundColor;
        return SelectedBackgroundColor;
    }

    public IlrUndoSupportManager getTextUndoManager() {
        return textUndoManager;
    }

    public void setTextUndoManager(IlrUndoSupportManager uMgr) {
        textUndoManager = uMgr;
    }

    public void undoTextAction() {

        try {
            // Does nothing without a manager; an undo that cannot be made is ignored, and
            // redoTextAction does the same for redo.
            if (textUndoManager != null)
                textUndoManager.undo();
        } catch (IlrCannotUndoException e) {
        }

    }

    public void redoTextAction() {

        try {
            if (textUndoManager != null)
                textUndoManager.redo();
        } catch (IlrCannotRedoException e) {
        }

    }

    // --------------------- Resources management -----------------------

    /**
     * Called by the editor to handle an internal error.
     */
    public void handleError(RuntimeException ex) {
        // Rethrows unchanged; buildPopupMenu routes its runtime errors here.
        throw ex;
    }

    /**
     * Gets a string in the i18n table of the text area.
     */
    public String getMessage(String text) {
        // The key gets resourcePrefix and a dot in front: "MenuItem.Copy" becomes
        // "ui.editor.SyntacticEditor.MenuItem.Copy". A null prefix uses the key unchanged.
        if (resourcePrefix != null)
            text = resourcePrefix + "." + text;
        return IlrMessages.getMessage(text);
    }

    /**
     * Update the resources in the document.
     */
    public void updateResources() {
        IlrStyledTokenDocument document = getTokenDocument();
        if (document != null)
            document.updateResources();
    }

    public void setResourcePrefix(String resourcePrefix) {
        // Applies to later lookups and to documents made afterwards; an existing document keeps
        // the prefix it was created with.
        this.resourcePrefix = resourcePrefix;
    }

    public String getResourcePrefix() {
        return resourcePrefix;
    }

    // --------------------- Visual structure -----------------------

    /**
     * Set the current token model of the viewed structure.
     */
    public void setTokenModel(IlrTokenModel tokenModel) {
        if (tokenModel != getTokenModel()) {
            // A model whose document is already styled shares it; otherwise a new one is created,
            // handed to the model and zoomed. The zoom is applied only to newly created documents,
            // and tokenModel must not be null.
            IlrTokenDocument tokenDoc = tokenModel.getTokenDocument();
            if (tokenDoc instanceof IlrStyledTokenDocument)
                setTokenDocument((IlrStyledTokenDocument) tokenDoc);
            else {
                IlrStyledTokenDocument newDoc = makeTokenDocument();
                tokenModel.setTokenDocument(newDoc);
                setTokenDocument(newDoc);
                applyZoomFactor(newDoc);
            }
        }
    }

    /** Applies zoom factor saved in client property. */
    public void applyZoomFactor(IlrStyledTokenDocument newDoc) {
        if (getClientProperty("ilog.odm.zoom.factor") == null)
            return;
        // The client property, when set, must be a Float; a factor of exactly 1 changes nothing.
        float zoomFactor =
                ((Float) getClientProperty("ilog.odm.zoom.factor"))
                .floatValue();
        if (zoomFactor == 1)
            return;

        int defaultSize =
                StyleConstants.getFontSize(newDoc.getDefaultStyle());
        // All five styles get the default style's size times the factor, truncated: 12 × 1.5 gives
        // 18, 11 × 1.1 gives 12. A second call on the same document starts from the zoomed size,
        // so 12 becomes 18, then 27.
        int newSize = (int) (defaultSize * zoomFactor);
        StyleConstants.setFontSize(newDoc.getDefaultStyle(), newSize);
        StyleConstants.setFontSize(newDoc.getEditableStyle(), newSize);
        StyleConstants.setFontSize(newDoc.getEditionStyle(), newSize);
        StyleConstants.setFontSize(newDoc.getEmptyStyle(), newSize);
        StyleConstants.setFontSize(newDoc.getFrozenStyle(), newSize);

        newDoc.refresh();
    }

    /**
     * Get the current token model of the viewed structure.
     */
    public IlrTokenModel getTokenModel() {
        return document == null ? null : document.getTokenModel();
    }

    /**
     * Get the viewed token document as a styled document.
     */
    public IlrStyledTokenDocument getTokenDocument() {
        return document;
    }

    /**
     * Get the default token document as a styled document.
     */
    public IlrStyledTokenDocument makeTokenDocument() {
        return makeTokenDocument(null);
    }

    /**
     * Get the styled token document created with a specific style context.
     */
    public IlrStyledTokenDocument makeTokenDocument(StyleContext styleContext) {
        IlrStyledTokenDocument newDoc;
        if (styleContext == null)
            newDoc = new IlrStyledTokenDocument();
        else
            newDoc = new IlrStyledTokenDocument(styleContext);
        newDoc.setResourcePrefix(resourcePrefix);
        return newDoc;
    }

    /**
     * Set the viewed token document as a styled document.
     */
    public void setTokenDocument(IlrStyledTokenDocument document) {
        if (this.document != document) {
            // On JDK 1.4 and later a single SelectionRemover follows the current document: it is
            // created on first use and moved off the old document.
            if (isJdk14()) {
                if ((this.document != null) && (selectionRemover != null))
                    this.document.removeDocumentListener(selectionRemover);
                if (selectionRemover == null)
                    selectionRemover = new SelectionRemover();
                document.addDocumentListener(selectionRemover);
            }

            // The field is set before super.setDocument so getTokenDocument and getToken already
            // answer for the new document while Swing installs it.
            this.document = document;
            super.setDocument(document);
            // Resources are updated and edition mode is synced with isEditable before the caret
            // recomputes its position.
            document.updateResources();
            document.setEditionMode(isEditable());
            IlrSyntacticEditorCaret caret = getSyntacticCaret();
            if (caret != null) {
                caret.updatePosition(false);
            }
        }
    }

    public void setDocument(Document document) {
        // Token documents are routed through setTokenDocument so the document field and selection
        // listener stay in step; other documents bypass both.
        if (document instanceof IlrStyledTokenDocument)
            setTokenDocument((IlrStyledTokenDocument) document);
        else
            super.setDocument(document);
    }

    private class SelectionRemover implements DocumentListener {
        /**
         * Any insert, removal or attribute change in the document clears the token selection held
         * by the caret.
         */
        public void insertUpdate(DocumentEvent e) {
            hideSelection();
        }

        public void removeUpdate(DocumentEvent e) {
            hideSelection();
        }

        public void changedUpdate(DocumentEvent e) {
            hideSelection();
        }
    }

    private SelectionRemover selectionRemover;

    /** Refresh the document without updating the view. */
    public void refresh() {
        // clear current refs to tokens
        setCurrentToken(null, false);
        // deletes highlights
        if (document != null)
            document.refresh();
    }

    /**
     * Called when the viewed text area gains/looses the focus.
     */
    public void setFocus(boolean hasFocus) {
        Caret caret = getCaret();
        // Losing focus commits any edit, removes the ghost and switches to the inactive selection
        // colors; redrawSelection then repaints with the new colors. On gain the caret is shown
        // only while editing.
        if (hasFocus) {
            setSelectedTextColor(SelectedForegroundColor);
            setSelectionColor(getSelectedBackgroundColor());
            if (isEditing())
                caret.setVisible(true);
        } else {
            stopEditing();
            setGhostToken(null);
            setSelectedTextColor(NoFocusSelectedForegroundColor);
            setSelectionColor(NoFocusSelectedBackgroundColor);
        }
        redrawSelection();
    }

    /**
     * Change the edition mode.
     */
    public void setEditable(boolean editable) {
        // The document's edition mode follows the pane's editable flag.
        if (document != null)
            document.setEditionMode(editable);
        super.setEditable(editable);
    }

    /**
     * Toggle the document edition mode.
     */
    public void toggleEditionMode() {
        if (document != null)
            document.toggleEditionMode();
    }

    /**
     * Get the current edition mode.
     */
    public boolean isEditionMode() {
        return (document != null) && document.isEditionMode();
    }

    // --------------------- Token access -----------------------

    /**
     * By overriding the getToolTipText function, clients can define their
     * own tooltips by instantiating their own JToolTip with their own
     * properties. The tooltip manager interrogates the Swing component
     * for their tooltip only by using getToolTipText.
     */
    public String getToolTipText(MouseEvent event) {
        IlrSyntacticEditorCaret caret = getSyntacticCaret();
        if (caret == null)
            return null;
        IlrToken.Token token = caret.getToken(event);
        // A token under the mouse implies a token model, which is used without a null check.
        if (token != null)
            return getTokenModel().getMessage(IlrToken.getTokenToolTipText(token));
        return null;
    }

    /**
     * Toggle the tooltip manager off and on to hide the current tooltip.
     */
    public void hideToolTip() {
        // Disabling the shared manager hides the tip on display; re-enabling right away keeps tool
        // tips working for every component.
        ToolTipManager.sharedInstance().setEnabled(false);
        ToolTipManager.sharedInstance().setEnabled(true);
    }

    /**
     * Get a token at a specific position.
     */
    public IlrToken.Token getToken(int pos) {
        return document == null ? null : document.getToken(pos);
    }

    /**
     * Get the current syntactic caret.
     * The syntactic caret IS the selection.
     */
    public IlrSyntacticEditorCaret getSyntacticCaret() {
        Caret caret = getCaret();
        // null when another caret type was installed, which every caller checks.
        return (caret instanceof IlrSyntacticEditorCaret ?
                (IlrSyntacticEditorCaret) caret : null);
    }

    /**
     * Toggle the visibility of a visible selection in order to repaint it.
     */
    public void redrawSelection() {
        Caret caret = getCaret();
        // Hiding and showing a visible selection again forces it to repaint, as after the
        // selection colors change.
        if (caret.isSelectionVisible()) {
            caret.setSelectionVisible(false);
            caret.setSelectionVisible(true);
        }
    }

    /**
     * Turn on/off the permanent update of token selection.
     * It is needed to update the selection accordingly with some special
     * token structures (expression token updates).
     */
    public void enableSelection() {
        IlrSyntacticEditorCaret caret = getSyntacticCaret();
        if (caret != null)
            caret.enableSelection();
    }

    public void disableSelection() {
        IlrSyntacticEditorCaret caret = getSyntacticCaret();
        if (caret != null)
            caret.disableSelection();
    }

    /**
     * Clear all the token selection stored in the caret.
     */
    public void hideSelection() {
        IlrSyntacticEditorCaret caret = getSyntacticCaret();
        if (caret != null)
            caret.hideSelection();
    }

    /**
     * Clear the token selection unless it includes selected tokens.
     * May be called on mouse released events for instance, a token selection
     * is always defined by the caret.
     */
    public void removeHighlight() {
        IlrSyntacticEditorCaret caret = getSyntacticCaret();
        // Highlights backed by selected tokens are kept.
        if ((caret != null) && !caret.hasSelectedTokens())
            caret.hideSelection();
    }

    /**
     * select a vector of tokens.
     */
    public void selectTokens(Vector tokens) {
        if (document == null)
            return;
        // The selection spans from the smallest start to the largest end over all tokens, in any
        // order. With no tokens both stay -1, which select clamps to an empty selection at 0.
        int start = -1, end = -1;
        for (int i = 0; i < tokens.size(); i++) {
            IlrToken.Token token = (IlrToken.Token) tokens.elementAt(i);
            int tstart = document.getStartPosition(token);
            int tend = document.getEndPosition(token);
            if (start == -1)
                start = tstart;
            else
                start = Math.min(start, tstart);
            if (end == -1)
                end = tend;
            else
                end = Math.max(end, tend);
        }
        select(start, end);
    }

    /**
     * Select a specific token. The selection is hidden if the token is null
     * or has no position in the document.
     * @param showPopup controls the showing of any existing menu.
     */
    public void selectToken(IlrToken.Token token, boolean showPopup) {
        if (document == null)
            return;
        if (token != null) {

            int start = document.getStartPosition(token);
            int end = document.getEndPosition(token);
            // A negative start or end means the token has no place in the document; the selection
            // is hidden then, as for a null token.
            if ((start >= 0) && (end >= 0)) {
                select(start, end);
                if (showPopup)
                    showPopupMenu(token);
                return;
            }
        }

        hideSelection();
    }

    /**
     * Just select the simple text of a given token.
     */
    public void selectTokenText(IlrToken.Token token, boolean showPopup) {
        if (document == null)
            return;
        // Uses the token's text positions rather than its full extent; unlike selectToken, a token
        // without positions leaves the selection as it is.
        int start = document.getFirstPosition(token);
        int end = document.getLastPosition(token);
        if ((start >= 0) && (end >= 0)) {
            select(start, end);
            if (showPopup)
                showPopupMenu(token);
        }
    }

    /**
     * Select a word in the text lying at a given position.
     */
    public void selectWord(int pos) {
        if (document == null)
            return;
        int start = document.getWordStart(pos);
        int end = document.getWordEnd(pos);
        select(start, end);
    }

    // --------------------- Selection analysis -----------------------

    /**
     * Get the tokens selected in the viewed text area.
     * If there is none at all, a vector made of the current selected
     * token is returned instead.
     */
    public Vector getSelectedTokens() {
        IlrSyntacticEditorCaret caret = getSyntacticCaret();
        if (caret == null)
            return null;
        // With no caret selection the current token alone is returned; null when neither exists or
        // the caret is not a syntactic caret.
        Vector selection = caret.getSelectedTokens();
        if ((selection == null) && (currentToken != null)) {
            selection = new Vector();
            selection.addElement(currentToken);
        }
        return selection;
    }

    /**
     * Find out if the caret has an actual token selection.
     */
    public boolean hasSelectedTokens() {
        IlrSyntacticEditorCaret caret = getSyntacticCaret();
        // A current token counts as a selection even when nothing is highlighted.
        if ((caret != null) && caret.hasSelectedTokens())
            return true;
        return (currentToken != null);
    }

    // --------------------- Char high level insert API -----------------------

    /**
     * Get a special input method for plugging in the component text area.
     */
    public InputMethodRequests getInputMethodRequests() {
        return inputMethod;
    }

    /**
     * Tells whether the offset lies in the composition area.
     */
    public boolean isInCompositionArea(int offset) {
        return inputMethod.isInCompositionArea(offset);
    }

    /**
     * The selection in a syntactic text pane is editable if it stands in
     * the current edited token.
     */
    public boolean isSelectionEditable() {
        Caret caret = getCaret();
        int dot = caret.getDot();
        int mark = caret.getMark();
        IlrToken.Token dToken = getToken(dot);
        // Both caret ends must fall in the same token, and it must be the one being edited; a
        // selection crossing tokens is never editable.
        IlrToken.Token mToken = (dot == mark) ? dToken : getToken(mark);
        return (dToken != null) && (dToken == mToken) && isEditedToken(dToken);
    }

    /**
     * A text area in a syntactic text pane is editable if it stands in
     * the current edited token.
     */
    public boolean isAreaEditable(int start, int len) {
        IlrToken.Token dToken = getToken(start);
        // The end position start + len is tested, not the last character: for start 5 and len 3
        // the tokens at 5 and 8 must match.
        IlrToken.Token mToken = getToken(start + len);
        return (dToken != null) && (dToken == mToken) && isEditedToken(dToken);
    }

    /**
     * Overriden to set up the attribute set according to the current token.
     */
    public MutableAttributeSet getInputAttributes() {
        // With a current token its attributes are used and cached in inputAttributes, and null is
        // returned if it has none. Without one the default style is used. Each call returns a new
        // copy.
        if (currentToken != null) {
            inputAttributes = document.getTokenAttributes(currentToken);
            if (inputAttributes != null)
                return new SimpleAttributeSet(inputAttributes);
        } else if (document != null)
            return new SimpleAttributeSet(document.getDefaultStyle());
        return null;
    }

    //-------------------- Text update --------------------

    /**
     * Replace the text word at the current selection with the content
     * if it is not a multiple selection so that it replaces the selection
     * accurately is there is one.
     * Does not remove tokens.
     */
    public void replaceWord(String content) {
        int selStart = getSelectionStart();
        int selEnd = getSelectionEnd();
        // With a collapsed caret the whole word around it is replaced. If content has a '(' and
        // the text right after the word already starts with '(', only the part before it is
        // inserted: replacing "len" in "len(x)" with "size(y)" gives "size(x)".
        if (selStart == selEnd) {
            int start = document.getWordStart(selStart);
            int end = document.getWordEnd(selStart);
            if (start != end) {
                try {
                    document.getText(start, end - start);
                    int par = content.indexOf('(');
                    if (par != -1) {
                        int nextChar = document.getNextCharAt(end);
                        if (nextChar == '(')
                            content = content.substring(0, par);
                    }
                    select(start, end);
                    replaceSelection(content);
                    return;
                } catch (BadLocationException e) {
                }
            }
        }
        // A real selection, an empty word or a failed lookup replaces exactly the selection.
        replaceSelection(selStart, selEnd - selStart, content);
    }

    /**
     * Replace the text selection with this new value.
     * Does not remove tokens.
     */
    public void replaceSelection(String content) {
        int selStart = getSelectionStart();
        int selEnd = getSelectionEnd();
        replaceSelection(selStart, selEnd - selStart, content);
    }

    /**
     * Replace the len text from a specific position with a string value.
     * Remove blanks characters before, unless it is a separator.
     *  Use a value editor if it exists.
     */
    public void replaceSelection(int pos, int len, String content) {
        // A pane that is not editable beeps. No document, no token at pos or nothing replaceable
        // returns silently, and a BadLocationException beeps.
        if (!isEditable()) {
            IloSwingHelper.beep(this);
            return;
        }

        if (document == null)
            return;

        try {
            IlrToken.Token token = getToken(pos);
            if (token == null)
                return;
            int start = document.getStartOffset(token, false);
            int end = document.getEndOffset(token, false);
            // The last character of the token is never removed: a range reaching end is shortened
            // to stop one short of it. With start 10, end 16, pos 12 and len 10, len becomes 3 and
            // characters 12 to 14 go. Keeping that character leaves start + len inside the same
            // token, which isAreaEditable relies on.
            if ((pos + len) >= end)
                // remove the final offset
                len = end - pos - 1;
            // A negative length means pos already sits on the reserved last character, so there is
            // nothing to replace.
            if (len < 0)
                return;
            // The value editor judges the whole token text as it would read after the change, with
            // pos taken relative to the token start. A refused change beeps and leaves the
            // document untouched.
            if ((valueEditor != null) && !checkInput(token, pos - start, len,
                    content)) {
                IloSwingHelper.beep(this);
                return;
            }

            int removed = len, added =
                    (content == null) ? 0 : content.length();

            // When the text would shrink below the document's minimum length, blanks are appended
            // at end first, before anything at pos is removed, so pos and removed stay valid. With
            // start 10, end 16, a minimum of 8 and 3 characters removed for none added, newSize is
            // 3 and 3 blanks are added, never more than removed.
            if (removed > added) {
                int minSize = document.getMinimumTextLength();
                int newSize = end - start + added - removed;
                if (newSize < minSize) {
                    int nb = Math.min(removed, minSize - newSize);
                    if (nb > 0) {
                        String blank = IlrBRLUtil.makeBlankString(nb);
                        document.insertString(end, blank, getInputAttributes());
                    }
                }
            } else if (removed < added) {
                // removing white spaces if needed
                int delta = added - removed;
                int nbSpace = 0;
                for (int i = end - 2;
                     i >= pos && document.getCharAt(i) == ' '; i--)
                    nbSpace++;

                nbSpace = Math.min(nbSpace, delta);

                document.remove(end - nbSpace, nbSpace);

            }
            // The edit is recorded before the document changes, because registerEdit reads the
            // replaced text back from pos and len.
            registerEdit(pos, len, content);

            // Removal comes before insertion so both act at the same pos.
            if (removed > 0)
                document.remove(pos, removed);

            if (added > 0)
                document.insertString(pos, content, getInputAttributes());

            // An open choices menu is matched again against the text now at pos.
            if (isPopupMenuVisible())
                popupMenu.searchMenuItem(pos);

        } catch (BadLocationException e) {
            IloSwingHelper.beep(this);
        }

    }

    private void registerEdit(int pos, int len, String content) {
        // Without an undo manager the change still happens, it just is not recorded.
        if (textUndoManager == null) {
            return;
        }

        IlrUndoableEdit edit;

        String text = null;
        // The replaced text is read only for a positive length; if reading it fails, no edit is
        // posted at all.
        if (len > 0) {

            try {
                text = document.getText(pos, len);
            } catch (BadLocationException e) {
                return;
            }
        }

        /*
          if content == null; just something to delete

          if (content != null) text != null; replacing text by content;

          if content != null && (text == null); puting content;


         */

        if ((content == null) && (text == null)) {
            // Neither text nor content: a remove edit with null text is still posted.
            edit =
                    new IlrSyntacticEditorUEditProvider.RemoveTextEdit(text,
                            pos,
                            this,
                            true);
            textUndoManager.postEdit(edit);
        } else if ((content == null) && (text != null)) {

            // A removed single tab, carriage return or space is posted with the last flag false,
            // any other removed text with true.
            if (!text.equals("\t") && !text.equals("\r")
                    && !text.equals(" "))
                edit =
                        new IlrSyntacticEditorUEditProvider.RemoveTextEdit(text,
                                pos,
                                this,
                                true);
            else
                edit =
                        new IlrSyntacticEditorUEditProvider.RemoveTextEdit(text,
                                pos,
                                this,
                                false);
            textUndoManager.postEdit(edit);

        } else {
            // A replacement posts the removal of the old text first, then the addition. The
            // removal always gets false; the addition gets true unless the content is a single
            // tab, carriage return or space.
            if (!content.equals("\t") && !content.equals("\r")
                    && !content.equals(" ")) {

                if (text != null) {
                    edit =
                            new IlrSyntacticEditorUEditProvider.RemoveTextEdit(text,
                                    pos,
                                    this,
                                    false);
                    textUndoManager.postEdit(edit);
                }

                edit =
                        new IlrSyntacticEditorUEditProvider.AddTextEdit(content,
                                pos,
                                this,
                                true);
                textUndoManager.postEdit(edit);
            } else {
                if (text != null) {
                    edit =
                            new IlrSyntacticEditorUEditProvider.RemoveTextEdit(text,
                                    pos,
                                    this,
                                    false);
                    textUndoManager.postEdit(edit);
                }

                edit =
                        new IlrSyntacticEditorUEditProvider.AddTextEdit(content,
                                pos,
                                this,
                                false);
                textUndoManager.postEdit(edit);
            }
        }
    }

    /**
     * Check whether the input match the current pattern.
     */
    private boolean checkInput(IlrToken.Token token, int pos, int len,
                               String content) {
        // Builds the candidate text: the part before pos, then content, then the part after pos +
        // len. With text "12345", pos 1, len 2 and content "9" it checks "1945". Called only when
        // valueEditor is set.
        String text = document.getTokenElementText(token);
        int textlen = text.length();
        char[] chars = text.toCharArray();
        StringBuffer buf = new StringBuffer(textlen + len);
        buf.append(chars, 0, pos);
        if (content != null)
            buf.append(content);
        buf.append(chars, pos + len, textlen - pos - len);
        // Text that trims to empty is always accepted, whatever the value editor would say.
        String s = buf.toString().trim();
        if (s.length() == 0)
            return true;
        return valueEditor.checkInput(token, s);
    }

    //-------------------- Editing --------------------

    /**
     * Get the start offset of the text being edited.
     */
    public int getEditionStartOffset() {
        // Uses currentToken whether or not an edit is running.
        return document.getFirstPosition(currentToken);
    }

    /**
     * Get the end offset of the text being edited.
     */
    public int getEditionEndOffset() {
        return document.getLastPosition(currentToken);
    }

    private String makeEmptyString(IlrToken.Token token, String text) {
        // Returns enough blanks to cover the pixel width of text in the token's font, rounding up.
        // With text 37 pixels wide and a 4-pixel space, 37 / 4 is 9 with remainder 1, so 10
        // blanks. The initial len from text.length() is overwritten.
        int len = text.length();
        AttributeSet atts = document.getTokenAttributes(token);
        StyleContext ctx = document.getStyleContext();
        Font font = ctx.getFont(atts);
        FontMetrics fm = ctx.getFontMetrics(font);
        int w = fm.charWidth(' ');
        int width = fm.stringWidth(text);
        len = width / w;
        if ((width % w) != 0)
            len++;
        return IlrBRLUtil.makeBlankString(len);
    }

    /**
     * Start the edition mode of the token :
     * - select the whole token and display a correct background
     * - start the edition of the value text.
     * Also change the document style, so that the edited field has a
     * correct style.
     */
    protected void startEditing(IlrToken.Token token) {
        // Any ghost is cleared first; the edited token never shows one.
        setGhostToken(null);
        // Modification events stay off while the token text is restructured below, and are
        // switched back on before the text is selected.
        document.setModificationEvent(false);
        editedTokenComponent = document.getTokenComponent(token);
        editedTokenText = document.getTokenElementText(token);
        int offset = document.getStartOffset(token, false);
        Style style = document.getTokenStyle(token);
        Style defaultStyle = document.getDefaultStyle();
        // A non-persistent component replaces the token's characters for the edit, followed by a
        // token separator; stopEditing removes it again at the token start.
        if ((editedTokenComponent != null)
                && !editedTokenComponent.isPersistentComponent()) {
            // remove token chars
            int end = document.getEndOffset(token, false);
            try {
                document.remove(offset, end - offset);
            } catch (BadLocationException e) {
            }
            // insert the component
            offset = document.insertTokenComponent(offset, token,
                    editedTokenComponent, style);
            offset = document.insertTokenSeparator(offset, token, defaultStyle);
            document.updateTokenStyle(token);
        } else if (IlrToken.isTokenTextEmpty(token)) {
            document.removeEmptyStyle(token);
            String emptyText = IlrToken.getTokenEmptyText(token);
            if ((emptyText != null)
                    && (editedTokenText != null)
                    && editedTokenText.equals(emptyText)) {
                document.setTokenElementText(token, makeEmptyString(token,
                        emptyText));
            }
        } else {
            // Otherwise one blank is appended at the token end; stopEditing strips blanks again
            // through removeBlankChars.
            int end = document.getEndOffset(token, false);
            try {
                document.insertString(end, " ", getInputAttributes());
            } catch (BadLocationException e) {
            }
        }
        document.addTokenStyle(token, "edition");
        document.setModificationEvent(true);
        selectTokenText(token, false);
        Caret caret = getCaret();
        caret.setVisible(true);
    }

    /**
     * Stop the edition mode for the token.
     * @param cancel is true when the text the token had before editing
     *        must be restored
     */
    protected void stopEditing(IlrToken.Token token, boolean cancel) {
        // Undoes what startEditing(token) set up, with modification events off throughout.
        setGhostToken(null);
        Caret caret = getCaret();
        caret.setVisible(false);
        document.setModificationEvent(false);
        document.clearTokenStyle(token, "edition");
        if ((editedTokenComponent != null)
                && !editedTokenComponent.isPersistentComponent()) {
            int offset = document.getStartOffset(token, false);
            try {
                document.removeComponent(offset);
            } catch (BadLocationException e) {
            }
        }
        // Cancel restores the text saved when editing started; otherwise the token text is taken
        // from the document.
        if (cancel)
            document.setTokenElementText(token, editedTokenText);
        else
            document.updateTokenText(token);
        // Text left blank falls back to the placeholder; in every other case padding blanks are
        // stripped, and a token without placeholder text is always stripped.
        String emptyText = IlrToken.getTokenEmptyText(token);
        boolean done = false;
        if (emptyText != null) {
            String text = document.getTokenElementText(token);
            if (IlrBRLUtil.isEmptyString(text)) {
                document.setTokenElementText(token, emptyText);
                done = true;
            }
        }
        if (!done)
            document.removeBlankChars(token);
        document.setModificationEvent(true);
    }

    /**
     * Get the current editing status of the edited token.
     */
    public boolean isEditing() {
        return editing;
    }

    /**
     * Get the token being edited. It is null if noone is being edited.
     */
    public IlrToken.Token getEditedToken() {
        return editing ? currentToken : null;
    }

    /**
     * Get the current editing status of the edited token.
     */
    public boolean isEditedToken(IlrToken.Token token) {
        return editing && (token == currentToken);
    }

    /**
     * Start editing the current token (if it has been setted, and only once).
     * Showing the popup menu for filter out possible editing.
     * Also change the document style from top to bottom, so that the
     * editable fields have a correct style.
     */
    public void startEditing() {
        // Only one session at a time; a second call while editing does nothing.
        if (editing)
            return;

        if ((currentToken != null)
                && IlrToken.isTokenEditable(currentToken)) {
            // editing is set before startEditing(token) so isEditedToken already holds for
            // currentToken while the token is restructured and its menu shown. The value editor
            // found here is the one replaceSelection checks input with.
            editing = true;
            inputAttributes = document.getTokenAttributes(currentToken);
            valueEditor = IlrBOMToken.findValueEditor(currentToken);
            startEditing(currentToken);
            showPopupMenu(currentToken);
        }
    }

    /**
     * Stop the edition mode of the current token, restoring the previous
     * selection.
     * @param cancel is true when the text the token had before editing
     *        must be restored.
     */
    private void stopEditing(boolean cancel) {
        if (!editing)
            return;
        if (currentToken != null) {
            // The flag is cleared before the token is restored, so isEditedToken is false during
            // restoration and reselection.
            editing = false;
            hidePopupMenu();
            stopEditing(currentToken, cancel);
            selectToken(currentToken, false);
            inputAttributes = null;
            valueEditor = null;
            // The text undo history is cleared each time an edit session ends, so undoTextAction
            // never reaches past it.
            if (textUndoManager != null)
                textUndoManager.discardAllEdits();
        }
    }

    /**
     * Cancel editing the current token and leaves it unchanged, restoring
     * its previous selection. Used for canceling an action.
     */
    public void cancelEditing() {
        stopEditing(true);
    }

    /**
     * Stop the edition mode of the current token, restoring the previous
     * selection.
     */
    public void stopEditing() {
        stopEditing(false);
    }

    /**
     * Get the selected text edition token. It is null if the text is not
     * in edition mode.
     */
    public IlrToken.Token getCurrentToken() {
        return currentToken;
    }

    /**
     * Test whether the given token is the current edited token.
     */
    public boolean isCurrentToken(IlrToken.Token token) {
        return token == currentToken;
    }

    /**
     * Set the selected edited token used as edition context.
     */
    public void setCurrentToken(IlrToken.Token token, boolean startEdit) {
        // Setting the same token again is a no-op, so callers needing the highlight refreshed call
        // selectToken themselves, as the focus listener does.
        if (currentToken == token)
            return;
        // Leaving a token commits its edit rather than cancelling it, takes focus from its
        // component and closes its menu.
        if (currentToken != null) {
            if (editing)
                stopEditing();
            // Focus
            IlrTokenComponent currentComp = document.getTokenComponent(currentToken);
            if (currentComp != null) {
                currentComp.setFocus(false);
                repaint();
            }
            hidePopupMenu();
        }
        currentToken = token;
        // A null or inactive token only clears the ghost and any highlight not backed by selected
        // tokens; currentToken is still replaced.
        if ((token != null) && IlrToken.isTokenActive(token)) {
            if (ghostToken == token)
                // takes the focus
                setGhostToken(null);
            // Editing starts only when asked and the token is editable; otherwise its component
            // gets focus and the token is selected, with its menu shown when startEdit is true.
            if (startEdit && IlrToken.isTokenEditable(token))
                startEditing();
            else {
                IlrTokenComponent comp = document.getTokenComponent(token);
                if (comp != null) {
                    comp.setFocus(true);
                    repaint();
                }
                selectToken(token, startEdit);
            }
        } else {
            setGhostToken(null);
            removeHighlight();
        }
    }

    //-------------------- Syntactic editor actions ---------------------------

    /**
     * This method is a frontier between the action call on the view and the
     * hidden part of the action manager.
     * The actual action is the one bound to the token if and only it is
     * enabled. Otherwise it falls back to the default token action.
     * @param mouse tells whether the action comes from the mouse.
     */
    public void doTokenAction(IlrToken.Token token, boolean mouse) {
        IlrTokenActionManager mgr = getTokenDocument().getTokenActionManager(token);
        // An active token with an enabled action manager acts only in edition mode and when not
        // frozen; otherwise nothing happens. Any other token falls back to IlrToken.doTokenAction.
        if (IlrToken.isTokenActive(token) && (mgr != null) && mgr.isEnabled()) {
            if (token.isEditionMode() && !token.isFrozen())
                mgr.doAction(this, mouse);
        } else
            IlrToken.doTokenAction(token, this, mouse);
    }

    // ------------------- Ghost token changing editor ----------------------

    /**
     * By defaut a ghost is used to point at the visual place of structures
     * like manipulators and values. If enabled, it is made visible just
     * adding a special overlaying component just where the token has been
     * displayed.
     */
    public void setGhostToken(IlrToken.Token token) {
        // The token is first mapped to its enclosing token, so the ghost frames a whole switch or
        // member choice.
        if (token != null)
            token = getEnglobingToken(token);
        // Nothing changes while ghosts are disabled or the token already is the ghost token;
        // ghostToken keeps its old value then.
        if (ghostEnabled && (ghostToken != token)) {
            // Components are looked up before ghostToken is reassigned so the old one can be
            // unfocused.
            IlrTokenComponent ghostComp =
                    document.getTokenComponent(ghostToken);
            IlrTokenComponent comp = document.getTokenComponent(token);
            if (ghostToken != null) {
                if (ghostComp != null) {
                    ghostComp.setFocus(false);
                    repaint(getTokenRect(ghostToken));
                }
                eraseGhost();
            }
            if (token != null) {
                // A persistent component is focused instead of drawing a ghost, and the token
                // being edited gets neither.
                if ((comp != null) && comp.isPersistentComponent()) {
                    comp.setFocus(true);
                    repaint(getTokenRect(token));
                } else if (!isEditedToken(token))
                    drawGhost(token);
            }
            ghostToken = token;
        }
    }

    // The ghost is a transparent bordered component added to the syntactic
    // editor pane as an overlay.
    private class Ghost extends JComponent {
        public Ghost() {
            // The border takes the text foreground color; the inside is not painted, so the token
            // stays visible.
            setBorder(new LineBorder(UIManager.getColor("TextArea.foreground")));
            setOpaque(false);
        }

        public synchronized void addMouseListener(MouseListener l) {
            // Do nothing. The goal of this glass pane is to disable mouse
            // events for underlying components
        }

        /**
         * Registrations of either kind are dropped, so the ghost never holds a mouse listener.
         */
        public synchronized void addMouseMotionListener(MouseMotionListener l) {
            // Do nothing, like addMouseListener
        }

    }

    /**
     * Get the ghost component. It creates a new component is needed, or
     * return the current one otherwise. The use of a component is useful
     * for having a separate painting step.
     */
    public JComponent getGhost() {
        if (ghost == null)
            ghost = new Ghost();
        return ghost;
    }

    /**
     * Get a rectangle encompassing a token in the text view.
     * Returns null if it could not be computed.
     */
    protected Rectangle getTokenRect(IlrToken.Token token) {
        int start = document.getStartPosition(token);
        int end = document.getEndPosition(token);
        // null when the token has no position or the view cannot map one of its offsets.
        if ((start >= 0) && (end >= 0)) {
            try {
                Rectangle r1 = getUI().modelToView(this, start);
                Rectangle r2 = getUI().modelToView(this, end);
                if ((r1 == null) || (r2 == null))
                    return null;
                r1 = r1.union(r2);
                // If start and end lie on different lines the rectangle covers the full pane
                // width. On one line it is widened by 1 pixel each side unless the token has a
                // component, and kept within the pane: x 40, width 30 becomes x 39, width 32.
                if (r1.y != r2.y) {
                    // bigger than the actual text area...
                    r1.x = 0;
                    r1.width = getWidth();
                } else {
                    int addWidth = 0;
                    int addX = 0;
                    if (!IlrToken.hasComponent(token)) {
                        addWidth = 2;
                        addX = -1;
                    }
                    r1.width = Math.min(getWidth(), r1.width + addWidth);
                    r1.x = Math.max(0, r1.x + addX);
                }
                return r1;

            } catch (BadLocationException e) {
            }
        }
        return null;
    }

    /**
     * Draw a rectangle encompassing a token in the syntactic edition view.
     */
    public void drawGhost(IlrToken.Token token) {
        // When qfTestActivation is set no ghost is ever drawn.
        if (!qfTestActivation) {
            if (document == null)
                return;

            // The token already framed is not redrawn; otherwise the single ghost component is
            // removed, resized to the token and added again.
            if (!ghostEnabled || (ghostAdded && (ghostObject == token)))
                return;
            removeGhost();
            Rectangle r1 = getTokenRect(token);
            getGhost().setBounds(r1);
            addGhost();
            ghostObject = token;
        }
    }

    /**
     * Erase the rectangle drawn by a previous drawGhost call.
     */
    public void eraseGhost() {
        if (!qfTestActivation)
            removeGhost();
    }

    protected void addGhost() {
        // ghostAdded makes adding and removing idempotent; each actual change repaints the pane.
        if (!ghostAdded) {
            add(getGhost());
            repaint();
            ghostAdded = true;
        }
    }

    protected void removeGhost() {
        if (ghostAdded) {
            remove(getGhost());
            repaint();
            ghostAdded = false;
        }
    }

    /**
     * Tells the editor to use the ghost mode.
     */
    public void enableGhost() {
        ghostEnabled = true;
    }

    /**
     * Tells the editor to not use the ghost mode.
     */
    public void disableGhost() {
        ghostEnabled = false;
        setGhostToken(null);
    }

    /**
     * Get the embedding token defining the ghost overlay of a
     * syntactic text component.
     */
    public IlrToken.Token getEnglobingToken(IlrToken.Token token) {
        // The first child of a switch token, or a choice inside a member format token, is replaced
        // by its parent; any other token, including one without parent, is returned as is.
        if ((token.getSuperToken() instanceof IlrToken.SwitchToken)
                && (token.getSuperToken().indexOf(token) == 0))
            return token.getSuperToken();
        else if ((token.getSuperToken() instanceof IlrBOMToken.MemberFormatToken)
                && ((IlrBOMToken.MemberFormatToken) token.getSuperToken()).isChoiceToken(token))
            return token.getSuperToken();
        else
            return token;
    }

    //-------------------- Choices popup menu --------------------

    /**
     * Builds the menu for a specific choice with the given data in the menu.
     * Returns null if it has no choices (no use for a menu).
     */
    protected IlrSyntacticEditorPopupMenu buildPopupMenu(IlrToken.Token token) {
        try {
            String[] choices = IlrToken.getTokenDisplayChoices(token);
            if ((choices != null) && (choices.length > 0)) {
                IlrSyntacticEditorPopupMenu menu =
                        new IlrSyntacticEditorPopupMenu(this, token, choices);
                // Automatic search is turned on only for tokens that cannot be edited.
                menu.setAutomaticSearch(!IlrToken.isTokenEditable(token));
                return menu;
            }
            return null;
        } catch (RuntimeException ex) {
            // handleError rethrows by default, so null is returned here only when a subclass
            // handles the error.
            handleError(ex);
            return null;
        }
    }

    /**
     * Show the menu at the position of the token.
     * If it exists, it manages the token action instead.
     */
    public void showPopupMenu(IlrToken.Token token) {
        // Any open menu is closed first. An enabled action manager handles the token instead, and
        // then no menu is shown.
        hidePopupMenu();
        IlrTokenActionManager actionMgr =
                document.getTokenActionManager(token);
        if ((actionMgr != null) && actionMgr.isEnabled()) {
            actionMgr.doSelect(this);
            return;
        }
        if (isPopupMenuVisible() && (popupMenu.getToken() == token))
            return;
        popupMenu = buildPopupMenu(token);
        if (popupMenu != null)
        {
          try {
            // The menu opens just below the first character of the token.
            int pos = document.getStartOffset(token, false); // takes the first char
            Rectangle r = modelToView(pos);
            popupMenu.show(this, r.x, r.y + r.height);
            popupToken = token;

            // On JDK 1.4 and later the pane requests focus after the menu shows.
            if (IlrSyntacticEditorPane.isJdk14())
                requestFocus();
        } catch (BadLocationException e) {
        }
	}
    }

    /**
     * Hide the menu relative to the token.
     */
    public void hidePopupMenu() {
        if (isPopupMenuVisible())
            popupMenu.setVisible(false);
        popupToken = null;
    }

    /**
     * Show or hide a temporary menu for selecting a token display with
     * a list of choices displayed as menu items.
     */
    public void togglePopupMenu(IlrToken.ChoiceToken token) {
        // Tokens shown through a component never get a choices menu.
        if (IlrToken.hasComponent(token))
            return;
        if (token == popupToken)
            hidePopupMenu();
        else
            showPopupMenu(token);
    }

    /**
     * Find out if the menu is visible.
     */
    public boolean isPopupMenuVisible() {
        return (popupMenu != null) && popupMenu.isVisible();
    }

    /**
     * Get the popup menu used for choices display.
     */
    public IlrSyntacticEditorPopupMenu getPopupMenu() {
        return popupMenu;
    }

    /**
     * Handle the selection of a new menu item.
     * It is used internally and when clicking or typing in the menu items.
     */
    public void setMenuChoice(IlrToken.ChoiceToken token, String choice) {
        hidePopupMenu();
        // While the token is edited the choice replaces the word at the caret; otherwise it
        // becomes the token's display choice, and a token whose text was empty has its style
        // reset.
        if (isEditedToken(token)) {
            replaceWord(choice);
        } else {
            boolean update = IlrToken.isTokenTextEmpty(token);
            token.setDisplayChoice(choice);
            selectToken(token, false);
            if (update)
                document.resetTokenStyle(token);
        }
    }

    // --------------------- Menu actions edition -----------------------

    private final ActionListener editionModeAction =
            new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    toggleEditionMode();
                }
            };

    private final ActionListener removeSelectionAction =
            new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    removeSelection();
                }
            }
            ;

    private final ActionListener cutSelectionAction =
            new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    cutSelection();
                }
            }
            ;

    private final ActionListener copySelectionAction =
            new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    copySelection();
                }
            }
            ;

    private final ActionListener pasteSelectionAction =
            new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    pasteClipboard();
                }
            }
            ;

    private final ActionListener freezeTokensAction =
            new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    freezeSelectedTokens();
                }
            }
            ;

    private final ActionListener unfreezeTokensAction =
            new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    unfreezeSelectedTokens();
                }
            }
            ;

    private final ActionListener freezeAllAction =
            new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    freezeAllTokens();
                }
            }
            ;

    private final ActionListener unfreezeAllAction =
            new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    unfreezeAllTokens();
                }
            }
            ;

    private final ActionListener reloadBRLDefinitionAction =
            new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    reloadBRLDefinition();
                }
            }
            ;


    /**
     * Codes for insertInMultiple; addMultipleMenuItems and insertInMultiple must agree on the
     * index each one works at.
     */
    private static final int START_PARENTHESIS = 0;
    private static final int END_PARENTHESIS = 1;
    private static final int BOTH_PARENTHESIS = 2;
    private static final int INSERT_TERM = 3;
    private static final int INSERT_UNARY_OPERATOR_BEFORE = 4;
    private static final int INSERT_UNARY_OPERATOR_AFTER = 5;

    private class MultipleAction implements ActionListener {
        private final int type;

        MultipleAction(int type) {
            this.type = type;
        }

        public void actionPerformed(ActionEvent event) {
            insertInMultiple(type);
        }
    }

    private final MultipleAction startParenthesisAction =
            new MultipleAction(START_PARENTHESIS);
    private final MultipleAction endParenthesisAction =
            new MultipleAction(END_PARENTHESIS);
    private final MultipleAction bothParenthesisAction =
            new MultipleAction(BOTH_PARENTHESIS);
    private final MultipleAction insertTermAction =
            new MultipleAction(INSERT_TERM);
    private final MultipleAction insertUnaryOperatorBeforeAction =
            new MultipleAction(INSERT_UNARY_OPERATOR_BEFORE);
    private final MultipleAction insertUnaryOperatorAfterAction =
            new MultipleAction(INSERT_UNARY_OPERATOR_AFTER);

    /**
     * Action codes for applyToSelection; they share numbers with the NONE, TOKEN and TEXT result
     * codes, but the two sets are never compared.
     */
    private static final int DELETE = 0;
    private static final int DELETE_BEFORE = 1;
    private static final int DELETE_WORD = 2;
    private static final int DELETE_WORD_BEFORE = 3;
    private static final int REMOVE = 4;
    private static final int CUT = 5;
    private static final int COPY = 6;
    private static final int CHECK = 7;

    /**
     * Results of applyToSelection and cutAndCopySelectionType: nothing done, tokens handled, or
     * text handled inside the edited token.
     */
    public static final int NONE = 0;
    public static final int TOKEN = 1;
    public static final int TEXT = 2;

    //-------------------- Contextual menu --------------------

    /**
     * Show the content of the current token selection.
     */
    public void showContextualMenu(Point point) {
        IlrPopupMenu ctxMenu = buildContextualMenu();
        if ((ctxMenu != null) && (ctxMenu.getComponentCount() > 0))
            ctxMenu.show(this, point.x, point.y);
    }

    /**
     * Build the contextual menu according to the current selection.
     */
    protected IlrPopupMenu buildContextualMenu() {
        IlrPopupMenu ctxMenu = new IlrPopupMenu(this);
        // With tokens selected in edition mode: clipboard items, then, outside an edit, insertion
        // and parenthesis items and, for templates, freeze items. With no selection on an editable
        // pane: freeze-all and reload items. The menu may be empty; callers show it only when it
        // has items.
        if (hasSelectedTokens() && isEditionMode()) {
            addCutAndPasteMenuItems(ctxMenu);

            if (!isEditing()) {
                addMultipleMenuItems(ctxMenu);
                if (getTokenModel().isTemplate())
                    addFreezeMenuItems(ctxMenu);
            }
        } else if (isEditable()) {
            addNoSelectionMenuItems(ctxMenu);
            addBRLDFMenuItems(ctxMenu);
        }
        return ctxMenu;
    }

    private String makeLabel(String label, String defaultLabel,
                             boolean leadingSpace) {
        // A null label falls back to the pane's own message for defaultLabel; a given label is
        // looked up in the token model's messages. Blank results give "", otherwise the trimmed
        // label, with one leading space when asked: " Term".
        if (label == null) {
            if (defaultLabel != null)
                label = getMessage(defaultLabel);
        } else
            label = getTokenModel().getMessage(label);
        if (label == null)
            return "";
        label = label.trim();
        if (label.length() == 0)
            return "";
        if (leadingSpace)
            label = " " + label;
        return label;
    }

    /**
     * Add the delete, cut, copy and paste items to the contextual menu.
     */
    protected void addCutAndPasteMenuItems(IlrPopupMenu ctxMenu) {
        Vector selection = new Vector();
        // The CHECK pass fills selection with the tokens concerned; for a token selection the
        // document then decides on removing and copying. Cut needs both.
        int cutAndCopyType = cutAndCopySelectionType(selection);
        boolean removeEnabled = (cutAndCopyType != NONE);
        boolean copyEnabled = (cutAndCopyType != NONE);
        String tokenLabel = "";
        if (cutAndCopyType == TOKEN) {
            removeEnabled = document.canRemoveTokens(selection);
            copyEnabled = document.canInsertTokens(selection);
            tokenLabel = buildTokensLabel(selection, "Label.Term", "Label.Terms");
        }

        // Paste is checked without side effects; its label names what the internal clipboard
        // holds.
        boolean pasteEnabled = canPasteClipboard();
        Vector clipboard = getClipboard();
        String pasteLabel = "";
        if (clipboard != null) {
            pasteLabel = buildTokensLabel(clipboard, "Label.Term", "Label.Terms");
        }
        JMenuItem item =
                new JMenuItem(getMessage("MenuItem.Delete") + tokenLabel);
        item.addActionListener(removeSelectionAction);
        item.setEnabled(removeEnabled);
        ctxMenu.add(item);
        item = new JMenuItem(getMessage("MenuItem.Cut") + tokenLabel);
        item.addActionListener(cutSelectionAction);
        item.setEnabled(removeEnabled && copyEnabled);
        ctxMenu.add(item);
        item = new JMenuItem(getMessage("MenuItem.Copy") + tokenLabel);
        item.addActionListener(copySelectionAction);
        item.setEnabled(copyEnabled);
        ctxMenu.add(item);
        item = new JMenuItem(getMessage("MenuItem.Paste") + pasteLabel);
        item.addActionListener(pasteSelectionAction);
        item.setEnabled(pasteEnabled);
        ctxMenu.add(item);
    }

    /**
     * Add the insertion, parenthesis and unary operator items of the
     * multiple token holding the selection to the contextual menu.
     */
    protected void addMultipleMenuItems(IlrPopupMenu ctxMenu) {
        Vector selection = getSelectedTokens();
        IlrToken.AbstractMultipleToken aMultiple = IlrToken.findMultipleToken(selection);
        if (aMultiple == null)
            return;
        if (aMultiple instanceof IlrToken.ExpressionToken) {
            IlrToken.ExpressionToken expression = (IlrToken.ExpressionToken) aMultiple;
            // The selection is taken as non-empty once a multiple token is found. firstIndex and
            // lastIndex are child positions in the expression, lastIndex one past the last
            // selected child.
            IlrToken.Token firstToken = (IlrToken.Token) selection.elementAt(0);
            IlrToken.Token lastToken =
                    (IlrToken.Token) selection.elementAt(selection.size() - 1);
            boolean canInsertBefore = expression.canInsertBefore(firstToken);
            boolean canInsertAfter = expression.canInsertAfter(lastToken);
            firstToken = IlrToken.findChildToken(firstToken, expression);
            lastToken = IlrToken.findChildToken(lastToken, expression);
            int firstIndex = expression.indexOf(firstToken);
            int lastIndex = expression.indexOf(lastToken) + 1;
            // firstValue and lastValue are true where no value may be inserted at that index.
            boolean firstValue = !expression.canInsertValue(firstIndex);
            boolean lastValue = !expression.canInsertValue(lastIndex);
            boolean canStartParenthesis =
                    firstIndex >= expression.firstSignificantIndex();
            boolean canEndParenthesis =
                    lastIndex <= expression.lastSignificantIndex() + 1;
            // canOpen and canClose are set only by the "(..." and "...)" items; both must be
            // offered for "(...)". The separator is added once, before the first parenthesis item.
            boolean canOpen = false;
            boolean canClose = false;
            boolean separator = false;
            IlrToken.Token unaryOp =
                    expression.getUnaryOperatorTokenModel();
            JMenuItem item;
            item = null;
            if (document.canInsertInMultiple(expression)) {
                String label =
                        expression.getValueTokenModel().getLabel(false);
                label = makeLabel(label, "Label.Term", true);
                item =
                        new JMenuItem(getMessage("MenuItem.Insert") + label);
                item.addActionListener(insertTermAction);
                ctxMenu.add(item);
            }
            if (firstValue && canInsertBefore && canStartParenthesis) {
                item = new JMenuItem("(...");
                item.addActionListener(startParenthesisAction);
                if (!separator) {
                    ctxMenu.addSeparator();
                    separator = true;
                }
                ctxMenu.add(item);
                canOpen = true;
            }
            if (!firstValue && canInsertBefore && canStartParenthesis &&
                    (firstIndex > 0)) {
                item = new JMenuItem(")...");
                item.addActionListener(startParenthesisAction);
                if (!separator) {
                    ctxMenu.addSeparator();
                    separator = true;
                }
                ctxMenu.add(item);
            }
            if (lastValue && canInsertAfter && canEndParenthesis) {
                item = new JMenuItem("...(");
                item.addActionListener(endParenthesisAction);
                if (!separator) {
                    ctxMenu.addSeparator();
                    separator = true;
                }
                ctxMenu.add(item);
            }
            if (!lastValue && canInsertAfter && canEndParenthesis) {
                item = new JMenuItem("...)");
                item.addActionListener(endParenthesisAction);
                if (!separator) {
                    ctxMenu.addSeparator();
                    separator = true;
                }
                ctxMenu.add(item);
                canClose = true;
            }
            if (canOpen && canClose) {
                item = new JMenuItem("(...)");
                item.addActionListener(bothParenthesisAction);
                if (!separator) {
                    ctxMenu.addSeparator();
                    separator = true;
                }
                ctxMenu.add(item);
            }
            if (unaryOp != null) {
                String unaryLabel = unaryOp.getLabel(false);
                unaryLabel = makeLabel(unaryLabel, "Label.UnaryOperator",
                        false);
                if (firstValue && canInsertBefore && canStartParenthesis &&
                        checkNoUnaryOperatorToken(expression, firstIndex)) {
                    item = new JMenuItem(unaryLabel + " ...");
                    item.addActionListener(insertUnaryOperatorBeforeAction);
                    ctxMenu.add(item);
                    // The before item stays in the menu but is disabled when the first token is
                    // template-frozen.
                    if (firstToken.isTemplateFrozen())
                        item.setEnabled(false);
                }
                // The after item tests firstIndex + 1, the index insertInMultiple uses for
                // INSERT_UNARY_OPERATOR_AFTER.
                if (lastValue && canInsertAfter && canEndParenthesis &&
                        checkNoUnaryOperatorToken(expression, firstIndex + 1)) {
                    item = new JMenuItem("... " + unaryLabel);
                    item.addActionListener(insertUnaryOperatorAfterAction);
                    ctxMenu.add(item);
                }
            }
        } else if (aMultiple instanceof IlrToken.MultipleToken) {
            IlrToken.MultipleToken multiple = (IlrToken.MultipleToken) aMultiple;
            if (document.canInsertInMultiple(multiple)) {
                String label = multiple.getChildTokenLabel(false);
                label = makeLabel(label, "Label.Term", true);
                JMenuItem item =
                        new JMenuItem(getMessage("MenuItem.Insert") + label);
                item.addActionListener(insertTermAction);
                ctxMenu.add(item);
            }
        }
    }

    /**
     * Add the freeze and unfreeze items for the selection to the contextual
     * menu.
     */
    protected void addFreezeMenuItems(IlrPopupMenu ctxMenu) {
        Vector selection = getSelectedTokens();
        if ((selection != null) && (selection.size() > 0)) {
            JMenuItem item;
            item = new JMenuItem(getMessage("MenuItem.Freeze"));
            item.addActionListener(freezeTokensAction);
            item.setEnabled(IlrToken.oneFreezableToken(selection));
            ctxMenu.add(item);
            item = new JMenuItem(getMessage("MenuItem.Unfreeze"));
            item.addActionListener(unfreezeTokensAction);
            item.setEnabled(IlrToken.oneFrozenToken(selection));
            ctxMenu.add(item);
        }
    }

    /**
     * Add the freeze all and unfreeze all items to the contextual menu
     * when nothing is selected.
     */
    protected void addNoSelectionMenuItems(IlrPopupMenu ctxMenu) {
        if (isEditable() && isEditionMode() &&
                getTokenModel().isTemplate()) {
            JMenuItem item =
                    new JMenuItem(getMessage("MenuItem.FreezeAll"));
            item.addActionListener(freezeAllAction);
            ctxMenu.add(item);
            item = new JMenuItem(getMessage("MenuItem.UnfreezeAll"));
            item.addActionListener(unfreezeAllAction);
            ctxMenu.add(item);
        }
    }

    protected void addBRLDFMenuItems(IlrPopupMenu ctxMenu) {
        // Shown only for editable grammar template models in edition mode; reloadBRLDefinition
        // casts to IlrGrammarTokenModel and relies on this check.
        if (isEditable() && isEditionMode() &&
                getTokenModel().isTemplate() &&
                getTokenModel() instanceof IlrGrammarTokenModel) {
            JMenuItem item =
                    new JMenuItem(getMessage("MenuItem.ReloadBRLDefinition"));
            item.addActionListener(reloadBRLDefinitionAction);
            ctxMenu.add(item);
        }
    }

    public void reloadBRLDefinition() {
        ((IlrGrammarTokenModel) getTokenModel()).updateBRLDefinition();
    }

    /**
     * Used for batch tokens actions, to make the token model accumulate
     * its events.
     */
    public void beginUpdate() {
        IlrTokenModel tokenModel = getTokenModel();
        if (tokenModel != null)
            tokenModel.beginUpdate();
    }

    /**
     * Used for batch tokens actions, for force events to be consumed
     * as if they were accumulated.
     */
    public void endUpdate() {
        IlrTokenModel tokenModel = getTokenModel();
        if (tokenModel != null)
            tokenModel.endUpdate();
    }

    private void insertInMultiple(int type) {
        Vector selection = getSelectedTokens();
        if (selection != null) {
            // All changes run between beginUpdate and endUpdate so the token model accumulates
            // their events.
            beginUpdate();
            IlrToken.AbstractMultipleToken aMultiple =
                    IlrToken.findMultipleToken(selection);
            if (aMultiple instanceof IlrToken.ExpressionToken) {
                IlrToken.ExpressionToken expression =
                        (IlrToken.ExpressionToken) aMultiple;
                IlrToken.Token firstToken =
                        (IlrToken.Token) selection.elementAt(0);
                IlrToken.Token lastToken =
                        (IlrToken.Token) selection.elementAt(selection.size() - 1);
                IlrToken.Token firstChild =
                        IlrToken.findChildToken(firstToken, expression);
                IlrToken.Token lastChild =
                        IlrToken.findChildToken(lastToken, expression);
                int firstIndex = expression.indexOf(firstChild);
                int lastIndex = expression.indexOf(lastChild) + 1;
                switch (type) {
                    case START_PARENTHESIS:
                        expression.addParenthesisToken(firstIndex);
                        break;
                    case END_PARENTHESIS:
                        expression.addParenthesisToken(lastIndex);
                        break;
                    case BOTH_PARENTHESIS:
                        expression.addParenthesisToken(firstIndex);
                        // After inserting at firstIndex every later child shifts by one, so the
                        // closing parenthesis goes to lastIndex + 1. With children 2 to 4
                        // selected, firstIndex is 2, lastIndex 5, and it lands at 6.
                        expression.addParenthesisToken(lastIndex + 1);
                        break;
                    case INSERT_TERM:
                        // The new term's index comes from the expression, based on the first
                        // selected token, not from firstIndex.
                        int index = expression.getInsertionIndex(null, firstToken);
                        expression.addNewChildTokens(index);
                        break;
                    case INSERT_UNARY_OPERATOR_BEFORE:
                        expression.addUnaryOperatorToken(firstIndex);
                        break;
                    case INSERT_UNARY_OPERATOR_AFTER:
                        expression.addUnaryOperatorToken(firstIndex + 1);
                        break;
                }
            } else if (aMultiple instanceof IlrToken.MultipleToken) {
                IlrToken.MultipleToken multiple =
                        (IlrToken.MultipleToken) aMultiple;
                IlrToken.Token firstToken =
                        (IlrToken.Token) selection.elementAt(0);
                // A plain multiple token supports only INSERT_TERM; other codes do nothing.
                switch (type) {
                    case INSERT_TERM:
                        int index =
                                multiple.getInsertionIndex(null, firstToken);
                        multiple.addNewChildTokens(index);
                        break;
                }
            }
            endUpdate();
        }
    }

    /**
     * Returns a label for a vector of tokens.
     */
    public String buildTokensLabel(Vector tokens, String defaultLabel,
                                   String defaultPluralLabel) {
        String tokenLabel = null;
        if ((tokens != null) && (tokens.size() > 0)) {
            Vector tokenLabels = new Vector(tokens.size());
            for (int i = 0; i < tokens.size(); i++) {
                if (tokens.elementAt(i) instanceof IlrToken.Token) {
                    IlrToken.Token token = (IlrToken.Token) tokens.elementAt(i);
                    String label = null;
                    // Operators, unary operators and parentheses contribute no label.
                    if (!IlrToken.ExpressionToken.isOperatorToken(token) &&
                            !IlrToken.ExpressionToken.isUnaryOperatorToken(token) &&
                            !IlrToken.ExpressionToken.isParenthesisToken(token))
                        label = makeLabel(token.getLabel(false), defaultLabel, false);
                    tokenLabels.addElement(label);
                }
            }
            for (int i = 0; i < tokenLabels.size(); i++) {
                String label = (String) tokenLabels.elementAt(i);
                if (label != null) {
                    boolean many = false;
                    // Later duplicates of a label are nulled and the first occurrence switches to
                    // the plural label: three "value" tokens yield one plural label.
                    for (int j = i + 1; j < tokenLabels.size(); j++) {
                        String s = (String) tokenLabels.elementAt(j);
                        if (label.equals(s)) {
                            many = true;
                            tokenLabels.setElementAt(null, j);
                        }
                    }
                    if (many) {
                        IlrToken.Token token =
                                (IlrToken.Token) tokens.elementAt(i);
                        label = makeLabel(token.getLabel(true), defaultPluralLabel, false);
                    }

                    if (label != null) {
                        if (tokenLabel == null)
                            tokenLabel = " " + label;
                        else
                            tokenLabel = tokenLabel + " and " + label;
                    }
                }
            }
        }
        // Returns "" when no token yields a label; otherwise the result starts with a space so it
        // can be appended to a menu text.
        return tokenLabel == null ? "" : tokenLabel;
    }

    private boolean checkNoUnaryOperatorToken(IlrToken.ExpressionToken expression,
                                              int index) {
        // With multiple unary operators allowed any index is fine. Otherwise neither the child at
        // index nor the one before it may be a unary operator: index 3 checks children 3 and 2.
        // Out-of-range indexes are skipped.
        if (expression.isMultipleUnaryOperators())
            return true;
        int count = expression.subTokensCount();
        if ((index < count) && (index >= 0)) {
            IlrToken.Token token = expression.getSubToken(index);
            if (IlrToken.ExpressionToken.isUnaryOperatorToken(token))
                return false;
        }
        --index;
        if ((index < count) && (index >= 0)) {
            IlrToken.Token token = expression.getSubToken(index);
            if (IlrToken.ExpressionToken.isUnaryOperatorToken(token))
                return false;
        }
        return true;
    }

    /**
     * Freeze the selected tokens.
     */
    public void freezeSelectedTokens() {
        IlrToken.freezeTokens(getSelectedTokens());
    }

    /**
     * Unfreeze the selected tokens.
     */
    public void unfreezeSelectedTokens() {
        IlrToken.unfreezeTokens(getSelectedTokens());
    }

    /**
     * Freeze all the tokens inside view.
     */
    public void freezeAllTokens() {
        Vector tokens = new Vector();
        tokens.addElement(getTokenModel().getRootToken());
        IlrToken.freezeTokens(tokens);
    }

    /**
     * Unfreeze all the tokens inside view.
     */
    public void unfreezeAllTokens() {
        Vector tokens = new Vector();
        tokens.addElement(getTokenModel().getRootToken());
        IlrToken.unfreezeTokens(tokens);
    }

    //-------------------- Token selection actions -----------------------------

    /**
     * Delete the current editing selection or token.
     * Used for menu item handling.
     * @param before - tells whether the character before the caret is
     *        deleted instead of the one after it.
     * @return true if it was possible to do the action.
     */
    public boolean deleteSelection(boolean before) {
        return deleteSelection(before, false);
    }

    /**
     * Delete the current editing selection or token.
     * Used for menu item handling.
     * @param before - tells whether the deletion goes before the caret
     *        instead of after it.
     * @param word - tells whether a whole word is deleted while editing.
     * @return true if it was possible to do the action.
     */
    public boolean deleteSelection(boolean before, boolean word) {
        // word and before select DELETE_WORD_BEFORE, DELETE_WORD, DELETE_BEFORE or DELETE.
        int action =
                (word ?
                        (before ? DELETE_WORD_BEFORE : DELETE_WORD) :
                        (before ? DELETE_BEFORE : DELETE));
        return applyToSelection(action) != NONE;
    }

    /**
     * Just remove the current token selection without restoring the caret.
     * @return true if it was possible to do the action.
     */
    public boolean removeSelection() {
        return applyToSelection(REMOVE) != NONE;
    }

    /**
     * Remove the current token selection, thus restoring the caret.
     * @return true if it was possible to do the action.
     */
    public boolean cutSelection() {
        return applyToSelection(CUT) != NONE;
    }

    /**
     * Copy the current selection to the clipboard.
     * @return true if it was possible to do the action.
     */
    public boolean copySelection() {
        return applyToSelection(COPY) != NONE;
    }

    /**
     * Return the cut and copy menu items selection type.
     */
    public int cutAndCopySelectionType(Vector tokens) {
        return applyToSelection(CHECK, tokens);
    }

    /**
     * Do an operation on the current selection according to actionType.
     */
    private int applyToSelection(int action) {
        return applyToSelection(action, null);
    }

    /**
     * Do an operation on the current selection according to actionType.
     */
    private int applyToSelection(int action, Vector tokens) {
        int result = NONE;
        // A pane that is not editable returns NONE without beeping; otherwise a failed action
        // beeps, except for CHECK.
        if (isEditable()) {
            IlrSyntacticEditorCaret caret = getSyntacticCaret();
            if (caret == null) {
                return result;
            }

            if (isEditing()) { // Edit mode : select string and delete
                int dot = caret.getDot();
                int mark = caret.getMark();
                int start = 0;
                int len = 0;
                boolean ok = false;
                // While editing, word deletion starts at the lower caret end and ignores any
                // selected range. Otherwise a selection is used as is (dot 7, mark 3 gives start
                // 3, length 4), or one character after or before the caret; at the document ends
                // len stays 0 and nothing happens.
                if (action == DELETE_WORD_BEFORE) {
                    start = Math.min(dot, mark);
                    int ws = document.getPreviousWordStart(start);
                    len = start - ws;
                    start = ws;
                } else if (action == DELETE_WORD) {
                    start = Math.min(dot, mark);
                    int we = document.getNextWordEnd(start);
                    len = we - start;
                } else if (dot != mark) {
                    start = Math.min(dot, mark);
                    len = Math.abs(dot - mark);
                } else if (action == DELETE) {
                    if (dot < document.getLength()) {
                        start = dot;
                        len = 1;
                    }
                } else if (action == DELETE_BEFORE) {
                    if (dot > 0) {
                        start = dot - 1;
                        len = 1;
                    }
                }
                // Text operations apply only when the whole range lies in the edited token. CHECK
                // matches no case here but still reports TEXT for an editable range.
                if ((len > 0) && isAreaEditable(start, len)) {
                    switch (action) {
                        case DELETE :
                        case DELETE_BEFORE :
                        case DELETE_WORD :
                        case DELETE_WORD_BEFORE :
                        case REMOVE :
                            replaceSelection(start, len, null);
                            break;
                        case CUT :
                            cut();
                            break;
                        case COPY :
                            copy();
                            break;
                    }
                    result = TEXT;
                }
            } else { // Select mode : select token and delete
                // CHECK leaves the choices menu open, since it only probes.
                if (action != CHECK)
                    hidePopupMenu();
                Vector selection = getSelectedTokens();
                switch (action) {
                    case DELETE :
                    case DELETE_BEFORE :
                        // In token mode DELETE and DELETE_BEFORE act alike.
                        if (document.deleteTokens(selection))
                            result = TOKEN;
                        break;
                    case REMOVE :
                        if (document.removeTokens(selection))
                            result = TOKEN;
                        break;
                    case CUT : {
                        Vector clip = new Vector();
                        // The internal clipboard is replaced only when cut or copy succeeds.
                        if (document.cutTokens(selection, clip)) {
                            result = TOKEN;
                            clipboard = clip;
                        }
                    }
                    break;
                    case COPY : {
                        Vector clip = new Vector();
                        if (document.copyTokens(selection, clip)) {
                            result = TOKEN;
                            clipboard = clip;
                        }
                    }
                    break;
                    case CHECK :
                        if (document.canCopyTokens(selection, tokens))
                            result = TOKEN;
                        break;
                }
                // After a change to the token structure the caret drops the token selection and
                // recomputes its position; COPY and CHECK leave it.
                if ((result != NONE) && (action != CHECK) &&
                        (action != COPY))
                    caret.updatePosition(false); // Deselect token and set position
            }
            if ((result == NONE) && (action != CHECK))
                IloSwingHelper.beep(this);
        }
        return result;
    }

    /**
     * Paste the current clipboard.
     * If in edition mode, the text is pasted when the selection is editable;
     * otherwise the clipboard is pasted as tokens at the selection start.
     * @return true if it was possible to do the action.
     */
    public boolean pasteClipboard() {
        return pasteClipboard(false);
    }

    /**
     * Return true if the clipboard can be pasted.
     * @see pasteClipboard.
     */
    public boolean canPasteClipboard() {
        return pasteClipboard(true);
    }

    private boolean pasteClipboard(boolean check) {
        boolean done = false;
        // With check true nothing changes and no beep is given; this backs canPasteClipboard.
        if (isEditing()) {
            // While editing, system clipboard text is pasted when the selection lies in the edited
            // token.
            if (isSelectionEditable()) {
                if (!check)
                    paste();
                done = true;
            }
        } else {
            // Tokens from the internal clipboard are pasted at the selection start, and only when
            // the selection is empty or not editable text.
            if (isEditable() && (clipboard != null) && (clipboard.size() > 0)) {
                int start = getSelectionStart();
                int end = getSelectionEnd();
                if ((start == end) || !isSelectionEditable()) {
                    if (check)
                        done = document.canPasteTokens(start, clipboard);
                    else {
                        hidePopupMenu();
                        done = document.pasteTokens(start, clipboard);
                    }
                }
            }
        }
        if (!done && !check)
            IloSwingHelper.beep(this);
        return done;
    }

    public Vector getClipboard() {
        return clipboard;
    }

    /**
     * Fix the paste method for getting plain text in the system clipboard
     * which come with returns in JTextArea.
     */
    public void paste() {
        final Clipboard systemClipboard =
                Toolkit.getDefaultToolkit().getSystemClipboard();
        // Line feeds in system clipboard text are turned into spaces and written back before
        // pasting, so the system clipboard keeps the flattened text afterwards. Any failure leaves
        // the clipboard unchanged and the paste still runs.
        final Transferable contents = systemClipboard.getContents(this);
        if (contents.isDataFlavorSupported(DataFlavor.stringFlavor))
            try {
                String str =
                        (String) contents.getTransferData(DataFlavor.stringFlavor);
                str = str.replace('\n', ' ');
                final StringSelection sselection = new StringSelection(str);
                systemClipboard.setContents(sselection, sselection);
            } catch (Exception e) {
            }
        super.paste();
    }

    // Copies the selected text to the system clipboard, then removes it
    // through replaceSelection.
    public void cut() {
        if (!(isEditable() && isEnabled())) {
            IloSwingHelper.beep(this);
            return;
        }

        try {
            Clipboard clipboard = getToolkit().getSystemClipboard();
            getInputAttributes();
            Caret caret = getCaret();

            int selStart = Math.min(caret.getDot(), caret.getMark());
            int selEnd = Math.max(caret.getDot(), caret.getMark());
            // Nothing happens for an empty selection. The text goes to the system clipboard before
            // replaceSelection removes it, so value checks and undo recording apply to the
            // removal.
            if (selStart != selEnd) {
                Document doc = getDocument();
                String srcData = doc.getText(selStart, selEnd - selStart);
                StringSelection contents = new StringSelection(srcData);
                // set the clipboard contents
                clipboard.setContents(contents, defaultClipboardOwner);
                replaceSelection(selStart, selEnd - selStart, null);
            }
        } catch (BadLocationException e) {
        }

    }

    private static class ClipboardObserver implements ClipboardOwner {
        /**
         * Losing system clipboard ownership needs no action.
         */
        public void lostOwnership(Clipboard clipboard, Transferable contents) {
            /* do nothing */
        }
    }

    private static ClipboardOwner defaultClipboardOwner =
            new ClipboardObserver();

    // PopupHandler implementation
    public void popup(ActionEvent e) {
        // The keyboard-triggered menu shows at the pane's top-left and takes focus so its items
        // can be picked with keys.
        IlrPopupMenu ctxMenu = buildContextualMenu();
        if ((ctxMenu != null) && (ctxMenu.getComponentCount() > 0)) {
            ctxMenu.show(this, 0, 0);
            ctxMenu.requestFocusInWindow();
            //Shortcuts for selecting menu item
            IloKeyBindingHandler.addShortcutOfSelectingPopupMenuItem(ctxMenu);
        }
    }
}
