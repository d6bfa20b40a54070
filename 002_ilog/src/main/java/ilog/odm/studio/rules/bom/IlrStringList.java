/*
 * An IlrList of strings, read by index or through an IlrStringIterator.
 */
package ilog.odm.studio.rules.bom;

public interface IlrStringList extends IlrList {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	IlrStringIterator stringIterator();

	String getString(int index);

}
