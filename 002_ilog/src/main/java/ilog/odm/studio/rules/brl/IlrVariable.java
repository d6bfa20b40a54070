package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.bom.IlrType;

/**
 * A named and typed variable of a rule: a parameter of the ruleset or a variable bound in the
 * rule. Variables sort by their display name.
 */
public interface IlrVariable extends Comparable {

	String getVariableName();

	String getVariableAlternate();

	void setVariableAlternate(String alternate);

	IlrType getVariableType();

	int getVariableDirection();

	boolean isValid();

	/**
	 * Enumeration of variables, such as the parameters of a token model context.
	 */
	public interface Enum {
		boolean hasNext();

		Object next();

	}

}
