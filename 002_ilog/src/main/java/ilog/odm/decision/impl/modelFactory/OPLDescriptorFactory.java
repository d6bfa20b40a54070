/*
 * Extends the descriptor factory's visitor with OPL variants: each visit builds the matching
 * compiled object from its description. Only the OPL constraint visit has a side effect, which is
 * registering the new constraint under its label so it can be looked up later.
 */
package ilog.odm.decision.impl.modelFactory;

import ilog.odm.scenario.template.optim.IloConstraintArgumentDesc;
import ilog.odm.scenario.template.optim.IloOplConstraintDesc;
import ilog.odm.scenario.template.optim.IloOplTupleLocationDesc;
import ilog.odm.scenario.template.optim.IloScriptArgumentDesc;
import ilog.odm.scenario.template.optim.IloScriptTupleArgDesc;

/**
 * A factory that builds OPL specific elements
 * 
 */
class OPLDescriptorFactory extends DescriptorFactory {
    public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

    public Object visitOplConstraintDesc(IloOplConstraintDesc desc, Object input) {
        IloConstraintDesc ct = new OplConstraintDesc(this, desc);
        registerConstraintDesc(desc.getLabel(), ct);
        return ct;
    }

    public Object visitConstraintArgumentDesc(IloConstraintArgumentDesc desc,
            Object input) {
        // The input must be the enclosing IloConstraintDesc, as LevelDesc and MessageDesc pass it;
        // the other visits here ignore their input.
        return new ConstraintArgumentDesc(desc, (IloConstraintDesc) input);
    }

    public Object visitScriptArgumentDesc(IloScriptArgumentDesc desc, Object input) {
        return new ScriptExprDesc(this, desc);
    }
    
    public Object visitScriptTupleArgDesc(IloScriptTupleArgDesc desc, Object input) {
        return new TupleScriptArgDesc(this, desc);
    }
    
    public Object visitTupleLocationDesc(IloOplTupleLocationDesc desc, Object input) {
        return new TupleLocation(this,desc);
    }
}
