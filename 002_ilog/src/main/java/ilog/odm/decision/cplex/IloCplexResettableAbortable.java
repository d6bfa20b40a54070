package ilog.odm.decision.cplex;

import ilog.cplex.IloCplex;
import ilog.odm.decision.concert.monitoring.IloResettableAbortable;
import ilog.odm.decision.cplex.monitoring.IloCppCplexAborter;
import ilog.odm.optimcore.IloOptimCoreMessageCodes;
import ilog.odm.utils.IloLogger;

import java.util.logging.Logger;

/**
 * This is the resettable abortable implementation,
 * which is used to abort the current processing of the CPLEX engine.
 * 
 */
public class IloCplexResettableAbortable extends IloResettableAbortable {
	/**
	* The copyright notice.
	*/
	public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	protected static Logger LOG = IloLogger.getOptimCoreLogger();

	private final IloCppCplexAborter _cplexAborter;

	/**
	 * Constructs an abortable engine bound to the cplex instance.
	 * @param cplex is an IloCplex instance.
	 */
	public IloCplexResettableAbortable(final IloCplex cplex) {
		// Bound once to the given CPLEX instance and never replaced.
		_cplexAborter= new IloCppCplexAborter(cplex);
	}
	
  /*
   * IloResettableAbortable
   */
  public void reset() {
    // The parent state is reset first. The CPLEX aborter is reset, and logged, only when it was
    // actually aborted.
    super.reset();
		if(_cplexAborter.isAborted()){
			LOG.fine("CPLEX Abort clear");
			_cplexAborter.reset();
		}
	}
    
  /*
   * IloResettableAbortable
   */
  public void abort () {
    // The parent is marked aborted before CPLEX is signalled, and the abort is logged after both.
    super.abort();
		_cplexAborter.abort();
		
		IloOptimCoreMessageCodes.CIVOO1001I_cplex_aborted.log();
	}
	
	/**
	 * Gets the CppCplexAborter bound to cplex. 
	 */
	public IloCppCplexAborter getCppCplexAborter(){
		return _cplexAborter;
	}
}
