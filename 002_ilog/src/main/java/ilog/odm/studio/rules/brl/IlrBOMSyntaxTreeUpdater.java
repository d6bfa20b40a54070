/*
 * Refreshes the BOM bindings of a token model's syntax tree. updateSyntaxTree visits each node of
 * the current tree, and processNode picks one handler from the node's processing instructions.
 * Each handler reads the class, member, typed value, value or variable the token model resolves
 * for the node and writes it back through the matching setter. A node whose lookup returns null
 * keeps its existing binding, and a model with no tree is left alone.
 */
package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.bom.IlrClass;
import ilog.odm.studio.rules.bom.IlrMember;
import ilog.odm.studio.rules.bom.IlrModelElement;
import ilog.odm.studio.rules.bom.IlrType;

public class IlrBOMSyntaxTreeUpdater
    implements IlrGrammarConstants
{
    public static final String COPYRIGHT_NOTICE =
        "Copyright Sample Vendor 2005,2012";

    public IlrBOMSyntaxTreeUpdater(IlrGrammarTokenModel tokenModel) {
        this.tokenModel = tokenModel;
    }

    public void updateSyntaxTree() {
        IlrSyntaxTree tree = tokenModel.getSyntaxTree();
        // With no syntax tree there is nothing to visit.
        if (tree != null) {
            IlrSyntaxTree.Iterator iter = new IlrSyntaxTree.Iterator(tree.getRoot());
            while (iter.hasNextNode()) {
                processNode(iter.nextNode());
            }
        }
    }

    protected void processNode(IlrSyntaxTree.Node node) {
        // Checked in this order, and only the first matching instruction is handled: a node marked
        // both bomClass and bomMember is treated as a class node.
        if (node.hasProcessingInstruction("bomClass")) {
            processBOMClassNode(node);
        } else if (node.hasProcessingInstruction("bomMember")) {
            processBOMMemberNode(node);
        } else if (node.hasProcessingInstruction("bomTypedValue")) {
            processBOMTypedValueNode(node);
        } else if (node.hasProcessingInstruction("bomValue")) {
            processBOMValueNode(node);
        } else if (node.hasProcessingInstruction("parameter")) {
            processParameterNode(node);
        }
    }

    protected void processBOMClassNode(IlrSyntaxTree.Node node) {
        IlrClass classDef = tokenModel.getSyntaxNodeClass(node);
        if (classDef != null) {
            tokenModel.setSyntaxNodeClass(node, classDef);
        }
    }

    protected void processBOMMemberNode(IlrSyntaxTree.Node node) {
        IlrMember member = tokenModel.getSyntaxNodeMember(node);
        if (member != null) {
            tokenModel.setSyntaxNodeMember(node, member);
        }
    }

    protected void processBOMTypedValueNode(IlrSyntaxTree.Node node) {
        // The value text is read and stored only when the type resolves; otherwise the node is
        // left untouched.
        IlrType type = tokenModel.getSyntaxNodeTypedValueType(node);
        if (type != null) {
            String value = tokenModel.getSyntaxNodeTypedValueText(node);
            tokenModel.setSyntaxNodeTypedValue(node, type, value);
        }
    }

    private void processBOMValueNode(IlrSyntaxTree.Node node) {
        IlrModelElement value = tokenModel.getSyntaxNodeValue(node);
        if (value != null) {
            tokenModel.setSyntaxNodeValue(node, value);
        }
    }

    private void processParameterNode(IlrSyntaxTree.Node node) {
        IlrVariable variable = tokenModel.getSyntaxNodeVariable(node);
        if (variable != null) {
            tokenModel.setSyntaxNodeVariable(node, variable);
        }
    }

    /**
     * Supplies both the tree to walk and all the get and set calls on its nodes.
     */
    private IlrGrammarTokenModel tokenModel = null;

} // end of class IlrBOMSyntaxTreeUpdater
