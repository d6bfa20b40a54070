package com.ibm.tivoli.maximo.oilandgas.person.businessobject;

import com.ibm.tivoli.maximo.oilandgas.person.PlusGPersonTO;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Representation of a Maximo person Wrapper
 *
 */
public class PlusGPersonBO implements PlusGIPersonBO {

	
    protected MboRemote mbo = null;
	/**
	 * The Person representation of this bean
	 */
	protected PlusGPersonTO personTO = null;
	
	/**
	 * Name of the field of the persons UID attribute for authentication.
	 */
	String personUIDFieldName = null;
    /**
	 * Filter that willl be used by the belongs to relationship to fetch the correct Person. e.g. <code>maxvalue='ACTIVE' and value=status</code>.
	 */
    String listCriteria = null;
    /**
	 * Name of the relationship to be used by this bean to fetch data inthe person table.
	 */
    String informationRelationship = null;

	/**
	 * Get a Person for the Maximo person business object
	 * @return
	 * @throws MXException 
	 * @throws RemoteException 
	 */
	public PlusGPersonTO getPerson() throws RemoteException, MXException{
		// setMbo must be called first. Only the first record of the relationship set is used.
		MboRemote currentWorkingPerson = this.mbo.getMboSet(getRelationship()).getMbo(0);
		if (currentWorkingPerson!=null){
			// The same object is reused and overwritten on each call, so an earlier caller's
			// reference shows the new values.
			if(this.personTO == null)personTO = new PlusGPersonTO();
			personTO.setPersonID(currentWorkingPerson.getString("personid"));
			personTO.setPersonUID(currentWorkingPerson.getString("personuid"));
		}
		// With no related person this returns null, or an unchanged object from an earlier call.
		return personTO;
	}
	 /**
     * Set the source MBO
     */
	public void setMbo(MboRemote mbo){
		this.mbo=mbo;
		this.personTO=null;
	}

	public String getPersonUIDFieldName() {
		return personUIDFieldName;
	}

	public void setPersonUIDFieldName(String personUIDFieldName) {
		this.personUIDFieldName = personUIDFieldName;
	}

	public String getListCriteria() {
		return listCriteria;
	}

	/**
	 * The relationship is kept in informationRelationship, not in a field named relationship.
	 */
	public String getRelationship() {
		return informationRelationship;
	}

	public void setListCriteria(String listCriteria) {
		this.listCriteria = listCriteria;
	}

	public void setRelationship(String relationship) {
		this.informationRelationship = relationship;
	}
}
