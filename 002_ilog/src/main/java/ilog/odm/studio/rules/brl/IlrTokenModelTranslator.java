package ilog.odm.studio.rules.brl;

import java.io.Writer;

/**
 * Translates an IlrTokenModel into a writer. This interface also provides a
 * map of the tokens printed by the latest translation.
 */
public interface IlrTokenModelTranslator extends IlrTokenModelWriter {

	/**
	 * printTokenModelMap() reflects only the most recent printTokenModel() call, so read it before
	 * translating again.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; 
	
	/**
	 * Returns a map associated to the latest call to printTokenModel().
	 * The map indicates which tokens from the IlrTokenModel have actually 
	 * been printed.
	 */
	public IlrTokenModelTranslatorMap printTokenModelMap();

	/**
	 * Translates the contents of the IlrTokenModel into a text source value 
	 * and writes it on the specified writer.
	 * @param out the writer.
	 */
	@Override
	public void printTokenModel(Writer out);

}
