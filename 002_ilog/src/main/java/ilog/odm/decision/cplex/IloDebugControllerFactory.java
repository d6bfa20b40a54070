package ilog.odm.decision.cplex;

import ilog.odm.decision.IloDecisionException;

/**
 * A specialized controller factory whose controllers use an IloCplexTestGenerator as CPLEX instance.
 * The flush() method ends the current test generator.
 * @see IloCplexController
 * @see IloCplexControllerFactory
 */
public class IloDebugControllerFactory extends IloDefaultControllerFactory implements IloCplexControllerFactory {
	/**
	* The copyright notice.
	*/
	public final static String COPYRIGHT_NOTICE =
		"Copyright IBM Corporation 2005,2012";

	/**	
		 * Constructs the DebugControllerFactory class from the test class name and the test directory name.
		 */
		public	IloDebugControllerFactory(String testClassName, String testDirectoryName) {
		_testClassName = testClassName;
		_testDirectoryName = testDirectoryName;
	}

	/**	
	 * Gets the base name.
	 */
	public	String getTestClassName(){
		return _testClassName;
	}

	/**	
	 * Gets the full path name.
	 */
	public  String getTestDirectoryName(){
		return _testDirectoryName;
	}

	/**	
	 * Sets the base name.
	 */
	public  void setTestClassName(String testClassName){
		// Setters take effect only on the next makeController call.
		_testClassName= testClassName;
	}

	/**	
	 * Sets the full path name.
	 */
	public  void setTestDirectoryName(String testDirectoryName){
		_testDirectoryName= testDirectoryName;
	}

 /**	
 * Creates and returns an IloCplexController, whose Cplex instance is the IloCplexTestGenerator.
 */
	public IloCplexController makeController() throws IloDecisionException{
		try{
			// Each call builds a fresh generator and makes it the current one, and flush ends only
			// that current one.
			_currentCplexGenerator= new IloCplexTestGenerator(
				_testClassName,
				_testDirectoryName);
		}catch( Exception e ){
			throw new IloDecisionException(e, true);
		}
		// Must be installed before super.makeController so that the new controller uses the
		// generator as its CPLEX.
		super.setCplexInstance(_currentCplexGenerator);
		return super.makeController();
	}
	/**	
	 * Ends the current test generator instance.
	 */
	public void flush(){
		// Does nothing when there is no current generator. Clearing the field means a second flush
		// never ends the same generator twice.
		if(_currentCplexGenerator != null){
			_currentCplexGenerator.end();
			_currentCplexGenerator= null;
		}
	}


	String _testClassName;
	String _testDirectoryName;
	IloCplexTestGenerator _currentCplexGenerator;	
}
