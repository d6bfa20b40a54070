/*
 * Builds one SubModelDesc per named sub-model through the factory visitor, serves lookups by name
 * and ends all of them together.
 */
package ilog.odm.decision.impl.modelFactory;

import ilog.odm.scenario.template.optim.IloSubModelCollectionDesc;
import ilog.odm.scenario.template.optim.IloSubModelDesc;

import java.util.HashMap;
import java.util.Iterator;

/**
 * <code>SubModelCollectionsDesc</code> internally used to manage a description 
 * of sub-models.
 */
class SubModelCollectionsDesc {

    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    /**
     * Keyed by sub-model name; a repeated name would keep the last descriptor visited.
     */
    HashMap<String, SubModelDesc> _subModels = new HashMap<String, SubModelDesc>();
    IloSubModelCollectionDesc _subModelCollection;

    public SubModelCollectionsDesc(DescriptorFactory factory, IloSubModelCollectionDesc desc) {
        for (String name : desc.getSubModelNames()) {
            IloSubModelDesc subModelDesc = desc.getSubModelDesc(name);
            _subModels.put(name, (SubModelDesc) subModelDesc.acceptVisitor(factory, null));
        }
    }

    SubModelDesc getSubModelDesc(String name) {
        SubModelDesc sm = _subModels.get(name);
        // A missing name only prints a warning to standard error; callers receive null and must
        // handle it.
        if (sm == null) {
            System.err.println("Warning no sub model with name '" + name + "'");
        }
        return sm;
    }
    
    /**
     * Ends every sub-model in the map but keeps the map, so lookups still return the ended
     * descriptors.
     */
    public void end() {
        for (Iterator<SubModelDesc> iter = _subModels.values().iterator(); iter.hasNext();) {
            SubModelDesc element = iter.next();
            element.end();
        }
    }
}
