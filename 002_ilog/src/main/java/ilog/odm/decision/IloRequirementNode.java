/*
 * Gives requirement containers and requirements a common tree view: a name, a parent, a leaf or
 * composite test, and children reached through an iterator along with their count.
 */
package ilog.odm.decision;

import java.util.Iterator;

public interface IloRequirementNode {
    public String			  getName();
    public int				  getChildCount();
    public boolean			  isComposite();
    public boolean			  isLeaf();
    public Iterator<?>			  children();
    public IloRequirementNode		  getParent();

    public final static String COPYRIGHT_NOTICE =
       "Copyright Sample Vendor 2005,2012";
  
}
