package ilog.odm.dom.transaction;

import ilog.odm.dom.IloDomObject;

import java.util.Collection;
import java.util.List;

/**
 * 
 * An event describing potential changes made to the a data model because of the
 * execution of a particular transaction.
 * 
 */
public interface IloDomModelChangeEvent {

	/**
	 * Overloads taking an entity or a collection narrow both the counts and the collector check to
	 * updates of those entity classes. In IloDomAbstractModelChangeEvent a null or empty
	 * collection means every entity. Each object of a CREATE_MANY or DELETE_MANY counts as one
	 * elementary update. ADD and REMOVE updates are not counted. Only creation, deletion and moves
	 * mark a collector index change.
	 */
	String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Retrieves the model manager where the update took place.
	 * 
	 * @return The current model manager.
	 */
	IloDomTransactionalModelManager<?> getModelManager();

	/**
	 * Retrieves the transaction having been executed on the model.
	 * 
	 * @return The executed transaction.
	 */
	IloDomTransaction getTransaction();

	/**
	 * Retrieves the updates having occurred during the transaction life-cycle.
	 * 
	 * @return The list of updates completed at the end of the transaction.
	 */
	List<IloDomModelUpdate> getUpdates();

	/**
	 * Retrieves the number of elementary updates having occurred during the
	 * transaction life-cycle. This includes update of related objects.
	 * 
	 * @return The number of elementary updates performed by the transaction.
	 */
	int getElementaryUpdateCount();

	/**
	 * Retrieves the number of elementary updates having occurred during the
	 * transaction life-cycle. This includes update of related objects.
	 * 
	 * @param entity
	 *            The entity to count updates for.
	 * @return The number of elementary updates performed by the transaction.
	 */
	int getElementaryUpdateCount(Class<? extends IloDomObject> entity);

	/**
	 * Retrieves the number of elementary updates having occurred during the
	 * transaction life-cycle. This includes update of related objects.
	 * 
	 * @param entities
	 *            The entities to count updates for.
	 * @return The number of elementary updates performed by the transaction.
	 */
	int getElementaryUpdateCount(Collection<Class<? extends IloDomObject>> entities);

	/**
	 * Check whether a collector was update during the transaction execution.
	 * 
	 * @return true if a collector index was changed.
	 */
	boolean isCollectorIndexChanged();
	
	/**
	 * Check whether a collector was update during the transaction execution.
	 * 
	 * @param entity the target entity.
	 * 
	 * @return true if a collector index was changed.
	 */
	boolean isCollectorIndexChanged(Class<? extends IloDomObject> entity);
	
	/**
	 * Check whether a collector was update during the transaction execution.
	 * 
	 * @param entities The target entities.
	 * 
	 * @return true if a collector index was changed.
	 */
	boolean isCollectorIndexChanged(Collection<Class<? extends IloDomObject>> entities);

	/**
	 * Retrieves the transaction label executed into the model.
	 * 
	 * @return The label of the transaction executed into the model.
	 */
	String getLabel();

}
