/*
 * Tracks several TabGroupAreas and which of them is active, keeping them in activeAreaStack with
 * the active one at index 0. A single listener is registered on each added area. It makes an area
 * active when that area reports a "PaneActivated" event, then passes every event on to this
 * object's own listeners. lastActiveTabGroups remembers a tab group for each area, so that group
 * can be selected and focused again when the area is reactivated.
 */
package ilog.powerops.swing.tabgroup;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabGroupAreaGroup {
  
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
  
  private final List areas = new ArrayList();
  
  /**
   * Ordered most recently active first.
   */
  private final List activeAreaStack = new ArrayList();
  
  private final TabGroup.Listener tabGroupListener;
  
  private final Map lastActiveTabGroups = new HashMap();
  
  private transient List listeners;
  
  public TabGroupAreaGroup() {
    tabGroupListener = new TabGroup.Listener() {
      public void tabGroupChanged(TabGroup.Event event) {
        if ("PaneActivated".equals(event.getID())) {
          setActiveTabGroupArea(event.getArea());
        }
        if (listeners != null) {
          for (int i = 0; i < listeners.size(); i++) {
            TabGroup.Listener listener = (TabGroup.Listener)listeners.get(i);
            listener.tabGroupChanged(event);
          }
        }
      }
    };    
  }
  
  public void addTabGroupArea(TabGroupArea area) {
    // Repeated calls do not register the listener twice. A new area goes to the end of the stack,
    // so getActiveArea returns it only if the stack was empty.
    if(!areas.contains(area)) {
      areas.add(area);
      area.addListener(tabGroupListener);
      area.setTabGroupAreaGroup(this);
    }
    if (!activeAreaStack.contains(area)) {
      activeAreaStack.add(area);
    }
    TabGroup group = area.getActiveTabGroup();
    if (group != null) {
      lastActiveTabGroups.put(area, group);
      if (activeAreaStack.size() != 1) {
      }
    }    
  }
  
  public boolean removeTabGroupArea(TabGroupArea area) {
    if(!areas.remove(area)) {
      return false;
    }
    area.removeListener(tabGroupListener);
    area.setTabGroupAreaGroup(null);
    // When the removed area was active, the next area in the stack is activated. If it was the
    // only one, setActiveTabGroupArea(null) does nothing and the area is simply dropped.
    if ((activeAreaStack.size() != 0) && 
        (activeAreaStack.get(0) == area)) {
      setActiveTabGroupArea(activeAreaStack.size() == 1 ? null : (TabGroupArea)activeAreaStack.get(1));
    }
    activeAreaStack.remove(area);
    return true;
  }
  
  public void addListener(TabGroup.Listener listener) {
    if (listeners == null) {
      listeners = new ArrayList();
    }
    listeners.add(listener);
  }
  
  public void removeListener(TabGroup.Listener listener) {
    if (listeners != null) {
      listeners.remove(listener);
    }
  }
  
  public TabGroupArea getActiveArea() {
    return activeAreaStack.size() == 0 ? null : (TabGroupArea)activeAreaStack.get(0);
  }
  
  public TabGroupArea setActiveTabGroupArea(TabGroupArea area) {
    // Returns the area that was active before the call; passing null or the already active area
    // changes nothing and returns the current one. Example: with stack [A, B, C], activating C
    // gives [C, A, B], or [C, B] when A is not visible, because a hidden old area is dropped.
    if ((area == null) || (activeAreaStack.indexOf(area) == 0)) {
      return getActiveArea();
    }
    TabGroupArea old = getActiveArea();
    if (old != null) {
      lastActiveTabGroups.put(old, old.getSelectedTabGroup());
      if(!old.isVisible()) {
        activeAreaStack.remove(0);
      }
    }
    if(area != null){
      int index = activeAreaStack.indexOf(area);
      if(index != -1){  
        activeAreaStack.remove(index);
      }
      activeAreaStack.add(0, area);
      // The area's own active group wins and is remembered. Failing that, the remembered group is
      // reselected and given focus.
      TabGroup group = area.getActiveTabGroup();
      if (group == null) {
        group = (TabGroup)lastActiveTabGroups.get(area);
      } else {
        lastActiveTabGroups.put(area, group);
      }
      if (group != null) {
        area.setSelectedTabGroup(group, true, true);
        group.requestFocus();
      }
    }
    
    return old;
  }
  
  public TabGroup getTabGroup(Component c) {
    TabGroup group = null;
    // Areas are searched in the order they were added, and the first match wins.
    for (int iArea = 0; iArea < areas.size(); iArea++) {
      TabGroupArea area = (TabGroupArea)areas.get(iArea);
      group = area.getTabGroup(c);
      if (group != null) {
        return group;
      }
    }
    return null;
  }
}
