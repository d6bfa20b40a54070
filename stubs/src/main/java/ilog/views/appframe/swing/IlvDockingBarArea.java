/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): a panel with bars around a client
 * container.
 */
package ilog.views.appframe.swing;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JPanel;

public class IlvDockingBarArea extends JPanel {
  private final JPanel client = new JPanel(new BorderLayout());

  public IlvDockingBarArea() {
    super(new BorderLayout());
    add(client, BorderLayout.CENTER);
  }

  public Container getClientContainer() {
    return client;
  }
}
