package ilog.odm.studio.settings;

import ilog.odm.service.IloService;

import java.util.List;

/**
 * This interface describes the API for a service that provides access to the
 * Team Studio settings. Settings are typically saved in a file when they are
 * modified by the application. The actual format of the saved file is not
 * specified and could be anything.
 * 
 */
public interface IloSettingsManager extends IloService {

  /**
   * The constants below are settings type names. A top-level settings is addressed by its type and
   * id pair. Because createSettings returns the existing entry for a known pair, reading and
   * copying in IloSettingsHelper merge into a manager instead of adding duplicates. removeSettings
   * must not be given null.
   */
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  /**
   * Settings of type "studioApplication".
   */
  public static final String STUDIO_APPLICATION_TYPE = "studioApplication";

  /**
   * Settings of type "session".
   */
  public static final String SESSION_TYPE = "session";

  /**
   * Settings of type "applicationView".
   */
  public static final String APPLICATION_VIEW_TYPE = "applicationView";

  /**
   * Settings of type "scenarioView".
   */
  public static final String SCENARIO_VIEW_TYPE = "scenarioView";

  /**
   * Settings of type "sessionView".
   */
  public static final String SESSION_VIEW_TYPE = "sessionView";

  /**
   * Settings of type "action".
   */
  public static final String ACTION_TYPE = "action";

  /**
   * Settings of type "studioLayout".
   */
  public static final String STUDIO_LAYOUT_TYPE = "studioLayout";

  /**
   * Settings of type "dashboardConfig".
   */
  public static final String DASHBOARD_CONFIGURATION_TYPE = "dashboardConfig";

  /**
   * Settings of type "dashboard".
   */
  public static final String DASHBOARD_TYPE = "dashboard";

  /**
   * @return The settings.
   */
  public List<IloSettings> getSettings();

  /**
   * Gets a settings of a certain type with a given id.
   * 
   * @param type
   *          The type of the settings.
   * @param id
   *          The id of the settings.
   * 
   * @return The strongly typed settings or <code>null</code> if it does not exist.
   */
  public IloSettings getSettings(String type, String id);

  /**
   * Create settings of a given type and id. Go return the existing settings if
   * it is already exists.
   * 
   * @param type
   *          The type of the settings to create, must be unique in this manager.
   * @param id
   *          The identifier of the settings.
   * @return The strongly typed settings with an initial "id" attribute.
   */
  public IloSettings createSettings(String type, String id);

  /**
   * Removes the settings that has the given type and id from the settings
   * manager.
   * 
   * @param type
   *          The type of the settings to remove.
   * @param id
   *          The identifier of the settings to remove.
   */
  public void removeSettings(String type, String id);

  /**
   * Removes a settings from this settings manager.
   * 
   * @param settings
   *          The settings to remove, cannot be <code>null</code>.
   */
  public void removeSettings(IloSettings settings);

}
