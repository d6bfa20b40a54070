package ilog.odm.studio.swing.util;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

/**
 * A general handler of key binding.
 * 
 */
public class IloKeyBindingHandler {

    /**
     * A field on custom parts of the swing framework.
     */
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    private static final String POPUP_ACTION_NAME = "popup";
    private static final String SELECT_MENU_ITEM_ACTION_NAME = "enter";
    private static final int POP_UP_KEY = KeyEvent.VK_F10;
    /**
     * ActionEvent.SHIFT_MASK has the same value as InputEvent.SHIFT_MASK, so this means Shift.
     */
    private static final int POP_UP_MODIFIER = ActionEvent.SHIFT_MASK;
    private static final int SELECT_KEY = KeyEvent.VK_ENTER;

    /**
     * Register the specified keystroke to the specified component.
     * @param component the component on which the key stroke will trigger
     * the action. 
     * @param name the name of this action which is typically printed in resource file.
     * @param keyEvent the code of the specified keystroke without modifier.
     * @param mask the modifier of the keystroke. 
     * @param action the associated action which will be performed if the key
     * is hit.
     */
    public static void addKeyStroke(JComponent component, String name,
                                    int keyEvent, int mask, Action action) {
        // onKeyRelease is false, so the action fires on key press.
        KeyStroke keyStroke = KeyStroke.getKeyStroke(keyEvent, mask, false);
        // Uses the component's WHEN_FOCUSED input map, so the key works only while the component
        // itself has focus. The name keys both maps, so reusing a name on the same component
        // replaces the earlier binding.
        component.getInputMap().put(keyStroke, name);
        component.getActionMap().put(name, action);
    }

    /**
     * Select the menu item of the specified event in the menu.
     */
    public static void selectMenuItem(ActionEvent evt) {
        // The event source must be a JPopupMenu. The selected path must be non-empty, or indexing
        // its last element throws.
        JPopupMenu menu = (JPopupMenu) evt.getSource();
        MenuElement[] elements = MenuSelectionManager.defaultManager().getSelectedPath();
        // Only a leaf item is clicked. When the selection ends on a submenu or on the popup
        // itself, nothing is clicked and the menu stays open.
        if (!(elements[elements.length -1] instanceof JMenu)
            && !(elements[elements.length -1] instanceof JPopupMenu)) {
            JMenuItem menuItem = (JMenuItem) elements[elements.length - 1];
            menuItem.doClick();
            menu.setVisible(false);
        }
    }

    /**
     * Add a comboKey "Shift + F10" to the specified component so when it's
     * hit, the specified handler is asked to show its popup.
     */
    public static void addShortcutOfPopupMenu(JComponent component,
                                              final IloPopupHandler handler) {
        addKeyStroke(component, POPUP_ACTION_NAME, POP_UP_KEY, POP_UP_MODIFIER,
                     new AbstractAction() {
                         public void actionPerformed(ActionEvent evt) {
                             handler.popup(evt);
                         }
                     });
    }

    /**
     * Add a VK_ENTER short cut for selecting the menu item of the specified
     * popup menu.
     * @param popupMenu the menu.
     */
    public static void addShortcutOfSelectingPopupMenuItem(JPopupMenu popupMenu) {
        addKeyStroke(popupMenu, SELECT_MENU_ITEM_ACTION_NAME, SELECT_KEY,
                     0, new AbstractAction() {
                        public void actionPerformed(ActionEvent evt) {
                            selectMenuItem(evt);
                        }
                    });
    }

}
