package ilog.odm.decision.util;

import ilog.cp.IloCP;
import ilog.cplex.IloCplex;
import ilog.odm.utils.IloLogger;
import ilog.odm.utils.logging.IloLogOutputStream;
import ilog.odms.utils.logging.IloOdmsLogger;
import ilog.opl.IloOplFactory;

import java.util.logging.Level;

/**
 * 
 * Helper class to set logging for optim engines
 * 
 * 
 */
public class IloEngineLoggingHelper {
    /**
     * Copyright notice
     */
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    /**
     * Engine constants
     */
    public static final String ENGINE_LOG_OPL = "OPL";
    public static final String ENGINE_LOG_CP = "CP";
    public static final String ENGINE_LOG_CPLEX = "CPLEX";

    /**
     * Every engine stream gets this prefix. The engine name and stream name tell the sources
     * apart.
     */
    public static final String ENGINE_LOG_PREFIX = "OPL> ";

    // Engine Logging constants
    // Logger names
    public static final String ENGINE_LOGGER = IloLogger.ILOG_ODM_OPTIMCORE_LOGGER
            + ".engine";
    /**
     * Each engine has its own logger under ENGINE_LOGGER. For example, OPL uses ENGINE_LOGGER +
     * ".opl".
     */
    public static final String OPL_LOGGER = ENGINE_LOGGER + ".opl";
    public static final String CPLEX_LOGGER = ENGINE_LOGGER + ".cplex";
    public static final String CP_LOGGER = ENGINE_LOGGER + ".cp";
    // Stream names
    public static final String STREAM_OUT = "OUT";
    public static final String STREAM_ERR = "ERR";
    public static final String STREAM_WARN = "WARN";

    /**
     * Sets OPL logging if enabled in the Log Manager
     * @param factory the factory to set
     */
    public static void setLogging(IloOplFactory factory) {
        // A null factory is ignored. When FINE is off, the factory's streams are left unchanged,
        // unlike CPLEX and CP, which are silenced.
        if (factory != null) {
	    IloOdmsLogger logger = IloOdmsLogger.getLogger(OPL_LOGGER);
            if (logger.isLoggable(Level.FINE)) {
                // All three OPL streams write to the same logger at FINE. Only the stream name
                // differs.
                factory.setOut(new IloLogOutputStream(logger, Level.FINE,
                        ENGINE_LOG_PREFIX, ENGINE_LOG_OPL, STREAM_OUT));
                factory.setError(new IloLogOutputStream(logger, Level.FINE,
                        ENGINE_LOG_PREFIX, ENGINE_LOG_OPL, STREAM_ERR));
                factory.setWarning(new IloLogOutputStream(logger, Level.FINE,
                        ENGINE_LOG_PREFIX, ENGINE_LOG_OPL, STREAM_WARN));
            }
        }
    }

    /**
     * Sets CPLEX logging if enabled in the Log Manager
     * @param cplex the cplex to set
     */
    public static void setLogging(IloCplex cplex) {
        if (cplex != null) {
	    IloOdmsLogger logger = IloOdmsLogger.getLogger(CPLEX_LOGGER);
            // CPLEX gets only output and warning streams. Below FINE both are set to null, which
            // turns the engine output off.
            if (logger.isLoggable(Level.FINE)) {
                cplex.setOut(new IloLogOutputStream(logger, Level.FINE,
                        ENGINE_LOG_PREFIX, ENGINE_LOG_CPLEX, STREAM_OUT)); 
                    //no error stream
                cplex.setWarning(new IloLogOutputStream(logger, Level.FINE,
                        ENGINE_LOG_PREFIX, ENGINE_LOG_CPLEX, STREAM_WARN));
            }
            else //non FINE levels
            {
        	//no output
        	cplex.setOut(null);
        	cplex.setWarning(null);
            }
        }
    }

    /**
     * Sets CP logging if enabled in the Log Manager
     * @param cp the cp to set
     */
    public static void setLogging(IloCP cp) {
        if (cp != null) {
	    IloOdmsLogger logger = IloOdmsLogger.getLogger(CP_LOGGER);
            // CP is handled the same way as CPLEX: output and warning at FINE, both null
            // otherwise.
            if (logger.isLoggable(Level.FINE)) {
                cp.setOut(new IloLogOutputStream(logger, Level.FINE,
                        ENGINE_LOG_PREFIX, ENGINE_LOG_CP, STREAM_OUT));
                    //no error stream
                cp.setWarning(new IloLogOutputStream(logger, Level.FINE,
                        ENGINE_LOG_PREFIX, ENGINE_LOG_CP, STREAM_WARN));
            } else {
                	cp.setOut(null);
                	cp.setWarning(null);
        	    }
        }
    }

}
