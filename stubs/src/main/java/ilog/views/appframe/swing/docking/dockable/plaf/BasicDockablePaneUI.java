/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): the look of a dockable pane, a
 * title pane on top of the content.
 */
package ilog.views.appframe.swing.docking.dockable.plaf;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

import ilog.views.appframe.swing.docking.dockable.IlvDockablePane;

public class BasicDockablePaneUI extends ComponentUI {
  protected IlvDockablePane _dockablePane;
  protected BasicDockableTitlePane _titlePane;

  public static ComponentUI createUI(JComponent c) {
    return new BasicDockablePaneUI(c);
  }

  public BasicDockablePaneUI(JComponent c) {
    _dockablePane = (IlvDockablePane) c;
  }

  @Override
  public void installUI(JComponent c) {
    _dockablePane = (IlvDockablePane) c;
    installTitle();
  }

  @Override
  public void uninstallUI(JComponent c) {
    if (_titlePane != null)
      c.remove(_titlePane);
    _titlePane = null;
  }

  protected void installTitle() {
    _titlePane = new BasicDockableTitlePane(_dockablePane);
    _dockablePane.add(_titlePane, BorderLayout.NORTH);
    _titlePane.setButtonIcons();
  }
}
