package ilog.odm.studio.settings.internal;

import ilog.odm.studio.settings.IloSettings;

/**
 * This interface is responsible to serialize and unserialize an object to an
 * IloSettings.
 *
 * @param <T> the type to serialize
 */
public interface IloSettingsSerializer<T> {

  /**
   * Read applies stored values to an object, and write stores its current state. Both use the same
   * settings node.
   */
  String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  /**
   * Reads the contents of the specified settings into the specified object.
   * 
   * @param t
   *          the object
   * @param settings
   *          the settings
   */
  public void read(T t, IloSettings settings);

  /**
   * Writes the contents of the specified object into the specified settings.
   * 
   * @param t
   *          the object
   * @param settings
   *          the settings
   */
  public void write(T t, IloSettings settings);

}
