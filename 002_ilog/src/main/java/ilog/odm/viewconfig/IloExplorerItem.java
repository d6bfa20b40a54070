package ilog.odm.viewconfig;

import ilog.odm.resource.IloOdmResourceProvider;

import java.io.Serializable;

/**
 * Base class for the explorer items.
 */
public abstract class IloExplorerItem implements Serializable {

  /**
   * The id is also used as the resource key for the display name.
   */
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  private static final long serialVersionUID = -2596939817802254085L;

  private final String _id;
  private String _displayName;
  private String _iconName = null;
  private boolean _visible = true;
  private IloExplorerFolder _parent;

  public IloExplorerItem(String id) {
    assert id != null;
    this._id = id;
    // The lookup result may be null, in which case getDisplayName falls back to the id.
    this._displayName = IloOdmResourceProvider.getResourceProvider().
        getGlobalizedString(id);
  }

  public String getDisplayName() {
    return _displayName == null ? _id : _displayName;
  }

  public void setDisplayName(String displayName) {
    _displayName = IloOdmResourceProvider.getResourceProvider().
        getGlobalizedString(displayName);
  }
  
  /**
   * @param iconName The name of the icon to use for this item.
   */
  public void setIconName(String iconName) {
    _iconName = iconName;
  }
  
  /**
   * @return The name of the icon to use for this item.
   */
  public String getIconName() {
    return _iconName;
  }

  public String getPath() {
    IloExplorerFolder parent = getParent();
    // A parentless item has an empty path, and its own id is left out. A child of the root gives
    // "/a", and its child gives "/a/b".
    return parent == null ? "" : parent.getPath() + "/" + getId();
  }

  public String getId() {
    return _id;
  }

  public IloExplorerFolder getParent() {
    return _parent;
  }

  void setParent(IloExplorerFolder parent) {
    // Detaches from the current folder before recording the new one. Passing null only detaches.
    if (_parent != null)
      _parent.remove(this);
    _parent = parent;
  }

  /**
   * Sets whether or not the item should be visible in the explorer.
   * @param visible if true the item should be visible, not visible otherwise.
   * The default value is <tt>true</tt>.
   */
  public void setVisible(boolean visible) {
    _visible = visible;
  }

  /**
   * @return True if the item is visible in the explorer.
   */
  public boolean isVisible() {
    return _visible;
  }
}
