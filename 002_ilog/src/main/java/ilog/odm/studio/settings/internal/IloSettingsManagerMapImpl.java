/*
 * Keeps settings objects in memory, grouped first by a type string and then by an id string, and
 * hands them out to callers. createSettings builds the per-type map on first use and creates a
 * MapSettings whose "id" attribute holds the id, so removeSettings(IloSettings) can find the entry
 * again from the object's own type and id attribute. MapSettings keeps every value as a string in
 * an insertion-ordered map: it converts numbers and booleans on the way in and out, and
 * Base64-encodes byte arrays. It can also hold an ordered list of child settings, which forms a
 * tree that print and toString render as indented tag-like text. Most accessors on both classes
 * are synchronized on their own instance.
 */
package ilog.odm.studio.settings.internal;

import com.jidesoft.utils.Base64;

import ilog.odm.service.internal.IloService;
import ilog.odm.studio.settings.IloSettings;
import ilog.odm.studio.settings.IloSettingsManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Default {@link IloSettingsManager} implementation.
 */
public class IloSettingsManagerMapImpl implements IloSettingsManager, IloService {

  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  /**
   * Attribute key under which createSettings stores the id; removeSettings(IloSettings) reads it
   * back, so changing or removing this attribute on a settings object stops that overload from
   * finding its entry.
   */
  public static final String ID = "id";

  /**
   * Outer key is the type, inner key is the id; LinkedHashMap at both levels makes getSettings()
   * list entries in the order types and then ids were first created.
   */
  private final Map<String, Map<String, IloSettings>> _settings;

  public IloSettingsManagerMapImpl() {
    _settings = new LinkedHashMap<String, Map<String, IloSettings>>();
  }

  /*
   * (non-Javadoc)
   * 
   * @see ilog.odm.studio.settings.IloSettingsManager#getSettings()
   */
  public synchronized List<IloSettings> getSettings() {
    // Flattens both levels into a new list, so callers can change the list without touching the
    // stored maps, but the settings objects in it are the stored ones; e.g. type A with ids 1,2
    // and type B with id 3 give [A/1, A/2, B/3].
    List<IloSettings> settingsList = new ArrayList<IloSettings>();
    Map<String, IloSettings> ids;
    IloSettings settings;
    for (Iterator<Map<String, IloSettings>> it = _settings.values().iterator(); it.hasNext();) {
      ids = it.next();
      for (Iterator<IloSettings> iu = ids.values().iterator(); iu.hasNext();) {
        settings = iu.next();
        settingsList.add(settings);
      }
    }

    return settingsList;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * ilog.odm.studio.settings.IloSettingsManager#getSettings(java.lang.
   * String, java.lang.String)
   */
  public synchronized IloSettings getSettings(String type, String id) {
    // Returns null both when the type was never created and when the type exists without this id;
    // nothing is created here.
    Map<String, IloSettings> ids = _settings.get(type);
    IloSettings settings = ids == null ? null : ids.get(id);
    return settings;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * ilog.odm.studio.settings.IloSettingsManager#createSettings(java
   * .lang.String, java.lang.String)
   */
  public synchronized IloSettings createSettings(String type, String id) {
    // Get-or-create: an existing entry for the same type and id is returned unchanged, so two
    // calls yield the same object with its attributes intact.
    Map<String, IloSettings> ids = _settings.get(type);
    IloSettings settings = null;

    if (ids == null) {
      ids = new LinkedHashMap<String, IloSettings>();
      _settings.put(type, ids);
    }

    settings = ids.get(id);

    if (settings == null) {
      // New entries are top-level MapSettings with no parent; a null id makes setString drop the
      // attribute instead of storing it.
      settings = new MapSettings(type);
      settings.setString(ID, id);
      ids.put(id, settings);
    }

    return settings;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * ilog.odm.studio.settings.IloSettingsManager#removeSettings(java
   * .lang.String, java.lang.String)
   */
  public synchronized void removeSettings(String type, String id) {
    // An unknown type or id does nothing, and a per-type map left empty stays in the outer map.
    Map<String, IloSettings> ids = _settings.get(type);

    if (ids != null) {
      ids.remove(id);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * ilog.odm.studio.settings.IloSettingsManager#removeSettings(ilog.
   * odm.studio.settings.IloSettings)
   */
  public synchronized void removeSettings(IloSettings settings) {
    // Looks the entry up from the object's type and current ID attribute, so it removes whatever
    // entry those values name now.
    removeSettings(settings.getType(), settings.getString(ID));
  }

  /**
   * An {@link IloSettings} simple implementation which uses an in-memory {@link Map}
   *
   */
  public static class MapSettings implements IloSettings {

    private final String _type;
    /**
     * Set only by the two-argument constructor; addChild passes this, while settings made by
     * createSettings get null.
     */
    private final IloSettings _parent;
    /**
     * Values are always strings, kept in insertion order, which print follows.
     */
    private final Map<String, String> _attributes;
    /**
     * Children in insertion order; several may share a type, and getChildren(type) filters by it.
     */
    private final List<IloSettings> _children;

    public MapSettings(String type) {
      this(type, null);
    }

    public MapSettings(String type, IloSettings parent) {
      _type = type;
      _parent = parent;
      _attributes = new LinkedHashMap<String, String>();
      _children = new ArrayList<IloSettings>();
    }

    /*
     * (non-Javadoc)
     * 
     * @see ilog.odm.studio.settings.IloSettings#addChild(java.lang.String)
     */
    public synchronized IloSettings addChild(String type) {
      // Appends at the end and returns the child so the caller can fill it; its parent is this
      // instance.
      IloSettings settings = new MapSettings(type, this);
      _children.add(settings);
      return settings;
    }

    /*
     * (non-Javadoc)
     * 
     * @see ilog.odm.studio.settings.IloSettings#addChild(java.lang.String,
     * int)
     */
    public synchronized IloSettings addChild(String type, int index) 
    {
      IloSettings settings = new MapSettings(type, this);
      // Inserts at the position and shifts later children; an index below zero or above the
      // current size makes ArrayList.add throw IndexOutOfBoundsException.
      _children.add(index, settings);
      return settings;
    }

    /*
     * (non-Javadoc)
     * 
     * @see ilog.odm.studio.settings.IloSettings#getAttributeNames()
     */
    public synchronized Set<String> getAttributeNames() {
      // Returns the live key set rather than a copy, so it reflects later changes, and removing a
      // key from it removes that attribute.
      return _attributes.keySet();
    }

    /*
     * (non-Javadoc)
     * 
     * @see ilog.odm.studio.settings.IloSettings#getChild(java.lang.String,
     * java.lang.String, java.lang.String)
     */
    public synchronized IloSettings getChild(String type, String key, String value) 
    {
      // Returns the first child of the type, in child order, whose attribute equals value; value
      // must be non-null because equals is called on it, and a child lacking the attribute never
      // matches.
      for (IloSettings settings : getChildren(type)) 
      {
        if (value.equals(settings.getString(key))) 
        {
          return settings;
        }
      }

      return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see ilog.odm.studio.settings.IloSettings#getChildren()
     */
    public synchronized IloSettings[] getChildren() {
      // A fresh array, so callers can iterate it while children are added or removed.
      return _children.toArray(new IloSettings[0]);
    }

    /*
     * (non-Javadoc)
     * 
     * @see ilog.odm.studio.settings.IloSettings#getChildren(java.lang.String)
     */
    public synchronized IloSettings[] getChildren(String type) 
    {
      // No match gives an empty array rather than null; a null type throws NullPointerException
      // from equals.
      List<IloSettings> result = new ArrayList<IloSettings>();

      for (IloSettings settings : _children) 
      {
        if (type.equals(settings.getType())) 
        {
          result.add(settings);
        }
      }

      return result.toArray(new IloSettings[0]);
    }

    /*
     * (non-Javadoc)
     * 
     * @see ilog.odm.studio.settings.IloSettings#getBytes(java.lang.String)
     */
    public byte[] getBytes(String key) {
      return getBytes(key, null);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * ilog.odm.studio.settings.IloSettings#getBytes(java.lang.String, byte[])
     */
    public byte[] getBytes(String key, byte defaultValue[]) {
      String value = getString(key);
      // A missing or empty attribute returns the default without decoding; otherwise the stored
      // text is Base64-decoded, the reverse of setBytes.
      return value == null || value.length() == 0 ? defaultValue : Base64.decode(value);
    }

    /*
     * (non-Javadoc)
     * 
     * @see ilog.odm.studio.settings.IloSettings#setBytes(java.lang.String,
     * byte[])
     */
    public void setBytes(String key, byte[] value) {
      // Stores the bytes as Base64 text so they fit the string-only attribute map.
      setString(key, Base64.encodeBytes(value));
    }

    /*
     * (non-Javadoc)
     * 
     * @see ilog.odm.studio.settings.IloSettings#getBoolean(java.lang.String)
     */
    public synchronized boolean getBoolean(String key) {
      // Boolean.valueOf gives true only for "true" in any letter case; a missing key or any other
      // text gives false.
      return Boolean.valueOf(_attributes.get(key));
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * ilog.odm.studio.settings.IloSettings#getBoolean(java.lang.String, boolean)
     */
    public synchronized boolean getBoolean(String key, boolean defaultValue) {
      // The default is used only when the key is absent; a present value such as "yes" still gives
      // false.
      return _attributes.containsKey(key) ? getBoolean(key) : defaultValue;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * ilog.odm.studio.settings.IloSettings#getDouble(java.lang.String, double)
     */
    public synchronized double getDouble(String key, double defaultValue) {
      // A present but unparsable value gives NaN, not the default.
      return _attributes.containsKey(key) ? getDouble(key) : defaultValue;
    }

    /*
     * (non-Javadoc)
     * 
     * @see ilog.odm.studio.settings.IloSettings#getDouble(java.lang.String)
     */
    public synchronized double getDouble(String key) {
      try {
        // A missing key passes null, and Double.parseDouble throws NullPointerException for that,
        // which this catch does not handle.
        return Double.parseDouble(getString(key));
      } catch (NumberFormatException e) {
        // NaN marks text that is not a number, e.g. "abc"; callers must test it with Double.isNaN
        // since NaN never equals itself.
        return Double.NaN;
      }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * ilog.odm.studio.settings.IloSettings#getFloat(java.lang.String, float)
     */
    public synchronized float getFloat(String key, float defaultValue) {
      // As with getDouble, a present but unparsable value gives NaN, not the default.
      return _attributes.containsKey(key) ? getFloat(key) : defaultValue;
    }

    /*
     * (non-Javadoc)
     * 
     * @see ilog.odm.studio.settings.IloSettings#getFloat(java.lang.String)
     */
    public synchronized float getFloat(String key) {
      try {
        // Float.parseFloat also throws NullPointerException on null, so a missing key is not
        // turned into NaN here.
        return Float.parseFloat(getString(key));
      } catch (NumberFormatException e) {
        return Float.NaN;
      }
    }

    /*
     * (non-Javadoc)
     * 
     * @see ilog.odm.studio.settings.IloSettings#getInt(java.lang.String, int)
     */
    public synchronized int getInt(String key, int defaultValue) {
      return _attributes.containsKey(key) ? getInt(key) : defaultValue;
    }

    /*
     * (non-Javadoc)
     * 
     * @see ilog.odm.studio.settings.IloSettings#getInt(java.lang.String)
     */
    public synchronized int getInt(String key) {
      try {
        // Integer.parseInt throws NumberFormatException for null, so a missing key and text such
        // as "1.5" all end in the catch.
        return Integer.parseInt(getString(key));
      } catch (NumberFormatException e) {
        // MIN_VALUE marks failure, so a stored "-2147483648" cannot be told apart from a failed
        // parse.
        return Integer.MIN_VALUE;
      }
    }

    /*
     * (non-Javadoc)
     * 
     * @see ilog.odm.studio.settings.IloSettings#getParent()
     */
    public synchronized IloSettings getParent() {
      return _parent;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * ilog.odm.studio.settings.IloSettings#getString(java.lang.String,
     * java.lang.String)
     */
    public synchronized String getString(String key, String defaultValue) {
      // setString never stores null, so a present key always returns a non-null value here.
      return _attributes.containsKey(key) ? getString(key) : defaultValue;
    }

    /*
     * (non-Javadoc)
     * 
     * @see ilog.odm.studio.settings.IloSettings#getString(java.lang.String)
     */
    public synchronized String getString(String key) {
      return _attributes.get(key);
    }

    /*
     * (non-Javadoc)
     * 
     * @see ilog.odm.studio.settings.IloSettings#getType()
     */
    public synchronized String getType() {
      return _type;
    }

    /*
     * (non-Javadoc)
     * 
     * @see ilog.odm.studio.settings.IloSettings#hasAttribute(java.lang.String)
     */
    public synchronized boolean hasAttribute(String key) 
    {
      return _attributes.containsKey(key);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * ilog.odm.studio.settings.IloSettings#removeChild(ilog.odm.studio.settings
     * .IloSettings)
     */
    public synchronized void removeChild(IloSettings settings) 
    {
      // Removes the first matching child; MapSettings does not override equals, so children match
      // by identity, and the removed child keeps its parent reference.
      _children.remove(settings);
    }

    /*
     * (non-Javadoc)
     * 
     * @see ilog.odm.studio.settings.IloSettings#removeChildren()
     */
    public synchronized void removeChildren() 
    {
      // Dropped children keep their own parent links.
      _children.clear();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * ilog.odm.studio.settings.IloSettings#removeAttribute(java.lang.String)
     */
    public synchronized void removeAttribute(String key) 
    {
      _attributes.remove(key);
    }

    /*
     * (non-Javadoc)
     * 
     * @see ilog.odm.studio.settings.IloSettings#setBoolean(java.lang.String,
     * boolean)
     */
    public synchronized void setBoolean(String key, boolean value) 
    {
      // Stored as String.valueOf text, e.g. setDouble(k, 0.5) stores "0.5" and setInt(k, -3)
      // stores "-3", which the matching getters parse back.
      _attributes.put(key, String.valueOf(value));
    }

    /*
     * (non-Javadoc)
     * 
     * @see ilog.odm.studio.settings.IloSettings#setDouble(java.lang.String,
     * double)
     */
    public synchronized void setDouble(String key, double value) 
    {
      _attributes.put(key, String.valueOf(value));
    }

    /*
     * (non-Javadoc)
     * 
     * @see ilog.odm.studio.settings.IloSettings#setFloat(java.lang.String,
     * float)
     */
    public synchronized void setFloat(String key, float value) 
    {
      _attributes.put(key, String.valueOf(value));
    }

    /*
     * (non-Javadoc)
     * 
     * @see ilog.odm.studio.settings.IloSettings#setInt(java.lang.String, int)
     */
    public synchronized void setInt(String key, int value) 
    {
      _attributes.put(key, String.valueOf(value));
    }

    /*
     * (non-Javadoc)
     * 
     * @see ilog.odm.studio.settings.IloSettings#setString(java.lang.String,
     * java.lang.String)
     */
    public synchronized void setString(String key, String value) 
    {
      // A null value deletes the attribute, so hasAttribute becomes false and getString(key, def)
      // returns def.
      if (value == null) 
      {
        _attributes.remove(key);
      } 
      else 
      {
        _attributes.put(key, String.valueOf(value));
      }
    }
    
    /**
     * Writes this settings to the specified writer
     * 
     * @param writer
     *          the writer to use.
     */
    public synchronized void print(PrintStream writer) 
    {
      // Takes this instance's lock once at the root; the private overload walks the children
      // without taking their locks.
      print(writer, "");
    }
    
    private void print(PrintStream writer, String indent) 
    {
      // For type "a" with x=1 and one child "b" the output is <a>, then "  x=1", then "  <b>" and
      // "  </b>", then </a>.
      writer.println(indent + "<" + getType() + ">");

      for (String key : _attributes.keySet()) 
      {
        writer.println(indent + "  " + key + "=" + _attributes.get(key));
      }

      // The cast holds because addChild is the only code that adds children, and it always creates
      // MapSettings.
      for (IloSettings settings : _children) 
      {
        ((MapSettings) settings).print(writer, indent + "  ");
      }

      writer.println(indent + "</" + getType() + ">");
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    public String toString() 
    {
      // Collects the print output in memory and turns it into text with the platform default
      // charset.
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      print(new PrintStream(output));
      return output.toString();
    }
  }

  /**
   * {@inheritDoc}
   */
  public void initialize() throws Exception 
  {

  }

  /**
   * {@inheritDoc}
   */
  public void dispose() 
  {

  }

}
