package ilog.powerops.swing.tabgroup.plaf.moved;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;

/**
 * This class manages installers of UI defaults according to the current look and feel.
 * It also manages the updates to an UI that was installed with the model "basic UI installer model"
 * 
 * The manager registers an UI (e.g., <code>SplitBarUI</code>) with an installer or a direct class name but depending 
 * on the installer UI method ignoring the look and feel. When no look and feel is provided, the 
 * default mapping for the UI is done. 
 */
public class LookAndFeelManager {
  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
  
  /**
   * The map of UI information where the key is the UI Class ID (e.g., "TabbedPaneUI").
   * The values are the UI info.
   */
  private final Map uiInfos = new HashMap();

  /**
   * Whether the UIs were initialized for the current look and feel.
   */
  private boolean initialized = false;

  private PropertyChangeListener lafChangeListener;

  /**
   * Created when the class loads, so the listener is registered with UIManager as soon as the
   * class is first used.
   */
  private static LookAndFeelManager SHARED_INSTANCE = new LookAndFeelManager();

  private LookAndFeelManager() {
    if (lafChangeListener == null) {
      lafChangeListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent e) {
          // UIManager fires other property changes too; only look and feel switches reinitialize
          // the UIs.
          if (!e.getPropertyName().equals("lookAndFeel")) {
            return;
          }
           lookAndFeelChanged((LookAndFeel)e.getOldValue(), (LookAndFeel)e.getNewValue());
        }
      };
    }

    UIManager.addPropertyChangeListener(lafChangeListener);
  }

  /**
   * Detaches this instance from UIManager so a replaced instance no longer reacts to look and feel
   * changes.
   */
  private void uninstall() {
    UIManager.removePropertyChangeListener(lafChangeListener);
    lafChangeListener = null;
  }
  
  public static void EnsureInitialized() {
    SHARED_INSTANCE.ensureInitialized();
  }
  
  /**
   * The first call treats the current look and feel as newly installed, with no previous one.
   */
  private void ensureInitialized() {
    if (initialized) {
      return;
    }
    lookAndFeelChanged(null, UIManager.getLookAndFeel());
    initialized = true;
  }

  /**
   * This register method associates an installer to an UI key. This installer
   * will be initialized as default for UI defaults and its classname will be 
   * mapped that to the UIResource of the defaults.
   * @param uiClassID the key of the defaults for this UI.
   * @param installer the installer which can install the defaults for this UI.
   */
  public static void RegisterLookAndFeelInstaller(String uiClassID, String lfID, LookAndFeelInstaller installer) {
    SHARED_INSTANCE.registerLookAndFeelInstaller(uiClassID, lfID, installer);
  }

  public static void RegisterUIClassName(String uiClassID, String lfID, final String UIClassName) {
    SHARED_INSTANCE.registerLookAndFeelInstaller(uiClassID, lfID, new LookAndFeelInstaller() {
      public String getUIClassname() {
        return UIClassName;
      }
      public void installDefaults(UIDefaults defaults, LookAndFeel lf) {
        
      }
      public void uninstallDefaults(UIDefaults defaults, LookAndFeel lf) {
        
      }
    });
  }
  
  /**
   * Installers are grouped per UI class ID. A new installer is applied at once only if it has no
   * lafID or its lafID matches the active look and feel.
   */
  private void registerLookAndFeelInstaller(String uiClassID, String lafID, LookAndFeelInstaller installer) {
    UIInfo info = (UIInfo)uiInfos.get(uiClassID);
    if (info == null) {
      info = new UIInfo(uiClassID);
      uiInfos.put(uiClassID, info);
    }

    info.addInstaller(lafID, installer);
    // Check that the current laf is a good match
    // and if so initialize the lookup table
    LookAndFeel laf = UIManager.getLookAndFeel();
    if (lafID == null || lafID.equals(laf.getID())) {
      UIDefaults defaults = UIManager.getDefaults();
      initializeUI(uiClassID, info, defaults, null, laf);
    }
    
  }

  public static LookAndFeelInstaller UnregisterLookAndFeelInstaller(String uiClassID, String lfID) {
    return SHARED_INSTANCE.unregisterLookAndFeelInstaller(uiClassID, lfID);
  }  
    
  /**
   * Returns null when nothing is registered for the class ID.
   */
  private LookAndFeelInstaller unregisterLookAndFeelInstaller(String uiClassID, String lafID) {
    UIInfo info = (UIInfo)uiInfos.get(uiClassID);
    if (info == null) {
      return null;
    }
    
    return info.removeInstaller(lafID);
  }
  
  /**
   * Synchronized so concurrent calls cannot both replace the instance. The old listener is removed
   * first so only one instance responds. The new instance starts with no registered installers and
   * is not initialized.
   */
  public final static synchronized void Reinitialize() {
    if (SHARED_INSTANCE != null) {
      SHARED_INSTANCE.uninstall();
    }
    SHARED_INSTANCE = new LookAndFeelManager();
  }
  
  /**
   * oldLAF is null on the first initialization and is passed through as is to uninstallDefaults.
   */
  private void initializeUIs(UIDefaults defaults, LookAndFeel oldLAF, LookAndFeel newLAF) {
    Iterator iterator = uiInfos.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry entry = (Map.Entry)iterator.next();
      initializeUI((String)entry.getKey(), (UIInfo)entry.getValue(), defaults, oldLAF, newLAF);
    }
  }
  
  private void initializeUI(String uiClassID, UIInfo info, UIDefaults defaults, LookAndFeel oldLAF, LookAndFeel newLAF) {
    // A non-empty class name that no registered installer produced was set by the application
    // itself, so it is left alone.
    String current = defaults.getString(uiClassID);
    LookAndFeelInstaller oldInstaller = info.getInstallerFromUIClassName(current);
    if (oldInstaller == null && current != null && current.length() != 0) {
      // Managed by user => return
      return;
    }
    
    // A mismatch is only reported; processing continues.
    if (oldInstaller != info.getCurrentInstaller()) {
      System.err.println("The current UI installer does not correspond to the UI " + current);
    }
    
    LookAndFeelInstaller installer = info.getBestInstaller(newLAF.getID());
    // Nothing changes when the same installer stays in charge.
    if (installer != oldInstaller) {
      // The uninstaller is called first to unregister the UIDefault if needed
      if (oldInstaller != null) {
        oldInstaller.uninstallDefaults(defaults, oldLAF);
      }
      // We force overriding of the current UI installed
      defaults.put(uiClassID, installer.getUIClassname());
      installer.installDefaults(defaults, newLAF);
      info.setCurrentInstaller(installer);
    }
  }
  
  /**
   * Copies the entries of a fresh UIDefaults into the given defaults, keeping
   * any existing value that is not a UIResource.
   */
  private final void updateComponentDefaults(UIDefaults defaults, LookAndFeel newLAF) {
    UIDefaults newDefaults = newLAF.getDefaults();
    if (newDefaults == null) {
      return;
    }
    Iterator iterator = newDefaults.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry entry = (Map.Entry)iterator.next();
      Object oldValue = defaults.get(entry.getKey());
      if (oldValue == null || oldValue instanceof UIResource) {
        defaults.put(entry.getKey(), entry.getValue());
      }
    }
  }

  private void lookAndFeelChanged(LookAndFeel oldLAF, LookAndFeel newLAF) {
    UIDefaults defaults = UIManager.getDefaults();
    initializeUIs(defaults, oldLAF, newLAF);
    updateComponentDefaults(defaults, newLAF);
  }

}
