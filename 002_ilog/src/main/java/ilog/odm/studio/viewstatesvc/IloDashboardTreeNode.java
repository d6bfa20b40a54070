/*
 * Base class for every entry in the dashboard tree. Each node holds a title, an id, modification
 * timestamps, a modified flag, toolbar and menu visibility flags, and a link to its parent group.
 * Subclasses supply copy(). The read and write methods map the same fields to and from a Stream by
 * attribute name, and isDescendantOf walks the parent links upward.
 */
package ilog.odm.studio.viewstatesvc;

import java.util.Date;

public abstract class IloDashboardTreeNode implements Cloneable
{
	/**
	 * Not set by the copy constructor and never read or written, so a copy or a freshly read node
	 * starts with a null parent.
	 */
	private IloDashboardGroup _parent;
	
  private String title;
  private long titleModifiedAt;
  private String uuid;
  private long modifiedAt;
  private boolean modified = false;
  
  /**
   * Both visibility flags default to true, and read falls back to the same value.
   */
  private boolean inToolbar = true;
  private boolean inMenu = true;  

  /**
   * Copies every field except _parent.
   */
  protected IloDashboardTreeNode(IloDashboardTreeNode obj) {
    title = obj.title;
    titleModifiedAt = obj.titleModifiedAt;
    uuid = obj.uuid;
    modifiedAt = obj.modifiedAt;
    modified = obj.modified;

    this.inToolbar = obj.inToolbar;
    this.inMenu = obj.inMenu;
  }
  
  abstract public IloDashboardTreeNode copy();

  protected IloDashboardTreeNode() {
  }
  
  protected IloDashboardTreeNode(String title, String uuid, long modifiedAt, long titleModifiedAt) {
    this.title = title;
    this.uuid = uuid;
    this.modifiedAt = modifiedAt;
    this.titleModifiedAt = titleModifiedAt;
  }
  
  public String getId() {
    return uuid;
  }

  public long getModifiedAt() {
    return modifiedAt;
  }

  public long getTitleModifiedAt() {
    return titleModifiedAt;
  }

  public void setTitleModifiedAt(long time) {
    titleModifiedAt = time;
  }

  /**
   * Stamps modifiedAt with the current time in milliseconds. Nothing in this class ever clears the
   * flag.
   */
  void setModified() {
    modifiedAt = new Date().getTime();
    modified = true;
  }

  boolean isModified() {
    return modified;
  }

  /**
   * Base default is no restore support, matching restore returning null.
   */
  protected boolean canRestore() {
    return false;
  }
  
  public void setModifiedAt(long time) {
    modifiedAt = time;
  }
  
	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}
	
	IloDashboardGroup getParent()
  {
    return _parent;
  }

  void setParent(IloDashboardGroup parent)
  {
    _parent = parent;
  }

	public boolean isInToolbar()
	{
		return inToolbar;
	}

	public void setInToolbar(boolean inToolbar)
	{
		this.inToolbar = inToolbar;
	}

	public boolean isInMenu()
	{
		return inMenu;
	}

	public void setInMenu(boolean inMenu)
	{
		this.inMenu = inMenu;
	}

	protected void read(IloAbstractDashboardService.Stream node) {
	  title = node.getAttribute("title");
	  // The second arguments, 0 and true, equal the defaults a node gets when it is built without
	  // reading.
	  modifiedAt = node.getLong("modifiedAt", 0);
	  uuid = node.getAttribute("uuid");
	  titleModifiedAt = node.getLong("titleModifiedAt", 0);
	  this.inToolbar = node.getBoolean("inToolbar", true);
	  this.inMenu = node.getBoolean("inMenu", true);
	}

	protected void write(IloAbstractDashboardService.Stream node) {
	  node.setAttribute("title", title);
    // Timestamps are written as decimal strings, so 1500 becomes "1500". Booleans are written as
    // "true" or "false".
    node.setAttribute("modifiedAt", Long.toString(modifiedAt));
    node.setAttribute("uuid", uuid);
    node.setAttribute("titleModifiedAt", Long.toString(titleModifiedAt));
    node.setAttribute("inToolbar", Boolean.toString(inToolbar));
    node.setAttribute("inMenu", Boolean.toString(inMenu));
	}
	
	@Override
	public String toString() {
	  // A group titled Sales prints Group[Sales], and every other subclass prints as
	  // Dashboard[...].
	  return ((this instanceof IloDashboardGroup)? "Group[":"Dashboard[")+title+"]";
	}

	protected IloDashboardUndoableEdit restore() {
    return null;
  }
	
	protected boolean isDescendantOf(IloDashboardTreeNode parent) {
		// Checks the direct parent, then recurses up the chain. For node N in group B in root A,
		// N.isDescendantOf(A) fails on B, then B.isDescendantOf(A) matches A. Passing null returns
		// true for any node whose chain ends in a null parent.
		return parent==_parent || (_parent!=null && _parent.isDescendantOf(parent));
	}
}
