package ilog.odm.studio.swing.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A panel which acts as a standard panel but has below minVisibleSize contains a scrollpane.
 * 
 */
public class IloMinVisibleSizePanel extends JPanel {

    /** A field on custom parts of the swing framework. */
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    private Dimension _minSize;
    private Component _contentComponent;
    private JScrollPane _scrollPane;

    /**
     * The scrollpanel will be a part of this panel's layout.
     */
    public IloMinVisibleSizePanel() {
        super(new BorderLayout());
        // Each resize re-evaluates whether the scroll pane is needed.
        addComponentListener(new ComponentListener() {

            public void componentResized(ComponentEvent e) {
                updateDialogScrollpane();
            }

            public void componentMoved(ComponentEvent e) {
            }

            public void componentShown(ComponentEvent e) {
            }

            public void componentHidden(ComponentEvent e) {
            }
        });
    }

    /**
     * Get the minSize the contentComponent should have. 
     * When this panel is too small to display more than minSize, a
     * scrollpane will be used to show the whole contentComponent.
     */
    public Dimension getMinSize() {
        return _minSize;
    }

    /**
     * Set the mininum 'displayable' size of the panel. see {@link #getMinSize()}
     * @param minSize the minSize
     */
    public void setMinSize(Dimension minSize) {
        // Null makes the check fall back to the content component's own minimum size.
        _minSize = minSize;
        updateDialogScrollpane();
    }

    /**
     * Get current display contentComponent.
     */
    public Component getContentComponent() {
        return _contentComponent;
    }

    /**
     * Set a new content component.
     * @param contentComponent the comonent to be displayed
     */
    public void setContentComponent(Component contentComponent) {
        Component oldComp = _contentComponent;
        _contentComponent = contentComponent;
        // While the scroll pane is installed, the content goes into its viewport instead of
        // directly into this panel.
        if (_scrollPane != null) {
            _scrollPane.setViewportView(contentComponent);
        } else {
            if (oldComp != null) {
                remove(oldComp);
            }
            add(contentComponent, BorderLayout.CENTER);
        }
        updateDialogScrollpane();
    }

    /**
     * Override this method to make the dialog show appropriately.
     */
    protected void updateDialogScrollpane() {
        if (_contentComponent == null) {
            installScrollPane(false);
        } else {
            // Width is compared against the minimum size and height against the preferred height.
            // For example, with a minimum width of 300 and a panel 250 wide, the scroll pane is
            // installed. A preferred height of 400 in a panel 350 high installs it too.
            Dimension minSize = _minSize == null ? _contentComponent.getMinimumSize() : _minSize;
            Dimension contentSize = _contentComponent.getPreferredSize();
            Dimension thisSize = getSize();
            // Before the first layout getSize is 0x0, so any positive minimum width or preferred
            // height installs the scroll pane.
            if ((minSize != null && minSize.width > thisSize.width)
                || (contentSize.height > thisSize.height)) {
                installScrollPane(true);
            } else {
                installScrollPane(false);
            }
        }
    }

    /**
     * Install a scrollpane to show content if true.
     */
    void installScrollPane(boolean install) {
        // remove / create the scrollpanel
        boolean changed = false;
        if (_scrollPane == null && install) {
            // The content is removed from this panel before being wrapped, since a component can
            // have only one parent.
            remove(_contentComponent);
            _scrollPane = new JScrollPane(_contentComponent);
            _scrollPane.setBorder(null);
            add(_scrollPane, BorderLayout.CENTER);
            changed = true;
        } else if (_scrollPane != null && !install) {
            remove(_scrollPane);
            _scrollPane = null;
            add(_contentComponent, BorderLayout.CENTER);
            changed = true;
        }
        // ask to update layout
        if (changed) {
            revalidate();
            repaint();
        }
    }

    boolean isUsingScrollpane() {
        return _scrollPane != null;
    }

    @Override
    public Dimension getPreferredSize() {
        Insets insets = getInsets();
        Dimension contentSize = 
            _contentComponent == null ? new Dimension(0,0) :  _contentComponent.getPreferredSize();
        contentSize.width += (insets.left + insets.right);
        contentSize.height += (insets.top + insets.bottom);
        return contentSize;
    }

    @Override
    public Dimension getMaximumSize() {
        Insets insets = getInsets();
        Dimension contentSize = 
            _contentComponent == null ? new Dimension(0,0) :  _contentComponent.getMinimumSize();
        contentSize.width += (insets.left + insets.right);
        contentSize.height += (insets.top + insets.bottom);
        return contentSize;
    }
    
    @Override
    public Dimension getMinimumSize() {
        Insets insets = getInsets();
        Dimension contentSize = 
            _contentComponent == null ? new Dimension(0,0) :  _contentComponent.getMinimumSize();
        contentSize.width += (insets.left + insets.right);
        contentSize.height += (insets.top + insets.bottom);
        return contentSize;
    }
    
}
