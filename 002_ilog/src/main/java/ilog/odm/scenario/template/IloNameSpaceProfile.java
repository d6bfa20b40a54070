/*
 * Builds a tree of namespace nodes. Each node holds its child nodes keyed by the last element of
 * the child's id, and its schemas keyed by the last element of the schema id. Nodes are linked
 * either directly with addChild, which checks the parent path, or through the static
 * getNameSpaceProfile and addSchema, which walk a relative id and create any missing node on the
 * way. getChildProfile looks nodes up along the same keys, and isEqualWith compares two trees by
 * id, children and schemas.
 */
package ilog.odm.scenario.template;

import ilog.odm.scenario.ScenarioUtils;
import ilog.odm.scenario.data.IloComparable;
import ilog.odm.scenario.data.IloNameSpaceId;
import ilog.odm.scenario.data.IloSchema;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class IloNameSpaceProfile implements Serializable, IloComparable {
  public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
  private static final long serialVersionUID = 3667849208270251346L;
  private final IloNameSpaceId _id;

  private final Map<String, IloNameSpaceProfile> _children;
  private final Map<String, IloSchema> _schemas;

  public IloNameSpaceProfile(IloNameSpaceId path) {
    assert path != null;
    _id = path;
    _children = new HashMap<>();
    _schemas = new HashMap<>();
  }

  public IloNameSpaceId getId() {
    return _id;
  }

  /**
   * The child's parent path must equal this id, so "optim.input" can only go under "optim", where
   * it is stored as "input". A second child with the same last element is rejected rather than
   * replaced.
   */
  public void addChild(IloNameSpaceProfile child) {
    if (!child.getId().getParentPath().equals(_id)) {
      throw new IllegalArgumentException("Adding " + child.getId() + " to "
          + _id + ": matching error");
    }
    if (!_children.containsKey(child.getId().getLastId())) {
      _children.put(child.getId().getLastId(), child);
    } else {
      throw new IllegalArgumentException("A child of id \"" + child.getId()
          + "\" has already been added to this IloNameSpaceProfile");
    }
  }

  /**
   * Each step looks up the first remaining element as a one-element relative id under the current
   * node, creates and links that node if it is absent, then descends. The loop ends when tail()
   * yields null, and the result is the deepest node reached, or null if id is null from the start.
   */
  public static IloNameSpaceProfile getNameSpaceProfile(
      IloNameSpaceProfile parent, IloNameSpaceId id) {
    IloNameSpaceProfile child = null;
    while (id != null) {
      String child_id = id.getElementAt(0);
      child = parent.getChildProfile(new IloNameSpaceId(child_id));
      if (child == null) {
        parent.addChild(child = new IloNameSpaceProfile(new IloNameSpaceId(
            parent.getId(), child_id)));

      }
      parent = child;
      id = id.tail();
    }
    return child;
  }

  /**
   * Adds the schema to the profile of its parent namespace below the given
   * profile, creating the missing intermediate profiles.
   */
  public static void addSchema(IloNameSpaceProfile parent,
      ilog.odm.datasvc.IloSchema schema) {
    IloNameSpaceId ns_id = new IloNameSpaceId(schema.getId());
    // The schema id without its last element names the target namespace, and the schema is then
    // stored there under that last element.
    getNameSpaceProfile(parent, (IloNameSpaceId) ns_id.getParentPath())
        .addSchema((IloSchema) schema);
  }

  /**
   * An empty path gives null rather than this node; otherwise each level consumes one element and
   * returns null as soon as an element has no matching child.
   */
  public IloNameSpaceProfile getChildProfile(IloNameSpaceId relativePath) {
    if (relativePath.getElementCount() == 0)
      return null;
    IloNameSpaceProfile parent = _children.get(relativePath
        .getElementAt(0));
    if (parent == null)
      return null;
    if (relativePath.getElementCount() == 1) {
      return parent;
    }
    return parent.getChildProfile(relativePath.tail());
  }

  public Iterator<IloNameSpaceProfile> childrenProfileIterator() {
    return _children.values().iterator();
  }

  Iterator childrenProfileIdsIterator() {
    return _children.keySet().iterator();
  }

  @Deprecated
  public void addSchema(IloSchema schema) {
    IloNameSpaceId id = new IloNameSpaceId(schema.getId());
    // Only the last element of the schema id is used, and the rest is not checked against this
    // profile's id, so a schema with the same last element replaces the earlier one.
    _schemas.put(id.getLastId(), schema);
  }

  public IloSchema getSchemaByID(String id) {
    return _schemas.get(id);
  }

  public Iterator<IloSchema> schemaIterator() {
    return _schemas.values().iterator();
  }

  public Iterator schemaIdsIterator() {
    return _schemas.keySet().iterator();
  }

  @Override
  public boolean isEqualWith(IloComparable obj) {
    if (!(obj instanceof IloNameSpaceProfile)) {
      return false;
    }
    IloNameSpaceProfile other = (IloNameSpaceProfile) obj;
    if (!_id.equals(other._id)) {
      return false;
    }
    if (!ScenarioUtils.comparableHashMapEqualityTest(_children, other._children)) {
      return false;
    }
    // TODO check that following comparison works as expected (schemas do
    // redefine hashcode and equals ?)
    if (!_schemas.equals(other._schemas)) {
      return false;
    }

    return true;
  }

}
