package ilog.odm.newDecision.impl.multimodel;

import ilog.opl.IloOplModel;

import java.util.HashMap;

/**
 * This class associates an OPL model whose script is being executed with the
 * execution context running it.
 * */
public class IloExecutionContextResolver {

	public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	/** the singleton instance */
	static IloExecutionContextResolver _Singleton = new IloExecutionContextResolver();

	/**
	 * Package-private, so code outside this package gets the shared instance through
	 * GetExecutionContextResolver.
	 */
	IloExecutionContextResolver() {
	}

	/**
	 * Get the singleton instance
	 * 
	 * @return the singleton instance
	 */
	static public IloExecutionContextResolver GetExecutionContextResolver() {
		return _Singleton;
	}

	/**
	 * Register association from the OPLModel and the execution context. This
	 * can be either a main engine or a submodel engine context.
	 * 
	 * @param oplModel
	 *            the opl model
	 * @param engine
	 *            the corresponding execution context
	 */
	public void registerContext(IloOplModel oplModel,
			IloScriptExecutionContext engine) {
		// Any context already stored under the same key is replaced.
		_oplModel2Context.put(getKey(oplModel), engine);
	}

	/**
	 * Return the execution context associated with the given OPLModel
	 * 
	 * @param oplModel
	 *            the OPLModel instance
	 * @return the associated execution context
	 */
	public IloScriptExecutionContext getContext(IloOplModel oplModel) {
		return _oplModel2Context
				.get(getKey(oplModel));
	}

	/**
	 * Unregister the association for this OPLModel instance
	 * 
	 * @param oplModel
	 *            the OPLModel instance
	 */
	public void unregister(IloOplModel oplModel) {
		_oplModel2Context.remove(getKey(oplModel));
	}

	/**
	 * Entries are keyed by getKey. Because that key is constant, all models share one entry:
	 * registering a second model replaces the first one's context, and unregistering any model
	 * clears it.
	 */
	HashMap<Object, IloScriptExecutionContext> _oplModel2Context = new HashMap<Object, IloScriptExecutionContext>();

	/**
	 * Compute a key identifying the run associated with the given OPLModel.
	 * 
	 * @param oplModel
	 *            the OPLModel instance
	 * @return the run id key
	 */
	public Object getKey(IloOplModel oplModel) {
		// all models currently share the same key
		return new Integer(1);
	}

}
