package ilog.powerops.swing.tabgroup.plaf;

import ilog.powerops.swing.tabgroup.TabGroup;
import ilog.powerops.swing.tabgroup.TabGroupArea;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * A transferable which represents a tab. This transferable is bound to a to a precise
 * tab index of a precise tab bar. Even if this transferable wraps the object that should be transfered
 * by the normal drop operation, it also travels inside the tab bar during changing tab order. 
 */
class TabTransferable implements Transferable {
  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  private final TabGroupTabBar tabBar;
  private int tabIndex;
  /**
   * -1 means no drop target has set a type yet.
   */
  private int dropTargetType = -1;
  private TabGroupTabBar.TabConfig initialBarConfig; // The current tab config if moved or not the selected tab
  private TabGroupTabBar.TabConfig newBarConfig; // The new config for the case when it is unordered
  private final static String LABEL = "TabTransferable";
  /**
   * One shared flavor instance. Support checks compare by identity with this object, so an equal
   * but distinct DataFlavor is rejected.
   */
  public final static DataFlavor DATA_FLAVOR = new DataFlavor(TabTransferable.class, LABEL);
  
  // The type of the drop target if isLocalTransfer() is true
  public static final int CHANGE_TAB_ORDER = 1;
  public static final int MOVE_TAB = 2;
  
  // The type of the drop target if isLocalTransfer() is false
  // For now split in a group and/or tab movement over a where a split occurs
  public static final int RIGHT_SPLIT = 3;
  public static final int BOTTOM_SPLIT = 4;

  // /////////////////////////////////////////////////////////////////////////
  // Class construction and destruction.
  // ---------------------------------

  /**
   * TabTransferable constructor.
   * @param tabBar the tab bar that contains the tab represented by this
   * transferable.
   * @param tabIndex the index of the tab in the provided tab bar.
   */
  public TabTransferable(TabGroupTabBar tabBar, int tabIndex) {
    this.tabBar = tabBar;
    this.tabIndex = tabIndex;
  }

  // /////////////////////////////////////////////////////////////////////////
  // TabTransferable life cycle.
  // ---------------------------

  /*
   * (non-Javadoc)
   * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
   */
  public DataFlavor[] getTransferDataFlavors() {
    return new DataFlavor[] {DATA_FLAVOR};
  }

  /*
   * (non-Javadoc)
   * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
   */
  public boolean isDataFlavorSupported(DataFlavor flavor) {
    if (flavor != DATA_FLAVOR) {
      return false;
    }

    return true;
  }

  /*
   * (non-Javadoc)
   * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
   */
  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
    // An unsupported flavor yields null rather than an UnsupportedFlavorException.
    if (flavor != DATA_FLAVOR) {
      return null;
    }

    // The transferable itself is the payload, so the receiver reads the bar and the current index
    // from it.
    return this;
  }

  public TabGroupTabBar getTabBar() {
    return tabBar;
  }

  /**
   * Returns the tab index that was set for this transferable. Indexes are
   * automatically updated by the drop target during drag & drop.
   * @return the index of the tab.
   */
  public int getTabIndex() {
    return tabIndex;
  }

  // /////////////////////////////////////////////////////////////////////////
  // Internal transferable utilities.
  // --------------------------------

  /**
   * Sets the index of the tab.
   * @param tabIndex the new index for the tab.
   */
  public void setTabIndex(int tabIndex) {
    this.tabIndex = tabIndex;
  }

  /**
   * Returns the tab group that contains the tab represented by this
   * transferable.
   * @return the tab group that contains the tab that was transfered.
   */
  public TabGroup getTabGroup() {
    return tabBar.getTabGroup();
  }

  /**
   * Returns the tab group area that contains the tab group that contains the
   * tab represented by this transfer. This method is a shortcut for
   * <code>getTabGroup().getArea()</code>.
   * @return the tab group area that contains the tab group that contains the
   * tab that was transfered.
   */
  public TabGroupArea getArea() {
    return tabBar.getTabGroup().getArea();
  }

  /**
   * Returns the last object type that tab was hovered on.
   * @return a transferable drop target.
   */
  public int getDropTargetType() {
    return dropTargetType;
  }

  /**
   * This method is called by the transferable drop target when it detects that
   * the transferable object is hovered on another type of transferable target
   * (the transferable is hovered successively over a TabGroupTabBar or a
   * TabGroupSplitBar). A TabGroupSplitBar or TabGroupTabBar may update this
   * value according to its rendering when its <code>update</code> method is
   * called.
   * @param dropTargetType a new transferable drop target.
   */
  public void setDropTargetType(int dropTargetType) {
    this.dropTargetType = dropTargetType;
  }

  /**
   * Ensure that the copy configuration exists. Select the currently dragged
   * tab during the configuration on the new Bar configuration
   */
  public TabGroupTabBar.TabConfig ensureCopyConfigInstalled() {
    // Only the first call swaps configs. It remembers the bar's current config and installs a
    // clone with the dragged tab selected, and later calls return that same clone. If cloning
    // fails, newBarConfig stays null and the next call tries again.
    if (newBarConfig == null) {
      initialBarConfig = tabBar.getTabConfig();
      try {
        newBarConfig = (TabGroupTabBar.TabConfig)initialBarConfig.clone();
        newBarConfig.selectTab(tabIndex, true);
        tabBar.setTabConfig(newBarConfig, true);
      } catch (CloneNotSupportedException cnse) {
      }
    }
    return newBarConfig;
  }

  /**
   * Restore the tab configuration that was used as base installed for the drop process
   * and discard the new config.
   */
  public void restoreInitialConfig(boolean update) {
    // Clearing newBarConfig lets a later ensureCopyConfigInstalled() install a fresh copy.
    tabBar.setTabConfig(initialBarConfig, update);
    newBarConfig = null;
  }

  public TabGroupTabBar.TabConfig getInitialBarConfig() {
    // Before any copy has been installed, the bar's current config counts as the initial one.
    return initialBarConfig == null ? tabBar.getTabConfig() : initialBarConfig;
  }

  public TabGroupTabBar.TabConfig getNewBarConfig() {
    return newBarConfig;
  }
}
