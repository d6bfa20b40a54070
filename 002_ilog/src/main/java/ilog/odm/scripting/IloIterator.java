/*
 * Minimal iteration contract: hasNext reports whether next has another element.
 */
package ilog.odm.scripting;

public interface IloIterator {
	public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	boolean hasNext();
	Object next();
}
