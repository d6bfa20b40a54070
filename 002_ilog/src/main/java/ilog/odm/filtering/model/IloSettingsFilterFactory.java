package ilog.odm.filtering.model;

import ilog.odm.studio.settings.IloSettings;

/**
 * The {@link IloSettings} {@link IloFilter} factory.
 */
public interface IloSettingsFilterFactory {
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
    /*
     * The global criterion filter keys
     */
    public static final String FILTER = "filter";
    /**
     * These strings are the names stored in IloSettings nodes. Renaming one means settings written
     * earlier no longer match on read.
     */
    public static final String ID = "id";
    public static final String ENABLED = "enabled";
    
    /*
     * The criterion filter keys
     */
    public static final String CRITERION = "criterion";
    /**
     * Keys for the fields of a criterion filter: its criterion ID, its operator, and each
     * parameter's index and value.
     */
    public static final String OPERATOR = "operator";
    public static final String PARAMETER = "parameter";
    public static final String INDEX = "index";
    public static final String VALUE = "value";
    public static final String PRECISION = "precision";
    
    /**
     * Reads a {@link IloFilter} from an {@link IloSettings} node.
     * 
     * @param settings the node to read the {@link IloFilter} corresponding to
     * @return the created {@link IloFilter}
     */
    IloFilter readFilter(IloSettings settings);
    
    /**
     * Writes a {@link IloFilter} into an {@link IloSettings} node. 
     * @param filter the filter to write in the {@link IloSettings} node.
     * @param settings the {@link IloSettings} node to write the filter into
     * @return the written {@link IloSettings} node
     */
    IloSettings writeFilter(IloSettings settings, IloFilter filter);
}
