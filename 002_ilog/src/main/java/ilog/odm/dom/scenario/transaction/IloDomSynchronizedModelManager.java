package ilog.odm.dom.scenario.transaction;

import ilog.odm.dom.IloDomCollector;
import ilog.odm.dom.IloDomObject;
import ilog.odm.dom.scenario.IloDomConnectedModelManager;
import ilog.odm.dom.transaction.IloDomTransactionalModelManager;

import java.util.Collection;

/**
 * A {@link IloDomSynchronizedModelManager} adds to
 * {@link IloDomConnectedModelManager} the
 * {@link IloDomTransactionalModelManager} feature, that allows a scenario to be
 * synchronized with the model, so that the model is aware of all the changes
 * being made to it, and the scenario is aware of all the changes being made to
 * the model. Synchronization between the scenario and the model is active or
 * not for each field of the model.
 *
 */
public interface IloDomSynchronizedModelManager<Collector extends IloDomCollector>
		extends IloDomConnectedModelManager<Collector>,
		IloDomTransactionalModelManager<Collector> {

  /**
   * The copyright notice.
   */
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Returns <tt>true</tt> if the field specified by
	 * <tt>domObjectClass</tt> is synchronized, <tt>false</tt>otherwise.
	 *
	 * @param domObjectClass
	 *            The class of the field
	 * @return <tt>true</tt> if the field specified by
	 *         <tt>domObjectClass</tt> is synchronized, <tt>false</tt>otherwise.
	 */
	boolean isSynchronized(Class<? extends IloDomObject> domObjectClass);

	/**
	 * Activates the synchronization on the fields specified in
	 * <tt>domObjectClasses</tt>. The initial synchronization of the field with
	 * the scenario is done at that moment (the old content of the field is
	 * deleted, and the content of the scenario table is copied into the field).
	 *
	 * @param domObjectClasses
	 *            The classes of the fields
	 */
	void synchronize(
			Collection<Class<? extends IloDomObject>> domObjectClasses);

	/**
	 * Activates the synchronization on the field specified by
	 * <tt>domObjectClass</tt>. The initial synchronization of the field with
	 * the scenario is done at that moment (the old content of the field is
	 * deleted, and the content of the scenario table is copied into the field).
	 *
	 * @param domObjectClass
	 *            The class of the field
	 */
	void synchronize(Class<? extends IloDomObject> domObjectClass);

	/**
	 * Deactivates the synchronization on the fields specified in
	 * <tt>domObjectClasses</tt>. Changes in the field are no longer recorded
	 * and the field will not be populated to the scenario when saving model to
	 * scenario.
	 *
	 * @param domObjectClasses
	 *            The classes of the fields
	 */
	void desynchronize(
			Collection<Class<? extends IloDomObject>> domObjectClasses);

	/**
	 * Deactivates the synchronization on the field specified by
	 * <tt>domObjectClass</tt>. Changes in the field are no longer recorded and
	 * the field will not be populated to the scenario when saving model to
	 * scenario.
	 *
	 * @param domObjectClass
	 *            The class of the field
	 */
	void desynchronize(Class<? extends IloDomObject> domObjectClass);

}
