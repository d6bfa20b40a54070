/*
 * Reports an error against a token that is located later from a syntax-node path rather than held
 * directly. Each constructor forwards the message, its arguments and any prefix to the superclass
 * with null in the remaining slot, and keeps the token model and path. getToken resolves them on
 * every call: it builds the root token if needed, turns the path into a node and maps that node
 * back to its token.
 */
package ilog.odm.studio.rules.brl;

/**
 * A token error whose token is located through a syntax tree node path.
 */

public class IlrSyntaxTreeTokenError
    extends IlrTokenError
    implements IlrTokenConstants {
    public static final String COPYRIGHT_NOTICE = "Copyright Acme Ltd 2005,2012";

    public IlrSyntaxTreeTokenError(String message,IlrGrammarTokenModel tokenModel, String nodePath) {
        super(message, null);
        this.tokenModel = tokenModel;
        this.nodePath = nodePath;
    }

    public IlrSyntaxTreeTokenError(String message, Object arg,IlrGrammarTokenModel tokenModel, String nodePath) {
        super(message, arg, null);
        this.tokenModel = tokenModel;
        this.nodePath = nodePath;
    }

    public IlrSyntaxTreeTokenError(String message, Object arg1, Object arg2,IlrGrammarTokenModel tokenModel, String nodePath) {
        super(message, arg1, arg2, null);
        this.tokenModel = tokenModel;
        this.nodePath = nodePath;
    }

    public IlrSyntaxTreeTokenError(String message, Object[] args,IlrGrammarTokenModel tokenModel, String nodePath) {
        super(message, args, null);
        this.tokenModel = tokenModel;
        this.nodePath = nodePath;
    }

    public IlrSyntaxTreeTokenError(String message,IlrGrammarTokenModel tokenModel, String nodePath, String prefix) {
        super(message, null, prefix);
        this.tokenModel = tokenModel;
        this.nodePath = nodePath;
    }

    public IlrSyntaxTreeTokenError(String message, Object arg,IlrGrammarTokenModel tokenModel, String nodePath, String prefix) {
        super(message, arg, null, prefix);
        this.tokenModel = tokenModel;
        this.nodePath = nodePath;
    }

    public IlrSyntaxTreeTokenError(String message, Object arg1, Object arg2,IlrGrammarTokenModel tokenModel, String nodePath, String prefix) {
        super(message, arg1, arg2, null, prefix);
        this.tokenModel = tokenModel;
        this.nodePath = nodePath;
    }

    public IlrSyntaxTreeTokenError(String message, Object[] args,IlrGrammarTokenModel tokenModel, String nodePath, String prefix) {
        super(message, args, null, prefix);
        this.tokenModel = tokenModel;
        this.nodePath = nodePath;
    }


    public IlrToken.Token getToken() {
        // The return value is discarded; the call runs only when no root token exists yet, and
        // before the syntax tree is read.
        if (! tokenModel.hasRootToken()) {
            tokenModel.getRootToken();
        }
        try {
            IlrSyntaxTree.Node node = tokenModel.getSyntaxTree().getNodeFromPath(nodePath);
            IlrToken.Token token = tokenModel.findSyntaxNodeToken(node);
            return token;
        }
        catch (IlrNodePathError err) {
            return null;
        }
    }

    /**
     * Set once by each constructor; getToken dereferences the model, so it must not be null.
     */
    private final IlrGrammarTokenModel tokenModel;
    private final String nodePath;
}
