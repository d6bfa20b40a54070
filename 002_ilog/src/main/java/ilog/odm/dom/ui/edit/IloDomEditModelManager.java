package ilog.odm.dom.ui.edit;

import ilog.odm.dom.IloDomCollector;
import ilog.odm.dom.scenario.transaction.IloDomSynchronizedModelManager;
import ilog.odm.dom.transaction.IloDomTransactionalModelManager;
import ilog.odm.studio.views.IloEditFactory;

/**
 * Model manager combining synchronization and transactions, with an edit factory that records
 * edits and a bulk-action threshold.
 */
public interface IloDomEditModelManager<Collector extends IloDomCollector> extends IloDomSynchronizedModelManager<Collector>, IloDomTransactionalModelManager<Collector> {

	public final static String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * By default, a bulk update with more than 1000 events counts as a bulk action.
	 */
	public final static int DEFAULT_EDIT_FACTORY_THRESHOLD = 1000;

	/**
	 * The value -1 marks that no threshold applies.
	 */
	public final static int EDIT_FACTORY_NO_THRESHOLD = -1;
	
	/**
	 * Set the edit factory for this model manager.
	 */
	public void setEditFactory(IloEditFactory editFactory);

	/**
	 * @return the edit factory of the edit model manager
	 */
	public IloEditFactory getEditFactory();

	/**
	 * Set the number of events inside a bulk update beyond which it is considered a bulk action.
	 * 
	 * @param threshold the threshold as the number of events inside a bulk update, beyond which it is considered a bulk action
	 */
	public void setEditFactoryThreshold(int threshold);

	/**
	 * @return the threshold as the number of event inside a bulk update, before it is considered a bulk action (see {@link #setEditFactoryThreshold(int)})
	 */
	public int getEditFactoryThrehold();
	
	
}
