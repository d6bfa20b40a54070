/*
 * Walks a token tree down to the single significant leaf that a composite token stands for, and
 * hands that leaf to the abstract apply method. Tokens that are hidden, not significant, or meta
 * tokens end the walk with null. The others dispatch through acceptVisitor back into the matching
 * visit method, so list, choice, optional and expression tokens each decide which subtoken to
 * descend into. A composite with no significant subtoken, or with more than one in the scanned
 * range, yields null rather than a choice.
 */
package ilog.odm.studio.rules.brl;

public abstract class IlrSignificantTokenVisitor
extends IlrAbstractTokenVisitor {
    public static final String COPYRIGHT_NOTICE = "Copyright Acme Ltd 2005,2012";

    public IlrSignificantTokenVisitor() {
    }

    public abstract Object apply(IlrToken.Token token);

    private boolean isSignificant(IlrToken.Token token) {
        return token.isVisible() && token.isSignificant() && ! token.isMetaToken();
    }

    private Object visit(IlrToken.Token token) {
        if (isSignificant(token)) {
            return token.acceptVisitor(this);
        }
        else {
            return null;
        }
    }

    /**
     * Scans from start onward and succeeds only on exactly one significant subtoken: for [hidden,
     * A, hidden] it visits A, and for [A, B] it returns null on reaching B, without visiting
     * either.
     */
    private Object visitSignificantSubtoken(IlrToken.ListToken token, int start) {
        int count = token.subTokensCount();
        IlrToken.Token subtoken = null;
        for (int i = start; i < count; i++) {
            if (isSignificant(token.getSubToken(i))) {
                if (subtoken != null) {
                    return null;
                }
                else {
                    subtoken = token.getSubToken(i);
                }
            }
        }
        if (subtoken != null) {
            return visit(subtoken);
        }
        else {
            return null;
        }
    }

    public Object visitToken(IlrToken.Token token) {
        return apply(token);
    }

    public Object visitListToken(IlrToken.ListToken token) {
        return visitSignificantSubtoken(token, 0);
    }

    public Object visitListItemToken(IlrToken.ListItemToken token) {
        if (token.hasPrefix() || token.hasSeparator()) {
            return visit(token.getSubToken(1));
        }
        else {
            return visit(token.getSubToken(0));
        }
    }

    /**
     * Only the three-part form is descended, by visiting its middle subtoken; any other count
     * gives null.
     */
    public Object visitMarkedListToken(IlrToken.MarkedListToken token) {
        return (token.subTokensCount() == 3) ? visit(token.getSubToken(1)) : null;
    }

    public Object visitSwitchToken(IlrToken.SwitchToken token) {
        return visit(token.getSubToken(1));
    }

    public Object visitMaskChoiceToken(IlrToken.MaskChoiceToken token) {
        return visitSignificantSubtoken(token, 1);
    }

    public Object visitOptionalListToken(IlrToken.OptionalListToken token) {
        return visitSignificantSubtoken(token, 1);
    }

    public Object visitOptionalMarkerToken(IlrToken.OptionalListToken token) {
        return visitSignificantSubtoken(token, 1);
    }

    /**
     * Visits the first value subtoken only, even when that one is not significant; when there is
     * none, the expression's value token model is visited instead.
     */
    public Object visitExpressionToken(IlrToken.ExpressionToken token) {
        int count = token.subTokensCount();
        for (int i = 0; i < count; i++) {
            if (IlrToken.ExpressionToken.isValueToken(token.getSubToken(i))) {
                return visit(token.getSubToken(i));
            }
        }
        return visit(token.getValueTokenModel());
    }
}
