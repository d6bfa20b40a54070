/*
 * Gives every visit method a default that forwards to the visit method of a more general token
 * kind, so every chain ends in visitToken, which returns null. A subclass that overrides one
 * method therefore also receives every kind routed to it. For example, overriding visitListToken
 * also catches switch, multiple and expression tokens, through visitAbstractMultipleToken.
 */
package ilog.odm.studio.rules.brl;

/**
 * An abstract implementation of a token visitor.
 * 
 * This class implements the <tt>IlrTokenVisitor</tt> interface; each method
 * delegates to the method of the more general token kind, and
 * <tt>visitToken</tt> returns <tt>null</tt>.
 * Subclasses can then implement only the interesting methods.
 */
public abstract class IlrAbstractTokenVisitor implements IlrTokenVisitor {

	public static final String COPYRIGHT_NOTICE =
			"Copyright Acme Works 2005,2012";

	public Object visitToken(IlrToken.Token token) {
		return null;
	}

	public Object visitTextToken(IlrToken.TextToken token) {
		return visitToken(token);
	}

	/**
	 * Choice tokens are treated as text tokens, and the BOM class, member and value tokens below
	 * as choice tokens, so an override of visitTextToken sees all of them.
	 */
	public Object visitChoiceToken(IlrToken.ChoiceToken token) {
		return visitTextToken(token);
	}

	public Object visitListToken(IlrToken.ListToken token) {
		return visitToken(token);
	}

	public Object visitListItemToken(IlrToken.ListItemToken token) {
		return visitListToken(token);
	}

	public Object visitMarkedListToken(IlrToken.MarkedListToken token) {
		return visitListToken(token);
	}

	public Object visitSwitchToken(IlrToken.SwitchToken token) {
		return visitListToken(token);
	}

	public Object visitMaskChoiceToken(IlrToken.MaskChoiceToken token) {
		return visitListToken(token);
	}

	public Object visitAbstractMultipleToken(IlrToken.AbstractMultipleToken token) {
		return visitListToken(token);
	}

	public Object visitMultipleToken(IlrToken.MultipleToken token) {
		return visitAbstractMultipleToken(token);
	}

	/**
	 * Multiple generator, optional marker and parenthesis tokens go to visitTextToken, not to the
	 * list branch.
	 */
	public Object visitMultipleGeneratorToken(IlrToken.MultipleGeneratorToken token) {
		return visitTextToken(token);
	}

	public Object visitOptionalListToken(IlrToken.OptionalListToken token) {
		return visitListToken(token);
	}

	public Object visitOptionalKeywordToken(IlrToken.OptionalKeywordToken token) {
		return visitListToken(token);
	}

	public Object visitOptionalMarkerToken(IlrToken.OptionalMarkerToken token) {
		return visitTextToken(token);
	}

	public Object visitExpressionToken(IlrToken.ExpressionToken token) {
		return visitAbstractMultipleToken(token);
	}

	public Object visitParenthesisToken(IlrToken.ParenthesisToken token) {
		return visitTextToken(token);
	}

	public Object visitClassToken(IlrBOMToken.ClassToken token) {
		return visitChoiceToken(token);
	}

	public Object visitMemberToken(IlrBOMToken.MemberToken token) {
		return visitChoiceToken(token);
	}

	/**
	 * The BOM member format and value editor tokens fall back to the list branch, unlike the other
	 * BOM tokens, which reach visitChoiceToken.
	 */
	public Object visitMemberFormatToken(IlrBOMToken.MemberFormatToken token) {
		return visitListToken(token);
	}

	public Object visitValueToken(IlrBOMToken.ValueToken token) {
		return visitChoiceToken(token);
	}

	public Object visitValueEditorToken(IlrBOMToken.ValueEditorToken token) {
		return visitListToken(token);
	}
}
