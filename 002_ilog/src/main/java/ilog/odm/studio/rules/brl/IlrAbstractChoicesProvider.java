/*
 * Base for choice providers whose one property, choiceChanged, holds a syntax-tree callback that
 * is set and read through the generic property methods. Subclasses call callChoiceChanged when a
 * value changes; it finds the syntax node mapped to this provider's token and passes the old and
 * new values to the callback.
 */
package ilog.odm.studio.rules.brl;

/**
 * An abstract class for a choice provider that is anchored to a token.
 */
public abstract class IlrAbstractChoicesProvider
		implements IlrChoicesProvider, IlrTokenConstants,
		IlrGrammarConstants, IlrErrorConstants {

	public static final String COPYRIGHT_NOTICE =
			"Copyright Acme Works 2005,2012";

	public Object clone() {
		// Makes a shallow copy, so the clone shares the same callback object; a
		// CloneNotSupportedException is turned into a null result.
		try {
			IlrAbstractChoicesProvider clone =
					(IlrAbstractChoicesProvider) super.clone();
			return clone;
		} catch (CloneNotSupportedException cne) {
			return null;
		}
	}

	private static IlrBRLProperty[] abstractChoicesProperties = {
			new IlrBRLProperty("choiceChanged",
					5,
					IlrSyntaxTree.ChoiceChanged.class),
	};
	private IlrSyntaxTree.ChoiceChanged choiceChangedCallback;

	public IlrBRLProperty[] getProperties() {
		return abstractChoicesProperties;
	}

	public Object getPropertyValue(String propertyName)
			throws IlrBRLProperties.InvalidPropertyException {
		// Any other name throws InvalidPropertyException, so subclasses must test their own names
		// before delegating here.
		if ("choiceChanged".equals(propertyName)) {
			return choiceChangedCallback;
		}
		throw new IlrBRLProperties.InvalidPropertyException(propertyName);
	}

	public void setPropertyValue(String propertyName, Object value)
			throws IlrBRLProperties.InvalidPropertyException,
			IlrBRLProperties.InvalidPropertyValueException {
		if ("choiceChanged".equals(propertyName)) {
			choiceChangedCallback = (IlrSyntaxTree.ChoiceChanged) value;
		} else {
			throw new IlrBRLProperties.InvalidPropertyException(propertyName);
		}
	}

	protected void callChoiceChanged(Object oldValue, Object newValue) {
		// Does nothing without a callback; otherwise the token's model must be an
		// IlrGrammarTokenModel, or the cast fails.
		if (choiceChangedCallback != null) {
			IlrToken.Token token = getToken();
			IlrGrammarTokenModel tokenModel =
					(IlrGrammarTokenModel) token.getTokenModel();
			IlrSyntaxTree.Node node = tokenModel.getSyntaxNodeTokenMap().findNode(token);
			IlrSyntaxTree.callNodeMethod(
					choiceChangedCallback, node, oldValue, newValue);
		}
	}
}
