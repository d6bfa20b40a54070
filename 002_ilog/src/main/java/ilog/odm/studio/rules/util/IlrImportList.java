package ilog.odm.studio.rules.util;

import ilog.odm.studio.rules.bom.IlrClass;
import ilog.odm.studio.rules.bom.IlrNamespace;
import ilog.odm.studio.rules.bom.IlrObjectModel;
import ilog.odm.studio.rules.bom.IlrPackage;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

/**
 * This class represents the list of import to build the Java code for executing the rules.
 */
public class IlrImportList implements Serializable {
  public static final String COPYRIGHT_NOTICE = "Copyright Sample Software 2005,2012";

  /**
   * Null until the first object model is added; readers treat null as empty.
   */
  private Vector oms;
  private boolean auto = true;
  private boolean modified = true;
  private String[] imports;
  private Vector engineImports;
  /**
   * Class names already probed and not found in an object model. It is cleared whenever the list
   * is marked modified, so a changed list probes them again.
   */
  private HashMap wrongClasses;

  public IlrImportList() {
    super();
  }

  /**
   * @return the object models of the import list.
   */
  public synchronized IlrObjectModel[] getObjectModels() {
    if (oms == null) {
      return new IlrObjectModel[0];
    }
    // Returns a copy, so callers cannot change the stored list.
    IlrObjectModel res[] = new IlrObjectModel[oms.size()];
    oms.copyInto(res);
    return res;
  }

  /**
     * Checks if the import list contains an object model
     *
     * @param om an Object model
     * @return true if the import list contains the object model, false otherwise
     */
  public synchronized boolean containsObjectModel(IlrObjectModel om) {
    return oms != null && oms.contains(om);
  }

  /**
     * Add an object model into the import list
     *
     * @param om an Object model
     */
  public synchronized void addObjectModel(IlrObjectModel om) {
    if (om == null) {
      return;
    }
    if (oms == null) {
      oms = new Vector();
    }
    if (!oms.contains(om)) {
      oms.addElement(om);
      setModified(true);
    }
  }

  /**
     * Remove an object model from the import list
     *
     * @param om an Object model
     */
  public synchronized void removeObjectModel(IlrObjectModel om) {
    if (oms != null && om != null && oms.removeElement(om)) {
      setModified(true);
    }
  }

  /**
     * Removes all object models from the import list.
     */
  public synchronized void clearObjectModels() {
    if (oms != null) {
      oms.clear();
      setModified(true);
    }
  }

  /**
     * Adds an engine import to the import list.
     *
     * @param imp an import
     */
  public void addEngineImport(String imp) {
    if (engineImports == null) {
      engineImports = new Vector();
    }
    if (!engineImports.contains(imp)) {
      engineImports.add(imp);
      setModified(true);
    }
  }
  /**
     * Removes all engine imports from the import list.
     */
  public void clearEngineImports() {
    if (engineImports != null) {
      engineImports.clear();
      setModified(true);
    }
  }

  /**
     * @return true if the import mode is automatic.
     */
  public boolean isAutomatic() {
    return auto;
  }

  /**
     * Sets the mode for import.
     *
     * @param auto true to set the import mode to automatic.
     */
  public void setAutomatic(boolean auto) {
    if (this.auto != auto) {
      this.auto = auto;
      setModified(true);
    }
  }


  /**
   * Accepts every class, so every non-default package of the object models gets a wildcard import.
   */
  private class IlrDefaultImportClassFilter implements IlrImportClassFilter {
    @Override
    public boolean output(IlrClass objectClass) {
      return true;
    }

  }


  /**
     * An interface used to filter the import list
     */
  public interface IlrImportClassFilter {
    boolean output(IlrClass objectClass);
  }

  /**
   * Returns the list of imports.
   *
   * @return the list of imports.
   */
  public String[] getImports() {
    // Only automatic mode computes the list. In manual mode the array given to setImports is
    // returned unchanged, or null if none was set.
    if (auto && modified) {
      computeImports(new IlrDefaultImportClassFilter());
      setModified(false);
    }
    return imports;
  }

  /**
   * Returns the list of imports.
   *
   * @return the list of imports.
   */
  public String[] getImports(IlrImportClassFilter filter) {
    if (auto && modified) {
      computeImports(filter);
      setModified(false);
    }
    return imports;
  }

  /**
     * Associates an array of strings with the import list.
     *
     * @param imports an array of strings
     */
  public void setImports(String[] imports) {
    // Switching to manual first keeps later getImports calls from replacing these imports.
    setAutomatic(false);
    String old[] = this.imports;
    this.imports = imports;
    if (!auto && !equals(imports, old)) {
      setModified(true);
    }
  }
  /**
     * Tells to refresh the import list.
     * If the mode import is automatic, this update the import list.
     */
  public void refresh() {
    setModified(true);
  }


  /**
     * @return the default imports.
     */
  public String[] getDefaultImports() {
    return defaultImports;
  }
  /**
     * Sets the default imports.
     *
     * @param defaults the default imports
     */
  public void setDefaultImports(String []defaults) {
    this.defaultImports = defaults;
  }
  private String[] defaultImports;


  /**
     * @return true if the import list has been modified
     */
  public boolean isModified() {
    return modified;
  }
  /**
     * Marks the import list as modified. The cache of unknown class names
     * is cleared when {@code modified} is true.
     *
     * @param modified true to clear the cache of unknown class names.
     */
  private void setModified(boolean modified) {
    this.modified = modified;
    if (modified) {
      getWrongClasses().clear();
    }
  }
  /**
     * @param objectClass
     * @return true if the import list contains the object class.
     */
  public boolean contains(IlrClass objectClass) {
    // Makes sure imports has been computed before it is read.
    getImports();
    return containsClass(objectClass);
  }
  
  private HashMap getWrongClasses() {
    if (wrongClasses == null) {
      wrongClasses = new HashMap();
    }
    return wrongClasses;
  }

/**
 * @param objectClass
 * @return The name of the object class that is unambiguous with the import list. If the object class is already declared in the import list, the simple name is returned
 */
  public String getUnambiguousName(IlrClass objectClass) {
    // A single-class import with the same simple name, or a wildcard package holding another class
    // of that name, forces the fully qualified name. For a.b.Foo with imports "a.b.*" and "c.*",
    // where c.Foo exists, the result is "a.b.Foo".
    String[] strs = getImports();
    String name = objectClass.getName();
    String fqn = objectClass.getFullyQualifiedName();
    IlrPackage p = getPackage(objectClass);
    // A class outside any package, or in the default package, cannot be imported, so the simple
    // name is used.
    if (p == null || p.isDefaultPackage()) {
      return name;
    }
    String pckge = p.getFullyQualifiedName() + ".*";
    IlrObjectModel om = objectClass.getObjectModel();
    boolean found = false;
    for (int i = 0; strs != null && i < strs.length; i++) {
      if (!strs[i].endsWith(".*")) {
        if (strs[i].endsWith("." + name)) {
          if (!strs[i].equals(fqn)) {
            return fqn;
          }
          found = true;
        }
      } else {
        int index = strs[i].lastIndexOf('.');
        String packgeName = strs[i].substring(0, index);
        String classname = packgeName + "." + name;
        IlrClass ci = null;
        Object key = Arrays.asList(new Object[] {om, classname});
        // Names already known not to resolve skip the object model lookup.
        if (!getWrongClasses().containsKey(key)) {
          ci = om.mapJavaClass(classname) ;
        }
        if (ci != null) {
          if (ci == objectClass) {
            found = true;  
          } else {
            return fqn;
          }
        } else {
          getWrongClasses().put(key, classname);
        }
      }
    }
    if (found) {
      return name;
    }
    return fqn;
  }
  
  private IlrPackage getPackage(String name) {
    IlrObjectModel[] models = getObjectModels();
    for( int i =0; i < models.length; i++) {
        IlrPackage p = models[i].getPackage(name);
        if (p != null) return p;
    }
    return null;
  }
  private IlrPackage getPackage(IlrClass objectClass) {
    // Walks up through enclosing classes until a package is reached. Returns null when the class
    // has no enclosing namespace.
    IlrNamespace p = objectClass.getEnclosingNamespace();
    if (p != null) {
      while (!(p instanceof IlrPackage)) {
        p = p.getEnclosingNamespace(); 
      }
    }
    return (IlrPackage) p;
  }
  
/**
 * Ecriture de la liste d'importations dans le writer
 * @param writer
 * @throws IOException
 */
  public void write(Writer writer) throws IOException {
    String[] strs = getImports();
    // Each entry becomes "import x;" on its own line, and all lines are written in one call.
    StringBuffer buf = new StringBuffer();
    for (int i = 0; strs != null && i < strs.length; i++) {
      buf.append("import ").append(strs[i]);
      buf.append(";\n");
    }
    writer.write(buf.toString());
  }

  /**
   * Builds the imports from the engine imports, the packages of the object models
   * and the default imports.
   */
  private void computeImports(IlrImportClassFilter filter) {
    // Engine imports come first, in insertion order, with duplicates dropped.
    Vector res = new Vector();
    if (engineImports != null) {
      for (int i = 0; i < engineImports.size(); i++) {
                // must have unique imports
                String imp = (String) engineImports.get(i);
        if (!res.contains(imp)) {
          res.add(imp);
        }
      }
    }
    if (oms != null) {
      for (int i = 0; i < oms.size(); i++) {
        IlrObjectModel om = (IlrObjectModel) oms.elementAt(i);
        IlrClass.Iterator it = om.allClasses();
        while (it.hasNext()) {
          IlrClass clazz = it.nextClass();
          // The filter decides which classes contribute their package.
          if (filter.output(clazz)) {
            IlrPackage ns = getPackage(clazz);
            // The default package has no name to import.
            if (ns != null && !ns.isDefaultPackage()) {
              String name = ns.getFullyQualifiedName() + ".*";
              if (!res.contains(name)) {
                // Wildcards go in at a sorted position instead of being appended.
                insert(name, res);
              }
            }
          }
        }
      }
    }
    // imports that are always added
    res.addElement("java.io.*");
    res.addElement("java.util.*");
    res.addElement("ilog.odm.studio.rules.xml.*");
    res.addElement("ilog.odm.studio.rules.xml.binding.*");
    // Fixed and default imports are appended without a duplicate check.
    if (defaultImports != null) {
      for (int i = 0; i < defaultImports.length; i++) {
        res.addElement(defaultImports[i]);
      }
    }
    imports = new String[res.size()];
    res.copyInto(imports);
  }

  private void insert(String ss, Vector v) {
    int l = v.size();
    for (int i = 0; i < l; i++) {
      String si = (String) v.elementAt(i);
      // Places ss before the first entry that sorts at or after it: inserting "b.*" into [a.*,
      // c.*] gives [a.*, b.*, c.*].
      if (ss.compareTo(si) <= 0) {
        v.insertElementAt(ss, i);
        return;
      }
    }
    v.addElement(ss);
  }

  private boolean containsClass(IlrClass objectClass) {
    // Uses the immediate enclosing namespace, so a nested class matches the wildcard of its outer
    // class, not of its package.
    String pckge = objectClass.getEnclosingNamespace().getFullyQualifiedName() + ".*";
    String name = objectClass.getFullyQualifiedName();
    for (int i = 0; imports != null && i < imports.length; i++) {
      if (imports[i].equals(pckge) || imports[i].equals(name)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Null and empty arrays count as equal. Order is ignored, but the lengths must match.
   */
  private static boolean equals(String[] imports1, String[] imports2) {
        if (imports1 != null && imports1.length == 0) {
            imports1 = null;
        }
        if (imports2 != null && imports2.length == 0) {
            imports2 = null;
        }
    if (imports1 == null && imports2 == null) {
      return true;
    }
    if (imports1 == null || imports2 == null) {
      return false;
    }
    if (imports1.length != imports2.length) {
      return false;
    }
    for (int i = 0; i < imports1.length; i++) {
      boolean isin = false;
      for (int j = 0; j < imports2.length; j++) {
        if (imports1[i] == imports2[j]) {
          isin = true;
          break;
        }
      }
      if (!isin) {
        return false;
      }
    }
    return true;
  }
}
