/*
 * Stand-in for the commercial JIDE components: a text field that filters a list model; the
 * display list model holds the elements whose text (convertElementToString) contains the
 * field's text (ignoring case).
 */
package com.jidesoft.list;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.jidesoft.swing.LabeledTextField;

public class QuickListFilterField extends LabeledTextField {
  private ListModel<?> listModel = new DefaultListModel<Object>();
  private final DefaultListModel<Object> displayModel = new DefaultListModel<>();
  private JList<?> list;

  public QuickListFilterField() {
    getTextField().getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        applyFilter();
      }

      public void removeUpdate(DocumentEvent e) {
        applyFilter();
      }

      public void changedUpdate(DocumentEvent e) {
        applyFilter();
      }
    });
  }

  public void setListModel(ListModel<?> model) {
    listModel = model;
    applyFilter();
  }

  public ListModel<Object> getDisplayListModel() {
    return displayModel;
  }

  public void setList(JList<?> list) {
    this.list = list;
  }

  public JList<?> getList() {
    return list;
  }

  /** The text of an element that the filter matches. */
  protected String convertElementToString(Object o) {
    return String.valueOf(o);
  }

  private void applyFilter() {
    String text = getText() == null ? "" : getText().toLowerCase();
    displayModel.clear();
    for (int i = 0; i < listModel.getSize(); i++) {
      Object o = listModel.getElementAt(i);
      if (text.isEmpty() || convertElementToString(o).toLowerCase().contains(text))
        displayModel.addElement(o);
    }
  }
}
