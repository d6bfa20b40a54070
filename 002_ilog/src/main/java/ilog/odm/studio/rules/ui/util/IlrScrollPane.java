/*
 * Scroll pane that moves its focus listener from the previous viewport view to each new view
 * whenever the view is replaced.
 */
package ilog.odm.studio.rules.ui.util;

import java.awt.Component;
import java.awt.event.FocusListener;

import javax.swing.JScrollPane;

public class IlrScrollPane extends JScrollPane {
    
    public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
    
    // Focus listener attached to the viewport view
    FocusListener listener;

    public IlrScrollPane() {
        super();
        init();
    }

    public IlrScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
        super(view, vsbPolicy, hsbPolicy);
        init();

    }

    public IlrScrollPane(Component view) {
        super(view);
        init();
    }

    public IlrScrollPane(int vsbPolicy, int hsbPolicy) {
        super(vsbPolicy, hsbPolicy);
        init();
    }

    /**
     * The listener is removed from the old view before the swap and added to the new one after it,
     * so only the current view carries it; a null old or new view is skipped.
     */
    public void setViewportView(Component view) {
        Component oldView = getViewport().getView();

        if (oldView != null)
            oldView.removeFocusListener(listener);

        super.setViewportView(view);

        if (view != null)
            view.addFocusListener(listener);
    }

    /**
     * Runs at the end of every constructor, after the superclass has built the pane; the body here
     * is empty.
     */
    public void init() {
    }
}
