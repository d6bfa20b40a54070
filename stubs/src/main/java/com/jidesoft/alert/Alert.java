/*
 * Stand-in for the commercial JIDE components: a notification popup shown at a corner of the
 * screen, that hides itself after its timeout.
 */
package com.jidesoft.alert;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.SwingConstants;
import javax.swing.Timer;

import com.jidesoft.animation.CustomAnimation;
import com.jidesoft.popup.JidePopup;

public class Alert extends JidePopup {
  private CustomAnimation showAnimation;
  private CustomAnimation hideAnimation;

  public void setShowAnimation(CustomAnimation animation) {
    showAnimation = animation;
  }

  public void setHideAnimation(CustomAnimation animation) {
    hideAnimation = animation;
  }

  /** Shows the popup at the corner of the screen (SwingConstants.SOUTH_EAST, ...). */
  public void showPopup(int location) {
    Dimension size = getPreferredSize();
    Rectangle screen = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
    int x = location == SwingConstants.SOUTH_WEST || location == SwingConstants.NORTH_WEST ? screen.x
        : screen.x + screen.width - size.width;
    int y = location == SwingConstants.NORTH_EAST || location == SwingConstants.NORTH_WEST ? screen.y
        : screen.y + screen.height - size.height;
    showPopup(x, y);
    if (getTimeout() > 0) {
      Timer timer = new Timer(getTimeout(), e -> hidePopupImmediately());
      timer.setRepeats(false);
      timer.start();
    }
  }
}
