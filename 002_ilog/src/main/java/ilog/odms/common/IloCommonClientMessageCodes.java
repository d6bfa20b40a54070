/*
 * Holds the common client's message codes as public static fields, each named with the CIVDM
 * prefix and a number inside the annotation's 2000–2199 range. The one shared cache is built from
 * this class and its logger name, and getCache returns that cache to the inherited message-code
 * logic.
 */
package ilog.odms.common;

import ilog.odms.utils.logging.IloMessageCode;
import ilog.odms.utils.logging.IloMessageCodeConfiguration;

/**
 * Solver messages codes for the common client
 */
@IloMessageCodeConfiguration(prefix="CIVDM", rangeMin=2000, rangeMax=2199)
public class IloCommonClientMessageCodes extends IloMessageCode {
    
    // Copyright notice
    public static final String COPYRIGHT_NOTICE =
        "Copyright Example Vendor 2005,2012";

    /**
     * Logger name passed with this class to initializeCodes when the cache is built.
     */
    public static final String LOGGER_NAME = "ilog.odms.common.client";

    public static IloCommonClientMessageCodes CIVDM2000F;
    public static IloCommonClientMessageCodes CIVDM2001W_FailedToRemoveODMAppDir;
    public static IloCommonClientMessageCodes CIVDM2002E_CannotFindODMAppDir;
    public static IloCommonClientMessageCodes CIVDM2003E_CannotFindAnyODMAppInDir;
    public static IloCommonClientMessageCodes CIVDM2004E_MoreThanOneODMAppInDir;
    public static IloCommonClientMessageCodes CIVDM2005E_ODMAppFileSizeMismatch;
    public static IloCommonClientMessageCodes CIVDM2006E_ODMAppContentsFileReadError;
    public static IloCommonClientMessageCodes CIVDM2007W_ExceptionClosingPropertiesFile;
    public static IloCommonClientMessageCodes CIVDM2008E_ComputingChecksum;
    public static IloCommonClientMessageCodes CIVDM2009E_InvalidURLSyntax;
    public static IloCommonClientMessageCodes CIVDM2009I_AutoAcceptCertificate;

	/**
	 * Static initializers run in declaration order, so the code fields above already exist when
	 * this runs once, and every instance shares its result.
	 */
	private static Cache _cache = initializeCodes(IloCommonClientMessageCodes.class, LOGGER_NAME);
	
	@Override
	protected Cache getCache() {
		return _cache;
	}
}
