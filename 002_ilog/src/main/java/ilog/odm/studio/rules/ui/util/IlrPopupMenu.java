package ilog.odm.studio.rules.ui.util;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Hashtable;

import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

public class IlrPopupMenu extends JPopupMenu {
    
    public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    /*
     * Off-screen policies of the popup.
     */
    public final static int MOVE = 0;

    public final static int RESIZE = 1;

    public final static int FLIP = 2;

    private int offScreenPolicy = MOVE;

    /**
     * registerActions() runs from the constructor, so an override runs before the subclass's own
     * field initializers.
     */
    public IlrPopupMenu(Component invoker) {
        setInvoker(invoker);
        registerActions();
    }

    public IlrPopupMenu(Component invoker, String label) {
        super(label);
        setInvoker(invoker);
        registerActions();
    }

    /**
     * Sets the off-screen policy of the popup window. The possible values
     * are : MOVE, RESIZE or FLIP.
     * @see #MOVE
     * @see #RESIZE
     * @see #FLIP
     */
    public void setOffScreenPolicy(int policy) {
        offScreenPolicy = policy;
    }

    /**
     * Show the popup window if <tt>b</tt> is true, otherwise hide the popup
     * window. The key listener is added to the invoker while the popup is
     * visible.
     */
    public void setVisible(boolean b) {
        // The invoker must be non-null here. While the popup is visible, key events on the invoker
        // are routed to the registered actions.
        super.setVisible(b);

        if (b) // is visible
            getInvoker().addKeyListener(keyListener);
        else
            getInvoker().removeKeyListener(keyListener);
    }

    /**
     * A KeyListener forwarding key events to the popup using KeyStroke.
     */
    protected KeyListener keyListener = new KeyListener() {
        public void keyReleased(KeyEvent e) {
            performKeyEventAction(e);
        }

        public void keyPressed(KeyEvent e) {
            performKeyEventAction(e);
        }

        public void keyTyped(KeyEvent e) {
            performKeyEventAction(e);
        }
    };

    /**
     * Try to find an action for current IlrPopupMenu. If an action is found it
     * is performed (no matter if it is currently enabled or not). The key
     * event is consumed in any case.
     */
    protected void performKeyEventAction(KeyEvent e) {
        // The KeyStroke lookup distinguishes pressed, released and typed events, so an action must
        // be registered for the matching event kind.
        KeyStroke key = KeyStroke.getKeyStrokeForEvent(e);
        ActionListener action = getRegisteredAction(key);
        if (action != null) {
            if (performActionForKeyStroke(action, key))
                e.consume();
        }
        // Keys with no registered action are consumed too, so the invoker does not handle them
        // while the popup is shown.
        e.consume();
    }

    private final Hashtable actions = new Hashtable();

    protected boolean actionPerformed;

    /**
     * Perform one action.
     */
    protected boolean performActionForKeyStroke(ActionListener action, KeyStroke key) {
        // An action reports success by setting actionPerformed to true. The flag is reset before
        // each call.
        ActionEvent ae = new ActionEvent(this, ActionEvent.ACTION_FIRST, "", key.getModifiers());
        actionPerformed = false;
        action.actionPerformed(ae);
        return actionPerformed;
    }

    /**
     * Register an action
     */
    protected void registerAction(ActionListener action, KeyStroke key) {
        // Registering the same KeyStroke again replaces the previous action. Hashtable rejects a
        // null key or action.
        actions.put(key, action);
    }

    /**
     * Get registered action for action key.
     */
    protected ActionListener getRegisteredAction(KeyStroke key) {
        return (ActionListener) actions.get(key);
    }

    /**
     * Register actions. Developers should override this method to register
     * actions.
     */
    protected void registerActions() {
    }
}
