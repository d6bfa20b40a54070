package ilog.odm.decision.impl.modelFactory;

import ilog.odm.decision.IloPriority;
import ilog.odm.scenario.template.optim.IloPriorityDesc;

/**
 * <code>PriorityDesc</code> abstract super class of all classes used to 
 * manage the description of a priority associated to a linear constraint.
 */
public abstract class PriorityDesc {

    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    private final IloPriorityDesc _desc;
    
    /**
     * The descriptor is kept as given; subclasses decide how getPriority turns it into a priority,
     * possibly using the context and parameter.
     */
    public PriorityDesc(IloPriorityDesc desc) {
        _desc = desc;
    }
    public IloPriorityDesc getDesc() {
        return _desc;
    }
    
    /**
     * Obtain the priority
     * @param opl 
     * @param parameter
     * @return the priority
     */
    public abstract IloPriority getPriority(IloArgumentDescEvaluatorContext opl, Parameter parameter);
    
    /**
     * Free the internal memory
     */
    public abstract void end();
}
