package ilog.odm.dom;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

/**
 * Convenience class for accessing externalized messages.
 *
  */
public class IloMessages {
	
    /** The copyright notice */
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$

    /**
     * The same base name is loaded twice: by NLS into the public String fields below, and by
     * ResourceBundle for getString. NLS matches fields to keys by name, so each field name must
     * equal a key in the bundle.
     */
    private static final String BUNDLE_NAME = "ilog.odm.dom.messages"; //$NON-NLS-1$

	/**
	 * The bundle is loaded eagerly during class initialization, before the static NLS block below
	 * runs. If it is absent, getBundle throws MissingResourceException, the class fails to
	 * initialize, and every later use of IloMessages fails as well.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	/**
	 * Message that the collector class name is not found.
	 */
	public static String IloDomResourceImpl_CollectorClassNameNotFoundFor;

	/**
	 * Message that the current feature is null.
	 */
	public static String IloDomResourceImpl_CurrentFeatureNull;

	/**
	 * Message that a factory is not found.
	 */
	public static String IloDomResourceImpl_FactoryNotFound;

	/**
	 * Message that a loop is detected.
	 */
	public static String IloDomResourceImpl_LoopDetected;

	/**
	 * Message that a package is not found.
	 */
	public static String IloDomResourceImpl_PackageNotFound;

	/**
	 * Message that entity filtering is not supported.
	 */
	public static String IloDomResourceImpl_EntityFilteringNotSupported;

	/**
	 * Message that object filtering is not supported.
	 */
	public static String IloDomResourceImpl_ObjectFilteringNotSupported;

	/**
	 * Message that incremental loading is not supported.
	 */
	public static String IloDomResourceImpl_IcrememtalLoadingNotSupported;

	/**
	 * Message that the factory is not supported.
	 */
	public static String IloDomResourceImpl_factoryNotSupported;

	/**
	 * Message that an access is not applicable.
	 */
	public static String IloDomResourceImpl_accessToNotApplicable;

	/**
	 * Message that a scenario is already connected.
	 */
	public static String IloDomScenarioModelManagerImpl_AlreadyConnected;

	/**
	 * Message that a scenario is missing.
	 */
	public static String IloDomScenarioModelManagerImpl_MissingScenario;

	/**
	 * Message when the model manager is set to input mode and is already
	 * connected.
	 */
	public static String IloDomTransactionalModelManagerImpl_SetInputModeWhileAlreadyConnected;

	/**
	 * Message when the model manager is set to output mode and is already
	 * connected.
	 */
	public static String IloDomTransactionalModelManagerImpl_SetOutputModeWhileAlreadyConnected;

	/**
	 * Message for an invalid input entity.
	 */
	public static String IloDomTransactionalModelManagerImpl_InvalidInputEntity;

	/**
	 * Message for an invalid output entity.
	 */
	public static String IloDomTransactionalModelManagerImpl_InvalidOutputEntity;

	/**
	 * Message that transactions are not enabled.
	 */
	public static String IloDomTransactionalModelManagerImpl_TransactionNotEnabled;

	/**
	 * Message for a nested read/write transaction.
	 */
	public static String IloDomTransactionalModelManagerImpl_NestedReadWriteTransaction;

	/**
	 * Message for a nested bulk transaction.
	 */
	public static String IloDomTransactionalModelManagerImpl_NestedBulkTransaction;

	/**
	 * Message that no transaction was started.
	 */
	public static String IloDomTransactionalModelManagerImpl_TransactionNotStarted;

	/**
	 * Message that the model manager is not connected.
	 */
	public static String IloDomSynchronizedModelManagerImpl_NotConnected;

	/**
	 * Message that loading failed because the model manager is not connected.
	 */
	public static String IloDomBatchModelManagerImpl_LoadFailedNotConnected;

	/**
	 * Message that saving failed because the model manager is not connected.
	 */
	public static String IloDomBatchModelManagerImpl_SaveFailedNotConnected;

	/**
	 * Message that a row cannot be located.
	 */
	public static String IloDomRecordTransactionListenerImpl_CannotLocateRow;

	/**
	 * A key already exists in the mapping.
	 */
	public static String IloDomClassMapper_KeyAlreadyExists;

	/**
	 * A null key part was passed.
	 */
	public static String IloDomClassMapper_NullKeyPart;

	/**
	 * A service is not registered.
	 */
	public static String IloDomServiceImpl_notregistered;

	/**
	 * Synchronized model table listener: row added.
	 */
	public static String IloDomSychronizedModelTableListener_rowAdded;

	/**
	 * Synchronized model table listener: row deleted.
	 */
	public static String IloDomSychronizedModelTableListener_rowDeleted;

	/**
	 * Synchronized model table listener: row changed.
	 */
	public static String IloDomSychronizedModelTableListener_rowChanged;

	/**
	 * Synchronized model table listener: content changed.
	 */
	public static String IloDomSychronizedModelTableListener_contentChanged;

	/**
	 * Synchronized model table listener: grouped updates.
	 */
	public static String IloDomSychronizedModelTableListener_groupedUpdates;

	/**
	 * Synchronized model table listener: bulk updates.
	 */
	public static String IloDomSychronizedModelTableListener_bulkUpdates;

	/**
	 * Message used when an instantiation fails.
	 */
	public static String IloDomInstantiationException_message; 

	/**
	 * Label of the bulk delete of entity objects and references.
	 */
	public static String IloDomTransactionalModelManagerImpl_bulkDeleteEntityObjectsAndReferences_label; 

	/**
	 * Label of the bulk delete of all objects.
	 */
	public static String IloDomTransactionalModelManagerImpl_bulkDeleteAllObjects_label; 
	
	/**
	 * Label of the bulk delete of entity objects.
	 */
	public static String IloDomTransactionalModelManagerImpl_bulkDeleteEntityObjects_label; 
    
	/**
	 * Label of the bulk sort.
	 */
	public static String IloDomTransactionalModelManagerImpl_bulkSortEntityObjects_label; 
 
    
    /**
     * Message for a decoding exception.
     */
    public static String IloDomResourceImpl_decodingException;

    /**
     * Message when an entity is not found.
     */
    public static  String IloDomModelManagerImpl_entityNotFound;

    /**
     * Message when a virtual entity is not allowed.
     */
    public static  String IloDomModelManagerImpl_virtualEntityNotAllowed;
    
    static {
		// initialize the message fields from the resource bundle
		NLS.initializeMessages(BUNDLE_NAME, IloMessages.class);
    }

	/**
	 * The constructor is private because the class only holds static messages and cannot be
	 * instantiated from outside.
	 */
	private IloMessages() {
	}

	/**
	 * @param key
	 *            the key for the string to retrieve
	 * @return the string associated with <code>key</code> or <code>!key!</code>
	 */
	public static String getString(String key) {
		// Only a missing key is caught. A null key makes ResourceBundle.getString throw a
		// NullPointerException, which propagates to the caller.
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// The char '!' plus a String yields string concatenation, so key "foo" returns
			// "!foo!". A missing key then shows up as marked text instead of throwing.
			return '!' + key + '!';
		}
	}	
}
