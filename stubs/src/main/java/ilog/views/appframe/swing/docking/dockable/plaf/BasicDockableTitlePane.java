/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): the title bar of a dockable pane,
 * its title and a close button that hides the pane.
 */
package ilog.views.appframe.swing.docking.dockable.plaf;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;

import ilog.views.appframe.swing.docking.dockable.IlvDockablePane;

public class BasicDockableTitlePane extends JComponent {
  protected final IlvDockablePane _dockablePane;
  private final JLabel label = new JLabel();
  private final JButton closeButton = new JButton();

  public BasicDockableTitlePane(IlvDockablePane pane) {
    _dockablePane = pane;
    setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
    label.setText(pane.getTitle());
    add(label);
    add(closeButton);
    closeButton.addActionListener(e -> _dockablePane.setVisible(false));
    pane.addPropertyChangeListener("title", e -> label.setText((String) e.getNewValue()));
  }

  public JButton getCloseButton() {
    return closeButton;
  }

  public void setButtonIcons() {
    closeButton.setIcon(UIManager.getIcon("InternalFrame.closeIcon"));
  }
}
