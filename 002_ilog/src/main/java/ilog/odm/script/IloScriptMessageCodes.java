/*
 * Declares the script module's log message codes as static fields, all within the prefix and
 * number range given by the annotation, and returns the class's shared cache from getCache.
 */
package ilog.odm.script;

import ilog.odm.utils.IloLogger;
import ilog.odms.utils.logging.IloMessageCode;
import ilog.odms.utils.logging.IloMessageCodeConfiguration;
import ilog.oplodm.util.IloOdmMessageCode;

@IloMessageCodeConfiguration(prefix = "CIVOC", rangeMin = 2001, rangeMax = 2499)
public class IloScriptMessageCodes extends IloOdmMessageCode {
	public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	
	@Override
	protected IloMessageCode.Cache getCache() {
		return _cache;
	}
	
	/**
	 * Built once when the class loads, from this class and the script logger; getCache returns it
	 * for every instance.
	 */
	private static IloMessageCode.Cache _cache = initializeCodes(IloScriptMessageCodes.class, IloLogger.ILOG_ODM_SCRIPT_LOGGER);
	
	public static IloOdmMessageCode CIVOC2001I_GROOVY_INITIALIZED;  
	public static IloOdmMessageCode CIVOC2002E_GROOVY_NOTFOUND;
	
}
