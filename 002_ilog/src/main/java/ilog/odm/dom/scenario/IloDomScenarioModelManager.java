package ilog.odm.dom.scenario;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.dom.IloDomCollector;
import ilog.odm.dom.IloDomObject;

import java.io.IOException;
import java.util.Collection;

/**
 * A specific model manager that can be connected to a <i>IloScenario</i>
 */
public interface IloDomScenarioModelManager<Collector extends IloDomCollector> extends IloDomConnectedModelManager<Collector> {

	/**
	 * Copyright Statement
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Retrieves the list of available input entities for loading.
	 * @return a collection containing the list of classes to be passed to the
	 * <i> load</i> method.
	 */
	Collection<Class<? extends IloDomObject>> getInputEntities();

	/**
	 * Retrieves the list of available output entities for saving.
	 * @return a collection containing the list of classes to be passed to the
	 * <i>save</i> method.
	 */
	Collection<Class<? extends IloDomObject>> getOutputEntities();

	/**
	 * Connects and loads all the data from the specified Scenario.
	 * <p>
	 * The data is loaded in memory before it is available to the model. To
	 * avoid memory starvation, it is advised to keep the amount of data loaded small.
	 * @param scenario
	 * @throws IOException 
	 */
	@Override
	void	connect(IloScenario scenario) throws IOException;

	/**
	 * Disconnects the current connection to the scenario and updates the
	 * scenario before disconnecting.
	 * <p>
	 * The disconnection and update process are both synchronous, so the
	 * disconnection will not be completed until the update is complete.
	 * @throws IOException 
	 */
	@Override
	void	disconnect()  throws IOException;

	/**
	 * Disconnects the model manager from the connected scenario and optionally
	 * updates the scenario tables during the disconnection process.
	 * <p>
	 * If the <i>update</i> parameter is <i>true</i>, an update for the
	 * connected scenario is sent, just as though <i>updateScenario</i> was
	 * called. See <i>updateScenario</i>. 
	 * <p>
	 * Individual update statements in the model are blocked to a size set by the
	 * call to <i>setUpdateScenarioBlockSize</i>.
	 * <p>
	 * If the block size is 1 then each individual event is sent immediately to the
	 * scenario. This is potentially very slow. When it is 0 (zero) then all events
	 * are accumulated and sent in a single statement at the end of the disconnection process.
	 * @param update
	 * @throws IOException 
	 */
	@Override
	void	disconnect(boolean update)  throws IOException;

	/**
	 * Adds data from the connected scenario to the model.
	 * <p>
	 * If the specified objects are already in the model (same primary key),
	 * any duplicates, will be either replaced by the object in the model
	 * or the model will go in collision if duplicateDetected is set to
	 * IloCollectionType.sUserDuplicate.
	 * <p>
	 * Any associations for the loaded objects will be loaded if defined in the default data configuration. 
	 * The object will keep track of the data it was loaded from for consequent
	 * call to save. 
	 * @param objectType
	 * @throws IOException 
	 */
	void	load(Class<? extends IloDomObject> objectType) throws IOException;

	/**
	 * Adds data from the connected scenario to the model.
	 * @param objectType
	 * @throws IOException 
	 */
	void	load(Collection<Class<? extends IloDomObject>> objectType) throws IOException;

	/**
	 * Saves the updated data from the model to the connected scenario.
	 * <p>
	 * This operation is asynchronous, and the object will be processed by the
	 * model manager thread. Individual update statements in the model are
	 * blocked to a size set by the call to <i>setUpdateScenarioBlockSize</i>.
	 * <p>
	 * The save operation will only save the updated objects in the
	 * collections. So if an object in the model hold a reference to another
	 * object then only the properties of that object that have been updated
	 * will be taken into account for saving.
	 * <p>
	 * So for instance, if you edit an object from an reference of an other object
	 * <i>itemObject.getColl1()</i> and add a new  property or change an existing one,
	 * any further updates made on that object by a <i>save</i> operation on <i>itemObject</i>
	 * will not be saved and will be ignored even if the properties have
	 * been updated on a different path of the model.
	 * <pre>
	 * ...
	 * //Load data
	 * model.load(IloDomObject.class);
	 * IloDomObject itemObject = model.findByKey(IloDomObject.class, "scenario");
	 * // Edit the object
	 * itemObject.getColl1().setField("Any value");
	 * itemObject.getColl2().setField("Any different value");
	 * // Save only the item of the collection &lt;itemObject.getColl1()>
	 * model.save(IloDomObject.class);
	 * ...
	 *  </pre>
	 *  <p>
	 * With the above code only the field "Any value" will be updated in the database.
	 * <p>
	 * Any other value, such as "Any different value", will be ignored.
	 * @param objectType
	 * @throws IOException 
	 */
	void	save(final Class<? extends IloDomObject> objectType) throws IOException;

	/**
	 * Saves the updated data from the model to the connected scenario.
	 * @param objectType
	 * @throws IOException 
	 */
	void	save(Collection<Class<? extends IloDomObject>> objectType) throws IOException;
}
