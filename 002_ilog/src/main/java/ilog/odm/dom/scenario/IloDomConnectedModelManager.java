package ilog.odm.dom.scenario;

import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.dom.IloDomCollector;
import ilog.odm.dom.IloDomModelManager;
import ilog.odm.dom.IloDomObject;

import java.io.IOException;

/**
 * A specific model manager that can be connected to a
 * <i>IloScenario</i>
 */
public interface IloDomConnectedModelManager<Collector extends IloDomCollector> extends IloDomModelManager<Collector> {

	/**
	 * Copyright Statement
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Connects and loads all the data from the specified Scenario.
	 * <p>
	 * The data is loaded in memory before it is available to the model. To
	 * avoid memory starvation, it is advised to keep the amount of data loaded small.
	 * @param scenario
	 * @throws IOException 
	 */
	void	connect(IloScenario scenario) throws IOException;

	/**
	 * Retrieves the scenario to which the model manager is currently connected
	 * (or to which it has been previously connected).
	 * @return the scenario to which the model was just connected, or <i>null</i>
	 */
	IloScenario	getScenario();

	/**
	 * Indicates if the model is currently connected to a scenario.
	 * @return a boolean <i>true</i> if the model manager is connected to a scenario.
	 */
	boolean	isConnected();

	/**
	 * Disconnects the current connection to the scenario and updates the
	 * scenario before disconnecting.
	 * <p>
	 * The disconnection and update process are both synchronous, so the
	 * disconnection will not be completed until the update is complete.
	 * @throws IOException 
	 */
	void	disconnect()  throws IOException;

	/**
	 * Disconnects the model manager from the connected scenario and optionally
	 * updates the scenario tables during the disconnection process.
	 * <p>
	 * If the <i>update</i> parameter is <i>true</i>, an update for the
	 * connected scenario is sent, just as though <i>updateScenario</i> was
	 * called. See <i>updateScenario</i>. The implementation may
	 * decide to add a <i>finish</i> event to the scenario.
	 * <p>
	 * Individual update statements in the model are blocked to a size set by the
	 * call to <i>setUpdateScenarioBlockSize</i>.
	 * <p>
	 * If the block size is 1 then each individual event is sent immediately to the
	 * scenario. This is potentially very slow. When the update specifies no
	 * block size or zero (0) then all events are accumulated and sent in a
	 * single batch at the end of the disconnection process.
	 * @param update
	 * @throws IOException 
	 */
	void	disconnect(boolean update)  throws IOException;

	/**
	 * Indicates the batch size when sending statements to update the connected
	 * scenario. 
	 * @see {@link #getUpdateScenarioBlockSize()}
	 * @param size of the batch block
	 */
	void setUpdateScenarioBlockSize(int size);

	/**
	 * A getter to the batch size that is used to send statements to update the connected
	 * scenario.
	 * @return the batch block size
	 */
	int getUpdateScenarioBlockSize();
	
	/**
	 * Whether the model must keep track of objects lifecycle or not.
	 * @see {@link #getStoreScenarioEvents()}
	 * @param store
	 */
	void setStoreScenarioEvents(boolean store);
	
	/**
	 * Whether the model must keep track of objects lifecycle or not.
	 * @see {@link ilog.odm.dom.IloDomObject#getScenarioState()}
	 * @see {@link ilog.odm.dom.IloDomObject#getScenarioIteration()}
	 * @see {@link ilog.odm.dom.IloDomObject#getScenarioRowId()}
	 * @return <i>true</i> if the scenario events are stored
	 */
	boolean	getStoreScenarioEvents();
	
	/**
	 * Retrieves the DataLocation for the specified object in the connected scenario.
	 * @param object
	 * @return the data location of the object
	 */
	IloDataLocation getDataLocation(IloDomObject object);

	/**
	 * Retrieves the specified object from the connected scenario.
	 * @param location
	 * @return the object found at the given location
	 */
	IloDomObject	getObject(IloDataLocation location);
}
