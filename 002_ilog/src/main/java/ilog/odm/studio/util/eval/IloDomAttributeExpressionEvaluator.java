package ilog.odm.studio.util.eval;

import ilog.odm.dom.IloDomEntityClass;
import ilog.odm.dom.IloDomEntityFeature;
import ilog.odm.dom.IloDomModelManager;
import ilog.odm.dom.IloDomObject;
import ilog.odm.studio.IloStudioMessageCodes;

/**
 * Evaluates an attribute path of a {@link IloDomObject},
 * when {@link #getPropertyStartMarker the start marker} is {@link #PROPERTY_START_MARKER}
 * that is <code>"${"</code>.
 * <p>
 * For instance, if the instance contains a <i>IloAttribute</i> 
 * named <i>foo</i>, Dom implementation of {@link #getPropertyValue} returns 
 * the value matching that attribute.
 */
public class IloDomAttributeExpressionEvaluator extends IloAttributeBasedExpressionEvaluator
{
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private IloDomModelManager _modelManager;

	/**
	 * Returns the direct value found with <code>propertyName</code> in
	 * <code>object</code>.
	 */
	@Override
	protected Object getPropertyValue(String propertyName, Object object)
	{
		// Without a model manager, every lookup goes to getUnresolvedPropertyValue.
		if (object instanceof IloDomObject && getModelManager()!= null)
		{
			Class<? extends IloDomObject> objClass = ((IloDomObject) object).getEntity();
			IloDomEntityClass classImpl = getModelManager().getDomEntityClass(objClass);
			IloDomEntityFeature attrFeature = classImpl.getFeature(propertyName);
			// An unknown attribute name is treated as unresolved.
			if (attrFeature != null)
			{
				return attrFeature.getValue((IloDomObject)object);
			}
			else return getUnresolvedPropertyValue(propertyName, object);
		}
		else return getUnresolvedPropertyValue(propertyName, object); 
	}
	
	/**
	 * By default log a warning message.
	 * @param propertyName
	 * @param object
	 */
	protected Object getUnresolvedPropertyValue(String propertyName, Object object)
	{
		// The base class never passes a null object, since its path walk stops on null. Returning
		// null makes the base render an empty string or keep the marker.
		IloStudioMessageCodes.CIVOC0071W_INVALID_PROPERTY_ACCESSOR
			.log(propertyName, object.getClass().getName());
		return null;
	}

	/**
	 * Returns the IloDomModelManager used to get model and metadata (attributes, ...)
	 */
	public IloDomModelManager getModelManager()
	{
		return _modelManager;
	}

	/**
	 * Sets the IloDomModelManager used to get model and metadata (attributes, ...)
	 */
	public void setModelManager(IloDomModelManager modelManager)
	{
		_modelManager = modelManager;
	}
}
