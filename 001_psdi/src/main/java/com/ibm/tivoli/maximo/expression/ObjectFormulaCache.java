/*
 * Holds one process-wide formula cache, created when the class loads and registered with the
 * server under the name OBJFORM. Lookups go through getTypedCache to the ObjectFormulaCacheImpl
 * built by getCachedUnit, which keeps formulas per object name and formula name.
 */
package com.ibm.tivoli.maximo.expression;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.mbo.AbstractMaximoMTEnabledCache;
import psdi.mbo.MaximoCache;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class ObjectFormulaCache extends AbstractMaximoMTEnabledCache{
	
	private static ObjectFormulaCache objectFormulaCache = null;
	
	static {
		try {
			objectFormulaCache = new ObjectFormulaCache();
		} catch (Exception e) {
			getLogger().error(e.getMessage(), e);
		}
	}
	
	private static MXLogger getLogger()
    {
        return MXLoggerFactory.getLogger("maximo.integration");
    }

	
	public static final ObjectFormulaCache getInstance() {
		return objectFormulaCache;
	}

	private ObjectFormulaCache() throws MXException, RemoteException {
		// init runs before registration, so the server is only handed this cache after init has
		// been called.
		init();
		MXServer.getMXServer().addToMaximoCache(getName(), this);
	}

	@Override
	public String getName() {
		return "OBJFORM";
	}

	private ObjectFormulaCacheImpl getTypedCache() {
		return (ObjectFormulaCacheImpl) getCache();
	}

	@Override
	protected MaximoCache getCachedUnit() {
		return new ObjectFormulaCacheImpl();
	}
	
	public ObjectFormulaInfo getFormulas(String objectName, String formulaName){
		return getTypedCache().getFormula(objectName, formulaName);
	}
	
	public Map<String, ObjectFormulaInfo> getAllFormulasForObject(String objectName){
		return getTypedCache().getAllFormulasForObject(objectName);
	}
	
	public Map<String,Map<String,ObjectFormulaInfo> > getAllFormulas(){
		return getTypedCache().getAllFormulas();
	}
}
