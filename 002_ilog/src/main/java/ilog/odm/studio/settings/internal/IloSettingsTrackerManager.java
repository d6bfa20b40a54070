package ilog.odm.studio.settings.internal;

import ilog.odm.studio.settings.IloSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A class that takes care of reading and writing the UI settings.
 */
public class IloSettingsTrackerManager 
{
  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  private static final String WIDGETS_NODE = "widgets";
  
  protected IloSettings _settings;
  protected Map<String, Object> _ids;
  /**
   * Kept in step with _ids: each id maps to one object, and each object has one serializer.
   */
  protected Map<Object, IloSettingsSerializer<?>> _tracked;
  
  /**
   * Default constructor.
   * 
   * @param settings the {@link IloSettings}
   */
  public IloSettingsTrackerManager(IloSettings settings) 
  {
    this._settings = settings;
    this._ids = new HashMap<String, Object>();
    this._tracked = new LinkedHashMap<Object, IloSettingsSerializer<?>>();
  }

  /**
   * @return the settings
   */
  public IloSettings getSettings() {
    return _settings;
  }

  protected IloSettings getWidgetSettings() 
  {
    IloSettings settings = getSettings();
    IloSettings widgetSettings = null;

    // All trackers share the first "widgets" child. It is created on first access, so even reading
    // may add an empty node.
    IloSettings[] children = settings.getChildren(WIDGETS_NODE);
    if (children == null || children.length == 0) 
    {
      widgetSettings = settings.addChild(WIDGETS_NODE);
    } else 
    {
      widgetSettings = children[0];
    }
    return widgetSettings;
  }
  
  /**
   * Adds a tracker with the specified id and the serializer registered for the
   * specified object type.
   * 
   * @param t
   *          the object
   * @param id
   *          the id that will be used in {@link IloSettings}
   */
  @SuppressWarnings("unchecked")
  public <T> void track(T t, String id) 
  {
    // Lookup includes superclasses. Objects with no serializer are silently left untracked.
    IloSettingsSerializer<?> serializer = IloSettingsSerializerRegistry.getInstance().get(t.getClass());
    
    if (serializer == null) 
    {
      return;
    }

    track(t, id, (IloSettingsSerializer<T>) serializer);
  }

  /**
   * Adds a new tracker to this manager with the specified id and serializer.
   * 
   * @param t the object  
   * @param id the id 
   * @param serializer the serializer
   */
  public <T> void track(T t, String id, IloSettingsSerializer<T> serializer) 
  {
    // Null, empty and whitespace-only ids are rejected.
    if (id == null || id.trim().length() == 0) 
    {
      throw new IllegalArgumentException("Invalid id for " + t);
    }

    Object o = _ids.get(id);
    // Objects are compared by identity. Tracking the same object under the same id again is
    // allowed.
    if (o != null && o != t) 
    {
      throw new IllegalArgumentException("Cannot track " + t + " with id " + id + " already used by " + o);
    }

    IloSettingsSerializer<?> s = _tracked.get(t);
    if (s != null && s != serializer) 
    {
      throw new IllegalArgumentException("Cannot track " + t + " with " + serializer + " already tracked with " + s);
    }

    // Only the first tracking reads the stored state. A later call with the same serializer
    // records nothing, even under a new id.
    if (s == null) 
    {
      serializer.read(t, getWidgetSettings());
      _ids.put(id, t);
      _tracked.put(t, serializer);
    }
  }

  /**
   * Writes the settings of the tracker with the specified id and removes it
   * from this manager.
   * 
   * @param id the id 
   */
  @SuppressWarnings("unchecked")
  public void untrack(String id) 
  {
    Object object = _ids.get(id);

    if (object == null) 
    {
      return;
    }

    IloSettingsSerializer<Object> serializer = (IloSettingsSerializer<Object>) _tracked.get(object);
    // State is written before the tracker is dropped, so untracking saves it.
    serializer.write(object, getWidgetSettings());
    _ids.remove(id);
    _tracked.remove(object);
  }

  /**
   * Removes all trackers from this manager.
   * 
   */
  public void untrackAll() 
  {
    // Drops every tracker without writing its state.
    _ids.clear();
    _tracked.clear();
  }

  /**
   * Reads the settings to each tracker.
   */
  @SuppressWarnings("unchecked")
  public <T> void readSettings() 
  {
    // Iterates over a copy of the ids, so a serializer that tracks or untracks during the loop
    // does not break iteration. The order is unspecified.
    List<String> ids = new ArrayList<String>(_ids.keySet());
    for (Iterator<String> it = ids.iterator(); it.hasNext();) {
      String id = it.next();
      Object object = _ids.get(id);
      if (object == null) {
        continue;
      }
      IloSettingsSerializer<Object> serializer = (IloSettingsSerializer<Object>) _tracked.get(object);
      serializer.read(object, getWidgetSettings());
    }
  }

  /**
   * Writes the settings from each tracker.
   */
  @SuppressWarnings("unchecked")
  public void commitSettings() {
    List<String> ids = new ArrayList<String>(_ids.keySet());
    for (Iterator<String> it = ids.iterator(); it.hasNext();) {
      String id = it.next();
      Object object = _ids.get(id);
      if (object == null) {
        continue;
      }
      IloSettingsSerializer<Object> serializer = (IloSettingsSerializer<Object>) _tracked.get(object);
      serializer.write(object, getWidgetSettings());
    }
  }
}
