/*
 * Stand-in for the commercial JIDE components: a combo box made of an editor component and a
 * button that shows the popup component (a PopupPanel) below it; choosing in the popup sets the
 * selected item.
 */
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;

import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class AbstractComboBox extends JPanel implements PopupMenuListener {
  /** The component that shows and edits the selected item. */
  public static class EditorComponent extends JPanel implements ComboBoxEditor {
    protected final JTextField textField = new JTextField();

    public EditorComponent() {
      super(new BorderLayout());
      add(textField, BorderLayout.CENTER);
    }

    public Component getEditorComponent() {
      return getComponentCount() > 0 ? getComponent(0) : textField;
    }

    public void setItem(Object item) {
      textField.setText(item == null ? "" : item.toString());
    }

    public Object getItem() {
      return textField.getText();
    }

    public void selectAll() {
      textField.selectAll();
    }

    public void addActionListener(ActionListener l) {
      textField.addActionListener(l);
    }

    public void removeActionListener(ActionListener l) {
      textField.removeActionListener(l);
    }
  }

  private EditorComponent editor;
  private final JButton popupButton = new JButton(UIManager.getIcon("Table.descendingSortIcon"));
  private final JPopupMenu popup = new JPopupMenu();
  private PopupPanel popupPanel;
  private Object selectedItem;
  private boolean editable = true;

  public AbstractComboBox() {
    super(new BorderLayout());
    popup.addPopupMenuListener(this);
    popupButton.setFocusable(false);
    popupButton.addActionListener(e -> {
      if (popup.isVisible())
        hidePopup();
      else
        showPopupPanel();
    });
    add(popupButton, BorderLayout.EAST);
  }

  /** Makes the editor component; subclasses call this once their fields are set. */
  protected void initComponent() {
    if (editor != null)
      remove(editor);
    editor = createEditorComponent();
    add(editor, BorderLayout.CENTER);
    editor.setItem(selectedItem);
  }

  public EditorComponent createEditorComponent() {
    return new EditorComponent();
  }

  public PopupPanel createPopupComponent() {
    return new PopupPanel();
  }

  public ComboBoxEditor getEditor() {
    if (editor == null)
      initComponent();
    return editor;
  }

  public void showPopupPanel() {
    popupPanel = createPopupComponent();
    popupPanel.addItemListener(e -> {
      if (e.getStateChange() == ItemEvent.SELECTED || e.getItem() == null) {
        setSelectedItem(e.getItem());
        hidePopup();
      }
    });
    popup.removeAll();
    popup.add(popupPanel);
    popup.show(this, 0, getHeight());
  }

  public void hidePopup() {
    popup.setVisible(false);
  }

  public void setPopupVisible(boolean visible) {
    if (visible)
      showPopupPanel();
    else
      hidePopup();
  }

  public boolean isPopupVisible() {
    return popup.isVisible();
  }

  public void addPopupMenuListener(PopupMenuListener l) {
    listenerList.add(PopupMenuListener.class, l);
  }

  public void removePopupMenuListener(PopupMenuListener l) {
    listenerList.remove(PopupMenuListener.class, l);
  }

  /** Tells the popup menu listeners that the popup shows. */
  public void firePopupMenuWillBecomeVisible() {
    PopupMenuEvent e = new PopupMenuEvent(this);
    for (PopupMenuListener l : listenerList.getListeners(PopupMenuListener.class))
      l.popupMenuWillBecomeVisible(e);
  }

  public void firePopupMenuWillBecomeInvisible() {
    PopupMenuEvent e = new PopupMenuEvent(this);
    for (PopupMenuListener l : listenerList.getListeners(PopupMenuListener.class))
      l.popupMenuWillBecomeInvisible(e);
  }

  public void firePopupMenuCanceled() {
    PopupMenuEvent e = new PopupMenuEvent(this);
    for (PopupMenuListener l : listenerList.getListeners(PopupMenuListener.class))
      l.popupMenuCanceled(e);
  }

  public boolean isEditable() {
    return editable;
  }

  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  public Object getSelectedItem() {
    return selectedItem;
  }

  public void setSelectedItem(Object item) {
    Object old = selectedItem;
    selectedItem = item;
    if (editor != null)
      editor.setItem(item);
    firePropertyChange("selectedItem", old, item);
  }

  public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    firePopupMenuWillBecomeVisible();
  }

  public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    firePopupMenuWillBecomeInvisible();
  }

  public void popupMenuCanceled(PopupMenuEvent e) {
    firePopupMenuCanceled();
  }
}
