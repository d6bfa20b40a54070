package ilog.odm.studio.settings;

import java.util.Set;

/**
 * Generic settings interface. Settings come in basically key/value pair to
 * specify attributes for various things in the system, for instance views,
 * applications or frames. They can also be built in trees to implement
 * structures such as menus.
 * 
 */
public interface IloSettings {

  /**
   * IloSettingsHelper writes each type as an XML element name and reads it back from the tag name.
   * A type must therefore stay a valid element name, which the letters, digits and underscores
   * rule on getType keeps true. The helper copies and writes every attribute through getString and
   * setString, so each attribute must round-trip as a string. A top-level settings is found in
   * IloSettingsManager by its type and its "id" attribute. Children have no such key: they are
   * kept in insertion order or at the index given to addChild. Removing all children and adding
   * them back is how the helper replaces a subtree.
   */
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  /**
   * @return The type of this settings, for instance "application",
   * "applicationView" or "menu". Settings can be related only with other
   * settings of the same type. Types must start with a letter and consist only
   * of letters, numbers and underscores.
   */
  public String getType();

  /**
   * @return The parent of this settings or null if there is no parent.
   */
  public IloSettings getParent();

  /**
   * @return The children of this settings or an empty array if none.
   * <p>
   * The possible type of the children of a settings is defined by the type of
   * the settings. For instance, the children of a "panel" settings could be any
   * type of panels and an unspecified number of "action" settings. The children
   * of an "application" could be any number of "applicationViewRef" settings. A
   * "toolbar" settings would have an unspecified number of "action" settings as
   * children. Etc...
   */
  public IloSettings[] getChildren();
  
  /**
   * Get the children of a given type or an empty array if none.
   * 
   * @param childType The type of the children to get.
   * 
   * @return The children of a given type or an empty array if none.
   */
  public IloSettings[] getChildren(String childType);
  
  /**
   * Find a settings by the value of one of its attribute. For instance,
   * <code>getChild("view", "id", "built-in|compositions")</code> would find
   * the settings with type "view" and whose "id" attribute is
   * "built-in|compositions".
   * 
   * @param childType the type of children
   * @param attribute the name of the attribute of the found settings
   * @param value the value of the attribute of the found settings
   * 
   * @return the found child or null if not found.
   */
  public IloSettings getChild(String childType, String attribute, String value);

  /**
   * Adds a child settings of a given type.
   * 
   * @param childType The type of the children to add.
   * 
   * @return the new added child.
   */
  public IloSettings addChild(String childType);

  /**
   * Adds a child settings of a given type.
   * 
   * @param childType The tye of the children to add.
   * @param index the position in the children hierarchy
   * 
   * @return the new added child.
   */
  public IloSettings addChild(String childType, int index);
  
  /**
   * Removes a child.
   * 
   * @param child the child to remove
   */
  public void removeChild(IloSettings child);

  /**
   * Removes all children.
   */
  public void removeChildren();

  /**
   * Removes the attribute with the given name.
   * 
   * @param name name of the attribute to remove
   */
  public void removeAttribute(String name);

  /**
   * @param name the name of the attribute.
   * @return the String value of an attribute.
   */
  public String getString(String name);

  /**
   * @param name the name of the attribute.
   * @return the String value of an attribute.
   */
  public String getString(String name, String defaultValue);

  /**
   * Sets a String value for an attribute. The provided <code>value</code> can
   * be <code>null</code>. In that case, it removes the attribute.
   * 
   * @param name the name of the attribute
   * @param value the value to set, can be <code>null</code>
   */
  public void setString(String name, String value);

  /**
   * @param name the name of the attribute.
   * @return the int value of an attribute.
   */
  public int getInt(String name);

  /**
   * @param name the name of the attribute.
   * @return the int value of an attribute.
   */
  public int getInt(String name, int defaultValue);

  /**
   * Sets an <code>int</code> value for an attribute.
   * 
   * @param name the name of the attribute
   * @param value the value to set
   */
  public void setInt(String name, int value);

  /**
   * @param name the name of the attribute.
   * @return the double value of an attribute.
   */
  public double getDouble(String name);

  /**
   * @param name the name of the attribute.
   * @return the double value of an attribute.
   */
  public double getDouble(String name, double defaultValue);

  /**
   * Sets a <code>double</code> value for an attribute.
   * 
   * @param name the name of the attribute
   * @param value the value to set
   */
  public void setDouble(String name, double value);

  /**
   * @param name the name of the attribute.
   * @return the float value of an attribute.
   */
  public float getFloat(String name);

  /**
   * @param name the name of the attribute.
   * @return the float value of an attribute.
   */
  public float getFloat(String name, float defaultValue);  
  
  /**
   * Sets a <code>float</code> value for an attribute.
   * 
   * @param name the name of the attribute
   * @param value the value to set
   */
  public void setFloat(String name, float value);

  /**
   * @param name the name of the attribute.
   * @return the boolean value of an attribute.
   */
  public boolean getBoolean(String name);
  
  /**
   * @param name the name of the attribute.
   * @return the boolean value of an attribute.
   */
  public boolean getBoolean(String name, boolean defaultValue);
  

  /**
   * Sets a <code>boolean</code> value for an attribute.
   * 
   * @param name the name of the attribute
   * @param value the value to set
   */
  public void setBoolean(String name, boolean value);

  /**
   * @param name the name of the attribute.
   * @return the byte array value of an attribute.
   */
  public byte[] getBytes(String name);

  /**
   * @param name the name of the attribute.
   * @return the byte array value of an attribute.
   */
  public byte[] getBytes(String name, byte[] defaultValue);

  /**
   * Sets a <code>byte</code> array value for an attribute (can be <code>null</code>).
   * In that case, the attribute will be removed if it already exists
   * 
   * @param name the name of the attribute
   * @param value the array to set
   */
  public void setBytes(String name, byte[] value);

  /**
   * @param name
   * @return <code>true</code> if this object has an attribute with the
   * specified name, <code>false</code> otherwise
   */
  public boolean hasAttribute(String name);

  /**
   * @return The names of the settings' attributes
   */
  public Set<String> getAttributeNames();

}
