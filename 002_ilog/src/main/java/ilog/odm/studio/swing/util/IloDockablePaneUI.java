/*
 * Look-and-feel delegate for a dockable pane that draws a dark-shadow line border and installs an
 * IloDockableTitlePane, optionally with an extra action button. addActionButton only stores the
 * icon and listener, so it takes effect only if called before installTitle runs.
 */
package ilog.odm.studio.swing.util;

import ilog.views.appframe.swing.docking.dockable.plaf.BasicDockablePaneUI;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

public class IloDockablePaneUI extends BasicDockablePaneUI {
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
    protected Icon _actionIcon;
    protected ActionListener _actionListener;

    public static ComponentUI createUI(JComponent c) {
        return new IloDockablePaneUI(c);
    }

    public IloDockablePaneUI(JComponent c) {
        super(c);
        c.setBorder(BorderFactory.createLineBorder(UIManager.getColor("controlDkShadow")));
    }

    public void addActionButton(Icon actionIcon, ActionListener actionListener) {
        _actionIcon = actionIcon;
        _actionListener = actionListener;
    }

    protected void installTitle() {
        // The title pane adds the action button only when both values are non-null.
        _titlePane = new IloDockableTitlePane(_dockablePane, _actionIcon, _actionListener);
        _dockablePane.add(_titlePane, BorderLayout.NORTH);
        _titlePane.setButtonIcons();
    }

}
