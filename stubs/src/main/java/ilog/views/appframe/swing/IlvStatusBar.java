/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): a status bar, a message on the
 * left and a panel of configurations on the right.
 */
package ilog.views.appframe.swing;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class IlvStatusBar extends JPanel {
  private final JLabel message = new JLabel(" ");
  private final JPanel configurations = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));

  public IlvStatusBar() {
    super(new BorderLayout());
    add(message, BorderLayout.CENTER);
    add(configurations, BorderLayout.EAST);
  }

  public void setMessage(String text) {
    message.setText(text == null || text.isEmpty() ? " " : text);
  }

  public JPanel getConfigurationsPanel() {
    return configurations;
  }
}
