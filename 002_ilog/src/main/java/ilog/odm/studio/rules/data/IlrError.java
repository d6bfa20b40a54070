/*
 * Declares the one operation an error offers: returning its message text.
 */
package ilog.odm.studio.rules.data;

public interface IlrError
{
	String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	String getMessage();
}
