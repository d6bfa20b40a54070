/*
 * Converts between requirement ids, where each name links to its parent id, and composite ids,
 * which hold the name path from the root down.
 */
package ilog.odm.decision.cplex.scenario;

import ilog.odm.decision.IloRequirementId;
import ilog.odm.scenario.data.IloCompositeId;

import java.util.ArrayList;

public class IloRequirementIdFactory {
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
    
    /**
     * Treats the first path element as the root and makes each later element a child of the one
     * before; [a, b, c] yields c under b under a, and an empty path yields null.
     */
    public static IloRequirementId instantiate(IloCompositeId name) {
        IloRequirementId id = null;
        for (int i = 0; i < name.getElementCount(); i++) {
            String element = name.getElementAt(i);
            id = IloRequirementId.instantiate(element, id);
        }
        return id;
    }

	
    public static IloCompositeId makeCompositeId(IloRequirementId id) {
        ArrayList<String> list = new ArrayList<String>();
        
        // Collects the names from the root down to the given id
        IloRequirementId lid = id;
        while (lid != null) {
            // Inserting at the front reverses the leaf-to-root walk into root-first order.
            list.add(0, lid.getName());
            lid = lid.getParentId();
        }
        
        return new IloCompositeId(
                list.toArray(new String[list.size()]), false);
    }
}
