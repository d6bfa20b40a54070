/*
 * Stand-in for the maintenance host's graphical scheduler model: a resource (labor, crew, craft,
 * tool) with its quantity, its properties and user data that is not saved.
 */
package com.ibm.tivoli.maximo.skd.model;

public interface IMXResource extends IMXPropertyHolder
{
	float getQuantity();

	<T> T getUserData(String key);

	<T> void setUserData(String key, T data);
}
