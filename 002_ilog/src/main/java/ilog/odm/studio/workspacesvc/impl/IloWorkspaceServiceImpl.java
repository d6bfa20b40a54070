/*
 * Keeps per-session state on top of one workspace: string tags on workspace items, a map from
 * string keys to selected scenario links, and a list of service listeners told about each change.
 * setWorkspace swaps the watched workspace, moves one workspace listener from the old workspace to
 * the new one, drops all tags and any key links the new workspace lacks, then notifies listeners.
 * Each later workspace event runs fireWorkspaceContentChanged, which notifies and then prunes tags
 * and key links for items that vanished. Tags are stored both ways, item to tags and tag to items,
 * and addTag and removeTag update both sides together. initialize must run before a workspace is
 * set, because it builds the workspace listener.
 */
package ilog.odm.studio.workspacesvc.impl;

import ilog.odm.datasvc.IloAbstractWorkspaceListener;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloLegacyScenarioHelper;
import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloWorkspaceEvent;
import ilog.odm.datasvc.IloWorkspaceFolder;
import ilog.odm.datasvc.IloWorkspaceItem;
import ilog.odm.datasvc.IloWorkspaceListener;
import ilog.odm.datasvc.internal.IloWorkspace;
import ilog.odm.service.IloApplicationContext;
import ilog.odm.service.internal.IloServiceImpl;
import ilog.odm.studio.IloStudioMessageCodes;
import ilog.odm.studio.workspacesvc.IloWorkspaceService;
import ilog.odm.studio.workspacesvc.IloWorkspaceServiceEvent;
import ilog.odm.studio.workspacesvc.IloWorkspaceServiceKeyEvent;
import ilog.odm.studio.workspacesvc.IloWorkspaceServiceListener;
import ilog.odm.studio.workspacesvc.IloWorkspaceServiceTagEvent;
import ilog.odm.utils.IloLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

/**
 * Subclasses can change behaviour through the protected hooks: internalGetKeyScenarioLink and
 * internalSetKeyScenarioLink for key storage, updateKeyScenarioLinks after workspace changes, and
 * the fire methods for notification.
 */
public class IloWorkspaceServiceImpl extends IloServiceImpl implements IloWorkspaceService {
    
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    private static final Logger LOG = IloLogger.getLogger(IloWorkspaceService.class.getName());

    /**
     * Shared immutable empty results, returned when there is no workspace, or for unknown items or
     * tags; adding to them throws UnsupportedOperationException.
     */
    private static final Collection<IloScenarioLink> EMPTY_SCENARIO_LINKS = Collections.emptyList();

    private static final Set<IloWorkspaceItem> EMPTY_ITEMS = Collections.emptySet();

    private static final Set<String> EMPTY_TAGS = Collections.emptySet();

    /*
     * Members.
     */

    private final List<IloWorkspaceServiceListener> _listeneners = new CopyOnWriteArrayList<IloWorkspaceServiceListener>();

    /**
     * Key to selected scenario link, guarded by its own monitor; a key may map to null after a
     * clear.
     */
    private final Map<String, IloScenarioLink> _keyScenarioLinks = new HashMap<String, IloScenarioLink>();

    /**
     * Tag to the items carrying it, the reverse of _itemTags. Sets are created on first use and
     * are not removed when they empty, so getTags() can list tags that have no items.
     */
    private final Map<String, Set<IloWorkspaceItem>> _tagItems = new HashMap<String, Set<IloWorkspaceItem>>();

    /**
     * Item to its tags in insertion order, guarded by its own monitor. An emptied set is only
     * dropped by cleanTags, and only for items no longer in the workspace.
     */
    private final Map<IloWorkspaceItem, Set<String>> _itemTags = new HashMap<IloWorkspaceItem, Set<String>>();

    /**
     * Written only in setWorkspace, which holds this object's monitor.
     */
    private IloWorkspace _workspace = null;

    /**
     * Built in initialize; the same instance is attached to each workspace that is set and
     * detached on a switch or in dispose.
     */
    private IloWorkspaceListener _workspaceListener;

    /**
     * While true, addTag, removeTag and clearTag return at once, with no change and no event.
     */
    private final AtomicBoolean _inWorkspaceUpdate = new AtomicBoolean(false);

    /*
     * Constructors.
     */

    public IloWorkspaceServiceImpl( IloApplicationContext applicationContext) {
        super(applicationContext);
    }

    /*
     * IloServiceImpl.
     */

    @Override
    public void initialize() throws Exception {
        // Every workspace event, whatever its kind, becomes one content-changed round: notify
        // listeners, then prune tags and key links.
        _workspaceListener = new IloAbstractWorkspaceListener() {
            @Override
            public void notifyChanged(IloWorkspaceEvent evt) {
                fireWorkspaceContentChanged(_workspace);
            } // End of notifyChanged().
        };
    }

    @Override
    public void dispose() {
        // Key links are dropped without any keyScenarioChanged event; tags and service listeners
        // are kept.
        synchronized (_keyScenarioLinks) {
            _keyScenarioLinks.clear();
        }
        // Detaching stops the current workspace's later events from reaching this service.
        if (_workspace != null) {
            _workspace.removeListener(_workspaceListener);
        }
    }

    /*
     * Overridable.
     */

    protected void cleanKeyScenarioLinks() {
        Set<Entry<String, IloScenarioLink>> removedSet;
        synchronized (_keyScenarioLinks) {
            // Collect disappeared links.
            final Collection<IloScenarioLink> scenarioLinks = getScenarioLinks();
            // Insertion-ordered, so the events fired below follow the order in which stale entries
            // were found.
            final Map<String, IloScenarioLink> removedMap = new LinkedHashMap<String, IloScenarioLink>();
            // A link counts as gone when getScenarioLinks() does not contain it; with no workspace
            // that collection is empty, so every key is removed.
            for (Entry<String, IloScenarioLink> entry : _keyScenarioLinks.entrySet()) {
                if (!scenarioLinks.contains(entry.getValue())) {
                    removedMap.put(entry.getKey(), entry.getValue());
                }
            }
            if (removedMap.isEmpty()) {
                return;
            }
            LOG.fine("cleanKeyScenarioLinks()");
            // Remove disappeared links.
            removedSet = removedMap.entrySet();
            // Keys are removed after the scan, because removing from _keyScenarioLinks while
            // iterating its entry set would break the iteration.
            for (Entry<String, IloScenarioLink> entry : removedSet) {
                _keyScenarioLinks.remove(entry.getKey());
            }
        }
        // Eventually tell listeners.
        for (Entry<String, IloScenarioLink> entry : removedSet) {
            // Events are fired outside the lock, so listener callbacks can read or set key links.
            // Each event has the dropped link as old and null as new.
            fireKeyScenarioChanged(entry.getKey(), entry.getValue(), null);
        }
    }

    protected void cleanTags() {
        // Copies of the tag sets are taken under the lock, so removeTag can change the live sets
        // later.
        final Map<IloWorkspaceItem, String[]> removed = new LinkedHashMap<IloWorkspaceItem, String[]>();
        synchronized (_itemTags) {
            // Collect everything present in workspace.
            final Set<IloWorkspaceItem> items = new LinkedHashSet<IloWorkspaceItem>();
            // With no workspace, collect adds only null, so every tagged item counts as absent and
            // loses its tags.
            collect(items, getWorkspace());
            // Collect entries not present in workspace.
            for (Entry<IloWorkspaceItem, Set<String>> entry : _itemTags.entrySet()) {
                final IloWorkspaceItem item = entry.getKey();
                if (!items.contains(item)) {
                    final Set<String> value = entry.getValue();
                    removed.put(item, value.toArray(new String[value.size()]));
                }
            }
        }
        // Clean entries from map and listeners if some removed.
        if (removed.isEmpty()) {
            return;
        }
        LOG.fine("cleanTags()");
        for (Entry<IloWorkspaceItem, String[]> entry : removed.entrySet()) {
            // removeTag updates both maps and fires one tag event per item; while
            // _inWorkspaceUpdate is set it does nothing, and the tags stay.
            removeTag(entry.getKey(), entry.getValue());
        }
        synchronized (_itemTags) {
            for (IloWorkspaceItem item : removed.keySet()) {
                final Set<String> tags = _itemTags.get(item);
                // Only entries that the removal left empty are dropped; a set refilled in the
                // meantime by addTag is kept.
                if ((tags != null) && tags.isEmpty()) {
                    _itemTags.remove(item);
                }
            }
        }
    }

    /**
     * Depth-first walk that adds the item and, for folders, every descendant; the set absorbs
     * duplicates.
     */
    private void collect(Set<IloWorkspaceItem> items, IloWorkspaceItem item) {
        items.add(item);
        if (item instanceof IloWorkspaceFolder) {
            IloWorkspaceFolder folder = (IloWorkspaceFolder) item;
            for (IloWorkspaceItem child : folder.getChildren()) {
                collect(items, child);
            }
        }
    }

    /**
     * Hook run after each workspace swap and each content change, once stale key links are
     * cleaned; it does nothing here.
     */
    protected void updateKeyScenarioLinks() {
    }

    /*
     * Tags.
     */

    @Override
    public void addTag(IloWorkspaceItem item, String... tags) {
        // A null item, a null tag array or a running workspace update makes the call a no-op.
        if ((item == null) || (tags == null) || _inWorkspaceUpdate.get()) {
            return;
        }
        // Creates an empty tag set for an item not seen before, so even a call that adds nothing
        // leaves an entry in _itemTags.
        final Set<String> newTags = getOrCreateTags(item);
        final Set<String> oldTags;
        synchronized (_itemTags) {
            oldTags = new LinkedHashSet<String>(newTags);
            for (String tag : tags) {
                newTags.add(tag);
                // The reverse map is updated for every tag, including one the item already had,
                // which leaves that set unchanged.
                getOrCreateWorkItems(tag).add(item);
            }
        }
        // Adding can only grow the set, so a size change means at least one new tag. For example,
        // tags {x} plus addTag(item, "x", "y") give {x, y}: sizes 1 and 2, and an event fires.
        // addTag(item, "x") keeps size 1 and fires nothing.
        if (oldTags.size() != newTags.size()) {
            if ((item == null) || !item.isDeleted()) {
                LOG.fine("addTag(" + item + ", " + Arrays.toString(tags) + ")");
            }
            fireWorkspaceItemTagChanged(item, oldTags, newTags);
        }
    }

    @Override
    public void removeTag(IloWorkspaceItem item, String... tags) {
        if ((item == null) || (tags == null) || _inWorkspaceUpdate.get()) {
            return;
        }
        final Set<String> newTags = getOrCreateTags(item);
        // An item with no tags has nothing to remove and fires nothing, but getOrCreateTags has
        // still left an empty entry for it.
        if (newTags.isEmpty()) {
            return;
        }
        final Set<String> oldTags;
        synchronized (_itemTags) {
            oldTags = new LinkedHashSet<String>(newTags);
            for (String tag : tags) {
                newTags.remove(tag);
                // For a tag never used, getOrCreateWorkItems creates an empty item set just to
                // remove from it.
                getOrCreateWorkItems(tag).remove(item);
            }
        }
        // Removal can only shrink the set, so a size change means at least one listed tag was
        // present. For example, {x, y} minus "y" and "z" gives {x}: sizes 2 and 1, and one event
        // fires with old tags {x, y}.
        if (oldTags.size() != newTags.size()) {
            if ((item == null) || !item.isDeleted()) {
                LOG.fine("removeTag(" + item + ", " + Arrays.toString(tags) + ")");
            }
            fireWorkspaceItemTagChanged(item, oldTags, newTags);
        }
    }

    @Override
    public void clearTag(String... tags) {
        if ((tags == null) || _inWorkspaceUpdate.get()) {
            return;
        }
        LOG.fine("clearTag(" + Arrays.toString(tags) + ")");
        final List<IloWorkspaceItem> items;
        synchronized (_itemTags) {
            // The item list is copied under the lock. removeTag then runs for each item outside
            // it, firing one event for each item that actually lost a tag.
            items = new ArrayList<IloWorkspaceItem>(_itemTags.keySet());
        }
        for (IloWorkspaceItem item : items) {
            removeTag(item, tags);
        }
    }

    @Override
    public boolean isTagged(IloWorkspaceItem item, String tag) {
        // Unlike addTag, this never creates entries; an unknown item or tag gives false.
        synchronized (_itemTags) {
            final Set<String> tags = _itemTags.get(item);
            return ((tags != null) && tags.contains(tag));
        }
    }

    @Override
    public Collection<String> getTags(IloWorkspaceItem item) {
        Collection<String> tags;
        synchronized (_itemTags) {
            tags = _itemTags.get(item);
            // Returns a copy, so callers cannot change the stored set; an unknown item gets the
            // shared immutable empty set.
            tags = (tags == null) ? EMPTY_TAGS : new ArrayList<String>(tags);
        }
        return tags;
    }

    /**
     * Snapshot of every tag name in _tagItems, including tags whose item set is now empty;
     * setWorkspace passes it to clearTag to remove every tag.
     */
    public String[] getTags() {
        String[] tags;
        synchronized (_tagItems) {
            final Set<String> tagSet = _tagItems.keySet();
            tags = tagSet.toArray(new String[tagSet.size()]);
        }
        return tags;
    }

    @Override
    public Collection<IloWorkspaceItem> getTagWorkspaceItems(String tag) {
        Collection<IloWorkspaceItem> items;
        synchronized (_tagItems) {
            items = _tagItems.get(tag);
            // Same copy rule as getTags(item): a snapshot for a known tag, the shared immutable
            // empty set otherwise.
            items = (items == null) ? EMPTY_ITEMS : new ArrayList<IloWorkspaceItem>(items);
        }
        return items;
    }

    /*
     * Key scenario links.
     */

    /**
     * Returns the {@link IloScenarioLink} associated to the specified key.
     * 
     * @param key the key identifying the currently selected scenario.
     * 
     * @return the scenario link found.
     */
    @Override
    public IloScenarioLink getKeyScenarioLink(String key) {
        synchronized (_keyScenarioLinks) {
            final IloScenarioLink scenarioLink = _keyScenarioLinks.get(key);
            // A deleted link is cleared through setKeyScenarioLink, which fires a key event, but
            // the link read before the clear is the one returned.
            if ((scenarioLink != null) && scenarioLink.isDeleted()) {
                // Current scenario was deleted.
                LOG.fine("Current scenario key is deleted, nullify key " + key);
                setKeyScenarioLink(key, null);
            }
            return scenarioLink;
        }
    }

    /**
     * Internal purpose.
     * 
     * @param key the key identifying the currently selected scenario.
     * @return the scenario link found.
     */
    protected IloScenarioLink internalGetKeyScenarioLink(String key) {
        synchronized (_keyScenarioLinks) {
            // Plain read with no deleted check and no events. setKeyScenarioLink uses it to get
            // the old link and to check whether a subclass accepted the new one.
            final IloScenarioLink scenarioLink = _keyScenarioLinks.get(key);
            return scenarioLink;
        }
    }

    /**
     * Sets the scenario link associated to the specified key.
     * 
     * @param key the key identifying the currently selected scenario.
     * @param scenarioLink the scenario link to associate.
     */
    protected void internalSetKeyScenarioLink(String key, IloScenarioLink scenarioLink) {
        synchronized (_keyScenarioLinks) {
            // Overridable store. A subclass may refuse a link by storing something else, which
            // setKeyScenarioLink detects by reading the key back.
            _keyScenarioLinks.put(key, scenarioLink);
        }
    }

    /**
     * Sets the scenario link associated to the specified key
     * 
     * @param key the key identifying the currently selected scenario.
     * @param scenarioLink the scenario link to associate.
     */
    @Override
    public void setKeyScenarioLink(String key, IloScenarioLink scenarioLink) {
        // Prevent deleted scenarios from being set.
        if (scenarioLink != null && scenarioLink.isDeleted()) {
            // A deleted link is treated as a request to clear the key.
            scenarioLink = null;
        }
        LOG.fine("setKeyScenarioLink(" + key + ", " + scenarioLink + ")");
        final IloScenarioLink oldScenarioLink = internalGetKeyScenarioLink(key);
        // Setting the same non-null link again does nothing; setting null over null still stores
        // the key and fires an event.
        if (scenarioLink != null && oldScenarioLink == scenarioLink) {
            // Avoid firing events if the scenario link is the one which was already selected.
            return;
        }
        internalSetKeyScenarioLink(key, scenarioLink);
        // A subclass that could not take the link (no selection lock) has cleared the key and told
        // the listeners already.
        if (internalGetKeyScenarioLink(key) != scenarioLink) {
            return;
        }
        // A listener that throws ends the round and starts a rollback with up to three levels. For
        // example, key k moving from A to B with a failing listener: the failure is logged, A is
        // restored and (k, null, A) is fired. If that fails too, k is set to null and (k, null,
        // null) is fired. In every case the first exception is rethrown.
        try {
            // Fire event for new key scenario link.
            fireKeyScenarioChanged(key, oldScenarioLink, scenarioLink);
        } catch (RuntimeException rde1) {
            // Scenario selection failed
            if (scenarioLink == null) {
                // A failure while applying null means a clear failed, so it is logged as that and
                // not as a selection failure.
                IloStudioMessageCodes.CIVOC0041E_CANT_CLEAR_SELECTION.log(rde1);
            } else {
                IloStudioMessageCodes.CIVOC0036I_SELECTION_FAILED.log(rde1);
            }
            // Restore old scenario link.
            internalSetKeyScenarioLink(key, oldScenarioLink);
            // Fire event for old key scenario link.
            try {
                // Reported as a change from null to the old link, not from the failed new link.
                fireKeyScenarioChanged(key, null, oldScenarioLink);
            } catch (RuntimeException rde2) {
                // Restoration of previous scenario selection failed.
                IloStudioMessageCodes.CIVOC0037W_CANT_RESTORE_SELECTION.log(rde2);
                // Clears scenario selection.
                internalSetKeyScenarioLink(key, null);
                // Fire event for key scenario link cleared.
                try {
                    fireKeyScenarioChanged(key, null, null);
                } catch (RuntimeException rde3) {
                    // Couldn't even clear selection?
                    IloStudioMessageCodes.CIVOC0041E_CANT_CLEAR_SELECTION.log(rde3);
                }
            }
            // Rethrows original exception.
            throw rde1;
        }
    }

    /*
     * IloWorkspaceService.
     */

    /**
     * Returns the currently set workspace.
     * 
     * @return the concerned workspace.
     */
    @Override
    public synchronized   IloWorkspace getWorkspace() {
        return _workspace;
    }

    /**
     * Sets the concerned workspace.
     * 
     * @param workspace workspace to set.
     * @throws IloDataException when workspace initialization fails. 
     */
    @Override
    public synchronized void setWorkspace(  ilog.odm.datasvc.IloWorkspace workspace)
                    throws IloDataException {
        LOG.fine("setWorkspace(" + workspace + ")");
        // Compared by identity; setting the current workspace again does nothing, with no cleanup
        // and no events.
        final IloWorkspace oldWorkspace = getWorkspace();
        if (oldWorkspace != workspace) {
            if (oldWorkspace != null) {
                // Detached before the swap, so the old workspace's events stop reaching this
                // service.
                oldWorkspace.removeListener(_workspaceListener);
            }
            _workspace = (IloWorkspace) workspace;
            if (_workspace != null) {
                // Depends on initialize having built _workspaceListener.
                _workspace.addListener(_workspaceListener);
            }
            // All tags are dropped, each removal firing its own tag event, before listeners hear
            // about the new workspace.
            clearTag(getTags());
            // Uses the new workspace's scenario links, so keys that point into the old workspace
            // are cleared with events.
            cleanKeyScenarioLinks();
            fireWorkspaceChanged(oldWorkspace, _workspace);
            // Runs last, so the hook sees the new workspace and the pruned key links.
            updateKeyScenarioLinks();
        }
    }
    
    /**
     * Adds a listener which will listen to upcoming events fired by the
     * service.
     * 
     * @param listener the new listener.
     */
    @Override
    public void addWorkspaceListener(IloWorkspaceServiceListener listener) {
        // Listeners live in a copy-on-write list, so each fire loop walks a snapshot; adding or
        // removing a listener during a fire affects only later events.
        _listeneners.add(listener);
    }
    
    /**
     * Removes the specified listener.
     * @param listener the listener to remove.
     */
    @Override
    public void removeWorkspaceListener(IloWorkspaceServiceListener listener) {
        _listeneners.remove(listener);
    }

    /**
     * Returns the live listener list, not a copy.
     */
    protected List<IloWorkspaceServiceListener> getListeneners() {
        return _listeneners;
    }

    /*
     * Extra.
     */

    /**
     * Returns the list of {@link IloScenarioLink} being hold by the selected
     * workspace.
     * 
     * @return the scenario links being used.
     */
    @Override
    public Collection<IloScenarioLink> getScenarioLinks() {
        // With no workspace the shared empty list is returned, so cleanKeyScenarioLinks then drops
        // every key.
        return (_workspace == null) ? EMPTY_SCENARIO_LINKS : IloLegacyScenarioHelper.getAllScenarioContexts(_workspace);
    }

    /*
     * Events.
     */

    protected  void fireKeyScenarioChanged(final String key,
                    final IloScenarioLink oldScenarioLink, final IloScenarioLink newScenarioLink) {
        final IloWorkspaceServiceKeyEvent event = new IloWorkspaceServiceKeyEvent(this, key, oldScenarioLink,
                        newScenarioLink);
        // A listener that throws stops the later listeners and the exception reaches the caller;
        // setKeyScenarioLink relies on this for its rollback.
        for (final IloWorkspaceServiceListener listener : _listeneners) {
            listener.keyScenarioChanged(event);
        } // End of for().
    }

    protected  void fireWorkspaceChanged(
                    final IloWorkspace oldWorkspace, final IloWorkspace newWorkspace) {
        final IloWorkspaceServiceEvent event = new IloWorkspaceServiceEvent(this, oldWorkspace, newWorkspace);
        for (final IloWorkspaceServiceListener listener : _listeneners) {
            listener.workspaceChanged(event);
        } // End of for().
    }

    protected  void fireWorkspaceContentChanged(final IloWorkspace workspace) {
        final IloWorkspaceServiceEvent event = new IloWorkspaceServiceEvent(this, workspace);
        for (final IloWorkspaceServiceListener listener : _listeneners) {
            // Listeners are told before pruning, so during this call they can still see tags and
            // key links for items that are already gone.
            listener.workspaceContentChanged(event);
        } // End of for().
        // Pruning runs in order: tags, then key links, then the subclass hook.
        cleanTags();
        cleanKeyScenarioLinks();
        updateKeyScenarioLinks();
    }

    protected  void fireWorkspaceItemTagChanged(final IloWorkspaceItem workspaceItem, final Set<String> oldTags,
                    final Set<String> newTags) {
        final IloWorkspaceServiceTagEvent event = new IloWorkspaceServiceTagEvent(this, workspaceItem, oldTags, newTags);
        for (final IloWorkspaceServiceListener listener : _listeneners) {
            listener.workspaceItemTagChanged(event);
        } // End of for().
    }

    private Set<String> getOrCreateTags(IloWorkspaceItem item) {
        Set<String> tags;
        synchronized (_itemTags) {
            // Lookup and creation happen under one lock, so concurrent callers get the same set
            // for an item.
            tags = _itemTags.get(item);
            if (tags == null) {
                tags = new LinkedHashSet<String>();
                _itemTags.put(item, tags);
            }
        }
        return tags;
    }

    private Set<IloWorkspaceItem> getOrCreateWorkItems(String tag) {
        Set<IloWorkspaceItem> items;
        synchronized (_tagItems) {
            // Returns the set stored for the tag, or creates and stores an empty one; addTag and
            // removeTag change the returned set while they hold the _itemTags lock.
            items = _tagItems.get(tag);
        }
        if (items == null) {
            items = new LinkedHashSet<IloWorkspaceItem>();
            synchronized (_tagItems) {
                _tagItems.put(tag, items);
            }
        }
        return items;
    }

}
