/*
 * Projects tokens onto a syntax tree that keeps a stack of open nodes. Each pushed node becomes
 * the current node, and content set through processToken lands on whichever node is current, so
 * every push must be matched by a pop in order. processExpressionToken turns the flat subtoken
 * sequence of an expression into nested operand, right-hand-side, term, sub-expression, operator,
 * unary and value nodes named by the caller's tags. The frozen checks mark the current node when
 * no unfrozen generator token remains among a token's subtokens, and the tree must be set before
 * any method that touches it.
 */
package ilog.odm.studio.rules.brl;

/**
 * A class providing the method to project a token model onto 
 * a syntax tree model.
 */

public class IlrSyntaxTreeBuilder 
implements IlrGrammarConstants {
    public static final String COPYRIGHT_NOTICE = "Copyright Acme Ltd 2005,2012";

    public IlrSyntaxTreeBuilder() {}

    public IlrSyntaxTree getSyntaxTree() {
        return tree;
    }

    public void setSyntaxTree(IlrSyntaxTree tree) {
        this.tree = tree;
    }

    public void processExpressionToken(IlrToken.ExpressionToken token,
                                       String operandTag,
                                       String exprRhsTag,
                                       String termTag,
                                       String subExprTag,
                                       String operatorTag,
                                       String unaryTag,
                                       String valueTag) {
        // The frozen check runs before any push, so it marks the node that will enclose all the
        // expression nodes.
        checkExpressionFrozen(token);
        processExpressionTokens(token, 0, operandTag, exprRhsTag, termTag, subExprTag, operatorTag, unaryTag, valueTag, true);
    }

    /**
     * Returns the index where the scan stopped: a closing parenthesis when nested, otherwise
     * count. For "a + b" it builds operand(term(value a)) and then exprRhs(operator +,
     * operand(term(value b))), because the right-hand-side node stays open after the operator
     * until the next value or parenthesised group closes it.
     */
    private int processExpressionTokens(IlrToken.ExpressionToken token,
                                        int start,
                                        String operandTag,
                                        String exprRhsTag,
                                        String termTag,
                                        String subExprTag,
                                        String operatorTag,
                                        String unaryTag,
                                        String valueTag,
                                        boolean topLevel) {
        boolean inOperand = false;
        boolean inExprRhs = false;
        int i;
        int count = token.subTokensCount();
        for (i=start; i<count; i++) {
            IlrToken.Token subtoken = token.getSubToken(i);
            if (subtoken.isVisible()) {
                if (IlrToken.ExpressionToken.isOperatorToken(subtoken)) {
                    pushTokenNode(subtoken, exprRhsTag);
                    inExprRhs = true;
                    processOperator(subtoken, operatorTag);
                }
                else if (IlrToken.ExpressionToken.isUnaryOperatorToken(subtoken)) {
                    // A unary operator opens the operand node but leaves it open, so the value or
                    // group that follows lands inside the same operand; with a null operandTag no
                    // operand node is made at all.
                    if (! inOperand && operandTag != null) {
                        pushTokenNode(subtoken, operandTag);
                        inOperand = true;
                    }
                    processUnaryOperator(subtoken, unaryTag);
                }
                else if (IlrToken.ExpressionToken.isValueToken(subtoken)) {
                    if (! inOperand && operandTag != null) {
                        pushTokenNode(subtoken, operandTag);
                        inOperand = true;
                    }
                    pushTokenNode(subtoken, termTag);
                    processValue(subtoken, valueTag);
                    popNode();
                    if (inOperand) {
                        popNode();
                        inOperand = false;
                    }
                    if (inExprRhs) {
                        popNode();
                        inExprRhs = false;
                    }
                }
                else if (IlrToken.ExpressionToken.isOpenParenthesisToken(subtoken))  {
                    if (! inOperand && operandTag != null) {
                        pushTokenNode(subtoken, operandTag);
                        inOperand = true;
                    }
                    pushTokenNode(subtoken, termTag);
                    pushTokenNode(subtoken, subExprTag);
                    // The nested call stops at the closing parenthesis and returns its index, and
                    // the loop's i++ then steps past it; with no closing parenthesis it returns
                    // count and the outer loop ends too.
                    i = processExpressionTokens(token, i+1, operandTag, exprRhsTag, termTag, subExprTag, operatorTag, unaryTag, valueTag, false);

                    popNode();
                    popNode();
                    if (inOperand) {
                        popNode();
                        inOperand = false;
                    }
                    if (inExprRhs) {
                        popNode();
                        inExprRhs = false;
                    }
                }
                else if (IlrToken.ExpressionToken.isCloseParenthesisToken(subtoken)) {
                    // At top level a closing parenthesis is skipped instead of ending the scan.
                    if (! topLevel)
                        return i;
                }
            }
        }
        return i;
    }

    /**
     * Only the name reaches the tree; the token argument is not used here.
     */
    public void pushTokenNode(IlrToken.Token token, String name) {
        tree.pushNode(name);
    }

    public void popNode() {
        tree.popNode();
    }

    public void processOperator(IlrToken.Token token, String name) {
        pushTokenNode(token, name);
        processToken(token);
        popNode();
    }

    public void processUnaryOperator(IlrToken.Token token, String name) {
        pushTokenNode(token, name);
        processToken(token);
        popNode();
    }

    public void processValue(IlrToken.Token token, String name) {
        pushTokenNode(token, name);
        processToken(token);
        popNode();
    }

    /**
     * Value editor tokens are unwrapped to their contents token recursively. Contents, syntax-node
     * and text tokens write into the current node, and any other token type leaves it unchanged. A
     * frozen token sets the node's frozen flag, which nothing here clears.
     */
    public void processToken(IlrToken.Token token) {
        if (token == null) return;
        if (token instanceof IlrBOMToken.ValueEditorToken) {
            processToken(((IlrBOMToken.ValueEditorToken) token).findContentsToken());
        }
        else if (token instanceof IlrContentsToken) {
            tree.getCurrentNode().setContents(((IlrContentsToken) token).getContents());
            if (token.isFrozen()) {
                tree.getCurrentNode().setFrozen(true);
            }
        }
        else if (token instanceof IlrSyntaxNodeToken) {
            ((IlrSyntaxNodeToken) token).fillSyntaxNode(tree.getCurrentNode());
            if (token.isFrozen()) {
                tree.getCurrentNode().setFrozen(true);
            }
        }
        else if (token instanceof IlrToken.TextToken) {
            tree.getCurrentNode().setContents(((IlrToken.TextToken) token).getText());
            if (token.isFrozen()) {
                tree.getCurrentNode().setFrozen(true);
            }
        }
    }

    public void checkMultipleFrozen(IlrToken.MultipleToken token, String name) {
        if (! findActiveGeneratorToken(token)) {
            tree.getCurrentNode().setMultipleFrozen(name);
        }
    }

    public void checkExpressionFrozen(IlrToken.AbstractMultipleToken token) {
        if (! findActiveGeneratorToken(token)) {
            tree.getCurrentNode().setExpressionFrozen();
        }
    }

    /**
     * Depth-first search that returns true at the first unfrozen generator token. It descends into
     * plain list subtokens but not into multiple tokens, whose generators are left to their own
     * check.
     */
    public boolean findActiveGeneratorToken(IlrToken.ListToken token) {
        int count = token.subTokensCount();
        for (int i=0; i<count; i++) {
            IlrToken.Token subtoken = token.getSubToken(i);
            if (subtoken instanceof IlrToken.MultipleGeneratorToken) {
                if (! subtoken.isFrozen()) {
                    return true;
                }
            }
            else if (subtoken instanceof IlrToken.ListToken) {
                if (! (subtoken instanceof IlrToken.AbstractMultipleToken)) {
                    if (findActiveGeneratorToken((IlrToken.ListToken) subtoken)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    protected IlrSyntaxTree tree;
}
