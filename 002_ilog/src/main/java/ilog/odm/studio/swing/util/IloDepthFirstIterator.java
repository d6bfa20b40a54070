/*
 * Iterates a tree of IloTableRowTreeNode in pre-order: the root first, then each child's subtree
 * in the order children() lists them, using one nested iterator per child. _currentNode always
 * holds the element the next call to next() returns, so hasNext() is only a null test. Example:
 * root A with children B (which has child D) and C yields A, B, D, C.
 */
package ilog.odm.studio.swing.util;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class IloDepthFirstIterator implements Iterator {
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    private final IloTableRowTreeNode _root;
    private Enumeration _childs;
    private IloDepthFirstIterator _currentIterator;
    private IloTableRowTreeNode _currentNode;

    public IloDepthFirstIterator(IloTableRowTreeNode root) {
        _root = root;
        _childs = null;
        _currentNode = _root;
    }

    public boolean hasNext() {
        return _currentNode != null;
    }

    public Object next() {
        if (_currentNode == null) {
            throw new NoSuchElementException();
        }
        IloTableRowTreeNode result = _currentNode;
        increment();
        return result;
    }

    private void increment() {
        // The child enumeration is fetched on the first advance, not in the constructor.
        if (_childs == null) {
            _childs = _root.children();
        }

        boolean shiftIterator = false;
        if (_currentIterator == null) {
            shiftIterator = true;
        } else if (!_currentIterator.hasNext()) {
            shiftIterator = true;
        }
        if (shiftIterator) {
            if (!_childs.hasMoreElements()) {
                _currentNode = null;
                return;
            }
            // A new child iterator always returns its own node first, so the branch below takes
            // it.
            _currentIterator = new IloDepthFirstIterator((IloTableRowTreeNode) _childs.nextElement());
        }
        if (_currentIterator.hasNext()) {
            _currentNode = (IloTableRowTreeNode) _currentIterator.next();
        } else {
            _currentNode = null;
        }
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

}
