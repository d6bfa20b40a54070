/*
 * Wraps a horizontal toolbar in a scroll pane without scrollbars and shows a pair of arrow buttons
 * on the east side when the toolbar is wider than the visible area. Pressing an arrow starts a
 * ScrollingThread that keeps shifting the shared viewPosition point and pushing it to the
 * viewport; releasing the button interrupts that thread. Resizes of this panel re-check the widths
 * and add or remove the arrow panel.
 */
package ilog.odm.studio.rules.ui.util;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * JToolBar scrollable if necessary. If toolbar width is bigger than scrollPane
 * one, scroll buttons appear to let the JToolBar be shown if width allows it.
 */
public class IlrScrollableToolBar extends JPanel implements MouseListener, ComponentListener {
    
    public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    protected JToolBar toolBar;
    protected JScrollPane scrollPane;
    protected JButton scrollLeftButton;
    protected JButton scrollRightButton;
    private final JPanel buttonPanel;
    /**
     * Current horizontal scroll offset, shared by the event handlers and the scrolling thread and
     * handed to the viewport on each step; y stays 0.
     */
    private final Point viewPosition = new Point(0, 0);
    private Thread scrollingThread = null;

    private final static int NOT_SCROLLING = 0;
    private final static int SCROLLING_LEFT = 1;
    private final static int SCROLLING_RIGHT = 2;
    /**
     * Written on mouse press and release and read by the scrolling thread on every step.
     */
    private int scrollingDirection = NOT_SCROLLING;
    private boolean scrollButtonVisible = false;

    public IlrScrollableToolBar() {
        this(null);
    }

    public IlrScrollableToolBar(JToolBar aToolBar) {
        super(new BorderLayout());
        // A null toolbar is replaced by a fresh empty one; either way it is forced horizontal,
        // since scrolling here only moves along x.
        toolBar = (aToolBar != null) ? aToolBar : new JToolBar();
        toolBar.setOrientation(SwingConstants.HORIZONTAL);
        scrollPane = new JScrollPane(toolBar, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        add(scrollPane, BorderLayout.CENTER);
        buttonPanel = new JPanel(new GridLayout(1, 2, 0, 5));

        URL iconURL = IlrUIPreferences.getIconURL("ui.arrowWest2.icon");
        scrollLeftButton = new JButton(new ImageIcon(iconURL));
        scrollLeftButton.setBorder(BorderFactory.createEtchedBorder());
        scrollLeftButton.setFocusPainted(false);
        scrollLeftButton.addMouseListener(this);
        buttonPanel.add(scrollLeftButton);

        iconURL = IlrUIPreferences.getIconURL("ui.arrowEast2.icon");
        scrollRightButton = new JButton(new ImageIcon(iconURL));
        scrollRightButton.setBorder(BorderFactory.createEtchedBorder());
        scrollRightButton.setFocusPainted(false);
        scrollRightButton.addMouseListener(this);
        buttonPanel.add(scrollRightButton);

        // Both widths come from layout, so before the panel is laid out they may be 0 and no
        // buttons show; the component listener added below re-checks on resize.
        if (scrollButtonNeeded())
            setScrollButtonVisible(true);

        scrollPane.getViewport().setViewPosition(viewPosition);
        addComponentListener(this);
    }

    /**
     * Acts only on a change of state, so repeated calls with the same value do nothing; showing
     * the buttons first scrolls back to offset 0 so the toolbar starts at its left edge.
     */
    private void setScrollButtonVisible(boolean b) {
        if (b && !scrollButtonVisible) {
            viewPosition.x = 0;
            revalidate();
            scrollButtonVisible = true;
            scrollPane.getViewport().setViewPosition(viewPosition);
            add(buttonPanel, BorderLayout.EAST);
        } else if (!b && scrollButtonVisible) {
            remove(buttonPanel);
            revalidate();
            scrollButtonVisible = false;
        }
    }

    /**
     * True when the toolbar is wider than the viewport's visible width; for a 500-pixel toolbar in
     * a 320-pixel viewport, delta is 180.
     */
    private boolean scrollButtonNeeded() {
        int delta = toolBar.getWidth() - scrollPane.getViewport().getExtentSize().width;
        return (delta > 0);
    }

    /**
     * Actions and removeAll go to the inner toolbar, not to this panel, so the scroll pane and
     * arrow panel stay in place.
     */
    public JButton add(Action a) {
        return toolBar.add(a);
    }

    public void removeAll() {
        toolBar.removeAll();
    }

    /**
     * Retrieve the toolBar.
     */
    public JToolBar getToolBar() {
        return toolBar;
    }

    public void mouseClicked(MouseEvent e) {
        // Nothing to do
    }

    /**
     * Registered only on the two arrow buttons; each press starts a new thread that scrolls until
     * the release.
     */
    public void mousePressed(MouseEvent e) {
        if (e.getSource() == scrollLeftButton)
            scrollingDirection = SCROLLING_LEFT;

        if (e.getSource() == scrollRightButton)
            scrollingDirection = SCROLLING_RIGHT;

        scrollingThread = new ScrollingThread();
        scrollingThread.start();
    }

    /**
     * Clearing the direction stops movement even before the thread notices. The interrupt ends its
     * sleep, and if it arrives between sleeps, the pending interrupt makes the next sleep throw at
     * once.
     */
    public void mouseReleased(MouseEvent e) {
        scrollingDirection = NOT_SCROLLING;

        if (scrollingThread != null) {
            scrollingThread.interrupt();
            scrollingThread = null;
        }
    }

    public void mouseEntered(MouseEvent e) {
        // Nothing to do
    }

    public void mouseExited(MouseEvent e) {
        // Nothing to do
    }

    /**
     * Each resize decides again whether the arrows are needed.
     */
    public void componentResized(ComponentEvent e) {
        setScrollButtonVisible(scrollButtonNeeded());
    }

    public void componentMoved(ComponentEvent e) {
        // Nothing to do
    }

    public void componentShown(ComponentEvent e) {
        // Nothing to do
    }

    public void componentHidden(ComponentEvent e) {
        // Nothing to do
    }

    // Thread -----------
    private class ScrollingThread extends Thread {
        /**
         * Every 70 ms the offset moves 7 pixels, about 100 pixels per second. Leftward it stops at
         * 0; rightward it stops at the toolbar width minus the visible width, so with a 500-pixel
         * toolbar, a 320-pixel viewport and x at 175, the next step gives 182, which is clamped to
         * 180 and ends the loop. The viewport is updated only when the offset changed.
         */
        public void run() {
            int old = viewPosition.x;

            while (true) {
                old = viewPosition.x;

                if (scrollingDirection == SCROLLING_LEFT) {
                    viewPosition.x -= 7;
                    if (viewPosition.x < 0) {
                        viewPosition.x = 0;
                        break;
                    }
                } else if (scrollingDirection == SCROLLING_RIGHT) {
                    viewPosition.x += 7;
                    int max = toolBar.getWidth() - scrollPane.getViewport().getExtentSize().width;
                    if (viewPosition.x > max) {
                        viewPosition.x = max;
                        break;
                    }
                }
                if (viewPosition.x != old)
                	scrollPane.getViewport().setViewPosition(viewPosition);

                try {
                    sleep(70);
                } catch (InterruptedException ex) {
                    // interrupted on mouse release: stop scrolling
                    break;
                }
            }
        }
    }
}
