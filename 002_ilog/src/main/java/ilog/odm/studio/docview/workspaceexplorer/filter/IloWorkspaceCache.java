/*
 * Keeps a cache object and a render style for the workspace items of one tree-table model, each in
 * a hash map keyed by workspace item. reset rebuilds the item caches from the model and links each
 * item into its parent folder's cache. updateWorkspaceItemCache patches a single item after it
 * changes. Render styles are stored and read separately and can be walked with a visitor.
 */
package ilog.odm.studio.docview.workspaceexplorer.filter;

import ilog.odm.datasvc.IloWorkspaceFolder;
import ilog.odm.datasvc.IloWorkspaceItem;
import ilog.odm.studio.docview.workspaceexplorer.IloWorkspaceExplorerTreeTableModel;
import ilog.odm.studio.docview.workspaceexplorer.renderer.IloWorkspaceItemRenderStyle;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * IloWorkspaceCache caches all workspace items' related information
 * which is used to render the items.
 */
public class IloWorkspaceCache {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    private final IloWorkspaceExplorerTreeTableModel _weTTModel;
    private final Map<IloWorkspaceItem, IloWorkspaceItemCache> _cachedWorkspace;
    private final Map<IloWorkspaceItem, IloWorkspaceItemRenderStyle> _renderStyles;
    
    public IloWorkspaceCache(IloWorkspaceExplorerTreeTableModel ttModel) {
        _weTTModel = ttModel;
        _cachedWorkspace = new HashMap<IloWorkspaceItem, IloWorkspaceItemCache>();
        _renderStyles = new HashMap<IloWorkspaceItem, IloWorkspaceItemRenderStyle>();
    }
    
    public IloWorkspaceExplorerTreeTableModel getTreeTableModel() { return _weTTModel; }
    
    public IloWorkspaceItemCache getWorkspaceItemCache(IloWorkspaceItem item) {
        return _cachedWorkspace.get(item);
    }
    
    /**
     * Always builds a fresh cache and replaces any entry for the item, so children recorded on the
     * old object are no longer reachable through this map.
     */
    public IloWorkspaceItemCache addWorkspaceItemCache(IloWorkspaceItem item) {
        IloWorkspaceItemCache newItemCache = new IloWorkspaceItemCache(this, item);
        _cachedWorkspace.put(item, newItemCache);
        return newItemCache;
    }

    public IloWorkspaceItemRenderStyle getWorkspaceItemRenderStyle(IloWorkspaceItem item) {
        // Returns null for items with no stored style; the filter's getters treat null as the
        // default look.
        if(!_renderStyles.containsKey(item)) return null;
        return _renderStyles.get(item);
    }
    
    public void setWorkspaceItemRenderStyle(IloWorkspaceItem item, IloWorkspaceItemRenderStyle renderStyle) {
        _renderStyles.put(item, renderStyle);
    }
    
    /**
     * The new map is keyed by each cache's own item, so callers can remove entries without
     * touching this cache; the cache objects themselves are shared.
     */
    public Map<IloWorkspaceItem, IloWorkspaceItemCache> getWorkspaceItemCacheMapCopy() {
        Map<IloWorkspaceItem, IloWorkspaceItemCache> ret = new HashMap<IloWorkspaceItem, IloWorkspaceItemCache>();
        Collection<IloWorkspaceItemCache> caches = _cachedWorkspace.values();
        Iterator<IloWorkspaceItemCache> it = caches.iterator();
        while (it.hasNext()) {
            IloWorkspaceItemCache itemCache = it.next();
            ret.put(itemCache.getItem(), itemCache);
        }
        return ret;
    }
    
    public boolean containsItem(IloWorkspaceItem item) {
        return _cachedWorkspace.containsKey(item);
    }
    
    public boolean containsItemCache(IloWorkspaceItemCache itemCache) {
        // containsValue scans every cache and compares with the cache class's equals; the filter
        // passes freshly built caches here to ask whether an equal one is already stored.
        return _cachedWorkspace.containsValue(itemCache);
    }
    
    public int size() { return _cachedWorkspace.size(); }

    public void reset() {
        _cachedWorkspace.clear();
        _renderStyles.clear();
        List<IloWorkspaceItem> items = _weTTModel.getWorkspaceItems();
        IloWorkspaceFolder workspace = _weTTModel.getWorkspace();
        // With no workspace root, both maps stay empty, and a size() of 0 makes the filter read
        // folder children from the folders themselves.
        if(workspace != null) {
            _cachedWorkspace.put(workspace, new IloWorkspaceItemCache(this, workspace));
            // Prepare the shared parent and children information.
            IloWorkspaceFolder parent = null;
            IloWorkspaceItemCache parentCache = null;
            Iterator<IloWorkspaceItem> itr = items.iterator();
            while(itr.hasNext()) {
                IloWorkspaceItem item = itr.next();
                // An item already seen as another item's parent has a cache holding children, and
                // keeping that cache preserves them. Example: if item A in folder F comes before
                // F, F's cache is created for A, and it is not replaced when F is reached.
                if(!_cachedWorkspace.containsKey(item)) _cachedWorkspace.put(item, new IloWorkspaceItemCache(this, item));
                
                parent = item == null ? null : item.getParentFolder();
                // Items with no parent folder, and a null item, are attached under the workspace
                // root.
                if(parent == null) parent = workspace;
                parentCache = _cachedWorkspace.get(parent);
                if(parentCache == null) {
                    parentCache = new IloWorkspaceItemCache(this, parent);
                    _cachedWorkspace.put(parent, parentCache);
                }
                parentCache.addChild(item);
            }
        }
    }

    public void updateWorkspaceItemCache(IloWorkspaceItem item) {
        IloWorkspaceItemCache itemCache = 
            _cachedWorkspace.get(item);

        if (itemCache == null) {
           itemCache = addWorkspaceItemCache(item);
        }
        
        if( !item.isDeleted() ) {
            IloWorkspaceFolder oldParent = itemCache.getParent();
            // The test below counts null as a parent value: null to null is no move, while null to
            // a folder, or a folder to a different folder or to null, is a move.
            IloWorkspaceFolder newParent = item.getParentFolder();
            // Update the parent caches if this item be moved to another folder.
            if((oldParent == null && newParent != oldParent) ||
               (oldParent != null && !oldParent.equals(newParent))) {
                // Remove this item from the old parent
                IloWorkspaceItemCache oldParentCache = getWorkspaceItemCache(oldParent);
                if(oldParentCache != null) oldParentCache.removeChild(item);
                // Add this item to the new parent
                IloWorkspaceItemCache newParentCache = getWorkspaceItemCache(newParent);
                if(newParentCache != null) newParentCache.addChild(item);
                // The new parent is recorded even when a parent cache was missing, so the next
                // update compares against it.
                itemCache.setParent(newParent);
            }
        }
        
        // Column values are refreshed and the cache is marked modified on every call, whether the
        // item moved, stayed or is deleted.
        itemCache.updateCachedColumnValues();
        itemCache.markModified();
    }
    
    public void visitRenderStyles(IloWorkspaceCacheVisitor visitor) {
        Collection<IloWorkspaceItemRenderStyle> renderStyleList = _renderStyles.values();
        Iterator<IloWorkspaceItemRenderStyle> it = renderStyleList.iterator();
        
        while (it.hasNext()) {
            IloWorkspaceItemRenderStyle renderStyle = it.next();
            visitor.visit(renderStyle);
        }
    }
    
    protected interface IloWorkspaceCacheVisitor {
        void visit(IloWorkspaceItemRenderStyle renderStyle);
    }
}
