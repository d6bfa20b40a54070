package ilog.odm.studio.rules.ui.util;

import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/** 
 *  An object editor panel that allows a user to inspect Java 
 *  objects. Note that this class uses registered inspectors 
 *  to create property tables/trees for specific classes.
 *
 *
 */
public class IlrDescriptionEditor extends IlrTreeTable
{

	public final static String COPYRIGHT_NOTICE =
	  "Copyright IBM Corporation 2005,2012";
	
	private IlrDescriptionTableModel.Node markedNode = null;
	private int bpMark;

	/**
	 * Creates an <code>IlrDescriptionEditor</code> using the specified
	 * <code>IlrDescriptionTableModel</code>.
	 */
	public IlrDescriptionEditor( IlrDescriptionTableModel model) {
		super( model);
		// The model's expandPath runs before the tree expands the node, so the model sees every
		// expansion first.
		tree.addTreeWillExpandListener( new TreeWillExpandListener() {
			public void treeWillExpand( TreeExpansionEvent event) {
				if ( event == null ) return;
				IlrDescriptionTableModel m = (IlrDescriptionTableModel) treeTableModel;
				m.expandPath( event.getPath() );
			}
			public void treeWillCollapse( TreeExpansionEvent event) {
			}
		});

		// Both the tree and the table are registered, since ToolTipManager asks only registered
		// components for tooltips.
		ToolTipManager.sharedInstance().registerComponent(tree);
		ToolTipManager.sharedInstance().registerComponent(this);

		// With the root hidden, each object added at root level shows as a top-level row with its
		// own handle.
		tree.setRootVisible( false);
		tree.setShowsRootHandles( true);
	}
	
	/**
	 * Add a column representing the mapping of a description to 
	 * an object. It is up to the inspector to enforce the association
	 * between objects and column values.
	 */
	public void addColumn( String name, Class type, boolean editable, int width, int minWidth, int maxWidth) {
		IlrDescriptionTableModel model = (IlrDescriptionTableModel)treeTableModel;
		// The new column's index is the count before adding: with 2 columns it is 2, the slot the
		// model is about to append.
		int typeColumnIndex = model.getColumnCount();
		model.addColumn( name, type, editable);
		TableColumn tc = new TableColumn( typeColumnIndex );
		addColumn( tc);
		// The lookup is by header name, so with duplicate names the earlier column is the one
		// sized.
		TableColumn tcol = getColumn( name);
		// Zero or negative sizes keep the defaults. The preferred width is set only on JDK 1.3 or
		// later.
		if ( width > 0 ) {
			tcol.setWidth( width);
			if ( IlrJDK.isGreaterOrEqualsThan13() ) {
				tcol.setPreferredWidth( width);
			}
		}
		if ( minWidth > 0 ) {
			tcol.setMinWidth( minWidth);
		}
		if ( maxWidth > 0 ) {
			tcol.setMaxWidth( maxWidth);
		}
	}
	
	/**
	 * Add an object to be inspected, formatted and displayed.
	 * The added object is inserted at the root level, and the tree is 
	 * expanded to that node. You need to call this method to get the 
	 * object editor panel to display an inspected object.
	 */
	public void addObject( Object obj) {
		if ( obj == null ) { 
			return;
		}
		IlrDescriptionTableModel model = (IlrDescriptionTableModel) treeTableModel;		
		// The root path is taken before adding, and expanding it shows the new top-level object.
		TreePath path = new TreePath( model.getRoot() );		
		model.addObject( obj);
		model.propagateAdd( obj);
		getTree().expandPath( path);
	}
	
	/**
	 * Insert an object to be inspected, formatted and displayed.
	 * The added object is inserted at the root level before
	 * the given previous object, and the tree is 
	 * expanded to that node. You need to call this method to get the 
	 * object editor panel to display an inspected object.
	 */
	public void insertObject( Object obj, Object previous) {
		if ( obj == null ) { 
			return;
		}
		IlrDescriptionTableModel model = (IlrDescriptionTableModel) treeTableModel;		
		TreePath path = new TreePath( model.getRoot() );		
		model.insertObject( obj, previous);
		model.propagateAdd( obj);
		getTree().expandPath( path);
	}
	
	/**
	 * Remove an object
	 */
	public void removeObject( Object obj) {
		if ( obj == null ) { return;}
		IlrDescriptionTableModel model = (IlrDescriptionTableModel) treeTableModel;
		model.propagateRemove( obj);
	}
	
	/**
	 * Update an object
	 */
	public void updateObject( Object obj) {
		if ( obj == null ) { return; }
		IlrDescriptionTableModel model = (IlrDescriptionTableModel) treeTableModel;
		model.propagateUpdate( obj);
	}
	
	/**
	 * Clean the editor. Deletes all nodes in the tree.
	 */
	public void reset() {
		IlrDescriptionTableModel model = (IlrDescriptionTableModel) treeTableModel;
		model.reset();
	}
	
	/**
	 * Scrolls to and selects the first node in the tree for the
	 * given object, if it exists.
	 */
	public void scrollToVisible( Object obj) {
		if ( obj == null ) { return;	}
		IlrDescriptionTableModel model = (IlrDescriptionTableModel) treeTableModel;
		IlrDescriptionTableModel.Node node = model.getFirstNode( obj);
		scrollToVisible( node);
	}

	/**
	 * This method is called to reveal a given node. The node is scrolled into view
	 * and selected.
	 */
	private void scrollToVisible( DefaultMutableTreeNode node) {
		if ( node != null ) {
			TreePath path = new TreePath( node.getPath());
			TreeSelectionModel m = tree.getSelectionModel();
			m.setSelectionPath( path);
			tree.scrollPathToVisible( path);
		}
	}
	
	/**
	 * Mark the first found object within the editor. 
	 *
	 * @param obj the object to mark
	 */
	public void markObject( Object obj, int bp) {
		if ( obj == null ) return;
		// Only one node is marked at a time. The previous mark is cleared and redrawn first.
		unMarkObject();
		IlrDescriptionTableModel model = (IlrDescriptionTableModel) treeTableModel;
		IlrDescriptionTableModel.Node node = model.getFirstNode( obj);
		// If the object is not found, node is null, nothing is scrolled or selected, and no node
		// stays marked.
		scrollToVisible( node);
		markedNode = node;
		bpMark = bp;
		model.nodeChanged( node);
	}

	/**
	 * Unmark the node found by markObject.
	 */
	public void unMarkObject() {
		if ( markedNode == null ) return;
		IlrDescriptionTableModel model = (IlrDescriptionTableModel) treeTableModel;
		DefaultMutableTreeNode node = markedNode;
		// The field is cleared before nodeChanged, so the redraw already sees the node as
		// unmarked.
		markedNode = null;
		model.nodeChanged( node);
	}
	
	public boolean isMarked( IlrDescription desc) { 
		if ( markedNode == null ) { 
			return false;
		}
		// Descriptions are compared by identity.
		return ( markedNode.getDescription() == desc );
	}

	public int getMarkedBreakpoint( IlrDescription desc) { 
		if ( !isMarked( desc)) {
			// -1 means the description is not the marked one.
			return -1;
		}
		return bpMark;
	}

	/**
	 * Add an inspector for a specific class.
	 */
	public void addInspector( Class tclass, IlrInspector inspector) {
		IlrDescriptionTableModel model = (IlrDescriptionTableModel)treeTableModel;
		model.addInspector( tclass, inspector);
	}

	/**
	 * Sets or clears an assert breakpoint on the object.
	 * @param obj the object
	 */
	public void setAssertBreakpoint( Object obj, boolean set) {
		IlrDescriptionTableModel model = (IlrDescriptionTableModel)treeTableModel;
		// Each breakpoint kind passes its own code to the model: assert 8, retract 4, modify 2 and
		// update 1.
		model.propagateBreakpoint( obj, 8, set);
	}

	/**
	 * Sets or clears a retract breakpoint on the object.
	 * @param obj the object
	 */
	public void setRetractBreakpoint( Object obj, boolean set) {
		IlrDescriptionTableModel model = (IlrDescriptionTableModel)treeTableModel;
		model.propagateBreakpoint( obj, 4, set);
	}

	/**
	 * Sets or clears a modify breakpoint on the object.
	 * @param obj the object
	 */
	public void setModifyBreakpoint( Object obj, boolean set) {
		IlrDescriptionTableModel model = (IlrDescriptionTableModel)treeTableModel;
		model.propagateBreakpoint( obj, 2, set);
	}

	/**
	 * Sets or clears an update breakpoint on the object.
	 * @param obj the object
	 */
	public void setUpdateBreakpoint( Object obj, boolean set) {
		IlrDescriptionTableModel model = (IlrDescriptionTableModel)treeTableModel;
		model.propagateBreakpoint( obj, 1, set);
	}
	
	/**
	 * Remove the breakpoints set in the editor
	 */
	public void removeBreakpoints() {
		IlrDescriptionTableModel model = (IlrDescriptionTableModel)treeTableModel;
		model.removeBreakpoints();
	}
	
	/**
	 * Subclass implementation to display tree nodes as descriptions.
	 */
	public String convertValueToText( Object value, boolean selected, 
		boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		// Description nodes show their name. Any other value falls back to toString.
		if ( value instanceof IlrDescriptionTableModel.Node ) {
			DefaultMutableTreeNode mnode = (DefaultMutableTreeNode) value;
			IlrDescription desc = (IlrDescription) mnode.getUserObject();
			return desc.nameToString();	
		}
		return value.toString();
	}
	
	public String getTreeToolTipText( Object value, int row) {
		if ( value instanceof IlrDescriptionTableModel.Node ) {
			DefaultMutableTreeNode mnode = (DefaultMutableTreeNode) value;
			IlrDescription desc = (IlrDescription) mnode.getUserObject();
			return getTreeToolTipText( desc, row);
		}
		return value.toString();
	}
	
	public String getTreeToolTipText( IlrDescription desc, int row) {
		// By default the tooltip is the same text as the node label.
		return desc.nameToString();	
	}
	
}
