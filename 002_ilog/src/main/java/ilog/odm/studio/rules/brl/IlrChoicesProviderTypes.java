package ilog.odm.studio.rules.brl;

import java.util.Hashtable;

/**
 * Registry from type keys to choices-provider classes; the four built-in providers are registered
 * when this class loads.
 */
public class IlrChoicesProviderTypes {
	public static final String COPYRIGHT_NOTICE="Copyright IBM Corporation 2005,2012";
	
	
	   /**
	    * The table of configured choices providers.
	    */
	    private static Hashtable table = new Hashtable();

	    /**
	     * The type key of the class choices provider
	     */
	    public final static String CLASS_CHOICE_PROVIDER_TYPE = "classes";

	    /**
	     * The type key of the member choices provider.
	     */
	    public final static String MEMBER_CHOICE_PROVIDER_TYPE = "members";
	    
	    /**
	     * The type key of the variable choices provider
	     */
	    public final static String VARIABLE_CHOICE_PROVIDER_TYPE = "variables";
	    
	    /**
	     * The type key of the parameter choices provider
	     */
	    public final static String PARAMETER_CHOICE_PROVIDER_TYPE = "parameters";
	    
	    static {
	    	// Registering an existing key later replaces its class.
	    	registerChoicesProvider(CLASS_CHOICE_PROVIDER_TYPE, IlrClassChoices.class);
	    	registerChoicesProvider(MEMBER_CHOICE_PROVIDER_TYPE, IlrMemberChoices.class);
	    	registerChoicesProvider(VARIABLE_CHOICE_PROVIDER_TYPE, IlrVariableChoices.class);
	    	registerChoicesProvider(PARAMETER_CHOICE_PROVIDER_TYPE, IlrParameterChoices.class);
	    }
	    
	    /**
	     * Returns a provider class given its type.
	     */
	    public static Class getRegisteredChoicesProvider(final String type) {
	        // Returns null for an unknown key; a null type throws NullPointerException because
	        // Hashtable rejects null keys.
	        return (Class) table.get(type);
	    }
	    
	    /**
	     * Register a provider class.
	     */
	    public static void registerChoicesProvider(final String type , Class cls) {
	        // Hashtable rejects a null type or a null cls with NullPointerException; an existing
	        // key is overwritten.
	        table.put(type , cls);
	    }
	
	
	    
	    
}
