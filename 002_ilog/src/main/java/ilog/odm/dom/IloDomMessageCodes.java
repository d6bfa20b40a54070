package ilog.odm.dom;

import ilog.odm.utils.IloLogger;
import ilog.odms.utils.logging.IloMessageCode;
import ilog.odms.utils.logging.IloMessageCodeConfiguration;
import ilog.oplodm.util.IloOdmMessageCode;

/**
 * Represents the message codes of the DOM layer.
 * 
 */
// Codes use four digits, within the configured range.
@IloMessageCodeConfiguration(prefix = "CIVOC", rangeMin = 1001, rangeMax = 1499)	//$NON-NLS-1$
public class IloDomMessageCodes extends IloOdmMessageCode {
	
    /**
     * Field names combine the CIVOC prefix, a four-digit number within the annotation's range of
     * 1001 to 1499, a letter (I, W or E) and a symbolic suffix. Suffixes repeat: 1001 and 1009 are
     * both RECORD_LOADED, so only the number tells them apart. A new code takes the next unused
     * number, 1048, and must stay at or below 1499.
     */
    static public final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$
    /**
     * Each record has been loaded from the table. 
     */
    static public IloOdmMessageCode CIVOC1001I_RECORD_LOADED;                           
    /**
     * Each record has been saved in the table.
     */
    static public IloOdmMessageCode CIVOC1002I_RECORD_SAVED;                            
    /**
     * The last records that are loaded from the table.
     */
    static public IloOdmMessageCode CIVOC1003I_RECORD_LOADED_TOTAL;                     
    /**
     * The last records that are saved.
     */
    static public IloOdmMessageCode CIVOC1004I_RECORD_SAVED_TOTAL;                      
    /**
     * Entity is being indexed.
     */
    static public IloOdmMessageCode CIVOC1005I_INDEXING_ENTITY;                         
    /**
     * The current string cache status.
     */
    static public IloOdmMessageCode CIVOC1006I_STRING_CACHE_INFO;                       
    /**
     * Object is being unloaded.
     */
    static public IloOdmMessageCode CIVOC1007I_UNLOAD;                                  
    /**
     * Table connection is being closed.
     */
    static public IloOdmMessageCode CIVOC1008I_DISCONNECTING_TABLE;                     
    /**
     * Each record has been loaded.
     */
    static public IloOdmMessageCode CIVOC1009I_RECORD_LOADED;               
    /**
     * The last records that are loaded.
     */
    static public IloOdmMessageCode CIVOC1010I_RECORD_LOADED_TOTAL;
    /**
     * Each record has been saved.
     */
    static public IloOdmMessageCode CIVOC1011I_RECORD_SAVED;                            
    /**
     * The last records that are saved.
     */   
    static public IloOdmMessageCode CIVOC1012I_RECORD_SAVED_TOTAL;          
    /**
     * The block size is reached.
     */
    static public IloOdmMessageCode CIVOC1013I_BLOCK_SIZE_REACHED;          
    /**
     * The start of scenario modifications read.
     */
    static public IloOdmMessageCode CIVOC1014I_BEGIN_SCENARIO_MODIFICATIONS;
    /**
     * The beginning scenario modification exception.
     */
    static public IloOdmMessageCode CIVOC1015I_BEGIN_SCENARIO_MODIFICATIONS_EXCEPTION;
    /**
     * The start scenario saving.
     */
    static public IloOdmMessageCode CIVOC1016I_START_SAVING_SCENARIO;
    /**
     * The complete scenario saving.
     */
    static public IloOdmMessageCode CIVOC1017I_COMPLETE_SAVING_SCENARIO;
    /**
     * The start deleting tables.
     */
    static public IloOdmMessageCode CIVOC1018I_START_DELETING_TABLES;
    /**
     * The complete deleting tables.
     */
    static public IloOdmMessageCode CIVOC1019I_COMPLETE_DELETING_TABLES;
    /**
     * The start of scenario modifications.
     */
    static public IloOdmMessageCode CIVOC1020I_BEGIN_SCENARIO_MODIFICATIONS;
    /**
     * Activation status.
     */
    static public IloOdmMessageCode CIVOC1021I_ACTIVATE;                                
    /**
     * Passivation status.
     */
    static public IloOdmMessageCode CIVOC1022I_PASSIVATE;
    /**
     * Disposing status.
     */
    static public IloOdmMessageCode CIVOC1023I_DISPOSE;                                 
    /**
     * Close status.
     */
    static public IloOdmMessageCode CIVOC1024I_CLOSE;                                   
    /**
     * Converter cannot find a method.
     */
    static public IloOdmMessageCode CIVOC1025W_CONVERTER_METHOD_NOT_FOUND;              
    /**
     * Can't convert data because of a method exception.
     */
    static public IloOdmMessageCode CIVOC1026W_CONVERTER_METHOD_EXCEPTION;              
    /**
     * Converter cannot find a constructor.
     */
    static public IloOdmMessageCode CIVOC1027W_CONVERTER_CONSTRUCTOR_NOT_FOUND;         
    /**
     * Can't convert data because of constructor exception.
     */
    static public IloOdmMessageCode CIVOC1028W_CONVERTER_CONSTRUCTOR_EXCEPTION;         
    /**
     * An operation that was attempted is not applicable.
     */
    static public IloOdmMessageCode CIVOC1029W_ACCESS_TO_NOT_APPLICABLE;                
    /**
     * Decoding exception.
     */
    static public IloOdmMessageCode CIVOC1030W_DECODING_EXCEPTION;                      
    /**
     * Warning while scanning.
     */
    static public IloOdmMessageCode CIVOC1031W_SCANNING;                                
    /**
     * Incorrect file extension.
     */
    static public IloOdmMessageCode CIVOC1032W_INCORRECT_FILE_EXTENSION;
    /**
     * The start of scenario modifications read exception.
     */
    static public IloOdmMessageCode CIVOC1033W_BEGIN_SCENARIO_MODIFICATIONS_EXCEPTION;
    /**
     * Unable to find a table.
     */    
    static public IloOdmMessageCode CIVOC1034W_TABLE_NOT_FOUND;   
    /**
     * Warning in the case of string truncating.
     */
    static public IloOdmMessageCode CIVOC1035W_TRUNCATING;
    /**
     * Exception in scenario saving.
     */
    static public IloOdmMessageCode CIVOC1036W_SAVING_SCENARIO_EXCEPTION;
    /**
     * Exception in scenario modifications.
     */
    static public IloOdmMessageCode CIVOC1037W_SCENARIO_MODIFICATIONS_EXCEPTION;
    /**
     * Derived column.
     */
    static public IloOdmMessageCode CIVOC1038W_DERIVED_COLUMN;
    /**
     * Exception in a registered record listener.
     */
    static public IloOdmMessageCode CIVOC1039W_RECORD_LISTENER_EXCEPTION;
    /**
     * Exception in a registered transaction listener.
     */
    static public IloOdmMessageCode CIVOC1040W_TRANSACTION_LISTENER_EXCEPTION;
    /**
     * Exception during transaction processing.
     */
    static public IloOdmMessageCode CIVOC1041W_TRANSACTION_PROCESSING_EXCEPTION;
    /**
     * An expected object is not found.
     */
    static public IloOdmMessageCode CIVOC1042W_OBJECT_NOT_FOUND;
    /**
     * Operation Interrupted.
     */    
    static public IloOdmMessageCode CIVOC1043W_EXECUTION_INTERRUPTED;            
    /**
     * Rollback.
     */
    static public IloOdmMessageCode CIVOC1044W_ROLLBACK;            
    /**
     * Duplicated key.
     */
    static public IloOdmMessageCode CIVOC1045I_DUPLICATED_KEY;  
    /**
     * Parsing error.
     */
    static public IloOdmMessageCode CIVOC1046W_PARSING_ERROR;     
    /**
     * Error while assigning a value.
     */
    static public IloOdmMessageCode CIVOC1047E_ASSIGNING_VALUE_ERROR;     

	/**
	 * Static initializers run in textual order. The code fields above have no initializer, so
	 * nothing later in this class overwrites whatever state they hold when initializeCodes
	 * returns. Moving this line or giving those fields initializers changes that order.
	 */
	private static IloMessageCode.Cache _cache = initializeCodes(IloDomMessageCodes.class, IloLogger.ILOG_ODM_DOM_LOGGER);
	
	/**
	 * {@inheritDoc} 
	 */		
	@Override
	protected IloMessageCode.Cache getCache() {
		// This returns the one cache built when the class was initialized. No shown code reassigns
		// _cache, so every call shares the same instance.
		return _cache;
	}
}
