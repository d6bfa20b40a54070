package ilog.powerops.swing.tabgroup.plaf;

import ilog.powerops.swing.tabgroup.TabGroup;
import ilog.powerops.swing.tabgroup.TabGroupArea;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JComponent;

/**
 * <code>TabGroupRepaintManager</code> is a class that determines which tab group
 * and tab bars to repaint after an action on a tab bar or a group or an area (e.g., split bar
 * drag. Affect the whole components hierarchy repaintingand most of the time the operations have to
 * be atomic and the repainting has to occur only after the end of the atomic sequence of modifications.
 * <br>
 * As TabBar, TabGroup and TabArea are composed together there is one repaint manager by tabArea
 * but depending on the use, the tab bars and groups can be used without an area and then each group and each tab bar 
 * may have an instance to manage.
 */
public class TabGroupRepaintManager {
  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  /**
   * The list of components to repaint at end of invalidation sequence.
   */
  private final List<JComponent> repaintComponents = new ArrayList<JComponent>();

  /**
   * The invalidate count. For each startInvalidate(), a corresponding stopInvalidate()
   * call has to be done.
   */
  private final AtomicInteger lockCount = new AtomicInteger(0);

  /**
   * The client property key to store the repaint manager reference in.
   */
  private static final String REPAINT_MANAGER_PROPERTY = "TabRepaintManager";
  private static final boolean PRINT = false;

  private static StringBuffer INC = new StringBuffer();

  /***
   * The active event to be fired if any
   */
  private TabGroup.Event activeEvent = null;

  /**
   * The deactive event to be fired if any
   */
  private TabGroup.Event deactiveEvent = null;

  private boolean optimizeActiveTabs = true;

  /**
   * Starts an invalidation that has to propagate to the whole hierarchy and
   * that doesn't affect at all a TabGroup nor a TabGroupArea. The repaint event is fired only at final
   * stopInvalidate() and for each component of the list. To prevent from multiple repaint
   * call one global shared repaint manager is associated to the area or if it doesn't exist
   * to the component itself.
   * @param bar the component to invalidate.
   */
  public static void startInvalidateBar(TabGroupTabBar bar) { 
    ensureRepaintManager(bar.getTabGroup()).startInvalidate(bar);
  }

  /**
   * Ends an invalidation that has to propagate to the whole hierarchy and
   * that doesn't affect at all a TabGroup nor a TabGroupArea. The repaint event is fired only at final
   * stopInvalidate() and for each component of the list. To prevent from multiple repaint
   * call one global shared repaint manager is associated to the area or if it doesn't exist
   * to the component itself.
   * @param bar the component to invalidate.
   */
  public static void stopInvalidateBar(TabGroupTabBar bar) {
    ensureRepaintManager(bar.getTabGroup()).stopInvalidate(bar);
  }

  /**
   * Starts an invalidation that has to propagate to the whole hierarchy and
   * that modifies the group state. The repaint event is fired only at final
   * stopInvalidate() and for each component of the list. To prevent from multiple repaint
   * call one global shared repaint manager is associated to the area or if it doesn't exist
   * to the component itself. 
   * @param group the group to invalidate.
   */
  public static void startInvalidateGroup(TabGroup group) {
    ensureRepaintManager(group).startInvalidate(group);
  }

  /**
   * Returns the manager shared by the group's area, or by the group itself when it has no area,
   * but only while an invalidation sequence is open. It returns null when no manager exists yet or
   * the lock count is zero, so callers can tell whether events may be delayed.
   */
  public static TabGroupRepaintManager getLockRepaintManager(TabGroup group) {
    TabGroupArea area = group.getArea();
    JComponent owner = area == null ? group : area;
    TabGroupRepaintManager rm = (TabGroupRepaintManager)owner.getClientProperty(REPAINT_MANAGER_PROPERTY);
    return (rm == null || rm.lockCount.get() == 0) ? null : rm;
  }

  /**
   * Ends an invalidation that has to propagate to the whole hierarchy and
   * that modifies the group state. The repaint event is fired only at final
   * stopInvalidate() and for each component of the list. To prevent from multiple repaint
   * call one global shared repaint manager is associated to the area or if it doesn't exist
   * to the component itself. 
   * @param group the group to invalidate.
   */
  public static void stopInvalidateGroup(TabGroup group) {
    ensureRepaintManager(group).stopInvalidate(group);
  }

  /**
   * Starts an invalidation that has to propagate to the whole hierarchy and
   * that modifies the state of tabGroups is the area. The repaint event is fired only at final
   * stopInvalidate() and for each component of the list.
   * @param area the area which contains the affected tab groups.
   */
  public static void startInvalidateArea(TabGroupArea area) {
    ensureRepaintManager(area).startInvalidate(area);
  }

  /**
   * Ends an invalidation that has to propagate to the whole hierarchy and
   * that modifies the state of tabGroups is the area. The repaint event is fired only at final
   * stopInvalidate() and for each component of the list.
   * @param area the area that contains the affected tab groups.
   */
  public static void stopInvalidateArea(TabGroupArea area) {
    ensureRepaintManager(area).stopInvalidate(area);
  }

  /**
   * Get (or create if it doesn't exists) a repaint manager which will
   * manage the repaint of a tab group and its containing area if any.
   * If there is an area the repaint manager is always stored as client property on the area
   * otherwise the repaint manager is set to the group as client property instead.
   * This process is used to share one repaint manager among several operations
   * that operate on the group or its area.
   * @param group the group for which the manager will manage the repainting.
   * @return the choosen repaint manager.
   */
  public static TabGroupRepaintManager ensureRepaintManager(TabGroup group) {
    TabGroupArea area = group.getArea();
    // The area takes precedence as owner, so every group in one area shares a single manager and
    // nested start/stop calls on any of them defer repainting to the outermost stop.
    JComponent owner = area == null ? group : area;
    // The manager is kept as a client property, so later calls for the same owner reuse it instead
    // of creating another.
    TabGroupRepaintManager rm = (TabGroupRepaintManager)owner.getClientProperty(REPAINT_MANAGER_PROPERTY);
    if (rm == null) {
      rm = new TabGroupRepaintManager();
      owner.putClientProperty(REPAINT_MANAGER_PROPERTY, rm);
    }
    return rm;
  }
  
  /**
   * Get (or create if it doesn't exists) a repaint manager which will
   * manage the repaint of an area and its groups. The repaint manager is
   * stored as client property on the area.
   * Note: This operation doesn't create a repaint manager
   * to corresponding to a bar.
   * @param area the area which contains the tab groups.
   * @return the choosen repaint manager.
   */
  public static TabGroupRepaintManager ensureRepaintManager(TabGroupArea area) {
    // This uses the same key as the group variant, so the area and every group inside it get the
    // same manager.
    TabGroupRepaintManager rm = (TabGroupRepaintManager)area.getClientProperty(REPAINT_MANAGER_PROPERTY);
    if (rm == null) {
      rm = new TabGroupRepaintManager();
      area.putClientProperty(REPAINT_MANAGER_PROPERTY, rm);
    }
    return rm;
  }

  /**
   * Starts an invalidation for the specified component. Most of the time the
   * startInvalidate() is wrapped by a final stopInvalidate(). But in some cases
   * there is two or more invalidations and only one repaint.
   * @param component the component to invalidate.
   */
  public void startInvalidate(JComponent component) {
    // Only the outermost start, where the count goes from 0 to 1, drops pending active and
    // deactive events left from an earlier sequence. Nested starts keep them.
    if (lockCount.incrementAndGet() == 1) {
      activeEvent = null;
      deactiveEvent = null;
    }
    // Ensure unique occurence in the repaintComponents list
    synchronized (repaintComponents) {
      int index = 0;
      for (; index < repaintComponents.size(); ++index) {
        JComponent c = repaintComponents.get(index);
        if (dependsOn(component, c)) {
          // already covered by a registered component
          break;
        }
        if (dependsOn(c, component)) { // probably a tab after a tab bar
          repaintComponents.set(index, c);
        }
      }
      // Reaching the end of the loop means no registered component covers this one.
      if (index >= repaintComponents.size()) {
        repaintComponents.add(component);
      }
    }
  }

  /**
   * Ends the invalidation of the specified component. If the last
   * startInvalidate() and stopInvalidate() match then the repaint is triggered
   * for all of the underlying invalidated components.
   * @param component the component to invalidate.
   */
  public void stopInvalidate(JComponent component) {
    // Every start must be matched by exactly one stop. Only when the count returns to zero is each
    // collected component revalidated and repainted once and the list emptied. An extra stop makes
    // the count negative, and later sequences then never reach zero.
    if (lockCount.decrementAndGet() == 0) { // Now have validate and repaint
      synchronized (repaintComponents) {
        for (JComponent c : repaintComponents) {
          c.revalidate();
          c.repaint();
        }
        repaintComponents.clear();
      }

      // Delayed events are fired only once the whole sequence has ended.
      sendPendingEvent();
    }
  }

  /**
   * A later call replaces an earlier one, so only the last stored activation is fired at the end
   * of the sequence. The same applies to deactivation.
   */
  public void setActiveEvent(TabGroup.Event activeEvent) {
    this.activeEvent = activeEvent;    
  }
  
  public void setDeactiveEvent(TabGroup.Event deactiveEvent) {
    this.deactiveEvent = deactiveEvent;    
  }

  /**
   * Deactivation is fired before activation, each at most once. Both are cleared, so a second call
   * fires nothing.
   */
  public void sendPendingEvent() {
    // Send perhaps delayed active/deactive event
    
    if (deactiveEvent != null) {
      deactiveEvent.getTabGroup().fireTabGroupEvent(deactiveEvent, false);
      deactiveEvent = null;
    }
    
    if (activeEvent != null) {
      activeEvent.getTabGroup().fireTabGroupEvent(activeEvent, false);
      activeEvent = null;
    }
    
  }

  /**
   * Turning the optimization off flushes pending events at once, so nothing stays delayed after
   * delaying stops. The previous setting is returned.
   */
  public boolean optimizeActiveTabs(boolean activate) {
    boolean oldValue = optimizeActiveTabs;
    optimizeActiveTabs = activate;

    if (!activate) {
      sendPendingEvent();
    }
    return oldValue;
  }

  public boolean isOptimizeActiveTabs() {
    return optimizeActiveTabs;
  }

  /**
   * To set the flag that defines whether the generation of EVENT: activeTab and deativateTab
   * should be delayed ot not 
   * @param group the group whose locked repaint manager is used
   * @param activate the new state of the optimization if true then the generation of events 
   * is delayed
   * @return the old value, or false if the group has no locked repaint manager
   */
  public static boolean OptimizeActiveTabs(TabGroup group, boolean activate) {
    TabGroupRepaintManager rm = getLockRepaintManager(group);
    return rm != null && rm.optimizeActiveTabs(activate);
  }

  /**
   * Hands the pending events to the caller instead of firing them, deactivation first, and leaves
   * none pending.
   */
  public List<TabGroup.Event> clearPendingEvents() {
    List<TabGroup.Event> events = new ArrayList<TabGroup.Event>();
    if (deactiveEvent != null) {
      events.add(deactiveEvent);
      deactiveEvent = null;
    }    
    if (activeEvent != null) {
      events.add(activeEvent);
      activeEvent = null;
    }
    return events;
  }
  
  /**
   * True when comp is ref, or is contained in it through the bar, group, area chain. Example: for
   * a bar of a group inside area A, dependsOn(bar, A) is true but dependsOn(A, bar) is false.
   */
  private static boolean dependsOn(JComponent comp, JComponent ref) {
    if (comp == null) {
      return false;
    }
    if (comp == ref) {
      return true;
    }
    if (comp instanceof TabGroupTabBar) {
      return dependsOn(((TabGroupTabBar)comp).getTabGroup(), ref);
    }
    // A group reaches only its own area; the chain ends here.
    if (comp instanceof TabGroup) {
      TabGroupArea area = ((TabGroup)comp).getArea();
      return area != null && area == ref;
    }
    return false;
  }

  /**
   * To simplify the writing we may find the pattern startInivalidate(X);stopInvalidate(X); so to 
   * prevent code duplication.
   * @param component
   */
  public void invalidate(JComponent component) {
    // When no sequence is open this repaints at once. Otherwise it only records the component for
    // the outer stop.
    startInvalidate(component);
    stopInvalidate(component);
  }

}
