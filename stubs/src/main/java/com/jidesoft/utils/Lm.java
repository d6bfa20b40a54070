/*
 * Stand-in for the commercial JIDE components: the licence manager. No licence can be had here,
 * so every verification refuses.
 */
package com.jidesoft.utils;

import javax.swing.JFrame;

public class Lm {
  private static JFrame parent;

  /** Refuses: this stand-in holds no licence. */
  public static void verifyLicense(String companyName, String projectName, String licenseKey) {
    throw new SecurityException("JIDE licence refused for " + projectName);
  }

  public static String getProductVersion() {
    return "stand-in";
  }

  /** The frame over which licence messages would show. */
  public static void setParent(JFrame frame) {
    parent = frame;
  }

  public static JFrame getParent() {
    return parent;
  }
}
