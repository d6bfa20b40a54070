/*
 * Title bar for a dockable pane with a close button that does not fill its content area, a custom
 * layout, a bottom border and an optional action button that never takes focus. setButtonIcons,
 * called by IloDockablePaneUI right after construction, swaps in the close icon from the resource
 * provider and the action icon.
 */
package ilog.odm.studio.swing.util;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.studio.swing.util.layout.IloDockableTitlePanelLayout;
import ilog.ui.swing.BottomBorder;
import ilog.views.appframe.swing.docking.dockable.IlvDockablePane;
import ilog.views.appframe.swing.docking.dockable.plaf.BasicDockableTitlePane;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class IloDockableTitlePane extends BasicDockableTitlePane {
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    private static final long serialVersionUID = -8755483307818039305L;

    private NoFocusButton _actionButton;
    protected Icon _actionIcon;
    protected ActionListener _actionListener;

    public IloDockableTitlePane(IlvDockablePane w, Icon actionIcon, ActionListener actionListener) {
        super(w);
        getCloseButton().setContentAreaFilled(false);
    	// Changes the layout
        setLayout(new IloDockableTitlePanelLayout(this));
        // Both icon and listener are required; otherwise no action button exists and
        // getActionButton() returns null.
        if (actionIcon != null && actionListener != null) {
            _actionIcon = actionIcon;
            _actionListener = actionListener;
            _actionButton = new NoFocusButton();
            _actionButton.addActionListener(_actionListener);
            add(_actionButton);
        }
        setBorder(new BottomBorder(UIManager.getColor("controlDkShadow")));
    }

    public JButton getActionButton() {
        return _actionButton;
    }

   	public void setButtonIcons() {
		// The superclass icons are applied first and the close icon is then overwritten; the null
		// check covers panes built without an action button.
		super.setButtonIcons();
    	IloOdmResourceProvider rcsProvider = IloOdmResourceProvider.getResourceProvider();
        ImageIcon closeIcon = rcsProvider.getImageIcon("Icons.close");
    	getCloseButton().setIcon(closeIcon);
    	if (_actionButton != null) {
    		_actionButton.setIcon(_actionIcon);
    	}
    }

    /**
     * One zero Insets instance is shared by every NoFocusButton, both as margin and as the insets
     * it reports.
     */
    static private Insets _inset = new Insets(0, 0, 0, 0);
    private final Border _emptyBorder = new EmptyBorder(0, 0, 0, 0);

    /**
     * Every focus query returns false and requestFocus does nothing, so the button never asks for
     * keyboard focus; its border and background are not painted.
     */
    private class NoFocusButton extends JButton {

        private static final long serialVersionUID = 1L;

        public NoFocusButton() {
            setFocusPainted(false);
            setMargin(_inset);
            setBorder(_emptyBorder);
            setContentAreaFilled(false);
        }

        public boolean isFocusable() {
            return false;
        }

        public boolean isFocusTraversable() {
            return false;
        }

        public boolean isRequestFocusEnabled() {
            return false;
        }

        public void requestFocus() {
        }

        /**
         * The button is not opaque, its background is not filled
         */
        public boolean isOpaque() {
            return false;
        }

        public Insets getInsets() {
            return _inset;
        }

        protected void paintBorder(Graphics g) {
        }
    }


}
