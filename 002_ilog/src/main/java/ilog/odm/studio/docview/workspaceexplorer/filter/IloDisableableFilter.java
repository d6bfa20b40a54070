/*
 * Base for filters that can be switched off: while disabled, accept returns true for every object,
 * and otherwise it delegates to the subclass's acceptByFilter. It also keeps a duplicate-free
 * listener list and notifies listeners in registration order through the three fire methods.
 */
package ilog.odm.studio.docview.workspaceexplorer.filter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *  The base implementation of a disableable filter, which can be enabled or disabled dynamically.
 */
public abstract class IloDisableableFilter<T> implements IloFilter<T> {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    private boolean _enabled = true;
    private final List<IloWorkspaceExplorerFilterListener> _listeners = new ArrayList<IloWorkspaceExplorerFilterListener>();

    public boolean accept(T o) {
        // A disabled filter hides nothing, so inside a conjunction it leaves the result to the
        // other filters.
        if(!_enabled) return true;
        return acceptByFilter(o);
    }
    
    protected abstract boolean acceptByFilter(T o);

    public boolean enabled() { return _enabled; }

    public void setEnabled(boolean enable) { 
        _enabled = enable; 
        // Listeners are called after the flag is stored.
        fireFilterEnabled();
    }
    
    public void addFilterListener(IloWorkspaceExplorerFilterListener listener) {
        if(!_listeners.contains(listener)) _listeners.add(listener);
    }
    
    public void removeFilterListener(IloWorkspaceExplorerFilterListener listener) {
        if(_listeners.contains(listener)) _listeners.remove(listener);
    }
    
    public void fireFilterEnabled(){
        // Iterates the live list, so a listener that adds or removes listeners during the callback
        // makes the ArrayList iterator throw ConcurrentModificationException.
        Iterator<IloWorkspaceExplorerFilterListener> it = _listeners.iterator();
        while (it.hasNext()) {
            it.next().filterEnabled();
        }
    }
    
    public void fireFilterDisabled(){
        Iterator<IloWorkspaceExplorerFilterListener> it = _listeners.iterator();
        while (it.hasNext()) {
            it.next().filterDisabled();
        }
    }
    
    public void fireFilterChanged(){
        Iterator<IloWorkspaceExplorerFilterListener> it = _listeners.iterator();
        while (it.hasNext()) {
            it.next().filterChanged();
        }
    }
}
