/*
 * Property table for decision variables, built on IloPropertiesDefBase. It registers the
 * explanation property at construction and treats it as the only dynamic property. The explanation
 * index is looked up by name on first use and then cached. A shared DEFAULT instance is created
 * when the class loads.
 */
package ilog.odm.decision;

import ilog.odm.decision.impl.IloPropertiesDefBase;

public class IloVarPropsDef
extends IloPropertiesDefBase implements IloPropertiesDef {

    public boolean isDynamicProperty(int index) {
        // Only the explanation property is dynamic.
        return index == getExplanationIndex();
    }

    public Object getDefaultProperty(int index) {
        // No property has a default value here.
        return null;
    }

    // Dynamic properties:
    public int getExplanationIndex() {
        // -1 means the index has not been looked up yet; if the lookup returns a negative index,
        // the lookup is repeated on the next call.
        if (_explanationIndex < 0)
            _explanationIndex = getPropertyIndex(IloProperties.EXPLAIN_MSG);
        return _explanationIndex;
    }

    // Fields
    int _explanationIndex = -1;

    public IloVarPropsDef() {
        try {
            // Added as mandatory, stored in the element and exported, with no getter or setter. A
            // checked failure is rethrown unchecked, so neither the constructor nor DEFAULT's
            // initialization needs a throws clause.
            addProperty(IloProperties.EXPLAIN_MSG,
                        Object.class, true, true, true, null, null); // stored
        } catch (IloDecisionException x) {
            throw IloDecisionRuntimeException.wrappedError(x);
        }
    }
    
    public static IloVarPropsDef DEFAULT = new IloVarPropsDef();
    
    public final static String COPYRIGHT_NOTICE =
       "Copyright Sample Vendor 2005,2012";

}
