/*
 * Produces BAL text from a use-classes syntax tree by overriding steps of the base translator.
 * collectVariables creates one variable for each class-condition whose class resolves and stores
 * it under that condition's class node, then gathers variables from paths, actions and
 * else-actions. printConditionsNode later walks the class-conditions again, fetching the stored
 * variable with the same class node and making it current, so getVariable resolves references of
 * that type to it while that condition prints. The map exists only after reset, so reset must
 * precede collectVariables, which must precede printConditionsNode.
 */
package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.bom.IlrClass;
import ilog.odm.studio.rules.bom.IlrType;

import java.util.Hashtable;

/**
 * Translator used to generate a BAL text from an use-classes BRL syntax tree.
 */
public class IlrBALUseClassesTranslator
    extends IlrBALTranslator
{
    public static final String COPYRIGHT_NOTICE =
        "Copyright Sample Vendor 2005,2012";

    public IlrBALUseClassesTranslator(IlrGrammarTokenModel tokenModel) {
        super(tokenModel);
    }

    @Override
    public void reset() {
        // Recreates the map and clears the current variable so nothing from a previous translation
        // carries over.
        super.reset();
        conditionsVariables = new Hashtable();
        currentVariable = null;
    }

    @Override
    public boolean hasConditions() {
        // Returns true on the first class-condition whose conditions subtree hasMethodCall
        // accepts; class-conditions without such calls do not count.
        IlrSyntaxTree.Iterator iter = getRoot().iterator("class-condition");
        while (iter.hasNext()) {
            if (hasMethodCall(iter.nextNode().findSubNode("conditions"))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void collectVariables() {
        // Condition variables are created first, then those on action paths and else-action paths;
        // a missing actions or else-actions section is simply skipped.
        IlrSyntaxTree.Iterator iter = getRoot().iterator("class-condition");
        while (iter.hasNext()) {
            collectConditionVariables(iter.nextNode());
        }
        IlrSyntaxTree.Node node = getRoot().findSubNode("actions");
        if (node != null) {
            iter = node.iterator("action");
            while (iter.hasNext()) {
                collectPathVariables(iter.nextNode());
            }
        }
        node = getRoot().findSubNode("else-actions");
        if (node != null) {
            iter = node.iterator("action");
            while (iter.hasNext()) {
                collectPathVariables(iter.nextNode());
            }
        }
    }

    public void collectConditionVariables(IlrSyntaxTree.Node node) {
        // A class-condition with no class subnode, or whose class the token model cannot resolve,
        // gets no variable and its paths are not visited.
        IlrSyntaxTree.Node classNode = node.getSubNode("class");
        if (classNode == null) {
            return;
        }
        IlrClass cls = tokenModel.getSyntaxNodeClass(classNode);
        if (cls == null) {
            return;
        }
        IlrVariable variable = addNewVariable(cls);
        // Keyed by the class node itself so printConditionsNode can find this variable again from
        // the same node.
        conditionsVariables.put(classNode, variable);
        IlrSyntaxTree.Iterator iter = node.iterator("path");
        while (iter.hasNext()) {
            collectPathVariables(iter.nextNode());
        }
    }

    @Override
    public void printConditionsNode() {
        IlrSyntaxTree.Iterator iter = getRoot().iterator("class-condition", 4);
        boolean first = true;
        while (iter.hasNext()) {
            IlrSyntaxTree.Node node = iter.nextNode();
            IlrSyntaxTree.Node classNode = node.getSubNode("class");
            if (classNode == null) {
                continue;
            }
            IlrClass cls = tokenModel.getSyntaxNodeClass(classNode);
            if (cls == null) {
                continue;
            }
            // Current only while this condition prints; cleared again after
            // printConditionExpression returns.
            currentVariable = (IlrVariable) conditionsVariables.get(classNode);
            // The separator goes before every condition but the first: three conditions print as
            // c1, then ";" and an indented c2, then ";" and an indented c3.
            if (first) {
                first = false;
            } else {
                println(";");
                indent();
            }
            printConditionExpression(node.getSubNode("conditions"));
            currentVariable = null;
        }
    }

    @Override
    public IlrVariable getVariable(IlrType type) {
        // Types are compared by identity, and only the condition currently printing overrides the
        // base lookup.
        if (currentVariable != null
            && type == currentVariable.getVariableType())
        {
            return currentVariable;
        }
        return super.getVariable(type);
    }

    private Hashtable conditionsVariables;
    private IlrVariable currentVariable;

} // end of class IlrBALUseClassesTranslator
