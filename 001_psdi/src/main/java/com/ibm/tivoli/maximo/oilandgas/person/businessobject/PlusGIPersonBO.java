package com.ibm.tivoli.maximo.oilandgas.person.businessobject;

import com.ibm.tivoli.maximo.oilandgas.person.PlusGPersonTO;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * This interface represent the services that are provided by the PlusGPerson Business Object sub hierarchy.
 *
 *
 */
public interface PlusGIPersonBO {
	/**
	 * Set the "personUIDFieldName" property for this bean.  The
	 * "personUIDFieldName" member contains the String specifying the name of
	 * the persons UID field in Maximo for authentication.
	 * 
	 */
	public void setPersonUIDFieldName(String personUIDFieldName);

	/**
	 * Return the "personUIDFieldName" property for this bean.
	 * 
	 */
	public String getPersonUIDFieldName();

	/**
	 * Returns the DB query that will be used by the belongs to relationship. e.g. maxvalue='ACTIVE' and value=status
	 * @return String
	 */
	public String getListCriteria();

	/**
	 * Set the DB qualifier that will be used by the belongs to relationship. e.g. maxvalue='ACTIVE' and value=status
	 */
	public void setListCriteria(String listCriteria);

	/**
	 * Returns the DB relationship that will be used to acces the person
	 * @return String
	 */
	public String getRelationship();

	/**
	 * Set the DB relationship that will be used to acces the person
	 */
	public void setRelationship(String relationship);

	/**
	 * Set the wrapped Maximo bean
	 * @param mbo
	 */
	public void setMbo(MboRemote mbo);
	/**
	 * Get a PlusGPersonTO for the Maximo person business object
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	public PlusGPersonTO getPerson() throws RemoteException, MXException;
}
