/*
 * Makes a TabGroupArea's tab groups its first, last and default focus targets, and leaves other
 * traversal to the policy of the area's focus cycle root ancestor. install gives a TabGroup
 * ctrl+TAB and ctrl+shift+TAB bindings whose action, moveTab, steps through the group's tabs and
 * then into the neighbouring group. At either end of the area, moveTab hands focus to the outer
 * policy. Around that hand-off it sets the exiting flag, which makes getDefaultGroup return null
 * so the outer lookup does not pick the area again.
 */
package ilog.powerops.swing.tabgroup;

import java.awt.AWTKeyStroke;
import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;

public class TabGroupAreaFocusPolicy extends FocusTraversalPolicy {

  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
  
  private final TabGroupArea _area;

  /**
   * True only while moveTab asks the outer policy for a target outside the area.
   */
  private boolean _exitingArea;

  public TabGroupAreaFocusPolicy(TabGroupArea area) {
    _area = area;
  }
  
  public FocusTraversalPolicy getDefaultPolicy() {
    // Returns null when the area has no focus cycle root ancestor.
    Container rootAncestor = _area.getFocusCycleRootAncestor();
    if (rootAncestor == null) {
      return null;
    }
    return rootAncestor.getFocusTraversalPolicy();
  }
  
  public Component getComponentAfter(Container aContainer, Component aComponent) {
    return getDefaultPolicy().getComponentAfter(aContainer, aComponent);
  }
  
  public Component getComponentBefore(Container aContainer, Component aComponent) {
    return getDefaultPolicy().getComponentBefore(aContainer, aComponent);
  }
  
  public Component getFirstComponent(Container aContainer) {
  	// Only the area itself is answered here. Any other container is handed to the ancestor's
  	// policy.
  	return aContainer == _area ?
  		    getFirstGroup(_area) 
  	: getDefaultPolicy().getFirstComponent(aContainer);
  }
  
  public Component getLastComponent(Container aContainer) {
    return aContainer == _area ?
    		    getLastGroup(_area) 
    	: getDefaultPolicy().getLastComponent(aContainer);
  }
  
  public Component getDefaultComponent(Container aContainer) {
    // The area yields its selected group, and a TabGroup yields the default inside its selected
    // tab. Any other container yields the ancestor policy's first component.
    Component c = 
      (aContainer == _area ? 
        getDefaultGroup(_area)
      : aContainer instanceof TabGroup ?
          getDefaultGroupComponent((TabGroup)aContainer)
     	: getDefaultPolicy().getFirstComponent(aContainer));
    return c;
  }
  
  private Component getDefaultGroupComponent(TabGroup tabGroup) {
    // A selected tab that is a container is searched by the ancestor policy. Otherwise the group's
    // empty component is used if it is showing, else null.
    Component comp = tabGroup.getSelectedComponent();
    return(comp instanceof Container) ?
      getDefaultPolicy().getDefaultComponent((Container)comp) :
      tabGroup.isShowingEmptyComponent() ? 
        tabGroup.getEmptyComponent() :
      null;
  }
  
  private Component getFirstGroup(TabGroupArea area) {
    // The first group takes focus itself when it has visible tabs. With none, focus goes to the
    // first component of its empty component when that is shown, and otherwise null, as when there
    // are no groups at all.
    int count = area.getTabGroupCount();
    if(count == 0){
    	return null;
    }
    TabGroup group = area.getTabGroup(0);
    if(group.getVisibleTabComponentCount() > 0) {
      return group;
    } else {
      return
        group.isShowingEmptyComponent() ?
          getDefaultPolicy().getFirstComponent((Container)group.getEmptyComponent()) :
          null;
    }
  }
  
  private Component getLastGroup(TabGroupArea area) {
    // Mirrors getFirstGroup from the last group, using the last component of the empty component.
    int count = area.getTabGroupCount();
    if(count == 0){
    	return null;
    }
    TabGroup group = area.getTabGroup(count - 1);
    if(group.getVisibleTabComponentCount() > 0) {
      return group;
    } else {
      return
        group.isShowingEmptyComponent() ?
          getDefaultPolicy().getLastComponent((Container)group.getEmptyComponent()) :
          null;
    }
  }
  
  private Component getDefaultGroup(TabGroupArea area) {
    // While exiting, no default is offered, so the outer policy moves past the area.
    if (_exitingArea) {
      return null;
    }
    TabGroup group = area.getSelectedTabGroup();
    if(group.getVisibleTabComponentCount() > 0) {
      return group;
    } else if(group.isShowingEmptyComponent()) {
      return getDefaultPolicy().getDefaultComponent((Container)group.getEmptyComponent());
    } else if(group.getVisibleTabComponentCount() > 0 || group.isShowingEmptyComponent()) {
    	return group;
    } else{
    	return null;
    }
  }

  public synchronized boolean isExitingArea() {
    return _exitingArea;
  }

  public synchronized void setExitingArea(boolean exitingArea) {
    this._exitingArea = exitingArea;
  }
  
  /**
   * This static method requests that the specified tabGroup can handle ctrl+tab and 
   * ctrl+shift+tab key presses. It does so by steeling the focus traversal keys from 
   * the standard focus traversal keys and assigning the key stroke to an action which
   * traverses the tabs in the tab group.
   *    
   * @param group the tab group to install the key bindings on
   */
  public static void install(TabGroup group){
  	
  	// The group must itself take focus. The bindings use WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so
  	// they fire while the group or anything inside it has focus.
  	group.setFocusable(true);
  	
  	KeyStroke ctrlTab = KeyStroke.getKeyStroke("ctrl TAB");
  	KeyStroke ctrlShiftTab = KeyStroke.getKeyStroke("ctrl shift TAB");
  	
  	// The returned traversal key sets are unmodifiable, hence the copies. The keyboard focus
  	// manager consumes traversal keys before key bindings see them, so ctrl+TAB and ctrl+shift+TAB
  	// are removed from the group's sets.
  	Set<AWTKeyStroke> forwardKeys = new HashSet<AWTKeyStroke>(group.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
  	forwardKeys.remove(ctrlTab);
  	group.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);
  	Set<AWTKeyStroke> backwardKeys = new HashSet<AWTKeyStroke>(group.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
  	backwardKeys.remove(ctrlShiftTab);
  	group.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);
  	
  	InputMap inputMap = group.getInputMap(TabGroup.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  	inputMap.put(ctrlTab, "nextTab");
  	inputMap.put(ctrlShiftTab, "previousTab");
  	
  	ActionMap actionMap = group.getActionMap();
  	// The actions read the group from the event source, so one binding works for whichever group
  	// fired it.
  	actionMap.put("nextTab", new AbstractAction(){
      public void actionPerformed(ActionEvent e) {
        moveTab((TabGroup)e.getSource(), false);
      }
  	});
  	actionMap.put("previousTab", new AbstractAction(){
      public void actionPerformed(ActionEvent e) {
        moveTab((TabGroup)e.getSource(), true);
      }});
  }
  
  private static void moveTab(TabGroup group, boolean before){
		// Moves the selection one selectable tab forward, or backward when before is set. At the
		// end of the group, or with at most one visible tab, focus moves to the next or previous
		// group, selecting its first tab going forward and its last tab going back.
		int index = group.getSelectedIndex();
  	int count = group.getVisibleTabComponentCount();
		int newIndex = -1;
		
		if(count > 1){
  		newIndex = before
  			? group.getPreviousSelectableComponent(index)
  			: group.getNextSelectableComponent(index);
		}
		
  	if(newIndex >= 0){
  		group.setSelectedIndex(newIndex);
  	} else {
      TabGroupArea area = group.getArea();
  	  TabGroup nextGroup = area.getNextTabGroup(group, before);
  	  if(nextGroup != null){
  	    nextGroup.requestFocus();
  	    nextGroup.setSelectedIndex(
  	      before
  	      ? nextGroup.getLastSelectableIndex()
  	      : nextGroup.getFirstSelectableIndex());
  	  } else {
  	    if(!(area.getFocusTraversalPolicy() instanceof TabGroupAreaFocusPolicy)){
  	      // the application has changed the focus traversal policy so no
  	      // point in attempting traverse so stop.
  	      return;
  	    }
    	  // When we reach this point, the group is the last (or first) group of
    	  // its area, so the focus moves out of the area.
  	    TabGroupAreaFocusPolicy dpPolicy = (TabGroupAreaFocusPolicy) area.getFocusTraversalPolicy();
  	    // Look for the nearest showing, focusable and enabled focus cycle root.
  	    // While exiting, the area's default group is null so the traversal
  	    // does not come back into the area.
  	    Container rootAncestor = area.getFocusCycleRootAncestor();
  	    // Walks up the focus cycle roots until it finds one that is showing, focusable and
  	    // enabled. comp tracks the child of that root from which traversal continues.
  	    Component comp = area;
  	    while(rootAncestor != null && !(rootAncestor.isShowing() && rootAncestor.isFocusable() && rootAncestor.isEnabled())){
  	      comp = rootAncestor;
  	      rootAncestor = comp.getFocusCycleRootAncestor();
  	    }
  	    if(rootAncestor != null){
  	    	FocusTraversalPolicy policy = rootAncestor.getFocusTraversalPolicy();
  		    // The flag is set only for the duration of the lookup and is cleared before focus is
  		    // requested.
  		    dpPolicy.setExitingArea(true);
  		    Component toFocus = before
  		      ? policy.getComponentBefore(rootAncestor, comp)
  		      : policy.getComponentAfter(rootAncestor, comp);
  		    dpPolicy.setExitingArea(false);
  		    // When no neighbour is found, the root's default component is tried.
  		    if(toFocus == null){
  		      toFocus = policy.getDefaultComponent(rootAncestor);
  		    }
  		    if(toFocus != null){
  		      toFocus.requestFocus();
  		      return;
  		    }
  	    }
  	    // If no usable root or target was found, the keyboard focus manager moves focus on from
  	    // the group itself.
  	    if(before){
          KeyboardFocusManager.getCurrentKeyboardFocusManager().focusPreviousComponent(group);
  	    } else {
          KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent(group);
  	    }
  	  }    
  	}
  }
}
