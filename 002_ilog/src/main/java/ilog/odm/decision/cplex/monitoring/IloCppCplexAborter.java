/*
 * Creates a native aborter bound to the given Cplex instance's environment and installs it on the
 * solver through use. abort sets a local flag and triggers the native aborter, and reset clears
 * both. isAborted reports only the local flag.
 */
package ilog.odm.decision.cplex.monitoring;

import ilog.cplex.IloCplex;
import ilog.cplex.cppimpl.IloCplexAborterI;
import ilog.cplex.cppimpl.IloCplex__Aborter;

/**
 * Wraps a native Cplex aborter installed on the solver.
 */
public class IloCppCplexAborter{
	public static final String COPYRIGHT_NOTICE =
        "Copyright IBM Corporation 2005,2012";
	private final IloCplexAborterI _cplexAborter;
	boolean _isAborted=false;
	
	public void reset(){
		_isAborted=false;
		// The native aborter is cleared only if it has actually been aborted.
		if ( _cplexAborter.isAborted() ){
			_cplexAborter.clear();
		}
	}

    public void abort(){
    	_isAborted=true;
    	_cplexAborter.abort();
    }
    
    
	public IloCppCplexAborter(IloCplex cplex){
		ilog.cplex.cppimpl.IloCplex cplexImpl = cplex.getCplexImpl();
		_cplexAborter =
            new ilog.cplex.cppimpl.IloCplexAborterI(cplexImpl.getEnv());
		_cplexAborter.setOwn(false);
		IloCplex__Aborter myAborter = 
        new IloCplex__Aborter(_cplexAborter);
		myAborter.setOwn(false);
		cplex.getCplexImpl().use(myAborter);
	}

	public boolean isAborted(){
		return _isAborted;
	}
}
