package ilog.odm.scenario.template;

import ilog.odm.scenario.data.IloNameSpaceId;
import ilog.odm.scenario.data.IloTableId;
import ilog.odm.utils.IloSafeIteratorAdaptor;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class represent the profile of the root namespace of a form template.
 * The root namespace has an anonymous identifier.
 */
public class IloRootNameSpaceProfile extends IloNameSpaceProfile {

  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$

  private static final long serialVersionUID = -4375909252230149277L;

  /**
   * Constructs the root profile.
   */
  public IloRootNameSpaceProfile() {
    // The no-argument id is the anonymous root identifier.
    super(new IloNameSpaceId());
  }

  /**
   * Returns an iterator on the table identifiers (NamespaceId + SchemaID) of
   * this namespace and of all its descendant namespaces. The tables of child
   * namespaces are returned before those of their parent.
   */
  public Iterator<IloTableId> tableIdsIterator() {
    // The list is built once, here. Namespaces or schemas added later do not appear in an iterator
    // already returned.
    return new IloSafeIteratorAdaptor(new TableIdsIterator(this));
  }

  private static class TableIdsIterator implements Iterator<IloTableId> {

    private final ArrayList<IloTableId> _tablesIds = new ArrayList<IloTableId>();
    private final Iterator<IloTableId> _it;

    public TableIdsIterator(IloRootNameSpaceProfile rootNSProfile) {
      buildTableIdsList(rootNSProfile);
      _it = _tablesIds.iterator();
    }

    public void remove() {
      // removal is ignored
    }

    public boolean hasNext() {
      return _it.hasNext();
    }

    public IloTableId next() {
      return _it.next();
    }

    /**
     * Depth-first walk that recurses into every child before adding this profile's own tables.
     * This gives the child-before-parent order promised by tableIdsIterator. Recursion depth
     * equals the namespace nesting depth.
     */
    private void buildTableIdsList(IloNameSpaceProfile profile) {
      Iterator<String> it = profile.childrenProfileIdsIterator();
      while (it.hasNext()) {
        String childName = it.next();
        IloNameSpaceId childRelativePath = new IloNameSpaceId(childName);
        buildTableIdsList(profile.getChildProfile(childRelativePath));
      }

      it = profile.schemaIdsIterator();
      while (it.hasNext()) {
        String schemaId = it.next();
        // Qualifies the schema id with the id of the namespace that declares it.
        IloTableId tableId = IloTableId.create(profile.getId(), schemaId);
        _tablesIds.add(tableId);
      }
    }
  }

}
