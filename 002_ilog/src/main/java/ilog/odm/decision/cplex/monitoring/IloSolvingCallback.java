package ilog.odm.decision.cplex.monitoring;

public interface IloSolvingCallback {

	/**
	 * Return false to stop the solving run, true to let it continue.
	 */
	boolean main( IloCplexCallbackInfo state);

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
}
