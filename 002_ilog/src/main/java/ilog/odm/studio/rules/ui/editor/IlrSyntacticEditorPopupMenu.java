package ilog.odm.studio.rules.ui.editor;

import ilog.odm.studio.rules.brl.IlrToken;
import ilog.odm.studio.rules.ui.util.IlrPopupMenu;
import ilog.odm.studio.rules.ui.util.IlrScrollPane;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JList;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * <p>
 * An IlrSyntacticEditorPopupMenu is a popup menu with automatic completion
 * feature.
 * </p>
 */
public class IlrSyntacticEditorPopupMenu extends IlrPopupMenu {
    /**
     * The copyright string.
     */
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    /**
     * Returns the maximum number of rows displayed at the same time.
     * 
     * @return The maximum number of row displayed.
     */
    public int getMaximumRowCount() {
        return maximumRowCount;
    }

    /**
     * Modifies the maximum number of rows displayed at the same time.
     * 
     * <p>
     * Note: Modifies this number has an impact on any popup menu instance.
     * </p>
     * 
     * @param count
     *            The maximum number of row displayed. Default value is 14.
     */
    public void setMaximumRowCount(int count) {
        IlrSyntacticEditorPopupMenu.maximumRowCount = count;
    }

    public int getMinimumWidth() {
        return minWidth;
    }

    public void setMinimumWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public boolean isAutomaticSearch() {
        return automaticSearch;
    }

    public void setAutomaticSearch(boolean automaticSearch) {
        this.automaticSearch = automaticSearch;
    }

    /**
     * Constructs an IlrSyntacticEditorPopupMenu.
     * 
     * @param pane
     *            The related pane. The popup menu is a child of it.
     * @param token
     *            The token whose actions are actually shown by the menu.
     * @param choices
     *            The list of the displayed actions.
     */
    public IlrSyntacticEditorPopupMenu(IlrSyntacticEditorPane pane,
            IlrToken.Token token, String choices[]) {
        super(pane);
        this.choices = choices;
        this.pane = pane;
        this.token = token;
        setOffScreenPolicy(1);
        listMouseListener = new ListMouseHandler();
        listMouseMotionListener = new ListMouseMotionHandler();
        popupCaretListener = new PopupCaretListener();
        // The order matters: the listeners must exist before configureList installs them, the list
        // must exist before createScroller wraps it, and the scroller must exist before
        // configurePopup adds it.
        list = createList();
        configureList();
        scroller = createScroller();
        configureScroller();
        configurePopup();
        registerActions();
    }

    public boolean isFocusTraversable() {
        return false;
    }

    public boolean isFocusable() {
        return false;
    }

    public void setVisible(boolean b) {
        super.setVisible(b);
        // The caret listener is attached only while the popup shows, so caret moves re-run the
        // search only then. It is removed on hide so that a hidden popup does not follow the pane.
        if (b) {
            pane.addCaretListener(popupCaretListener);
            // Search is performed at the creation in order to give focus to a
            // suitable item.
            searchMenuItem(pane.getCaret().getDot());
        } else {
            pane.removeCaretListener(popupCaretListener);
        }
    }

    /**
     * Returns the token associated to the menu.
     * 
     * @return The token associated to the menu.
     */
    public IlrToken.Token getToken() {
        return token;
    }

    /**
     * Selects the action at the specified location, or clears the selection
     * if the location is out of range.
     * 
     * @param index
     *            The location of the action.
     */
    public void setSelectedIndex(int index) {
        // Any index outside the items, including -1 from findCompletion, clears the selection
        // instead of failing.
        if (index >= 0 && index < numberOfItems()) {
            list.setSelectedIndex(index);
            list.ensureIndexIsVisible(index);
        } else {
            // Clears the selection if there is none.
            list.clearSelection();
        }
    }

    public int getSelectedIndex() {
        return list.getSelectedIndex();
    }

    /**
     * Returns the number of actions.
     * 
     * @return The number of actions.
     */
    public int numberOfItems() {
        return list.getModel().getSize();
    }

    /**
     * Opens the menu at the specified position.
     * 
     * @param invoker
     *            The component to which the menu is associated.
     * @param x
     *            The x coordinate of the menu.
     * @param y
     *            The y coordinate of the menu.
     */
    public void show(Component invoker, int x, int y) {
        // set pop-up size
        Dimension popupSize = list.getPreferredScrollableViewportSize();
        // The width is the list's preferred width, but at least minWidth. The height covers at
        // most maximumRowCount rows. With more items than that, a vertical scrollbar shows, so its
        // width is added to keep it from covering item text. For example, 20 items of 16 pixels
        // with the default 14 rows give a height of 224 and the width plus SCWidth().
        popupSize.setSize(Math.max(minWidth, popupSize.width),
                getPopupHeightForRowCount(getMaximumRowCount()));
        if (list.getModel().getSize() > getMaximumRowCount())
            popupSize.setSize(popupSize.width + SCWidth(), popupSize.height);
        scroller.setPreferredSize(popupSize);
        list.invalidate();

        super.show(invoker, x, y);
    }

    /**
     * Configures the popup menu itself.
     */
    protected void configurePopup() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorderPainted(true);
        Border innerBorder = BorderFactory.createLineBorder(Color.lightGray);
        Border outerBorder = BorderFactory.createRaisedBevelBorder();
        Border outerBorder2 = BorderFactory.createEtchedBorder();
        Border compoundBorder = BorderFactory.createCompoundBorder(innerBorder,
                outerBorder);
        compoundBorder = BorderFactory.createCompoundBorder(compoundBorder,
                outerBorder2);
        setBorder(compoundBorder);
        setOpaque(false);
        add(scroller);
        setDoubleBuffered(true);
        setRequestFocusEnabled(false);
        callSetFocusable(this, true);
    }

    /**
     * From JPopupMenu, called when the PopupMenu becomes visible.
     */
    public void grabFocus() {
        // On an IBM VM the popup does not take focus when shown, so focus stays in the editor
        // pane.
        if (isIBMVM == false) {
            super.grabFocus();
        }
    }

    /**
     * Builds the scroller.
     * 
     * @return The scroll pane.
     */
    protected JScrollPane createScroller() {
        JScrollPane scroller = new IlrScrollPane(list, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        return scroller;
    }

    /**
     * Modifies the scroller according for better insertion in the popup menu.
     * This method is called after the construction of the scroller.
     */
    protected void configureScroller() {
        // The scroller and its scrollbars do not take focus on request, so clicking them leaves
        // keyboard focus in the editor pane.
        scroller.setRequestFocusEnabled(false);
        scroller.getVerticalScrollBar().setRequestFocusEnabled(false);
        scroller.getHorizontalScrollBar().setRequestFocusEnabled(false);
        callSetFocusable(scroller, false);
        callSetFocusable(scroller.getVerticalScrollBar(), false);
        callSetFocusable(scroller.getHorizontalScrollBar(), false);
        scroller.setBorder(null);
    }

    /**
     * Builds the actual component of the popup menu.
     * 
     * @return The list component.
     */
    protected JList createList() {
        JList list = new JList(choices);
        return list;
    }

    /**
     * Modifies the component of the popup menu for better insertion in the
     * popup menu.
     */
    protected void configureList() {
        IlrStyledTokenDocument document = pane.getTokenDocument();
        AttributeSet att = document.getTokenStyle(token);
        // The token's style is preferred, then its plain attributes. With neither, the list keeps
        // its default font.
        if (att == null)
            att = document.getTokenAttributes(token);
        if (att != null) {
            list.setFont(document.getFont(att));
        }
        list.setBorder(null);
        list.setRequestFocusEnabled(false);
        callSetFocusable(list, false);
        // 0 is single selection, so at most one item is selected and doAction sees one value.
        list.setSelectionMode(0);
        installListListeners();
    }

    /**
     * Adds specific listeners for the list component of the popup menu.
     */
    protected void installListListeners() {
        list.addMouseMotionListener(listMouseMotionListener);
        list.addMouseListener(listMouseListener);
    }

    /**
     * Returns the height of the pop-up menu for a specified number of rows.
     * 
     * @param maxRowCount
     *            The number of rows to be computed.
     * @return The height of the pop-up menu for a specified number of rows.
     */
    protected int getPopupHeightForRowCount(int maxRowCount) {
        int currentElementCount = list.getModel().getSize();
        int rowCount = Math.min(maxRowCount, currentElementCount);
        int height = 0;
        ListCellRenderer renderer = list.getCellRenderer();
        Object value = null;
        for (int i = 0; i < rowCount; i++) {
            value = list.getModel().getElementAt(i);
            Component c = renderer.getListCellRendererComponent(list, value, i,
                    false, false);
            height += c.getPreferredSize().height;
        }
        // The height is the sum of the preferred heights of the first min(maxRowCount, size) rows,
        // e.g. 3 rows of 16 pixels give 48. An empty list, or rows of zero height, fall back to
        // 100 pixels.
        return height == 0 ? 100 : height;
    }

    /**
     * The mouse listener of the list component.
     */
    protected class ListMouseHandler extends MouseAdapter {
        public void mousePressed(MouseEvent maybeTrigger) {
        }

        /**
         * Releasing the mouse applies the item that hovering has already selected, then closes the
         * popup. With no selection, doAction does nothing and the popup just closes.
         */
        public void mouseReleased(MouseEvent anEvent) {
            doAction();
            setVisible(false);
        }
    }

    /**
     * The mouse motion listener of the list component.
     */
    protected class ListMouseMotionHandler extends MouseMotionAdapter {
        public void mouseMoved(MouseEvent anEvent) {
            Point location = anEvent.getPoint();
            // Only motion inside the visible part of the list changes the selection. Hovering
            // selects an item without scrolling.
            Rectangle r = new Rectangle();
            list.computeVisibleRect(r);
            if (r.contains(location)) {
                updateListBoxSelectionForEvent(anEvent, false);
            }
        }
    }

    /**
     * Updates the list selection according to an event.
     * 
     * @param anEvent
     *            The event to be processed.
     * @param shouldScroll
     *            Indicates whether the list must be scrolled or not.
     */
    protected void updateListBoxSelectionForEvent(MouseEvent anEvent,
            boolean shouldScroll) {
        Point location = anEvent.getPoint();
        if (list == null)
            return;
        int index = list.locationToIndex(location);
        // When no row matches, a point above the list maps to the first row and any other point to
        // the last one. For an empty list this still gives -1.
        if (index == -1) {
            if (location.y < 0) {
                index = 0;
            } else {
                index = list.getModel().getSize() - 1;
            }
        }
        // Setting the same index again is skipped, so repeated motion over one row causes no new
        // selection events.
        if (list.getSelectedIndex() != index) {
            list.setSelectedIndex(index);
            if (shouldScroll)
                list.ensureIndexIsVisible(index);
        }
    }

    /**
     * A listener which updates the popup selection according to the text cursor
     * position.
     */
    private class PopupCaretListener implements CaretListener {
        public void caretUpdate(CaretEvent e) {
            searchMenuItem(e.getDot());
        }
    }

    /**
     * Updates the popup menu selection according to a specific position in the
     * text. The search is based on the word located under the position.
     * 
     * @param pos
     *            The position where the affection is based.
     */
    public void searchMenuItem(int pos) {
        IlrStyledTokenDocument document = pane.getTokenDocument();
        // Finds the word limits.
        int start = pane.getSelectionStart();
        int end = pane.getSelectionEnd();
        // A non-empty text selection in the pane is the search key, and the word around pos is
        // used only when there is none. If no word is found, or the document rejects the range,
        // the current selection is left as it is.
        if (start == end) {
            start = document.getWordStart(pos);
            end = document.getWordEnd(pos);
        }
        if (start != end) {
            try {
                String word = document.getText(start, end - start).trim();
                int index = findCompletion(word);
                setSelectedIndex(index);
            } catch (BadLocationException ex) {
            }
        }
    }

    /**
     * Returns the location of the menu items completing the specified text. If
     * multiple items match with the text, the first one is returned. if no
     * action matches with the text, -1 is returned.
     * 
     * @param text
     *            The text to be completed.
     * 
     * @return The location of the items.
     */
    public int findCompletion(String text) {
        // An exact match wins wherever it sits. Otherwise the first item starting with the text is
        // kept. For example, with the items {"is not", "is"}, the text "is" gives 1 and "is n"
        // gives 0. Null items are skipped. Null or empty text, or no match, gives -1, and
        // setSelectedIndex turns that into a cleared selection.
        int index = -1;
        if (text != null && text.length() > 0) {
            int count = numberOfItems();
            int startsWith = -1;
            for (int i = 0; i < count; i++) {
                String item = (String) list.getModel().getElementAt(i);
                if (item != null)
                    if (item.equals(text)) {
                        index = i;
                        break;
                    } else {
                        if (startsWith == -1) {
                            if (item.startsWith(text)) {
                                startsWith = i;
                            }
                        }
                    }
            }
            if (index == -1)
                index = startsWith;
        }
        return index;
    }

    /**
     * Returns the location of the menu item whose first character matches the
     * specified character.
     * 
     * @param c
     *            The character to find.
     * 
     * @return The location of the menu item.
     */
    public int findCharCompletion(char c) {
        int count = numberOfItems();
        int index = -1;
        for (int i = 0; i < count; i++) {
            String item = (String) list.getModel().getElementAt(i);
            if (firstNonBlankChar(item) == c) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Only leading spaces are skipped, not tabs; "  is" gives 'i'.
     */
    private char firstNonBlankChar(String s) {
        if (s == null)
            return '\0';
        int i = 0, len = s.length();
        while (i < len && s.charAt(i) == ' ') {
            i++;
        }
        return i < len ? s.charAt(i) : '\0';
    }

    /**
     * Performs the action associated to a key event.
     * 
     * @param e
     *            The event to perform.
     */
    protected void performKeyEventAction(KeyEvent e) {
        KeyStroke key = KeyStroke.getKeyStrokeForEvent(e);

        Object action = getRegisteredAction(key);
        if (action == null) {
            // With automatic search on, an unregistered key without modifiers selects the first
            // item whose first non-blank character equals the typed character. For example, typing
            // 'n' over the items "  is" and " not" selects index 1. Only an exact character match
            // counts, so case matters.
            if (isAutomaticSearch() && key.getModifiers() == 0) {
                int index = findCharCompletion(key.getKeyChar());
                if (index != -1) {
                    setSelectedIndex(index);
                    e.consume();
                }
            }
        }

        // If the key is a 'special key', i.e. it is registered as an action,
        // the action is performed.
        if (action != null) {
            if (performActionForKeyStroke((ActionListener) action, key))
                e.consume();
        }
        // If the key is a 'standard key', the list component listen to this
        // key.
        else {
            // Every key with no registered action is forwarded to the list, even after the
            // character search above has consumed it. The list handles the arrow and paging keys
            // itself. When isJdk14 is true, the event source is pointed at the list during the
            // dispatch and then restored, so the caller gets back an event with its own source.
            Object oldSource = e.getSource();
            if (IlrSyntacticEditorPane.isJdk14())
                callSetSource(e, list);
            list.dispatchEvent(e);
            if (IlrSyntacticEditorPane.isJdk14())
                callSetSource(e, oldSource);
        }
    }

    protected void setActionPerformed(boolean b) {
        actionPerformed = b;
    }

    /**
     * Registers the actions that use the 'special keys'.
     */
    protected void registerActions() {
        // Keys registered here never reach the list, because the branch for registered actions
        // does not dispatch to it. The NullAction entries therefore keep tabs, Ctrl+A, Home/End,
        // Left/Right, Backspace and Delete away from the list.
        registerAction(new CancelAction(), KeyStroke.getKeyStroke('\u001b')); // ESC or
                                       // ^[
        registerAction(new ReturnAction(), KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0)); // RETURN

        // Ignores the following key events.
        registerAction(new NullAction(), KeyStroke.getKeyStroke('\t')); // TAB
        // or ^I
        registerAction(new NullAction(), KeyStroke.getKeyStroke('\t', 0)); // TAB
        registerAction(new NullAction(), KeyStroke.getKeyStroke('\t', InputEvent.SHIFT_MASK)); // SHIFT
        // TAB
        registerAction(new NullAction(), KeyStroke.getKeyStroke('A',
                InputEvent.CTRL_MASK)); // ^a

        registerAction(new NullAction(), KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0)); // HOME
        registerAction(new NullAction(), KeyStroke.getKeyStroke(KeyEvent.VK_END, 0)); // END

        registerAction(new NullAction(), KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.SHIFT_MASK)); // SHIFT-HOME
        registerAction(new NullAction(), KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.SHIFT_MASK)); // SHIFT-END

        registerAction(new NullAction(), KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.CTRL_MASK)); // CTRL-HOME
        registerAction(new NullAction(), KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.CTRL_MASK)); // CTRL-END

        registerAction(new NullAction(), KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0)); // LEFT
        registerAction(new NullAction(), KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0)); // RIGHT

        registerAction(new NullAction(), KeyStroke.getKeyStroke('\b', 0)); // BACKSPACE
        registerAction(new NullAction(), KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0)); // DELETE
    }

    /**
     * The action performed by the ESC key.
     */
    private class CancelAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            setVisible(false);
            setActionPerformed(true);
        }
    }

    /**
     * The action performed by the ENTER key.
     */
    private class ReturnAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            doAction();
            setVisible(false);
            setActionPerformed(true);
        }
    }

    /**
     * An action that does nothing.
     */
    private class NullAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * Executes the action associated to the popup menu.
     */
    public void doAction() {
        // With no token or no selected item, nothing happens. The document's action manager for
        // the token is used when it exists and is enabled; otherwise the token's own menu action
        // handles the item.
        if (token != null) {
            String item = (String) list.getSelectedValue();
            if (item != null) {
                IlrStyledTokenDocument document = pane.getTokenDocument();
                IlrTokenActionManager manager = document
                        .getTokenActionManager(token);
                if (manager != null && manager.isEnabled())
                    manager.doMenuAction(pane, item);
                else
                    IlrToken.doTokenMenuAction(token, pane, item);
            }
        }
    }

    private static boolean isIBMVM = false;
    static {
        // The VM vendor is read once, when the class loads. Any vendor containing "IBM" disables
        // grabFocus.
        String vendor = System.getProperty("java.vm.vendor");
        if (vendor.indexOf("IBM") != -1)
            isIBMVM = true;
    }

    private static int SCWidth = -1;

    /**
     * The scrollbar width is measured once from a new JScrollBar and cached for all popups, with 4
     * pixels of margin added; for example, 17 gives 21. A value of -1 means it has not been
     * measured yet.
     */
    private static int SCWidth() {
        if (SCWidth == -1) {
            JScrollBar SC = new JScrollBar();
            SCWidth = SC.getPreferredSize().width + 4;
        }
        return SCWidth;
    }

    private final IlrSyntacticEditorPane pane;

    private final IlrToken.Token token;

    private final String[] choices; // the dictionary

    private final JList list; // the component shown by the menu

    private final JScrollPane scroller;

    /**
     * Because this is static, setMaximumRowCount on any instance changes the row limit of every
     * popup, including ones already built, the next time they are shown.
     */
    public static int maximumRowCount = 14; // the maximum number of rows

    // displayed at the same time by
    // the menu
    private int minWidth = 50; // the minimum width of the popup menu

    private final MouseListener listMouseListener;

    private final MouseMotionListener listMouseMotionListener;

    private final PopupCaretListener popupCaretListener;

    private boolean automaticSearch = false;

    // //////////////////////////////////////////////
    // Implementation for JDK1.3 / JDK1.4 compatibility

    private static boolean setFocusableMethodSearched = false;
    private static Method setFocusableMethod = null;
    private static Object setFocusableArg[] = new Object[] { Boolean.TRUE };
    private static boolean setSourceMethodSearched = false;
    private static Method setSourceMethod = null;
    private static Object setSourceArg[] = new Object[] { Boolean.TRUE };

    /**
     * Component.setFocusable is looked up by reflection only once and shared by all instances.
     * When isJdk14 is false or the method is missing, this call does nothing. Invocation failures
     * are ignored.
     */
    void callSetFocusable(Component comp, boolean f) {
        if (setFocusableMethodSearched == false) {
            findSetFocusableMethod();
            setFocusableMethodSearched = true;
        }
        if (setFocusableMethod != null) {
            try {
                setFocusableArg[0] = f ? Boolean.TRUE : Boolean.FALSE;
                setFocusableMethod.invoke(comp, setFocusableArg);
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
    }

    private void findSetFocusableMethod() {
        if (!IlrSyntacticEditorPane.isJdk14())
            return;
        try {
            Class[] setFocusableSignature = { Boolean.TYPE };
            setFocusableMethod = Component.class.getMethod("setFocusable",
                    setFocusableSignature);
        } catch (NoSuchMethodException e) {
        }
    }

    /**
     * This uses the same one-time lookup for setSource on the key event. The call does nothing
     * when the method is not found.
     */
    void callSetSource(java.awt.event.KeyEvent e, Object comp) {
        if (setSourceMethodSearched == false) {
            findSetSourceMethod();
            setSourceMethodSearched = true;
        }
        if (setSourceMethod != null) {
            try {
                setSourceArg[0] = comp;
                setSourceMethod.invoke(e, setSourceArg);
            } catch (IllegalAccessException ex) {
            } catch (InvocationTargetException ex) {
            }
        }
    }

    private void findSetSourceMethod() {
        if (!IlrSyntacticEditorPane.isJdk14())
            return;
        try {
            Class[] setSourceSignature = { Object.class };
            setSourceMethod = java.awt.event.KeyEvent.class.getMethod(
                    "setSource", setSourceSignature);
        } catch (NoSuchMethodException e) {
        }
    }

    // //////////////////////////////////////////////
}
