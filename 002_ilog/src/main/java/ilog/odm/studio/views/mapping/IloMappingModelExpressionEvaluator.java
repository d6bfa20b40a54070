package ilog.odm.studio.views.mapping;

import ilog.odm.studio.util.eval.IloAttributeBasedExpressionEvaluator;

/**
 * This is the base class for implementations of property expression evaluators
 * for the DOM object instances bound to a view mapping model through one of
 * that model's view mappers.  
 * <p>
 * Property values are retrieved through the view mapper of the mapping model
 * that contains the evaluated object.
 */
public abstract class IloMappingModelExpressionEvaluator 
	extends
		IloAttributeBasedExpressionEvaluator {
	/**
	 * @hidden
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
    /**
     * Retrieves the value of the property named <code>propertyName</code> in the
     * <code>object</code> instance, using the {@link IloViewMapper view mapper}
     * of the mapping model that contains <code>object</code>.
     * @return The property value, or <code>null</code> if no view mapper
     * contains <code>object</code>.
     */
    @Override
    protected Object getPropertyValue(String propertyName, Object object) {
    	// The first view mapper that contains the object answers, in the order mappers were added
    	// to the model. getMappingModel must not return null.
    	IloViewMapper mapper = getMappingModel().getViewMapper(object);
    	// A null result cannot tell an unmapped object from a property whose value is null.
    	return mapper == null ? null : mapper.getPropertyValue(propertyName, object);
    }

    /**
     * Returns the view mapping model used for expression evaluation by this
     * evaluator.
     * @return This evaluator's mapping model.
     */
    protected abstract IloViewMappingModel getMappingModel();
}
