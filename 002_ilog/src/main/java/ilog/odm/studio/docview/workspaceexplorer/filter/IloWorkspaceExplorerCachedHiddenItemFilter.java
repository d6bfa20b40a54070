/*
 * Decides whether each workspace item is shown in the workspace explorer and stores the outcome as
 * a render style per item. acceptByFilter reuses an unexpired stored style. Otherwise it asks the
 * renderer truth table, combining the child filters' verdict, whether the user made the last
 * change, membership in the lists built by reset, and the deleted flag. A folder is also shown
 * when any child is. prepareDeletedItems collects cached items no longer in the workspace and
 * expires every style, so the next pass recomputes them.
 */
package ilog.odm.studio.docview.workspaceexplorer.filter;

import ilog.odm.datasvc.IloUser;
import ilog.odm.datasvc.IloWorkspaceFolder;
import ilog.odm.datasvc.IloWorkspaceItem;
import ilog.odm.studio.docview.workspaceexplorer.IloWorkspaceExplorerTreeTableModel;
import ilog.odm.studio.docview.workspaceexplorer.renderer.IloWorkspaceExplorerItemRendererTruthTable;
import ilog.odm.studio.docview.workspaceexplorer.renderer.IloWorkspaceItemRenderStyle;
import ilog.odm.studio.workspacesvc.IloWorkspaceService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *  IloWorkspaceExplorerCachedHiddenItemFilter decides if a given workspaceItem will be 
 *  shown in the Workspace Explorer view, and caches the hidden and displayed items
 *  together with their render styles.
 */
public class IloWorkspaceExplorerCachedHiddenItemFilter extends IloAndFilter<IloWorkspaceItem> {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    private final IloUser _user;
    private final IloWorkspaceExplorerTreeTableModel _weTTModel;
    private final List<IloWorkspaceItem> _cachedHiddenList;
    private final List<IloWorkspaceItem> _cachedDisplayList;
    /**
     * Not final, because prepareDeletedItems replaces it with a fresh copy of the cache map.
     */
    private Map<IloWorkspaceItem, IloWorkspaceItemCache> _deletedItems;
    private final IloWorkspaceCache _workspaceCache;
    
    public IloWorkspaceExplorerCachedHiddenItemFilter(IloUser user, IloWorkspaceExplorerTreeTableModel weTTModel) {
        _user = user;
        _weTTModel = weTTModel;
        
        _cachedHiddenList = new ArrayList<IloWorkspaceItem>();
        _cachedDisplayList = new ArrayList<IloWorkspaceItem>();
        _deletedItems = new HashMap<IloWorkspaceItem, IloWorkspaceItemCache>();
        _workspaceCache = new IloWorkspaceCache(_weTTModel);
    }
    
    public IloWorkspaceCache getWorkspaceCache() { return _workspaceCache; }
    
    public List<IloWorkspaceItem> getHiddenList() { return _cachedHiddenList; }
    public List<IloWorkspaceItem> getDisplayList() { return _cachedDisplayList; }
    
    /*
     * (non-Javadoc)
     * @see ilog.odm.studio.docview.workspaceexplorer.filter.IloAndFilter#acceptByFilter(java.lang.Object)
     */
    @Override
    protected  boolean acceptByFilter(IloWorkspaceItem item) {
           
        // Any item reached by a filtering pass counts as still present and leaves the deleted set
        // built by prepareDeletedItems.
        _deletedItems.remove(item);
        
        boolean sameUser = sameUserToModify(item);
        IloWorkspaceItemRenderStyle oldRenderStyle = _workspaceCache.getWorkspaceItemRenderStyle(item);

        // An unexpired style short-circuits everything below, including the folder recursion,
        // until prepareDeletedItems expires it.
        if(oldRenderStyle != null && !oldRenderStyle.isExpired()) return oldRenderStyle.willDisplay();
        
        // The truth table gets: whether any child filter is active, whether the user made the last
        // change, whether no equal cache is stored yet, list membership from the last reset, the
        // child filters' verdict and the deleted flag.
        IloWorkspaceItemRenderStyle renderStyle  = 
            IloWorkspaceExplorerItemRendererTruthTable.getRenderStyle(enabled(), sameUser, 
                    !_workspaceCache.containsItemCache(new IloWorkspaceItemCache(_workspaceCache, item)), 
                    _cachedDisplayList.contains(item), _cachedHiddenList.contains(item),
                    acceptWithoutCache(item), item.isDeleted());
        updateRenderStyle(item, renderStyle);
        // Read back from the cache because updateRenderStyle may keep a previously stored style
        // instead of the one just built.
        IloWorkspaceItemRenderStyle newRenderStyle = _workspaceCache.getWorkspaceItemRenderStyle(item);
        if(newRenderStyle.willDisplay()) return true;
        // A folder is accepted as soon as one of its children is accepted.
        if(item instanceof IloWorkspaceFolder) {
            boolean acceptChildren = false;
            List<IloWorkspaceItem> children = null;
            // With an empty cache the folder's own children are used; otherwise the children
            // linked by IloWorkspaceCache.reset are used, and a folder with no cache entry has
            // none.
            if(_workspaceCache.size() == 0)
                children = ((IloWorkspaceFolder)item).getChildren();
            else if(_workspaceCache.getWorkspaceItemCache(item) != null) 
                children = _workspaceCache.getWorkspaceItemCache(item).getChildren();
            if(children != null) {
                Iterator<IloWorkspaceItem> it = children.iterator();
                while(it.hasNext()) {
                    IloWorkspaceItem child = it.next();
                    // The recursive call also stores each visited child's style; the loop stops at
                    // the first accepted child, so later siblings are left for their own calls.
                    if(acceptByFilter(child)) {
                        acceptChildren = true;
                        break;
                    }
                }    
            }
            if(acceptChildren) return true;
        }
        return false;
    }
    
    /*
     * The following methods give the visual aspect information
     * kept in the filter cache back to the renderers.
     */
    public boolean showInfoIcon(IloWorkspaceItem item) {
        // With the filter inactive or no style stored, no icon or grey is shown; selectable
        // defaults the other way, to true.
        if(!enabled()) return false;
        IloWorkspaceItemRenderStyle renderStyle = getRenderStyle(item);
        if(renderStyle == null) return false;
        return renderStyle.willShowInfoIcon();
    }
    
    public boolean showGreyColor(IloWorkspaceItem item) {
        if(!enabled()) return false;
        IloWorkspaceItemRenderStyle renderStyle = getRenderStyle(item);
        if(renderStyle == null) return false;
        return renderStyle.willPaintInGrey();
    }
    
    public boolean selectable(IloWorkspaceItem item) {
        if(!enabled()) return true;
        IloWorkspaceItemRenderStyle renderStyle = getRenderStyle(item);
        if(renderStyle == null) return true;
        return renderStyle.selectable();
    }
    
    public boolean hasNotification(IloWorkspaceItem item) {
        // Depends on whether the cache is built, not on enabled(), so notifications show even
        // while the filter is inactive.
        if(_workspaceCache.size() == 0) return false;
        IloWorkspaceItemRenderStyle renderStyle = getRenderStyle(item);
        if(renderStyle == null) return false;
        return renderStyle.hasNotification();
    }
    
    public boolean acceptWithoutCache(IloWorkspaceItem o) {
        // Runs IloAndFilter's conjunction over the child filters without the style cache; with no
        // child filters it returns true.
        return super.acceptByFilter(o);
    }
    
    public void reset() {
        // Rebuilds the parent and child links first, then sorts every model item into the hidden
        // or display list by the child filters' current verdict.
        _workspaceCache.reset();
        _cachedHiddenList.clear();
        _cachedDisplayList.clear();
        List<IloWorkspaceItem> items = _weTTModel.getWorkspaceItems();
        IloWorkspaceFolder workspace = _weTTModel.getWorkspace();
        if(workspace != null) {
            _workspaceCache.addWorkspaceItemCache(workspace);
            Iterator<IloWorkspaceItem> itr = items.iterator();
            while(itr.hasNext()) {
                IloWorkspaceItem item = itr.next();
                if(!acceptWithoutCache(item))
                    _cachedHiddenList.add(item);
                else
                    _cachedDisplayList.add(item);
            }
        }
        // Listeners are notified even when there is no workspace and both lists stay empty.
        fireFilterChanged();
    }
    
     public void prepareDeletedItems(IloWorkspaceService workspaceService) {
        // Cached items that are no longer found in the workspace are
        // kept as the deleted items.
        _deletedItems = _workspaceCache.getWorkspaceItemCacheMapCopy();
        // The copy comes first, so the walk can remove every item still reachable from the root;
        // what remains are cached items that have gone.
        visitWorkspace(workspaceService.getWorkspace());
        
        _workspaceCache.visitRenderStyles(
                new IloWorkspaceCache.IloWorkspaceCacheVisitor() {
                        public void visit(IloWorkspaceItemRenderStyle renderStyle) {
                            renderStyle.setExpired(true);
                        }
                    });
    }
    
    private void visitWorkspace(IloWorkspaceItem item) {
        _deletedItems.remove(item);
        
        if(item instanceof IloWorkspaceFolder) {
            List<IloWorkspaceItem> children = ((IloWorkspaceFolder)item).getChildren();
            Iterator<IloWorkspaceItem> it = children.iterator();
            while(it.hasNext()) {
                IloWorkspaceItem child = it.next();
                visitWorkspace(child);
            }    
        }
    }
    
    public Collection<IloWorkspaceItemCache> getDeletedItems() {
        return _deletedItems.values();
    }
    
    public boolean enabled() {
        return super.enabled();
    }

    public IloWorkspaceItemRenderStyle getRenderStyle(IloWorkspaceItem item) {
        return _workspaceCache.getWorkspaceItemRenderStyle(item);
    }
    
    private void updateRenderStyle(IloWorkspaceItem item, IloWorkspaceItemRenderStyle renderStyle) {
        // The new style is marked fresh before the decision, so if it is stored, the next call
        // reuses it.
        renderStyle.setExpired(false);
        // The cache can only update when one or more values are changed.
        IloWorkspaceItemCache cache = _workspaceCache.getWorkspaceItemCache(item);
        boolean oldMatch = cache == null ? false : cache.match();
        boolean newMatch = acceptWithoutCache(item);
        boolean oldDeleted = cache == null ? false : cache.isDeleted();
        boolean newDeleted = item.isDeleted();
        // The style is replaced when the deleted flag changed, no equal cache is stored, or the
        // child filters' verdict changed; otherwise it is stored only if the item has none.
        if(oldDeleted != newDeleted || !_workspaceCache.containsItemCache(new IloWorkspaceItemCache(_workspaceCache, item)) ||
                oldMatch != newMatch) {
            if(cache == null) cache = _workspaceCache.addWorkspaceItemCache(item);
            cache.setMatch(newMatch);
            cache.setDeleted(newDeleted);
            _workspaceCache.setWorkspaceItemRenderStyle(item, renderStyle);
        }
        else if(_workspaceCache.getWorkspaceItemRenderStyle(item) == null){
            _workspaceCache.setWorkspaceItemRenderStyle(item, renderStyle);
        }
    }
 
    private boolean sameUserToModify(IloWorkspaceItem o) {
        boolean sameUser = false;
        // Check whether the last modifier of the item is the filter's user.
        IloUser user = _weTTModel.getLastModifier(o);
        // A null last modifier never equals the filter's user, so such items count as changed by
        // someone else.
        if (_user.equals(user)) sameUser = true;
        return sameUser;
    }
}
