/*
 * Stand-in for the commercial JIDE components: the panel shown in a combo box's popup; it tells
 * its item listeners of the object selected in it.
 */
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

public class PopupPanel extends JPanel implements ItemSelectable {
  private Object selectedObject;

  public PopupPanel() {
    super(new BorderLayout());
  }

  public Object getSelectedObject() {
    return selectedObject;
  }

  public Object[] getSelectedObjects() {
    return selectedObject == null ? new Object[0] : new Object[] { selectedObject };
  }

  /** Selects the object and tells the item listeners. */
  public void setSelectedObject(Object o) {
    Object old = selectedObject;
    selectedObject = o;
    if (old != null)
      fire(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, old, ItemEvent.DESELECTED));
    if (o != null)
      fire(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, o, ItemEvent.SELECTED));
  }

  private void fire(ItemEvent e) {
    for (ItemListener l : listenerList.getListeners(ItemListener.class))
      l.itemStateChanged(e);
  }

  public void addItemListener(ItemListener l) {
    listenerList.add(ItemListener.class, l);
  }

  public void removeItemListener(ItemListener l) {
    listenerList.remove(ItemListener.class, l);
  }
}
