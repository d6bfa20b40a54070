/*
 * Evaluates to the current submodel's model name by formatting that submodel's model name message
 * with ICU MessageFormat, and caches the resulting string until end is called.
 */
package ilog.odm.decision.impl.modelFactory;

import com.ibm.icu.text.MessageFormat;

import ilog.odm.scenario.template.optim.IloModelNameArgumentDesc;

/**
 * This class represents a model name element of a model name call
 */
class ModelNameDesc implements ArgumentDesc {
    public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
  private final SubModelDesc _subModel;
    String _cachedValue;
    
    ModelNameDesc(DescriptorFactory factory, IloModelNameArgumentDesc desc) {
        // Only the submodel that is current at compile time is kept; the description itself is not
        // stored.
        _subModel = factory.getCurrentSubModel();
    }

    /**
     * @see ilog.odm.decision.impl.modelFactory.ArgumentDesc#evaluate(IloArgumentDescEvaluatorContext, Parameter)
     */
    public Object evaluate(IloArgumentDescEvaluatorContext evaluatorInfo, Parameter param) {
        if (_cachedValue == null) {
            MessageDesc modelName = _subModel.getModelProperties()
                    .getModelName();
            if (modelName == null) {
                // With no model name message the empty string is returned and nothing is cached.
                return "";
            }
            ArgumentDesc[] argsDesc = modelName.getArgsDesc();
            Object[] results = new Object[argsDesc.length];
            for (int i = 0; i < argsDesc.length; i++) {
                argsDesc[i].end();
                // A model name argument nested in the model name message becomes an empty string
                // instead of being evaluated.
                if (argsDesc[i] instanceof ModelNameDesc) {
                    results[i] = "";
                } else {
                    results[i] = argsDesc[i].evaluate(evaluatorInfo,param);
                }
            }
            // Example: a format "{0}_{1}" with results "plan" and 3 yields "plan_3".
            _cachedValue = MessageFormat.format(modelName.getDesc().getMessageFormat(),
                    results);
        }
        return _cachedValue;
    }

    /**
     * @see ilog.odm.decision.impl.modelFactory.ArgumentDesc#end()
     */
    public void end() {
        _cachedValue = null;
    }

    /**
     * @see ilog.odm.decision.impl.modelFactory.ArgumentDesc#requiresGenericConstraint()
     */
    public boolean requiresGenericConstraint() {
        return false;
    }

}
