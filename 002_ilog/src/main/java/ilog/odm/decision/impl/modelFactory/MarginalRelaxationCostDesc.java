/*
 * Turns a constant marginal relaxation cost into a preference, its reciprocal, computed on the
 * first call and cached until resetCache.
 */
package ilog.odm.decision.impl.modelFactory;

import ilog.odm.scenario.template.optim.IloConstantArgDesc;
import ilog.odm.scenario.template.optim.IloMarginalCostDesc;

class MarginalRelaxationCostDesc {
    public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
    private final IloMarginalCostDesc _desc;
    private final ConstantArgDesc _constantArg;

    private Double _pref;
    public MarginalRelaxationCostDesc(DescriptorFactory factory, IloMarginalCostDesc desc) {
        _desc = desc;
        IloConstantArgDesc argValue = _desc.getArgValue();
        // The compiled constant argument is built with this object as visitor input.
        _constantArg = (ConstantArgDesc)argValue.acceptVisitor(factory, this);
    }
    
    public IloMarginalCostDesc getDescriptor(){
        return _desc;
    }
    
    public Double evaluatePreference(IloArgumentDescEvaluatorContext factory, Parameter param){
        if(_pref == null){
        Double marginalRelaxtionCost = _constantArg.evaluate(factory);
            double cost = marginalRelaxtionCost.doubleValue();
            // A zero cost is replaced by 1e-10 so the division stays finite: cost 0 gives
            // preference 1e10, while cost 4 gives 0.25.
            if(cost == 0){
                cost = 1.e-10;
            }
            _pref = new Double(1.0/cost);
        }
        return _pref;
    }

    public void resetCache() {
        _pref = null;
    }

}
