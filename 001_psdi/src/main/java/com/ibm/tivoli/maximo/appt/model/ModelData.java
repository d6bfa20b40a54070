package com.ibm.tivoli.maximo.appt.model;

/**
 * Interface for identifiable models that carry named properties
 */
public interface ModelData {

	/**
	 * Gets the ID of this object
	 * @return the id
	 */
	public String getId();

	/**
	 * Sets the ID of this object in the form we want to remember
	 * @param id the id in the form you want to recall it
	 */
	public void setId(String id);

	/**
	 * Set a 'property' value for this object
	 * @param key property key
	 * @param value property value
	 */
	public void setProperty(String key, Object value);

	/**
	 * get a 'property' value for this object
	 * @param key property key
	 * @return the property value
	 */
	public <T> T getProperty(String key);
}
