/*
 * Groups BQL helpers; it holds a finder that gathers the model elements bound to class nodes.
 */
package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.bom.IlrModelElement;

import java.util.ArrayList;

public class IlrBQL {
    public static final String COPYRIGHT_NOTICE =
        "Copyright Sample Vendor 2005,2012";

    public static class ActionClassesGetter
    implements IlrSyntaxTree.ModelElementsFinder {

        /**
         * Searches from the tree root rather than from the given node, so any node of one tree
         * yields the same array; class nodes without a model element are skipped and an empty
         * array comes back when none match.
         */
        public IlrModelElement[] findModelElements
        (IlrSyntaxTree.Node node) {
            ArrayList list = new ArrayList();
            IlrSyntaxTree.Iterator iter = new IlrSyntaxTree.Iterator
                (node.getRoot(),
                 new IlrSyntaxTree.NameTester("class"));
            while (iter.hasNextNode()) {
                IlrModelElement elt =
                    iter.nextNode().getModelElement();
                if (elt != null) {
                    list.add(elt);
                }
            }
            IlrModelElement[] array = new IlrModelElement[list.size()];
            list.toArray(array);
            return array;
        }

    } // end of class IlrBQL.ActionClassesGetter
}
