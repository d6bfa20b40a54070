/*
 * Describes a data location given as a tuple set: the set's name, the separate XML location where
 * that name appears, and the tuple argument describing it. All three are fixed at construction,
 * and visitors reach this object through visitTupleLocationDesc.
 */
package ilog.odm.scenario.template.optim;

import ilog.odm.scenario.IloXMLLocated;
import ilog.odm.utils.IloXMLLocation;

import java.io.Serializable;

public class IloOplTupleLocationDesc extends IloOplDataLocationDesc implements
        Serializable, IloXMLLocated {
    public static final String COPYRIGHT_NOTICE =
        "Copyright Sample Vendor 2005,2012";
    private static final long serialVersionUID = 8307461160254184393L;
    private final String _tuplesetName;
    /**
     * Kept apart from the element location given to super, so the position of the name itself is
     * available on its own.
     */
    private final IloXMLLocation _tupleSetNameLoc;
    private final IloTupleArgDesc _tupleArgDesc;

    /**
     * None of the arguments are checked, and null values are stored as given.
     */
    public IloOplTupleLocationDesc(IloXMLLocation loc, String tuplesetName,
            IloXMLLocation tupleSetNameLocation, IloTupleArgDesc tupleArg) {
        super(loc);
        _tuplesetName = tuplesetName;
        _tupleSetNameLoc = tupleSetNameLocation;
        _tupleArgDesc = tupleArg;
    }

    public Object acceptVisitor(IloOptimizationDescVisitor v, Object input) {
        return v.visitTupleLocationDesc(this, input);
    }

    public IloTupleArgDesc getTupleArgDesc() {
        return _tupleArgDesc;
    }

    public String getTuplesetName() {
        return _tuplesetName;
    }

    public IloXMLLocation getTupleSetNameLocation() {
        return _tupleSetNameLoc;
    }
}
