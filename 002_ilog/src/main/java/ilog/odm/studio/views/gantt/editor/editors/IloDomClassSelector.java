package ilog.odm.studio.views.gantt.editor.editors;

import com.jidesoft.swing.AutoCompletionComboBox;

import ilog.odm.dom.IloDomModelManager;
import ilog.odm.dom.IloDomObject;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;

/**
 * A UI widget to select an entity class.
 * <p>
 * This selection widget uses a type of DOM class as model.
 */
public class IloDomClassSelector extends AutoCompletionComboBox {
  /**
   * The standard copyright notice.
   */
  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  /**
   * Creates a new <code>IloDomClassSelector</code>.
   */
  public IloDomClassSelector() {
    // Set strict and completion flags
    setStrict(true);
    setStrictCompletion(true);

    // The renderer to display the model data
    setRenderer(new DefaultListCellRenderer() {
      private final ImageIcon _icon = new ImageIcon(IloDomClassSelector.class.getResource(
          "IloSimpleTableMapper.gif"));

      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
          boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // Text is left to the default renderer, which shows ClassNode.toString().
        setIcon(index >= 0 ? _icon : null);
        return this;
      }
    });

  }

  /**
   * Defines the DOM model manager associated with this selector.
   * 
   * @param modelManager
   *          The model manager to use.
   */
  public void setDomModelManager(IloDomModelManager modelManager) {
    // The selector model, sorted by simple class name
    List entityList = new ArrayList(modelManager.getEntities());
    // Entities are sorted by simple name ignoring case, so "alpha" comes before "Beta". Each
    // entity must be a Class, or the cast throws ClassCastException.
    Collections.sort(entityList, new Comparator() {
      public int compare(Object o1, Object o2) {
        return ((Class) o1).getSimpleName().compareToIgnoreCase(((Class) o2).getSimpleName());
      }
    });
    Object[] entityNodes = new Object[entityList.size() + 1];
    // The null "undefined" node is added after sorting, so it always stays first.
    // DefaultComboBoxModel selects that first element when the model is built.
    entityNodes[0] = new ClassNode(null);
    int i = 1;
    for (Object entity : entityList) {
      entityNodes[i++] = new ClassNode((Class) entity);
    }
    setModel(new DefaultComboBoxModel(entityNodes));
  }

  /**
   * Sets the DOM class associated with this selector.
   * 
   * @param domClass
   *          The DOM class to set.
   */
  public void setDomClass(Class<? extends IloDomObject> domClass) {
    // Requires setDomModelManager() first: before that the model is empty, and setSelectedIndex(0)
    // with an empty model throws IllegalArgumentException.
    if (domClass != null) {
      int count = getModel().getSize();
      for (int i = 1; i < count; i++) {
        ClassNode node = (ClassNode) getModel().getElementAt(i);
        // Searching from index 1 skips the null node, so getDomClass() is never null here. With no
        // match, the selection is unchanged.
        if (node.getDomClass().equals(domClass)) {
          setSelectedIndex(i);
          break;
        }
      }
    } else {
      setSelectedIndex(0);
    }
  }

  /**
   * Returns the current selection.
   * 
   * @return The current selection.
   */
  public Class<? extends IloDomObject> getSelectedDomClass() {
    ClassNode node = (ClassNode) getSelectedItem();
    return (node == null) ? null : node.getDomClass();
  }

  /**
   * Internal class for display in the combo-box.
   */
  private static class ClassNode {
    private final Class<? extends IloDomObject> _class;

    private ClassNode(Class<? extends IloDomObject> aClass) {
      _class = aClass;
    }

    public String toString() {
      return (_class == null) ? Editors.getString("Editors.undefined") : _class.getSimpleName();
    }

    public Class<? extends IloDomObject> getDomClass() {
      return _class;
    }

    public boolean equals(Object obj) {
      return (obj instanceof ClassNode) ? super.equals(obj) : ((obj instanceof Class) && _class.equals(obj));
    }

    public int hashCode() {
      return _class.hashCode();
    }
  }
}
