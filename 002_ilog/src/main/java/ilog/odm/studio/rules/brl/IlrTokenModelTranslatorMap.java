package ilog.odm.studio.rules.brl;

import java.util.Vector;

/**
 * A mapping from a translated text source to the corresponding token model.
 * It is obtained by calling IlrTokenModelTranslator.printTokenModelMap(). 
 */
public interface IlrTokenModelTranslatorMap {

	/**
	 * getTokensBetween takes a character range that includes both ends. getTokensIndexes maps
	 * those tokens back to their indexes in the model.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; 
	
	/**
	 * Finds the tokens located inside a range of characters in the text source.
	 * @param from the first character in the range.
	 * @param to the last character in the range.
	 * @return a vector of tokens.
	 */
	public Vector getTokensBetween(int from, int to);

	/**
	 * Finds the token indexes of a vector of tokens.
	 * @param tokens a vector of tokens.
	 * @return an array of token indexes.
	 */
	public int[] getTokensIndexes(Vector tokens);
	
}
