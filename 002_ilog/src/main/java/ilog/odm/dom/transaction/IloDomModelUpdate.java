package ilog.odm.dom.transaction;

import ilog.odm.dom.IloDomObject;

/**
 * 
 * An update performed on a Data Model.
 * 
 */
public interface IloDomModelUpdate {

	/**
	 * Position getters return -1 where they do not apply, and getOldPosition only applies to MOVE.
	 * getEntity can be null in IloDomModelUpdateImpl when the notification has no structural
	 * feature.
	 */
	String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Retrieves the type of this IloDomModelUpdate.
	 * 
	 * @return The type of update described by this update.
	 */
	IloDomModelUpdateType getType();

	/**
	 * Retrieves the entity related to this update.
	 * 
	 * @return The entity concerned by this update.
	 */
	Class<? extends IloDomObject> getEntity();

	/**
	 * Retrieves the source Data Model Object where the update occurred.
	 * 
	 * @return The object concerned by this update.
	 */
	IloDomObject getSource();

	/**
	 * Retrieves the name of the feature where the update occurred.
	 * 
	 * @return The feature name linked to this update.
	 */
	String getFeatureName();

	/**
	 * Retrieves the new position in the collection for an add, move or
	 * collection set update.
	 * 
	 * @return The update position if applicable. -1 otherwise.
	 */
	int getPosition();

	/**
	 * Retrieves the old position in the collection for a move update.
	 * 
	 * @return The old position if applicable. -1 otherwise.
	 */
	int getOldPosition();

	/**
	 * Retrieves the old value set to the feature.
	 * 
	 * @return The old value.
	 */
	Object getOldValue();

	/**
	 * Retrieves the new value set to the feature.
	 * 
	 * @return The new value.
	 */
	Object getNewValue();

}
