package ilog.odm.studio.rules.brl;

import java.io.Writer;
import java.util.ResourceBundle;

/**
 * This interface must be implemented by classes that
 * write IlrTokenModel to a String with Styled Document information 
 *
 */
public interface IlrTokenModelStyledWriter extends IlrTokenModelWriter {
	/**
	 * Implementations must also provide everything IlrTokenModelWriter declares, besides the
	 * localized printTokenModel below.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	/**
	 * Writes the rule model to the specified writer, using the token model properties
	 * for configuration.
	 *
	 * @param out a Java <code>Writer</code> instance.
	 * @param bundle the Resource Bundle used to be able to localize the writing.
	 */
	void printTokenModel(Writer out, ResourceBundle bundle);
}
