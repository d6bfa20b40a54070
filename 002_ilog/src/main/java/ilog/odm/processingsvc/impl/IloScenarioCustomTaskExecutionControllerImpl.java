/*
 * Runs a user-supplied custom task inside a scenario's processing flow. The task class comes from
 * a relational Java task config and is instantiated by reflection. Lifecycle calls (set-up, run,
 * tear-down, abort, interaction) are forwarded to that instance with an inner context object,
 * which reads the scenario, service, config and runtime parameters live from this controller.
 * Progress reported through the context becomes an engine-phase event sent to every observer
 * registered through the interactor adapter. Without an implementation, every forwarding call does
 * nothing and execution reports false.
 */
package ilog.odm.processingsvc.impl;

import ilog.odm.config.dpc.IloRelationalJavaTaskConfig;
import ilog.odm.config.dpc.IloTaskConfig;
import ilog.odm.processingsvc.IloCustomTaskContext;
import ilog.odm.processingsvc.IloCustomTaskImplementation;
import ilog.odm.processingsvc.IloExecutionScope;
import ilog.odm.processingsvc.IloProcessingService;
import ilog.odm.processingsvc.IloProcessingServiceMessageCodes;
import ilog.odm.processingsvc.IloTaskInputOutput;
import ilog.odm.processingsvc.internal.IloCustomTaskExecutionController;
import ilog.odm.processingsvc.internal.IloTaskExecutionController;
import ilog.odm.processingsvc.scenario.IloScenarioCustomTaskContext;
import ilog.odm.processingsvc.scenario.IloScenarioExecutionScope;
import ilog.odm.processingsvc.scenario.IloScenarioProcessingService;
import ilog.odm.scenario.IloJobListenerException;
import ilog.odm.scenario.OptimProgressObserver;
import ilog.odm.scenario.OptimProgressUpdate;
import ilog.odm.scenario.monitor.IloEnginePhase;
import ilog.odm.service.solvequeue.CustomTaskInteractor;
import ilog.odm.utils.IloClassUtils;

import java.lang.reflect.Constructor;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

/**
 * 
 * IloScenarioCustomTaskExecutionControllerImpl provides an implementation of a custom task
 * 
 */
public class IloScenarioCustomTaskExecutionControllerImpl extends
		IloAbstractScenarioTaskExecutionController implements
		IloCustomTaskExecutionController {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	/**
	 * Copy-on-write, so observers can be added or removed through the interactor while
	 * notifyProgress is iterating, without a ConcurrentModificationException.
	 */
	private final List<OptimProgressObserver> _observers = new CopyOnWriteArrayList<OptimProgressObserver>();
	/**
	 * Stays null when the config is not a relational Java task config or names no class; each
	 * forwarding method checks for null first.
	 */
	private IloCustomTaskImplementation _extension;
	private final IloCustomTaskContext _taskContext;
	/**
	 * Volatile so that a flag set by abort on one thread is seen by an extension polling isAborted
	 * through the context on another.
	 */
	volatile boolean _isAborted;

	/**
	 * Creates a new instance of IloScenarioCustomTaskExecutionControllerImpl
	 * 
	 * @param ps
	 *            the processing service
	 * @param scope
	 *            the execution context, basically the scenario
	 * @param config
	 *            the persisted configuration of the task
	 * @param io
	 *            the map of inputs\outputs of the task
	 * @param tasks
	 *            the task execution controllers
	 */
	public IloScenarioCustomTaskExecutionControllerImpl(
			IloProcessingService ps, IloExecutionScope scope,
			IloTaskConfig config, IloTaskInputOutput io,
			List<IloTaskExecutionController> tasks) {
		super(ps, scope, config, io, tasks);
		// Installs the adapter defined below as the interactor, so observer registration from
		// outside reaches _observers.
		_interactor = new InteractorAdapter();
		_taskContext = new IloCustomTaskContextImpl();

		// Any other config type leaves _extension null, so the task runs as a no-op that returns
		// false.
		if (config instanceof IloRelationalJavaTaskConfig) {
			IloRelationalJavaTaskConfig ctask = (IloRelationalJavaTaskConfig) config;
			// Instantiate the extension by reflection
			if (ctask.getImplementationClass() != null) {

				// The class needs a public no-argument constructor. Any failure, such as a missing
				// class, a missing constructor or a throwing constructor, is logged with the task
				// name and rethrown wrapped, so the controller is never built half-initialised.
				try {
					Class<IloCustomTaskImplementation> extensionClass = IloClassUtils
							.forName(ctask.getImplementationClass());
					Constructor<IloCustomTaskImplementation> extensionClassConstructor = extensionClass
							.getConstructor();
					_extension = extensionClassConstructor.newInstance();
				} catch (Throwable t) {
					IloProcessingServiceMessageCodes.CIVOO0026E_error_when_creating_task
							.log(config.getName(), t);
					throw new RuntimeException(t);
				}
			}
		}

	}

	/**
	 * The object handed to every extension call; each getter delegates to the outer controller at
	 * call time rather than caching values.
	 */
	class IloCustomTaskContextImpl implements IloCustomTaskContext,
			IloScenarioCustomTaskContext {

		@Override
		public IloScenarioProcessingService getProcessingService() {
			return IloScenarioCustomTaskExecutionControllerImpl.this
					.getProcessingService();
		}

		@Override
		public IloScenarioExecutionScope getExecutionScope() {
			return IloScenarioCustomTaskExecutionControllerImpl.this
					.getExecutionScope();
		}

		@Override
		public boolean isAborted() {
			return IloScenarioCustomTaskExecutionControllerImpl.this
					.isAborted();
		}

		@Override
		public void notifyProgress(String phase, int completion) {
			IloScenarioCustomTaskExecutionControllerImpl.this.notifyProgress(
					phase, completion);
		}

		@Override
		public boolean getBooleanConfigParameter(String name,
				boolean defaultValue) {
			return IloScenarioCustomTaskExecutionControllerImpl.this
					.getConfig().getBooleanParameter(name, defaultValue);
		}

		@Override
		public String getStringConfigParameter(String name, String defaultValue) {
			return IloScenarioCustomTaskExecutionControllerImpl.this
					.getConfig().getStringParameter(name, defaultValue);
		}

		@Override
		public double getDoubleConfigParameter(String name, double defaultValue) {
			return IloScenarioCustomTaskExecutionControllerImpl.this
					.getConfig().getDoubleParameter(name, defaultValue);
		}

		@Override
		public int getIntegerConfigParameter(String name, int defaultValue) {
			return IloScenarioCustomTaskExecutionControllerImpl.this
					.getConfig().getIntegerParameter(name, defaultValue);
		}

		@Override
		public Logger getLogger() {
			return IloScenarioCustomTaskExecutionControllerImpl.this
					.getProcessingService().getLogger();
		}

		@Override
		public List<String> getInputTables() {
			return IloScenarioCustomTaskExecutionControllerImpl.this
					.getConfig().getInputTables();
		}

		@Override
		public List<String> getOutputTables() {
			return IloScenarioCustomTaskExecutionControllerImpl.this
					.getConfig().getOutputTables();
		}

		/**
		 * Runtime parameters are strings; a missing name gives the default, but any present value
		 * other than "true" in any case, e.g. "yes", parses to false.
		 */
		@Override
		public boolean getBooleanRuntimeParameter(String name,
				boolean defaultValue) {
			String v = getInputOutput().getRuntimeParameters().get(name);
			if (v != null) {
				return Boolean.parseBoolean(v);
			}
			return defaultValue;
		}

		@Override
		public String getStringRuntimeParameter(String name, String defaultValue) {
			String v = getInputOutput().getRuntimeParameters().get(name);
			if (v != null) {
				return v;
			}
			return defaultValue;
		}

		/**
		 * A present but non-numeric value throws NumberFormatException instead of falling back to
		 * the default.
		 */
		@Override
		public double getDoubleRuntimeParameter(String name, double defaultValue) {
			String v = getInputOutput().getRuntimeParameters().get(name);
			if (v != null) {
				return Double.parseDouble(v);
			}
			return defaultValue;
		}

		/**
		 * Integer.parseInt rejects decimals, so a value such as "3.5" throws rather than being
		 * truncated.
		 */
		@Override
		public int getIntegerRuntimeParameter(String name, int defaultValue) {
			String v = getInputOutput().getRuntimeParameters().get(name);
			if (v != null) {
				return Integer.parseInt(v);
			}
			return defaultValue;
		}

		@Override
		public IloScenarioCustomInputOutputImpl getInputOutput() {
			return IloScenarioCustomTaskExecutionControllerImpl.this
					.getInputOutput();

		}

	}

	/**
	 * Interactor exposed to the solve queue: it stores progress observers and routes interactions
	 * to the extension, but reports no last update or phase and ignores accept requests.
	 */
	class InteractorAdapter extends
			IloAbstractScenarioTaskExecutionController.InteractorAdpater
			implements CustomTaskInteractor {

		@Override
		public void addOptimProgressObserver(OptimProgressObserver observer) {
			_observers.add(observer);
		}

		@Override
		public void removeOptimProgressObserver(OptimProgressObserver observer) {
			_observers.remove(observer);
		}

		@Override
		public OptimProgressUpdate getLastOptimProgressUpdate() {
			return null;
		}

		@Override
		public IloEnginePhase getCurrentEnginePhase() {
			return null;
		}

		@Override
		public void acceptCurrentSolution() {

		}

		/**
		 * Goes through the outer interaction, which does nothing when there is no extension.
		 */
		@Override
		public void interaction(String interaction, Map<String, String> parameters) {
			IloScenarioCustomTaskExecutionControllerImpl.this.interaction(interaction, parameters);
		}
		
		
	}

	/**
	 * Builds one event per call with the completion as its only parameter and the current time in
	 * milliseconds; e.g. ("load", 40) yields parameters {"40"}. A throwing observer is logged and
	 * skipped, so the remaining observers still receive the event and the task is not interrupted.
	 */
	@Override
	public void notifyProgress(String phase, int completion) {
		String[] parameters = new String[1];
		parameters[0] = Integer.toString(completion);
		IloEnginePhase p = new IloEnginePhase(phase, parameters, new Date()
				.getTime());
		for (OptimProgressObserver listener : _observers) {
			try {
				listener.enginePhaseChanged(p);
			} catch (Throwable t) {
				IloProcessingServiceMessageCodes.CIVOO0027W_error_occurred_in_listener
						.log(t);
			}
		}

	}

	/**
	 * Assumes the io passed to the constructor is an IloScenarioCustomInputOutputImpl; otherwise
	 * this cast throws ClassCastException.
	 */
	@Override
	public IloScenarioCustomInputOutputImpl getInputOutput() {
		return (IloScenarioCustomInputOutputImpl) super.getInputOutput();
	}

	@Override
	public void setup() {
		// Nothing to do

	}

	/**
	 * The extension's setUp is called here, not in setup, which does nothing.
	 */
	@Override
	public void setupExecuteImpl() {
		if (_extension != null) {
			_extension.setUp(_taskContext);
		}

	}

	@Override
	public void tearDown() {
		// nothing to do
	}

	@Override
	public void tearDownExecuteImpl() {
		if (_extension != null) {
			_extension.tearDown(_taskContext);
		}
	}


	/**
	 * The flag is set before forwarding, so isAborted already returns true while the extension's
	 * abort runs.
	 */
	@Override
	public void abort() {
		_isAborted = true;
		if (_extension != null) {
			_extension.abort(_taskContext);
		}
	}

	@Override
	public void interaction(String name, Map<String, String> parameters) {
		if (_extension != null) {
			_extension.interaction(_taskContext, name, parameters);
		}
	}

	/**
	 * The extension's run result is returned as the task result.
	 */
	@Override
	protected boolean executeImpl() throws IloJobListenerException {
		if (_extension != null) {
			return _extension.run(_taskContext);
		}
		return false;
	}

	@Override
	public boolean isAborted() {
		return _isAborted;
	}

}
