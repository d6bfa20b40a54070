package ilog.powerops.swing.tabgroup.plaf.moved;

import java.util.HashMap;
import java.util.Map;

/**
 * The installers registered for one UI class ID, by look and feel ID (null for any look and
 * feel), and the one installed now.
 */
class UIInfo {
  private final String uiClassID;
  private final Map<String, LookAndFeelInstaller> installers = new HashMap<String, LookAndFeelInstaller>();
  private LookAndFeelInstaller currentInstaller;

  UIInfo(String uiClassID) {
    this.uiClassID = uiClassID;
  }

  String getUIClassID() {
    return uiClassID;
  }

  void addInstaller(String lafID, LookAndFeelInstaller installer) {
    installers.put(lafID, installer);
  }

  LookAndFeelInstaller removeInstaller(String lafID) {
    return installers.remove(lafID);
  }

  /** The installer of the look and feel, else the one for any look and feel. */
  LookAndFeelInstaller getBestInstaller(String lafID) {
    LookAndFeelInstaller installer = installers.get(lafID);
    return installer != null ? installer : installers.get(null);
  }

  /** The registered installer whose UI class is the one given, or null. */
  LookAndFeelInstaller getInstallerFromUIClassName(String className) {
    for (LookAndFeelInstaller installer : installers.values())
      if (installer.getUIClassname().equals(className))
        return installer;
    return null;
  }

  LookAndFeelInstaller getCurrentInstaller() {
    return currentInstaller;
  }

  void setCurrentInstaller(LookAndFeelInstaller installer) {
    currentInstaller = installer;
  }
}
