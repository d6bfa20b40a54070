package ilog.odm.decision.impl.modelFactory;

import ilog.odm.decision.IloPriority;
import ilog.odm.scenario.template.optim.IloStaticPriorityDesc;

/**
 * <code>StaticPriorityDesc</code> for internal use that corresponds to 
 * a static real value expressed in the descriptor. 
 */
public class StaticPriorityDesc extends PriorityDesc {

    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    private final IloPriority _priority;

    public StaticPriorityDesc(IloStaticPriorityDesc desc) {
        super(desc);
        // Resolved once here. getPriority ignores the context and parameter and always returns
        // this same instance.
        _priority = IloPriority.Predefined.get(desc.getPriority());
    }

    public IloPriority getPriority(IloArgumentDescEvaluatorContext builder, Parameter parameter) {
        return _priority;
    }

    public void end() {
    }

}
