/*
 * Holds the two mapping handlers, one for each direction between the RM side and OPL. They are set
 * and read independently, and end() releases both.
 */
package ilog.odm.newDecision.impl;

import ilog.oplodm.mapping.IloOplToRMMappingHandler;
import ilog.oplodm.mapping.IloRMToOplMappingHandler;

public class IloOplMappingAccessor {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	public IloOplMappingAccessor() {

	}

	public void setRMToOplMappingHandler(IloRMToOplMappingHandler mappingHandler) {
		_rmToOplMappingHandler = mappingHandler;
	}

	public IloRMToOplMappingHandler getRMToOplMappingHandler() {
		return _rmToOplMappingHandler;
	}

	public IloOplToRMMappingHandler getOplToRMMappingHandler() {
		return _oplToRMMappingHandler;
	}

	public void setOplToRMMappingHandler(IloOplToRMMappingHandler mappingHandler) {
		_oplToRMMappingHandler = mappingHandler;
	}

	/**
	 * Ends each handler that is set and clears its field, so a second call does nothing; either
	 * handler may be missing.
	 */
	public void end() {
		if (_rmToOplMappingHandler != null) {
			_rmToOplMappingHandler.end();
			_rmToOplMappingHandler = null;
		}

		if (_oplToRMMappingHandler != null) {
			_oplToRMMappingHandler.end();
			_oplToRMMappingHandler = null;
		}
	}

	private IloRMToOplMappingHandler _rmToOplMappingHandler;
	private IloOplToRMMappingHandler _oplToRMMappingHandler;
}
