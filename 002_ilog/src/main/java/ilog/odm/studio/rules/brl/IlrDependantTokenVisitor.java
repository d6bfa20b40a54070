package ilog.odm.studio.rules.brl;

/**
 * A token visitor that considers predefined token subclasses with dependant tokens. 
 */
public abstract class IlrDependantTokenVisitor extends IlrDefaultTokenVisitor {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$
	
	/**
	 * Skips absent dependant tokens and returns null for them, so callers need not check each
	 * getter result.
	 */
	private Object visit(IlrToken.Token token) {
		if (token != null)
			return token.acceptVisitor(this);
		return null;
	}
	
	/**
	 * Called by all accept methods.
	 * 
	 * @param token a token.
	 * @return the object returned by the visit method.
	 */
	public abstract Object apply(IlrToken.Token token);
	
	/**
	 * Applies this visitor to the token.
	 * 
	 * @param token a token.
	 * @return the object returned by the visit method.
	 */
	public Object visitToken(IlrToken.Token token) {
		return apply(token);
	}
	
	/**
	 * Visits the grammar choices behind an object token with this visitor before the default
	 * choice handling runs.
	 */
	public Object visitChoiceToken(IlrToken.ChoiceToken token) {
		if (token instanceof IlrFormatToken.ObjectToken) {
			IlrFormatToken.ObjectToken objToken = (IlrFormatToken.ObjectToken) token;
			IlrGrammarChoices choices = IlrGrammarChoices.grammarChoices(objToken.getChoicesProvider());
			if (choices != null) {
				choices.visitChoicesToken(this);
			}
		}
		return super.visitChoiceToken(token);
	}

	public Object visitListItemToken(IlrToken.ListItemToken token) {
		if (!token.hasPrefix())
			visit(token.getPrefixToken());

		if (!token.hasSeparator())
			visit(token.getSeparatorToken());

		return super.visitListItemToken(token);
	}

	public Object visitSwitchToken(IlrToken.SwitchToken token) {
		if (token instanceof IlrGrammarToken.SwitchToken) {
			// Grammar switch tokens handle the whole visit and bypass the superclass call. Other
			// switch tokens visit each choice subtoken first, and a null array means none.
			return ((IlrGrammarToken.SwitchToken) token).visitChoiceNodeTokens(this);
		} else {
	        IlrToken.Token[] choiceSubTokens = token.getChoiceSubTokens();
	        if (choiceSubTokens != null) {
	        	for (int i = 0, len = choiceSubTokens.length; i < len; i++) {
	        		visit(choiceSubTokens[i]);
	        	}
	        }
	        return super.visitSwitchToken(token);
		}
	}
	
	public Object visitMultipleToken(IlrToken.MultipleToken token) {
		visit(token.getChildTokenModel());
		return super.visitMultipleToken(token);
	}

	/**
	 * Visits the value, operator and unary-operator models in that order, each possibly null,
	 * before the default handling.
	 */
	public Object visitExpressionToken(IlrToken.ExpressionToken token) {
		visit(token.getValueTokenModel());
		visit(token.getOperatorTokenModel());
		visit(token.getUnaryOperatorTokenModel());
		return super.visitExpressionToken(token);
	}
}
