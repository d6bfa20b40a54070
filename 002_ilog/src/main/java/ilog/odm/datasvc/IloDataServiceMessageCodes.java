/*
 * Declares the data service's message codes as public static fields and builds, once during class
 * initialization, a single cache for them from this class and the data service logger. The class
 * annotation gives the code prefix and the allowed number range, and getCache hands that same
 * static cache to every instance.
 */
package ilog.odm.datasvc;

import ilog.odm.utils.IloLogger;
import ilog.odms.utils.logging.IloMessageCode;
import ilog.odms.utils.logging.IloMessageCodeConfiguration;

/**
 * ODM data service messages.
 * 
 */
@IloMessageCodeConfiguration(prefix="CIVOD", rangeMin=0, rangeMax=999)
public class IloDataServiceMessageCodes extends IloMessageCode {

    public static final String COPYRIGHT_NOTICE =
        "Copyright IBM Corporation 2005,2012";
    
    /**
     * These fields have no initializer of their own; since static initializers run in textual
     * order, all of them are declared before the initializeCodes call below runs.
     */
    public static IloDataServiceMessageCodes CIVOD0000F;
    public static IloMessageCode CIVOD0001I;
    public static IloMessageCode CIVOD0002I;
    public static IloMessageCode CIVOD0003I;
    public static IloMessageCode CIVOD0004I;
    public static IloMessageCode CIVOD0005I;
    public static IloMessageCode CIVOD0006I;
    public static IloMessageCode CIVOD0007I;
    public static IloMessageCode CIVOD0008I;
    public static IloMessageCode CIVOD0009I;
    public static IloMessageCode CIVOD0010I;
    public static IloMessageCode CIVOD0011I;
    public static IloMessageCode CIVOD0012I;
    public static IloMessageCode CIVOD0013I;
    public static IloMessageCode CIVOD0014I;
    public static IloMessageCode CIVOD0015I;
    public static IloMessageCode CIVOD0016W;
    public static IloMessageCode CIVOD0017W;
    public static IloMessageCode CIVOD0018W;
    public static IloMessageCode CIVOD0019W;
    public static IloMessageCode CIVOD0020W;
    public static IloMessageCode CIVOD0021W;
    public static IloMessageCode CIVOD0022W;
    public static IloMessageCode CIVOD0023W;
    public static IloMessageCode CIVOD0024E;
    public static IloMessageCode CIVOD0025E;
    public static IloMessageCode CIVOD0026I;
    public static IloMessageCode CIVOD0027I;
    public static IloMessageCode CIVOD0028I;
    public static IloMessageCode CIVOD0029I;
    public static IloMessageCode CIVOD0030I;
    public static IloMessageCode CIVOD0031I;

    /**
     * Built once when the class is initialized, from this class and the data service logger.
     */
    private static IloMessageCode.Cache _cache = 
        initializeCodes(IloDataServiceMessageCodes.class, IloLogger.ILOG_ODM_DATASVC_LOGGER);

    /**
     * Every instance reports the same static cache, whichever instance is asked.
     */
    @Override
    protected IloMessageCode.Cache getCache() {
        return _cache;
    }
    
}
