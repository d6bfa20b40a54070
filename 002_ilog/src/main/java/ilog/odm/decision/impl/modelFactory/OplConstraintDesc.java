package ilog.odm.decision.impl.modelFactory;

import ilog.concert.IloConstraint;
import ilog.odm.scenario.template.optim.IloOplConstraintDesc;
import ilog.opl_core.cppimpl.IloMapIndexArray;

/**
 * This class is a compiled constraint description
 */
class OplConstraintDesc extends IloConstraintDesc {
    public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
    private IloMapIndexArray _savedArray;
    private IloConstraint _constraint;

    public OplConstraintDesc(DescriptorFactory factory,
            IloOplConstraintDesc desc) {
        super(factory,desc);
    }

    /*
     * (non-Javadoc)
     * 
     * @see ilog.odm.decision.impl.modelFactory.IloConstraintDesc#end()
     */
    public void end() {
        // The saved constraint and array are released before the base part ends.
        endConstraintInfo();
        super.end();
    }

    /*
     * (non-Javadoc)
     * 
     * @see ilog.odm.decision.impl.modelFactory.IloConstraintDesc#requiresGenericConstraint()
     */
    public boolean requiresGenericConstraint() {
        // Once a constraint is saved, no generic constraint is needed.
        return _constraint == null && super.requiresGenericConstraint();
    }

    /**
     * Save the cplex constraint and a copy of the given index array.
     * 
     * @param constraint
     * @param array
     */
    public void saveConstraintInfo(IloConstraint constraint, IloMapIndexArray array) {
        _constraint = constraint;
        // A null array leaves any earlier saved copy in place.
        if (array != null) {
            // A copy is kept and later ended here, so the caller's array is not ended by this
            // class.
            _savedArray = array.makeCopy();
        }
    }

    /**
     * Returns the saved cplex constraint
     * 
     * @return
     */
    public IloConstraint getConstraint() {
        return _constraint;
    }

    /**
     * Returns the saved cplex index array.
     * 
     * @return
     */
    public ilog.concert.IloMapIndexArray getSavedIndexedArray() {
        return _savedArray;
    }

    /**
     * Terminate the saved constraints and arrays.
     */
    public void endConstraintInfo() {
        if (_savedArray != null) {
            _savedArray.end();
            _savedArray = null;
        }
        // The constraint is only dropped, not ended, unlike the saved array.
        if (_constraint != null) {
            _constraint = null;
        }
    }
}
