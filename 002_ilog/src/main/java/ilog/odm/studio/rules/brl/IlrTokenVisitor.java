package ilog.odm.studio.rules.brl;

/**
 * Visitor of the tokens of a token model: each token calls the method of its own kind from
 * acceptVisitor.
 */
public interface IlrTokenVisitor {

	Object visitToken(IlrToken.Token token);

	Object visitTextToken(IlrToken.TextToken token);

	Object visitChoiceToken(IlrToken.ChoiceToken token);

	Object visitListToken(IlrToken.ListToken token);

	Object visitListItemToken(IlrToken.ListItemToken token);

	Object visitMarkedListToken(IlrToken.MarkedListToken token);

	Object visitSwitchToken(IlrToken.SwitchToken token);

	Object visitMaskChoiceToken(IlrToken.MaskChoiceToken token);

	Object visitAbstractMultipleToken(IlrToken.AbstractMultipleToken token);

	Object visitMultipleToken(IlrToken.MultipleToken token);

	Object visitMultipleGeneratorToken(IlrToken.MultipleGeneratorToken token);

	Object visitOptionalListToken(IlrToken.OptionalListToken token);

	Object visitOptionalKeywordToken(IlrToken.OptionalKeywordToken token);

	Object visitOptionalMarkerToken(IlrToken.OptionalMarkerToken token);

	Object visitExpressionToken(IlrToken.ExpressionToken token);

	Object visitParenthesisToken(IlrToken.ParenthesisToken token);

	Object visitClassToken(IlrBOMToken.ClassToken token);

	Object visitMemberToken(IlrBOMToken.MemberToken token);

	Object visitMemberFormatToken(IlrBOMToken.MemberFormatToken token);

	Object visitValueToken(IlrBOMToken.ValueToken token);

	Object visitValueEditorToken(IlrBOMToken.ValueEditorToken token);

}
