package ilog.odm.studio.rules.ui.util;

import java.io.Serializable;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 *
 * Description class used for standard Java APIs.
 *
 *
 */
public class IlrDefaultDescription implements IlrDescription, Serializable {

	public final static String COPYRIGHT_NOTICE =
	  "Copyright IBM Corporation 2005,2012";
	
	private String name;
	private Object obj;		// the underlying object
	
	/**
	 * Creates an <code>IlrDefaultDescription</code> for the object,
	 * using the name as the description name.
	 */
	public IlrDefaultDescription(String name, Object obj) {
		this.name = name;
		this.obj = obj;
	}
	
    // --- From interface IlrDescription
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public Object getObject() { return obj; }
	public void setObject(Object obj) { this.obj = obj; }
	/**
	 * Column 0 shows the name and column 1 the object text. Any other index gives null, and node
	 * is ignored.
	 */
	public Object getValueAt(Object node, int index) {
        switch (index) {
            case 0: return nameToString();
            case 1: return objectToString();
        }
        return null;
	}
	/**
	 * Edits are ignored; this description is read-only in the table.
	 */
	public void setValueAt(Object value, Object node, int index) { /* readonly */ }
	/*
	 * Returns the object of the parent node's description, if any.
	 */
	public Object getParentObject(Object node) {
	    // Only a DefaultMutableTreeNode whose parent holds an IlrDescription yields an object.
	    // Top-level nodes and other node types give null.
	    if ( node instanceof DefaultMutableTreeNode ) {
	        DefaultMutableTreeNode tn = (DefaultMutableTreeNode) node;
	        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) tn.getParent();
	        if ( parent != null && 
	             parent.getUserObject() instanceof IlrDescription ) {
	            IlrDescription desc = (IlrDescription)parent.getUserObject();
	            return desc.getObject();
	        }
	    }
	    return null;
	}
	/**
	 * Returns the object text for onscreen display.
	 */
	public String objectToString() { 
		// A null object shows as "null". A toString that throws yields null instead of
		// propagating.
		if ( obj == null ) { return "null"; };
		obj.getClass();
		try {  
			return obj.toString();
		} catch ( Exception e ) {
			return null;
		}
	}
	public String nameToString() { return name; }
}
