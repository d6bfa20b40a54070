package com.ibm.tivoli.maximo.oilandgas.mbo.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboCharacteristics;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Set;

import psdi.mbo.MboRemote;
import psdi.mbo.MboConstants;
import psdi.util.MXException;

/**
 * The base class that is used to manage the behavior.
 * 
 *
 */
public abstract class PlusGMboBehavior implements PlusGIMboBehavior {

	/**
	 * A set of fields which will be skipped for the behavior.
	 */
	Set<String> skipFields = new HashSet<String>();

	/**
	 * Constructor.
	 */
	public PlusGMboBehavior() {
		// the hasld field is left out of the behavior handling
		skipFields.add("hasld");
		
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGIMboBehavior#setEditabilityAttribute(psdi.mbo.MboRemote, com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboCharacteristics, java.lang.String)
	 */
	@Override
	public void setEditabilityAttribute(MboRemote mbo,
			PlusGBasicMboCharacteristics bmoConfig, String attribute)
			throws RemoteException, MXException 
	{

		// The skip set and the dependency lookup use the lower-cased name, but isReadonlyAfterSave
		// receives the name as passed.
		String attribute_l = attribute.toLowerCase();
		if (!skipFields.contains(attribute_l)) 
		{
			String activationDepedencyAttribute = bmoConfig.getAttributeDependency(attribute_l);
			
			// Reset editability
			boolean set_attr_state = false;
			
			// read only for inserts is not read only
			if (!mbo.toBeAdded() && bmoConfig.isReadonlyAfterSave(attribute)) 
			{
				// Read-only-after-save applies only to stored records, so new records stay
				// editable.
				set_attr_state = true;
			} 

			// explicit read only
			else if (isReadOnlyAttribute(mbo, attribute_l)) 
			{
				set_attr_state = true;
			} 
			
			else if (activationDepedencyAttribute != null) 
			{
				// type 12: yes/no attribute
				if (mbo.getMboValueInfoStatic(activationDepedencyAttribute).getTypeAsInt() == 12)
				{
					// If attribute has no value set
					set_attr_state = (mbo.getInt(activationDepedencyAttribute) == 0);
				}
				else 
				{
					// For other types, an empty dependency attribute makes this field read only.
					set_attr_state = mbo.isNull(activationDepedencyAttribute);
				}

				// Only a field made read only by its dependency is cleared, to 0 for yes/no fields
				// and to null otherwise. The first two branches keep the value.
				if (set_attr_state)
				{
					if (mbo.getMboValueInfoStatic(attribute_l).getTypeAsInt() == 12)
					{
						mbo.setValue(attribute_l, 0, MboConstants.NOACCESSCHECK);
					}
					else 
					{
						mbo.setValueNull(attribute_l, MboConstants.NOACCESSCHECK);
					}
				}
			}

			// explicit read only overwrites other rules
			boolean attr_required = false;
			
			// Set requiredness for activation dependent fields
			if (isReadOnlyAttribute(mbo, attribute_l)) {
				// Explicit read only forces not-required, and isRequiredAttribute is not called in
				// that case.
				attr_required = false;
			}
			else
			{
				attr_required = isRequiredAttribute(mbo, attribute_l);

				if (activationDepedencyAttribute != null) 
				{
					if (mbo.getMboValueInfoStatic(activationDepedencyAttribute).getTypeAsInt() == 12) 
					{
						// A yes/no dependency set to 1 makes the field required even when
						// isRequiredAttribute returned false.
						attr_required = attr_required || (mbo.getInt(activationDepedencyAttribute) == 1); 
					} 
					else 
					{
						// If the depedency attribute has a value
						attr_required = attr_required || !mbo.isNull(activationDepedencyAttribute);
					}
				}
			}
			
			// 7: read only flag
			mbo.setFieldFlag(attribute_l, MboConstants.READONLY, set_attr_state);
			
			// 128: required flag
			mbo.setFieldFlag(attribute_l, MboConstants.REQUIRED, attr_required);
		}
	}
	
	/**
	 * Implementor method to define editability of attribute.
	 * Any attribute that is not explicitly set as editable is can be set as read only here.
	 * @param mbo Mbo to check the parent data status for.
	 * @param attribute Attribute which getting initialized
	 * @return True when attribute is set to readonly
	 * @throws RemoteException
	 * @throws MXException
	 */
	abstract protected boolean isReadOnlyAttribute(MboRemote mbo, String attribute) throws RemoteException, MXException;

	/**
	 * Implementor method to define if attribute is required.
	 * This method CANNOT check for the dependent attribute requirement. 
	 * When an attribute is purely required based on another attribute value
	 * this will be handled by the behavior class autmoatically.
	 * 
	 * Note, this method will not be called when isReadOnlyAttribute returns true
	 * 
	 * @param mbo
	 * @param attribute
	 * @return True if the attribute can / should be set to required.
	 * @throws RemoteException
	 * @throws MXException
	 */
	abstract protected boolean isRequiredAttribute(MboRemote mbo, String attribute) throws RemoteException, MXException;
	
}
