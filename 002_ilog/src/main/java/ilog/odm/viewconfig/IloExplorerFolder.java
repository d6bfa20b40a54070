package ilog.odm.viewconfig;

import ilog.odm.datasvc.internal.IloRow;
import ilog.odm.datasvc.internal.IloSchema;
import ilog.odm.scenario.data.IloColumn;
import ilog.odm.scenario.data.IloColumnImpl;
import ilog.odm.scenario.data.IloRowKeyImpl;
import ilog.odm.scenario.data.IloSchemaImpl;
import ilog.odm.scenario.data.IloTable;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * <code>IloExplorerFolder</code> A folder for the Solution Explorer
 */
public class IloExplorerFolder extends IloExplorerItem implements Serializable
	{
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  private static final long serialVersionUID = 7364348609252475859L;
  private final Vector<IloExplorerItem> _children = new Vector<IloExplorerItem>();
  /**
   * Only a root folder keeps an id table covering the whole tree. Each row holds an item id, as
   * key, and a folder id. Folders attached below a root have this set to null.
   */
  private IloTable _ids = null;
  
  /**
   * Schema of the id table: the item id (key) and the id of its parent folder
   */
  private static IloSchema _idSchema =
  	new IloSchemaImpl(
  			"IDSchema", //$NON-NLS-1$
  			new IloColumn[] {
  				IloColumnImpl.makeStringColumn("viewID", false), //$NON-NLS-1$
  				IloColumnImpl.makeStringColumn("parentId", true)  //$NON-NLS-1$
  			},
  			new int[] { 0 });
  
  /**
   * <code>IloExplorerFolder</code> Constructor
   * 
   * @param id the id
   * 
   */
  public IloExplorerFolder(String id)
  	{
  	super(id);
  	}
  
  
  // public API
  
  /**
   * Returns the each children
   *
   * @return an enumeration of IloExplorerItems or an empty
   *		  enumeration is there are no children.
   */
  public Enumeration<IloExplorerItem> children()
  	{
  	return _children.elements();
  	}

  /**
   * Allow children
   * 
   * @see javax.swing.tree.TreeNode#getAllowsChildren()
   * 
   * @return true
   */
  public boolean getAllowsChildren()
  	{
  	return true;
  	}
  
  /**
   * Gets the child node 
   * @see javax.swing.tree.TreeNode#getChildAt(int)
   * 
   * @param childIndex the child index
   * 
   * @return the child
   */
  public IloExplorerItem getChildAt(int childIndex)
  	{
  	return _children.elementAt(childIndex);
  	}

  /**
   * Gets the number of children
   * @see javax.swing.tree.TreeNode#getChildCount()
   * 
   * @return the number of children
   */
  public int getChildCount()
  	{
  	return _children.size();
  	}

  /**
	 * Returns the index of the specified node in this folder.
	 * @see javax.swing.tree.TreeNode#getIndex(javax.swing.tree.TreeNode)
   * 
   * @param node the node to look for
   * @return the index of the node
   */
  public int getIndex(IloExplorerItem node)
  	{
  	return _children.indexOf(node);
  	}
  
  /**
	 * Folders are not leaves.
	 * @see javax.swing.tree.TreeNode#isLeaf()
   * 
   * @return false
   */
  public boolean isLeaf()
  	{
  	return false;
  	}

  /**
   * Adds a child
   * @param child the child to add
   */
  public void addChild(IloExplorerItem child)
  throws IloStudioConfigException
  	{
  	// Registration runs first, so a duplicate id throws before the child is added or reparented.
  	registerChild(child);
  	_children.add(child);
  	child.setParent(this);
  	}

  /**
   * Inserts a child at the specified index.
   * @param child the child to insert
   * @param index Where the child must be inserted
   */
  public void insert(IloExplorerItem child, int index)
  throws IloStudioConfigException
  	{
  	registerChild(child);
  	_children.insertElementAt(child, index);
  	child.setParent(this);
  	}

  /**
   * Deletes a child from this folder
   * @param index of the child to delete
   */
  public void remove(int index)
  	{
  	IloExplorerItem removed = _children.remove(index);
  	if (removed != null)
  		{
  		unregisterChild(removed);
  		removed.setParent(null);
  		}
  	}

  /**
   * Deletes a child from this folder
   * @param node the child to delete
   */
  public void remove(IloExplorerItem node)
  	{
  	if (_children.remove(node))
  		{
  		unregisterChild(node);
  		node.setParent(null);
  		}
  	}
  
  // Private API

  /**
   * Registers a new child in this folder.
   * @param item The item to register.
   * @throws IloStudioConfigException Thrown if an item with the same id is already present.
   */
  private void registerChild(IloExplorerItem item) throws IloStudioConfigException
  	{
  	if (getParent() != null)
  		{ // delegate to the root folder
  		getParent().registerChild(item);
  		}
  	else
  		{
  		// The new table is stored by setIds only after every duplicate check has passed. A throw
  		// therefore leaves the root's ids as they were.
  		IloTable ids = getIdDuplicate();
  		String currentId = item.getId();
  		IloRow row = ids.makeNewRow();
  		row.setStringValue(0, currentId);
  		row.setStringValue(1, getId());
  		// Checks the ids already stored at the root, not rows added during this call.
  		if (treeContains(currentId))
  			{
  			throw new IloStudioConfigException("Duplicate id " + currentId);
  			}
  		ids.addRow(row);
  		if (item instanceof IloExplorerFolder)
  			{
  			// A folder attached with its own subtree brings its descendants' ids, rebuilt from its
  			// children, as a folder still attached elsewhere keeps no table. They are merged here,
  			// and its table is dropped so the root stays the only owner.
  			IloExplorerFolder folderChild = (IloExplorerFolder) item;
  			IloTable children = folderChild.makeChildIds();
  			for (Iterator<ilog.odm.scenario.data.IloRow> it = children.iterator(); it.hasNext();)
					{
  				ilog.odm.scenario.data.IloRow r = it.next();
  				currentId = r.getStringValue(0);
  				if (treeContains(currentId))
  					{
  					throw new IloStudioConfigException("Duplicate id " + currentId);
  					}
  				ids.addRow(ids.makeRowCopy(r));
  				}
  			folderChild.setIds(null);
  			}
  		setIds(ids);
  		}
  	}

  /**
   * Unregisters a child from this folder.
   * @param removed The item to unregister.
   */
  private void unregisterChild(IloExplorerItem removed)
  	{
  	if (getParent() != null)
  		{ // delegate to the root folder
  		getParent().unregisterChild(removed);
  		}
  	else
  		{
  		IloTable ids = getIdDuplicate();
  		ids.removeRowByKey(new IloRowKeyImpl(removed.getId()));
  		if (removed instanceof IloExplorerFolder)
  			{
  			IloExplorerFolder removedFolder = (IloExplorerFolder) removed;
  			// A non-root folder keeps no table, so its descendants' ids are rebuilt from its
  			// children. The detached folder then gets them back and can act as a root again. Its
  			// own id is not among them.
  			IloTable childIds = removedFolder.makeChildIds();
  			for (Iterator<ilog.odm.scenario.data.IloRow> it = childIds.iterator(); it.hasNext();)
					{
  				ilog.odm.scenario.data.IloRow r = it.next();
  				ids.removeRowByKey(r.getRowKey(childIds.getSchema()));
  				}
  			removedFolder.setIds(childIds);
  			}
  		setIds(ids);
  		}
  	}
  
  /**
   * Lists all descendants depth-first, each with the id of its direct folder. The folder's own id
   * is not included.
   */
  private IloTable makeChildIds()
  	{
  	IloTable table = new IloTable(_idSchema);
  	Enumeration<IloExplorerItem> children = children();
  	while (children.hasMoreElements())
  		{
  		IloExplorerItem item = children.nextElement();
  		IloRow row = table.makeNewRow();
  		row.setStringValue(0, item.getId());
  		row.setStringValue(1, getId());
  		table.addRow(row);
  		if (item instanceof IloExplorerFolder)
  			{
  			IloExplorerFolder folderChild = (IloExplorerFolder) item;
  			IloTable toAdd = folderChild.makeChildIds();
  			for (Iterator<ilog.odm.scenario.data.IloRow> it = toAdd.iterator(); it.hasNext();)
					{
    			ilog.odm.scenario.data.IloRow r = it.next();
    			table.addRow(table.makeRowCopy(r));
    			}
  			}
  		}
  	return table;
  	}
  
  private IloTable getIdDuplicate()
  	{
  	if (_ids == null)
  		return new IloTable(_idSchema);
  	else
  		return new IloTable(_ids);
  	}

  private void setIds(IloTable newIds)
  	{
  	_ids = newIds;
  	}
  
  /**
   * Always answers from the root's table. A root with nothing registered yet reports false.
   */
  boolean treeContains(String id)
  	{
  	if (getParent() != null)
  		{
  		return getParent().treeContains(id);
  		}
  	else
  		{
  		if (_ids == null)
  			return false;
  		return _ids.getRowAtKey(new IloRowKeyImpl(id)) != null;
  		}
  	}

  /**
   * Gets an item by its id.
   * @param id the id of the item to retrieve
   * @return the item, if any has been found, null otherwise.
   */
  public IloExplorerItem getItemById(String id)
  	{
  	// Depth-first in child order, returning the first match. This folder's own id is never
  	// matched.
  	Enumeration<IloExplorerItem> children = children();
  	while (children.hasMoreElements())
  		{
  		IloExplorerItem item = children.nextElement();
  		if (item.getId().equals(id))
  			return item;
  		else if (item instanceof IloExplorerFolder)
  			{
  			IloExplorerFolder folderChild = (IloExplorerFolder) item;
  			IloExplorerItem mayBe = folderChild.getItemById(id);
  			if (mayBe != null)
  				return mayBe;
  			}
  		}
  	return null;
  	}

	Iterator<String> idIterator()
  	{
		// Valid only on a root that has registered at least one id. With assertions disabled, a
		// null table fails when the iterator is created.
		assert _ids != null && getParent() == null;
  	
  return	new Iterator<String>()
  		{

    	Iterator<ilog.odm.scenario.data.IloRow> _it = _ids.iterator();
    
			@Override
			public boolean hasNext()
				{
				return _it.hasNext();
				}

			@Override
			public String next()
				{
				ilog.odm.scenario.data.IloRow r = _it.next();
				return r.getStringValue(0);
				}

			@Override
			public void remove()
				{
				// The id set changes only through addChild, insert and remove.
				throw new UnsupportedOperationException();				
				}
		};
  	}
	}
