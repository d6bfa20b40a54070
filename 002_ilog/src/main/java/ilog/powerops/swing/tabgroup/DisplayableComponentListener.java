package ilog.powerops.swing.tabgroup;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

/**
 * Convenience class that listens for when a component is displayed.
 *
 * The concept of being displayed is defined by them having shown, have a size,
 * have the component listener attached and checking when any component event is
 * fired.
 *
 * In the way a component is considered displayed when it is no longer:
 * invisible, no width or no height. Anything else is considered still not
 * displayed.
 */
abstract class DisplayableComponentListener implements ComponentListener {
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    private Component c;

    /**
     * Starts listening to the component. This function is safe to be called
     * multiple times.
     *
     * @param c The component to listen to.
     */
    public void attach(final Component c) {
        if (this.c == c) {
            return;
        }
        if (this.c != null) {
            this.c.removeComponentListener(this);
        }
        this.c = c;
        c.addComponentListener(this);
    }

    /**
     * Stops listening to the component.
     */
    public void detach() {
        if (c != null) {
            c.removeComponentListener(this);
            c = null;
        }
    }

    /**
     * Notification that the component became un-visible.
     */
    @Override
    public void componentHidden(final ComponentEvent e) {
        // Nothing to do.
    }

    /**
     * Notification that the component moved.
     */
    @Override
    public void componentMoved(final ComponentEvent e) {
        checkDisplayable(e.getComponent());
    }

    /**
     * Notification that the component got re-sized.
     */
    @Override
    public void componentResized(final ComponentEvent e) {
        checkDisplayable(e.getComponent());
    }

    /**
     * Notification that the component became visible.
     */
    @Override
    public void componentShown(final ComponentEvent e) {
        checkDisplayable(e.getComponent());
    }

    /**
     * Check if the component is currently displayed.
     *
     * @param c The component to check.
     */
    private void checkDisplayable(final Component c) {
        if (IsDisplayed(c)) {
            detach();
            componetDisplayed(c);
        }
    }

    /**
     * Notification that the component is considered displayed.
     *
     * @param c The component that was displayed.
     */
    public abstract void componetDisplayed(Component c);

    /**
     * Checks if the given component is displayed.
     *
     * @param c The component to check.
     * @return true if the component is visible and has a non-zero size.
     */
    public static boolean IsDisplayed(final Component c) {
        // Check visible and size.
        if (!c.isVisible()) {
            return false;
        }
        final Dimension dim = c.getSize();
        if (dim == null || dim.getWidth() == 0 || dim.getHeight() == 0) {
            return false;
        }
        // Probably visible
        return true;
    }
}
