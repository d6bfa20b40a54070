package ilog.powerops.swing.tabgroup.plaf.moved;

import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;

/**
 * Installs the UI class of one UI class ID, and its defaults, for a look and feel.
 */
public interface LookAndFeelInstaller {
  String getUIClassname();

  void installDefaults(UIDefaults defaults, LookAndFeel lf);

  void uninstallDefaults(UIDefaults defaults, LookAndFeel lf);
}
