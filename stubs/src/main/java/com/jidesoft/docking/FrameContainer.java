/*
 * Stand-in for the commercial JIDE components: the tabs of the dockable frames that share a place.
 */
package com.jidesoft.docking;

import javax.swing.SwingConstants;

import com.jidesoft.swing.JideTabbedPane;

public class FrameContainer extends JideTabbedPane {
  public FrameContainer() {
    super(SwingConstants.BOTTOM);
  }
}
