/*
 * Stand-in for the commercial JIDE components: a date combo box whose editor is a date spinner.
 */
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JSpinner;

import com.jidesoft.spinner.DateSpinner;

public class DateSpinnerComboBox extends DateComboBox {
  /** The editor: the combo box's spinner. */
  public class DateSpinnerEditorComponent extends EditorComponent {
    protected JSpinner _spinner;

    public DateSpinnerEditorComponent(Class<?> valueClass) {
      removeAll();
      _spinner = createSpinner();
      add(_spinner, BorderLayout.CENTER);
      _spinner.addChangeListener(e -> {
        Object v = _spinner.getValue();
        if (v instanceof Date && !v.equals(getDate()))
          DateSpinnerComboBox.super.setSelectedItem(v);
      });
    }

    @Override
    public Component getEditorComponent() {
      return _spinner;
    }

    @Override
    public void setItem(Object item) {
      if (item instanceof Date)
        _spinner.setValue(item);
      else if (item instanceof Calendar)
        _spinner.setValue(((Calendar) item).getTime());
    }

    @Override
    public Object getItem() {
      return _spinner.getValue();
    }
  }

  public DateSpinnerComboBox() {
    super();
  }

  protected JSpinner createSpinner() {
    return new DateSpinner();
  }

  @Override
  public EditorComponent createEditorComponent() {
    return new DateSpinnerEditorComponent(Date.class);
  }
}
