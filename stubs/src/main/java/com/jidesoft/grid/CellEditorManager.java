/*
 * Stand-in for the commercial JIDE components: the customizers given each cell editor made by
 * the cell editor manager.
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

import javax.swing.CellEditor;

public class CellEditorManager {
  /** Changes a cell editor. */
  public interface CellEditorCustomizer {
    void customize(CellEditor cellEditor);
  }

  private static final List<CellEditorCustomizer> CUSTOMIZERS = new ArrayList<>();

  public static void addCellEditorCustomizer(CellEditorCustomizer customizer) {
    CUSTOMIZERS.add(customizer);
  }

  /** Hands the editor to the customizers. */
  public static CellEditor customize(CellEditor editor) {
    for (CellEditorCustomizer c : CUSTOMIZERS)
      c.customize(editor);
    return editor;
  }
}
