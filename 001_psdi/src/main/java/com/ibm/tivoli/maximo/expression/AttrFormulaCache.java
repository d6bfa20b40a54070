package com.ibm.tivoli.maximo.expression;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.mbo.AbstractMaximoMTEnabledCache;
import psdi.mbo.MaximoCache;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * Singleton, registered with the server under "ATTRFORM", holding the attribute formulas per
 * object and attribute. Loading it registers the formula event listeners, so it loads when the
 * server starts.
 */
public class AttrFormulaCache extends AbstractMaximoMTEnabledCache {

	private static AttrFormulaCache attrFormulaCache = null;

	static {
		try {
			attrFormulaCache = new AttrFormulaCache();
		} catch (Exception e) {
			getLogger().error(e.getMessage(), e);
		}
	}

	private static MXLogger getLogger() {
		return MXLoggerFactory.getLogger("maximo.formula");
	}

	public static final AttrFormulaCache getInstance() {
		return attrFormulaCache;
	}

	private AttrFormulaCache() throws MXException, RemoteException {
		MXServer.getMXServer().addToMaximoCache(getName(), this);
		getCache();
	}

	@Override
	public String getName() {
		return "ATTRFORM";
	}

	private AttrFormulaCacheImpl getTypedCache() {
		return (AttrFormulaCacheImpl) getCache();
	}

	@Override
	protected MaximoCache getCachedUnit() {
		return new AttrFormulaCacheImpl();
	}

	public AttrFormulaInfo getFormula(String objectName, String attributeName) {
		return getTypedCache().getFormula(objectName, attributeName);
	}

	public Map<String, AttrFormulaInfo> getAllFormulasForObject(String objectName) {
		return getTypedCache().getAllFormulasForObject(objectName);
	}

	public Map<String, Map<String, AttrFormulaInfo>> getAllFormulas() {
		return getTypedCache().getAllFormulas();
	}
}
