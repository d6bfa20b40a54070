/*
 * Builds the token for a terminal grammar node from the type's properties. A tokenClass property
 * names a custom token class. A choices property makes or requires an object token that gets a
 * choices provider. Otherwise a plain text token is used. The token is then marked as terminal and
 * given its common and text properties, then passed through terminal text processing.
 */
package ilog.odm.studio.rules.brl;

/**
 * builds a token tree for a terminal of the BRL Grammar.
 */

public final class IlrGrammarTerminalTokenBuilder extends IlrGrammarNodeTokenBuilder {
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

// PUBLIC INTERFACE
// ==============================================================================

	public IlrGrammarTerminalTokenBuilder(
			IlrGrammarTokenModelBuilder tokenModelBuilder) {
		super(tokenModelBuilder);
	}

	public IlrToken.Token buildNodeToken(IlrBRLGrammar.Terminal node, String type) {
		IlrToken.Token token = null;

		// custom token?
		String className = getNodeProperty(type, "tokenClass");
		// A class that cannot be instantiated yields null here, so the choices or default text
		// token below is used instead.
		if (className != null) {
			token = makeTokenInstance(className);
		}

		// specialize object token for choice?
		String choices = getNodeProperty(type, "choices");
		// With choices, a custom class must be an object token. If it is not, an error is reported
		// and the custom token is kept without a choices provider.
		if (choices != null) {
			boolean ok = true;
			if (token == null) {
				// make default token for choice
				token = new IlrFormatToken.ObjectToken();
			} else if (!(token instanceof IlrFormatToken.ObjectToken)) {
				propertyError(propertyName(type, "tokenClass"), 
							" is not an " + IlrFormatToken.ObjectToken.class.getName());
				ok = false;
			}
			if (ok) {
				IlrChoicesProvider choicesProvider =
					makeChoicesProviders(type, choices);
				if (choices != null)
					((IlrFormatToken.ObjectToken) token).setChoicesProvider(choicesProvider);
			}
		}

		// default token for terminal
		if (token == null) {
			token = new IlrToken.TextToken();
		}

		if (token != null) {
			IlrGrammarTokenModelBuilder.setTerminalToken(token, node.hasTextContent());
			// common properties
			readTokenProperties(token, type);
			// specialize tokens properties
			if (token instanceof IlrToken.TextToken) {
				IlrToken.TextToken ttoken = (IlrToken.TextToken) token;
				String styleName = getNodeProperty(type, "style");
				ttoken.setStyleName(styleName);

				// Without an emptyText property, the placeholder for an empty terminal is the
				// entry-style form of the type name.
				String emptyText = getNodeProperty(type, "emptyText");
				if (emptyText == null) {
					emptyText = IlrGrammarNodeTokenBuilder.makeEntryName(type);
				}
				ttoken.setEmptyText(emptyText);

				String defaultText = getNodeProperty(type, "default");
				// The default only fills a token that has no text yet, so text already held by a
				// custom token is kept.
				if (ttoken.getText() == null && defaultText != null) {
					ttoken.setText(defaultText);
				}
			}
			// common properties
			readCommonProperties(token, type);

			// specific properties for terminals
			token = processTerminalText(node, type, propertyName(type, "text"),
					token);
		}
		return token;
	}

	/**
	 * A short name is first tried as a nested class of IlrToken, then of IlrBOMToken. Any other
	 * name is used as given. Creation errors are reported and give null.
	 */
	private IlrToken.Token makeTokenInstance(String className) {
		// try to expand class name
		String tokenClassName = "ilog.odm.studio.rules.brl.IlrToken$"
				+ className;
		if (IlrBRLUtil.findJavaClass(tokenClassName) != null) {
			className = tokenClassName;
		} else {
			tokenClassName = "ilog.odm.studio.rules.brl.IlrBOMToken$"
					+ className;
			if (IlrBRLUtil.findJavaClass(tokenClassName) != null) {
				className = tokenClassName;
			}
		}

		// try instantiating
		try {
			Object token = IlrBRLUtil.buildInstance(className, null,
					getClassLoader());
			return (IlrToken.Token) token;
		} catch (java.lang.RuntimeException ex) {
			grammarError("unable to make an instance of " + className, ex);
			return null;
		}
	}
}
