package ilog.odm.studio.views.gantt.editor.editors;

import com.jidesoft.swing.AutoCompletionComboBox;

import java.awt.Component;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;

/**
 * A UI widget to select a <code>Class</code> object from a <code>ClassLoader</code>.
 * <p>
 * The selector allows to choose among the classes loaded by a <code>ClassLoader</code> that implement or extend a
 * given interface (resp. class).
 */
public class IloClassSelector extends AutoCompletionComboBox {
  /**
   * The standard copyright notice.
   */
  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  private ClassLoader _classLoader;
  private Class _interfaceToImplement;
  private Class _superClass;

  /**
   * Creates a new <code>IloClassSelector</code>.
   * 
   * @param classLoader
   *          The class loader that this selector will look for classes within.
   * @param interfaceToImplement
   *          The interface that is required in the prposed classes. May be <code>null</code> if not needed.
   * @param superClass
   *          The super-class that is required in the prposed classes. May be <code>null</code> if not needed.
   */
  public IloClassSelector(ClassLoader classLoader, Class interfaceToImplement, Class superClass) {
    _classLoader        = classLoader;
    _interfaceToImplement = interfaceToImplement;
    _superClass           = superClass;

    // Set strict and completion flags
    setStrict(true);
    setStrictCompletion(true);

    // The renderer to display the model data
    setRenderer(new DefaultListCellRenderer() {
      private final ImageIcon _icon = new ImageIcon(IloClassSelector.class.getResource("IloSimpleTableMapper.gif"));

      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
          boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // Only list rows (index 0 or more) get the icon; the closed combo display is rendered with
        // index -1 and gets no icon.
        setIcon(index >= 0 ? _icon : null);
        if (value instanceof Class) {
          setText(((Class) value).getSimpleName());
        } else if (value == null) {
          setText(Editors.getString("Editors.undefined"));
        }
        return this;
      }
    });

    // The selector model
    initModel();
  }

  /**
   * Initializes the model using the specified <code>ClassLoader</code>.
   * <p>
   * See {@link #acceptClass(Class)} to test interface implementations and super-class derivations.
   */
  protected void initModel() {
    // Get list of proposed classes
    Class[] classes = loadClasses();

    // Create the array of proxies
    ClassNode[] nodes = new ClassNode[classes.length + 1];
    // Index 0 always holds the "undefined" entry with a null class; setSelectedClass(null) selects
    // it, and searches start at index 1.
    nodes[0] = new ClassNode(null);
    for (int iClass = 0; iClass < classes.length; iClass++) {
      nodes[iClass + 1] = new ClassNode(classes[iClass]);
    }
    setModel(new DefaultComboBoxModel<ClassNode>(nodes));
  }

  /**
   * Fetches the classes that are acceptable from the class loader.
   * 
   * @return The array containing accepted classes.
   */
  @SuppressWarnings("unchecked")
  protected Class[] loadClasses() {
    // Find java.lang.ClassLoader super-class of that of given class loader
    Class clClass = _classLoader.getClass();
    // getDeclaredField only sees fields declared by the exact class, so the walk climbs to
    // java.lang.ClassLoader, where "classes" is looked up. The loop ends because every class
    // loader extends ClassLoader.
    while (clClass != ClassLoader.class) {
      clClass = clClass.getSuperclass();
    }

    // Fetches classes set using private field
    try {
      Field field = null;
      try {
        field = clClass.getDeclaredField("classes");
      } catch (Exception e) {
        // A missing field gives an empty list, not an error; the model then holds only the
        // "undefined" entry.
        return new Class[0];
      }
      field.setAccessible(true);
      // The vector is read in place; accepted classes keep the vector's order, with no sorting.
      Vector classes = (Vector) field.get(_classLoader);
      List<Class> classList = new ArrayList<Class>(classes.size());
      for (Object aClass : classes) {
        if (acceptClass((Class) aClass)) {
          classList.add((Class) aClass);
        }
      }
      return classList.toArray(new Class[classList.size()]);
    } catch (Exception e) {
      // Any other failure, such as a refused setAccessible, is printed and also yields an empty
      // list.
      e.printStackTrace();
      return new Class[0];
    }
  }

  /**
   * Indicates whether a given class is acceptable
   * 
   * @param aClass
   *          The class to test.
   * @return <code>true</code> if the class is acceptable.
   */
  protected boolean acceptClass(Class aClass) {
    // The interface filter takes precedence: when it is set, _superClass is ignored. Only
    // interfaces declared by aClass or by its superclasses, and their super-interfaces, are
    // checked. With no filter, every class is accepted.
    if (_interfaceToImplement != null) {
      for (Class aType = aClass; aType != null; aType = aType.getSuperclass()) {
        for (Class anInterface : aType.getInterfaces()) {
          if (interfaceMatches(_interfaceToImplement, anInterface)) {
            return true;
          }
        }
      }
      return false;
    } else if (_superClass != null) {
      return _superClass.isAssignableFrom(aClass);
    } else {
      return true;
    }
  }

  /**
   * Indicates whether an interface matches required interface.
   * 
   * @param thisInterface
   *          The interface to test. This one is meant to be the interface required.
   * @param interfaceToMatch
   *          The interface to check with. This one is looked up to the root parent interface if needed matching.
   * @return <code>true</code> if the interface matches.
   */
  protected boolean interfaceMatches(Class thisInterface, Class interfaceToMatch) {
    if (thisInterface.equals(interfaceToMatch)) {
      return true;
    }
    // Depth-first search up the super-interface hierarchy; it ends because interface inheritance
    // has no cycles.
    for (Class anInterface : interfaceToMatch.getInterfaces()) {
      if (interfaceMatches(thisInterface, anInterface)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Indicates whether a super-class matches required super-class.
   * 
   * @param thisInterface
   *          The class to test. This one is meant to be the class required.
   * @param interfaceToMatch
   *          The class to check with. This one is looked up through its parent interfaces if needed matching.
   * @return <code>true</code> if the interface matches.
   */
  protected boolean superClassMatches(Class thisInterface, Class interfaceToMatch) {
    if (thisInterface.equals(interfaceToMatch)) {
      return true;
    }
    for (Class anInterface : interfaceToMatch.getInterfaces()) {
      if (interfaceMatches(thisInterface, anInterface)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Sets the selection.
   * 
   * @param selectedClass
   *          The class to select.
   */
  public void setSelectedClass(Class selectedClass) {
    if (selectedClass != null) {
      int count = getModel().getSize();
      // If no entry holds the class, the current selection is left unchanged.
      for (int i = 1; i < count; i++) {
        ClassNode node = (ClassNode) getModel().getElementAt(i);
        if (selectedClass.equals(node.getDomClass())) {
          setSelectedIndex(i);
          break;
        }
      }
    } else {
      setSelectedIndex(0);
    }
  }

  /**
   * Gets the selection.
   * 
   * @return The selected class.
   */
  public Class getSelectedDomClass() {
    ClassNode node = (ClassNode) getSelectedItem();
    return (node == null) ? null : node.getDomClass();
  }

  /**
   * Internal class used in the selector model elements.
   * <p>
   * Display of string is done using the simple type name of the associated class.
   */
  private static class ClassNode {
    private final Class _class;

    private ClassNode(Class aClass) {
      _class = aClass;
    }

    public String toString() {
      return (_class == null)
          ? Editors.getString("Editors.undefined")
          : (_class.getSimpleName().length() == 0) ? _class.getName() : _class.getSimpleName();
    }

    public Class getDomClass() {
      return _class;
    }

    public boolean equals(Object obj) {
      // Two nodes are equal only when they are the same object; a raw Class argument is compared
      // with the wrapped class.
      return (obj instanceof ClassNode) ? super.equals(obj) : ((obj instanceof Class) && _class.equals(obj));
    }

    public int hashCode() {
      return _class.hashCode();
    }
  }
}
