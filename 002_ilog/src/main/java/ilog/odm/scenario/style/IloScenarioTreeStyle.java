/*
 * Builds a tree of styled nodes, each with a fixed id, a display name that starts as the id, and
 * optional short and long descriptions. addChild links parent and child both ways, and the inner
 * iterator walks every descendant in pre-order. This lets containers such as the decision service
 * style search a whole branch by id and type.
 */
package ilog.odm.scenario.style;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

/**
 * The style of an item of the DecisionService tree.
 * <p>
 * Extend this class in order to define a style for a node in the DecisionService tree.
 * </p>
 */
@Deprecated
public class IloScenarioTreeStyle implements Serializable {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	private static final long serialVersionUID = -4785492357655801034L;
	private final Vector _children;
	private IloScenarioTreeStyle _parent;
	private final String _id;
	private String _itemName;
	private String _shortDescription;
	private String _longDescription;

	public IloScenarioTreeStyle(String id) {
		_children = new Vector();
		_id = id;
		_itemName = _id;
	}

	public String getItemId() {
		return _id;
	}
	
	public IloScenarioTreeStyle getParent() {
		return _parent;
	}

	/**
	 * Nothing stops duplicates, so a child added twice is visited twice; the child's parent
	 * becomes this node.
	 */
	public void addChild(IloScenarioTreeStyle child) {
		_children.add(child);
		child.setParent(this);
	}
	
	public int getChildCount() {
		return _children.size();
	}

	private void setParent(IloScenarioTreeStyle parent) {
		_parent = parent;
	}

	public String getItemName() {
		return _itemName;
	}

	public void setItemName(String itemName) {
		_itemName = itemName;
	}

	public String getShortDescription() {
		return _shortDescription;
	}

	public void setShortDescription(String shortDescription) {
		_shortDescription = shortDescription;
	}

	public String getLongDescription() {
		return _longDescription;
	}

	public void setLongDescription(String longDescription) {
		_longDescription = longDescription;
	}

	public Iterator depthFirstIterator() {
		return new DepthFirstIterator();
	}

	public Iterator childrenIterator() {
		return _children.iterator();
	}

	public String toString() {
		return getClass().getName() + ": " + _id;
	}
	/**
	 * The walk excludes the node it starts from: for children A (with child A1) and B, it yields
	 * A, A1, B. After returning a direct child, next moves into that child's own iterator, and
	 * hasNext falls back to the direct children only once that iterator is exhausted.
	 */
	class DepthFirstIterator implements Iterator {
		private final Iterator _children;
		private Iterator _current;
		public DepthFirstIterator() {
			_children = _current = childrenIterator();
		}

		@Override
		public boolean hasNext() {
			if (_current.hasNext())
				return true;
			if (_children.hasNext()) {
				_current = _children;
				return true;
			}
			return false;
		}

		@Override
		public Object next() {
			Object result = _current.next();
			if (_current == _children) {
				IloScenarioTreeStyle child = (IloScenarioTreeStyle) result;
				_current = child.depthFirstIterator();
			}
			return result;
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}
	}

}
