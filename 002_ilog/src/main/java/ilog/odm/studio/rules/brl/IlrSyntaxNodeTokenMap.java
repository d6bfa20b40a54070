/*
 * Keeps two hash maps, one linking tokens to syntax nodes and one linking nodes back to tokens.
 * put fills both directions, while putNodeToken and putTokenNode each fill one, so a lookup can
 * succeed in one direction while the reverse lookup returns null.
 */
package ilog.odm.studio.rules.brl;

import java.util.HashMap;

/**
 * Maps a syntax node to its token, and the other way around.
 */

public final class IlrSyntaxNodeTokenMap {
    public static final String COPYRIGHT_NOTICE = "Copyright Acme Ltd 2005,2012";

    public IlrSyntaxNodeTokenMap() {
    }

    public void put(IlrToken.Token token, IlrSyntaxTree.Node node) {
        tokenNodes.put(token, node);
        nodeTokens.put(node, token);
    }

    public void putNodeToken(IlrSyntaxTree.Node node, IlrToken.Token token) {
        nodeTokens.put(node, token);
    }

    public void putTokenNode(IlrToken.Token token, IlrSyntaxTree.Node node) {
        tokenNodes.put(token, node);
    }

    /**
     * Climbs the super-token chain until some ancestor has a node; returns null when the top is
     * reached with nothing mapped.
     */
    public IlrSyntaxTree.Node findNode(IlrToken.Token token) {
        IlrSyntaxTree.Node node = getNode(token);
        while (node == null && token.getSuperToken() != null) {
            token = token.getSuperToken();
            node = getNode(token);
        }
        return node;
    }

    public IlrToken.Token getToken(IlrSyntaxTree.Node node) {
        return (IlrToken.Token) nodeTokens.get(node);
    }

    public IlrSyntaxTree.Node getNode(IlrToken.Token token) {
        return (IlrSyntaxTree.Node) tokenNodes.get(token);
    }

    private HashMap tokenNodes = new HashMap();
    private HashMap nodeTokens = new HashMap();
}
