package ilog.odm.studio.rules.brl;

import java.io.Writer;

/**
 * Prints an IlrTokenModel into a writer.
 */
public interface IlrTokenModelWriter {

	/**
	 * This is the base contract. IlrTokenModelTranslator redeclares printTokenModel and adds a map
	 * of printed tokens.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; 
	
	/**
	 * Prints the contents of the IlrTokenModel into the specified writer.
	 *
	 * @param out the writer.
	 */
	public void printTokenModel(Writer out);

}
