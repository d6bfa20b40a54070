/*
 * Stand-in for the commercial JIDE components: an object whose layout can be saved as bytes and
 * loaded again.
 */
package com.jidesoft.swing;

import java.io.InputStream;

public interface LayoutPersistence {
  void setUsePref(boolean usePref);

  void setProfileKey(String key);

  String getProfileKey();

  void beginLoadLayoutData();

  void loadLayoutData();

  /** Loads the layout from the stream (the bytes of getLayoutRawData()). */
  void loadInitialLayout(InputStream in);

  void resetToDefault();

  byte[] getLayoutRawData();

  void setLayoutRawData(byte[] data);
}
