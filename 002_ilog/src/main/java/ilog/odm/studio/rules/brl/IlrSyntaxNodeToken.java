package ilog.odm.studio.rules.brl;

/**
 * Interface implemented by tokens whose representation
 * is a <code>IlrSyntaxTree.Node</code> object.
 */

public interface IlrSyntaxNodeToken {
    String COPYRIGHT_NOTICE = "Copyright Acme Ltd 2005,2012";

    void fillToken(IlrSyntaxTree.Node node);
    /**
     * Writes this token's state into the given node; the tree builder calls it on its current
     * node.
     */
    void fillSyntaxNode(IlrSyntaxTree.Node node);
}
