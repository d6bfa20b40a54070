/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): listens to the settings of an
 * application.
 */
package ilog.views.appframe.settings;

import java.util.EventListener;

public interface SettingsListener extends EventListener {
  void settingsAdded(IlvSettings settings);

  void settingsRemoved(IlvSettings settings);

  void settingsModified(IlvSettings settings);

  void settingsInitialized(IlvSettings settings);

  void saveChanges(IlvSettings settings);
}
