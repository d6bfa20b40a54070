/*
 * An IlrIterator whose nextString hands back each element as a String.
 */
package ilog.odm.studio.rules.bom;

public interface IlrStringIterator extends IlrIterator {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	String nextString();

}
