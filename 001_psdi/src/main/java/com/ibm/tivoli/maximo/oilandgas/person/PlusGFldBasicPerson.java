/*
 * Person lookup field that links its attribute to PERSON by personid. It keeps a second attribute,
 * the attribute name plus "id", holding the person's unique ID. The constructor gets a business
 * object from PlusGBasicPersonBOFactory. initFieldClass then sets the relationship, list filter
 * and lookup mapping, and a named person relationship for some asset and location attributes.
 * initValue, action and setValueFromLookup use that object and the ID attribute to keep both
 * values in step.
 */
package com.ibm.tivoli.maximo.oilandgas.person;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboCharacteristics;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGIBasicMbo;
import com.ibm.tivoli.maximo.oilandgas.person.businessobject.PlusGIPersonBO;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.plusg.app.asset.PlusGAssCalculate;
import psdi.plusg.app.asset.PlusGAsset;
import psdi.plusg.app.location.PlusGLocCalculate;
import psdi.plusg.app.location.PlusGLocation;
import psdi.util.MXException;

/**
 * 
 * <b>Description:</b> TableDomain for Person in Generic Modules. <br>
 *
 */
public class PlusGFldBasicPerson extends FldPersonID 
{
	/**
	 * Assigned via setPersonBO from the constructor; every method below dereferences it.
	 */
	protected PlusGIPersonBO personBO = null;
	/**
	 * Name of the bound attribute, filled by initFieldClass.
	 */
	String thisAttribute = null;
	public PlusGFldBasicPerson(MboValue mbv)
		throws MXException {
		super(mbv);
		setPersonBO(PlusGBasicPersonBOFactory.getInstance(this));
	}

	/**
	 * Swapping the business object reruns initFieldClass, so the relationship, filter and mappings
	 * follow the new object.
	 */
	protected void setPersonBO(PlusGIPersonBO bo) throws MXException {
		this.personBO = bo;
		initFieldClass();
	}

	protected PlusGIPersonBO getPersonBO() throws MXException
	{
		return personBO;
	}

	protected void initFieldClass() throws MXException {
		
		personBO.setMbo(this.mboValue.getMbo());
		thisAttribute = this.mboValue.getAttributeName();
		String lk = "personid";
		// For attribute SUPERVISOR this gives personid = :SUPERVISOR.
		setRelationship("PERSON", lk + " = :" + thisAttribute);
		
		String personBOWhere = personBO.getListCriteria();
		// The business object's filter applies only when it has one and the record is not a
		// zombie.
		if(personBOWhere != null && !mboValue.getMbo().isZombie()){
			setListCriteria(personBOWhere);
		}
		// For example, OWNER pairs with OWNERID, and the lookup copies personid into OWNER and
		// personuid into OWNERID.
		personBO.setPersonUIDFieldName(thisAttribute + "id");
        setLookupKeyMapInOrder(new String[] {thisAttribute, thisAttribute + 
                "id"}, new String[] {"personid", "personuid"});
        
        // Person relationships for specific asset and location attributes
        if(mboValue.getMbo() instanceof PlusGAsset)	{
			if(thisAttribute.equalsIgnoreCase("PLUSGPIPINSPECTBY")) {
				personBO.setRelationship("PLUSGPERSONPIP");
			}else if(thisAttribute.equalsIgnoreCase("PLUSGPROTECTINSPECTBY")) {
				personBO.setRelationship("PLUSGPERSONPROTECT");
			}else if(thisAttribute.equalsIgnoreCase("PLUSGACCEQUINSPECTBY")) {
				personBO.setRelationship("PLUSGPERSONACCEQU");
			}else if(thisAttribute.equalsIgnoreCase("PLUSGLIFTEQUINSPECTBY")) {
				personBO.setRelationship("PLUSGPERSONLIFTEQU");
			}else if(thisAttribute.equalsIgnoreCase("PLUSGFMPERSON")) {
				personBO.setRelationship("PLUSGFMPERSON");
			}
        }
        if( mboValue.getMbo() instanceof PlusGLocation	){
        	if(thisAttribute.equalsIgnoreCase("PLUSGPIPINSPECTBY")) {
				personBO.setRelationship("PLUSGPERSONPIP");
			}  else if(thisAttribute.equalsIgnoreCase("PLUSGFMPERSON")) {
				personBO.setRelationship("PLUSGFMPERSON");
			}
        }
        if((mboValue.getMbo() instanceof PlusGLocCalculate ||
        		mboValue.getMbo() instanceof PlusGAssCalculate) && 
        		thisAttribute.equalsIgnoreCase("VALIDATEBY"))	{
        	personBO.setRelationship("PLUSGPERSON");
        }

	}

	/* (non-Javadoc)
	 * @see psdi.app.person.FldPersonID#initValue()
	 */
	@Override
	public void initValue() throws MXException, RemoteException
	{
		super.initValue();
		
		// When the unique ID is set, the shown value is reloaded from the person the business
		// object resolves, with access flags 11.
		if(!getMboValue(personBO.getPersonUIDFieldName()).isNull())
		{
			this.mboValue.setValue(personBO.getPerson().getPersonID(), 11L);
		}
	}

	/* (non-Javadoc)
	 * @see psdi.app.person.FldPersonID#action()
	 */
	@Override
	public void action() throws MXException, RemoteException
	{
		super.action();
		
		 MboRemote mbo = (MboRemote)this.mboValue.getMbo();
		 // Clearing the person also clears its unique ID, without access checks, so the two cannot
		 // disagree.
		 if (getMboValue().isNull())
       	 mbo.setValueNull(personBO.getPersonUIDFieldName(), MboConstants.NOACCESSCHECK);
		 
		 
		// Refresh the editability of the attributes that depend on this one
		if(mbo instanceof PlusGIBasicMbo){ 
			// Every attribute registered as dependent on this one has its editability recalculated
			// after the change.
			PlusGBasicMboCharacteristics mc = ((PlusGIBasicMbo)mbo).getMboCharacteristics();
			for (String depAttribute : mc.getAttributesDependentOn(thisAttribute)) {
				mc.getBehavior().setEditabilityAttribute(mbo,mc, depAttribute);
			}
		}
	}

	/* (non-Javadoc)
	 * @see psdi.mbo.MboValueAdapter#setValueFromLookup(psdi.mbo.MboRemote, long)
	 */
	@Override
	public void setValueFromLookup(MboRemote mbo, long accessModifier) throws MXException, RemoteException
	{
		// Both values are checkpointed so that a failed lookup restores them before the error is
		// rethrown.
		this.mboValue.getMbo().getMboValue(thisAttribute).takeCheckpoint();
		getMboValue().takeCheckpoint();
    	try {
    		super.setValueFromLookup(mbo, accessModifier);
    	} catch (MXException e) {
    		this.mboValue.getMbo().getMboValue(thisAttribute).rollbackToCheckpoint();
    		getMboValue().rollbackToCheckpoint();
    		throw e;
    	}
	}

}
