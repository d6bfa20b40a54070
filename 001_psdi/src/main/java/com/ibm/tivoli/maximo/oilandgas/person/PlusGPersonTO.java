/*
 * Plain holder for a person's ID and unique ID as strings, with no checks; both are null until
 * set.
 */
package com.ibm.tivoli.maximo.oilandgas.person;

/**
 * 
 * <b>Description:</b> Model Object Class for PlusGPerson. <br>
 *
 */
public class PlusGPersonTO 
{
	private String personID;
	private String personUID;

	public String getPersonUID() {
		return personUID;
	}
	public void setPersonUID(String personUID) {
		this.personUID = personUID;
	}
	public String getPersonID() {
		return personID;
	}
	public void setPersonID(String personID) {
		this.personID = personID;
	}
	
}
